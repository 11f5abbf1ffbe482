/*
 * Opens red envelope and reward dialogs through RedEnvelopeDialogManager for a user logged in on
 * the TestServer server, counting shown and dismissed callbacks. Each test seeds server state,
 * either a packet's coin count or pending rewards by task id. It then opens a dialog, clicks
 * inside the envelope view found by envelope, and checks the coin balance on the user's server
 * record. setUp clears the manager's static instance so dialog state does not carry over between
 * tests.
 */
package com.zenlemex.chatapp.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.gj.basemodule.listener.ShowCallback;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.zenlemex.chatapp.model.RewardShowBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import standin.server.MainEndpoints;
import testsupport.TestServer;

/** Red envelopes and task rewards in their dialogs, opened against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeDialogManagerTest {
    private ApiServer server;
    private Map<String, Object> me;
    private Activity activity;
    /**
     * These are single-element arrays so the anonymous callback can increment them. They start at
     * 0 in every test because JUnit creates a new instance for each test method.
     */
    private final int[] shown = {0};
    private final int[] dismissed = {0};
    private final ShowCallback callback = new ShowCallback() {
        @Override
        public void onShow(CommonDialog dialog) {
            shown[0]++;
        }

        @Override
        public void onDismiss() {
            dismissed[0]++;
        }
    };

    @Before
    public void setUp() {
        server = TestServer.get();
        // me is the server's record for the user, so me.get("coin") later sees any coins the
        // server credits.
        me = server.state.newUser("Ann", 2);
        server.state.passwords.put((String) me.get("uid"), "pw");
        // Login uses the password registered just above, so later requests are made as this user.
        await(UserRepository.getInstance().loginWithPassword((String) me.get("uid"), "pw"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the instance makes getInstance build a fresh manager for this test.
        RedEnvelopeDialogManager.Companion.setINSTANCE(null);
    }

    @Test
    public void anOpenedRedPacketShowsItsCoinsAndClosesByItself() {
        // Packet rp-1 holds 20 coins. Opening it credits all 20 and the result text ends in x20.
        server.state.redPackets.put("rp-1", 20);
        RedEnvelopeDialogManager.getInstance().showRedEnvelope(activity, "rp-1", callback);
        assertEquals(1, shown[0]);
        RedEnvelopeDialogView envelope = envelope();
        envelope.getBtnOpen().performClick();
        TestServer.idleUntil(() -> envelope.getTvResult().getVisibility() == View.VISIBLE);

        assertEquals("奖励红包 x20", envelope.getTvResult().getText().toString());
        assertEquals(20, ((Number) me.get("coin")).intValue());
        // The dialog closes itself after showing the result. The wait ends when the manager
        // reports no dialog, and by then onDismiss has run exactly once.
        TestServer.idleUntil(() -> !RedEnvelopeDialogManager.getInstance().isDialogShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void closingTellsTheCallerOnce() {
        // Nothing is stored under rp-none, which does not matter because the envelope is closed
        // without being opened.
        RedEnvelopeDialogManager.getInstance().showRedEnvelope(activity, "rp-none", callback);
        envelope().getBtnClose().performClick();
        // Called with an always-true condition only to let queued work run before the checks.
        TestServer.idleUntil(() -> true);
        assertFalse(RedEnvelopeDialogManager.getInstance().isDialogShowing());
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void oneRewardOfOneIsASingleEnvelopeAndNoRewardShowsNothing() {
        // Pending rewards are kept per uid and then per task id. Task 41 holds 5 coins, and
        // opening credits those 5 even though the list shown below gives num 1.
        Map<Integer, Map<String, Object>> pending = new HashMap<>();
        Map<String, Object> coins = new HashMap<>();
        coins.put("name", "金币");
        coins.put("num", 5);
        pending.put(41, coins);
        MainEndpoints.main(server).rewards.put((String) me.get("uid"), pending);
        // The task id goes in as the string "41" and matches the Integer key 41 stored on the
        // server.
        RedEnvelopeDialogManager.getInstance().showRewardDialog(activity, "41", Collections.singletonList(reward(1)), callback);
        RedEnvelopeDialogView envelope = envelope();
        assertFalse(envelope instanceof RedMultiEnvelopeDialogView);
        envelope.getBtnOpen().performClick();
        TestServer.idleUntil(() -> envelope.getTvResult().getVisibility() == View.VISIBLE);
        assertEquals(5, ((Number) me.get("coin")).intValue());
        // Claiming removes the task from the same map object seeded above.
        assertTrue(pending.isEmpty());

        // After the reset, getLatestDialog returns null unless the next call shows a dialog.
        ShadowDialog.reset();
        RedEnvelopeDialogManager.getInstance().showRewardDialog(activity, "t2", Collections.emptyList(), callback);
        assertNull(ShadowDialog.getLatestDialog());
        // Two items, even of 1 coin each, switch the dialog to the multi-reward view. Only the
        // view type is checked, so t3 needs no server entry.
        RedEnvelopeDialogManager.getInstance().showRewardDialog(activity, "t3", Arrays.asList(reward(1), reward(1)), callback);
        assertTrue(envelope() instanceof RedMultiEnvelopeDialogView);
    }

    private static RewardShowBean.RewardList reward(int num) {
        RewardShowBean.RewardList reward = new RewardShowBean.RewardList();
        reward.name = "金币";
        reward.num = num;
        return reward;
    }

    /** The envelope view of the dialog shown last. */
    private static RedEnvelopeDialogView envelope() {
        // Searches breadth-first from the latest dialog's decor view and returns the first
        // RedEnvelopeDialogView, including the multi-reward subclass. If no dialog was shown,
        // getWindow is called on null and throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.List<View> views = new java.util.ArrayList<>(Collections.singletonList(dialog.getWindow().getDecorView()));
        // views works as a FIFO queue: items are removed from the front and children are appended
        // at the back.
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof RedEnvelopeDialogView) {
                return (RedEnvelopeDialogView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        // Reached only when no view in the tree is an envelope.
        throw new AssertionError("no envelope");
    }
}
