/*
 * Runs ChatMainActivity under Robolectric and checks the queue of pop-ups it shows after start-up.
 * setUp swaps RxJava's computation scheduler for a TestScheduler, so the queue's delays only pass
 * when the test moves the clock through tick or envelopeOpenButton. The test registers itself on
 * the default EventBus. It records the recommend and earn-money items the queue shows, and it
 * counts each NextDialogEvent as one item ending. Most tests call startWithIdleQueue first to
 * drain the start-up items. They then post events and tick in 500 ms steps, checking that a later
 * item waits until the earlier one closes.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.AutoGreetEvent;
import com.gj.basemodule.CardAnimationEvent;
import com.gj.basemodule.EarnMoneyEvent;
import com.gj.basemodule.NextDialogEvent;
import com.gj.basemodule.PreventFraudEvent;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.ChatNormalService;
import com.lormedex.calridex.stubs.RewardEvent;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.data.ChatRepository;
import com.zenlemex.chatapp.event.ShowEarnMoneyEvent;
import com.zenlemex.chatapp.event.ShowRecommendEvent;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import testsupport.TestServer;
import tv.zenlemex.core.message.MessageManager;

/** The main screen's serial pop-up queue: one item at a time, 500 ms apart. */
@RunWith(RobolectricTestRunner.class)
public class PopupQueueTest {
    /**
     * The single virtual clock behind every computation-scheduled timer created after setUp.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Items the queue showed, in order; tests compare its size after each tick to see whether the
     * next item got its turn.
     */
    private final List<Object> shown = new ArrayList<>();
    /**
     * Number of NextDialogEvent posts seen; startWithIdleQueue waits until two start-up items have
     * ended.
     */
    private int ends;
    private ChatMainActivity activity;

    @Subscribe
    public void onShow(ShowRecommendEvent event) {
        shown.add(event);
    }

    @Subscribe
    public void onShow(ShowEarnMoneyEvent event) {
        shown.add(event);
    }

    @Subscribe
    public void onEnd(NextDialogEvent event) {
        ends++;
    }

    @Before
    public void setUp() {
        // Every later Schedulers.computation() call returns clock, so delays in the code under
        // test never pass by themselves.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The screens are stopped first. RxJavaPlugins.reset comes last, so the next test class
        // gets real schedulers back.
        MainScreen.stopAll();
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
    }

    /**
     * Runs settle after each advance, so timers that fired can finish their follow-up work before
     * any assertion.
     */
    private void tick(long millis) {
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        MainScreen.settle();
    }

    /** Lets the start-up items (day sign, not due, and the recommend, with no one left) have their turn. */
    private MainScreen startWithIdleQueue() {
        MainScreen screen = new MainScreen(1);
        greetedEveryone(screen);
        activity = MainScreen.start().get();
        // 3000 ms reaches the first start-up slot. 500 ms gives the recommend its turn. The test
        // then waits for both items to end. The last 500 ms leaves the queue empty before shown is
        // cleared, so each test counts only its own items.
        tick(3000);
        tick(500);
        TestServer.idleUntil(() -> ends >= 2);
        tick(500);
        shown.clear();
        return screen;
    }

    /** I have greeted everyone the server knows so far. */
    private static void greetedEveryone(MainScreen screen) {
        // A greet is stored as "myUid>theirUid" for every user the server holds at this moment;
        // users added later stay ungreeted.
        for (String uid : screen.server.state.users.keySet()) {
            screen.server.state.greets.add(screen.uid + ">" + uid);
        }
    }

    private static AlertDialog latestAlert() {
        // Waits until the newest dialog is an AlertDialog that is showing, so the cast below holds
        // once this returns.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * With daySign set, after 3000 ms the sign page is open under its fragment tag and the
     * repository marks it shown for this uid. The recommend only arrives 500 ms after that page is
     * dismissed.
     */
    @Test
    public void daySignOncePerUser_thenRecommendAfterItCloses() {
        MainScreen screen = new MainScreen(1);
        screen.user.put("daySign", true);
        ChatMainActivity activity = MainScreen.start().get();
        tick(3000);
        DialogFragment daySign = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LiveFullUrlDialog");
        assertNotNull(daySign);
        assertTrue(ChatRepository.getInstance().isDaySignShown(screen.uid));
        assertTrue("the recommend waits while the sign page is open", shown.isEmpty());

        daySign.dismiss();
        // The dismissal is settled first, so the recommend's 500 ms gap is counted from the close.
        MainScreen.settle();
        tick(500);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ShowRecommendEvent);
    }

    /**
     * The fraud warning is posted while another tab is open and must end without being shown: the
     * first 500 ms tick is its slot, the second gives earn money its turn, so exactly one item is
     * recorded.
     */
    @Test
    public void fraudWarningOffTheMessageTab_doesNotStallTheQueue() {
        startWithIdleQueue();
        EventBus.getDefault().post(new PreventFraudEvent());
        EventBus.getDefault().post(new EarnMoneyEvent());
        tick(500);
        tick(500);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof ShowEarnMoneyEvent);
    }

    /**
     * Ann is added after greetedEveryone, so she is the only user the recommend list can hold. The
     * start-up items are not cleared here, so the queued earn money is checked as the last
     * recorded item and not by count.
     */
    @Test
    public void recommendShowsWhomIHaveNotGreeted_aTapOpensTheProfile_thenTheQueueGoesOn() {
        MainScreen screen = new MainScreen(1);
        greetedEveryone(screen);
        String ann = (String) screen.server.state.newUser("Ann", 2).get("uid");
        MainScreen.start();
        tick(3000);
        tick(500);
        ListView users = latestAlert().getListView();
        assertEquals(1, users.getCount());
        assertEquals("Ann", users.getItemAtPosition(0));
        EventBus.getDefault().post(new EarnMoneyEvent()); // waits for the recommend to close
        while (MainScreen.nextStarted() != null) {
            // drops what the start-up opened
        }

        // Tapping Ann's row must start OtherInfoActivity with her uid under USER_ID and close the
        // recommend, which lets earn money show 500 ms later.
        users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
        MainScreen.settle();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann, profile.getStringExtra("USER_ID"));
        tick(500);
        assertTrue(shown.get(shown.size() - 1) instanceof ShowEarnMoneyEvent);
    }

    /**
     * Two earn-money items are queued. The first opens the task center for a result with
     * REQUEST_CODE_EARN_MONEY. After 1000 ms only one is recorded, because the second waits for
     * that result. Once the result comes back, two 500 ms ticks bring the count to 2.
     */
    @Test
    public void earnMoneyOpensTheTaskCenter_itsReturnMovesTheQueueOn() {
        startWithIdleQueue();
        EventBus.getDefault().post(new EarnMoneyEvent());
        EventBus.getDefault().post(new EarnMoneyEvent());
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChatMainActivity.REQUEST_CODE_EARN_MONEY, page.requestCode);
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL), page.intent.getStringExtra("extra_url"));
        tick(1000);
        assertEquals(1, shown.size());

        // A cancelled result is enough to end the item; no data is returned.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        tick(500);
        tick(500);
        assertEquals(2, shown.size());
    }

    /**
     * Tapping the prompt's positive button stores autoGreet=true on the server. After that, the
     * earn money queued behind the prompt shows on the next 500 ms tick.
     */
    @Test
    public void autoGreetPromptTurnsTheSwitchOn_thenTheQueueGoesOn() {
        MainScreen screen = startWithIdleQueue();
        EventBus.getDefault().post(new AutoGreetEvent());
        EventBus.getDefault().post(new EarnMoneyEvent());
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> Boolean.TRUE.equals(screen.user.get("autoGreet")));
        tick(500);
        assertEquals(1, shown.size());
    }

    /**
     * The card event starts CardAnimationFirstActivity. Robolectric only records the start, so the
     * test builds the activity from the recorded intent. The test waits until the server marks my
     * speed dating "start". Nothing else shows during the next 1000 ms. Only after back and
     * destroy does the earn money show, 500 ms later.
     */
    @Test
    public void cardAnimationOpensSpeedDating_itsCloseMovesTheQueueOn() {
        MainScreen screen = startWithIdleQueue();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Empties the list of recorded starts, so getNextStartedActivity below returns the card
        // page.
        while (MainScreen.nextStarted() != null) {
            // drops what the start-up opened
        }
        EventBus.getDefault().post(new CardAnimationEvent());
        EventBus.getDefault().post(new EarnMoneyEvent());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CardAnimationFirstActivity> card = Robolectric.buildActivity(CardAnimationFirstActivity.class, intent).setup();
        TestServer.idleUntil(() -> "start".equals(screen.server.state.speedDating.get(screen.uid)));
        tick(1000);
        assertTrue(shown.isEmpty());

        card.get().onBackPressed();
        card.pause().stop().destroy();
        tick(500);
        assertEquals(1, shown.size());
    }

    /**
     * A coin reward is planted under my uid for task 41, the id the pushed onNewTaskReward message
     * names. The chat service must then show the envelope. Opening it hides the button, adds 1 to
     * coin and empties my reward map, and the envelope then closes on its own.
     */
    @Test
    public void aFinishedTasksReward_isShownByTheChatServiceAndTaken() {
        MainScreen screen = startWithIdleQueue();
        Map<String, Object> coins = new HashMap<>();
        coins.put("name", "金币");
        coins.put("num", 1);
        // Copied into a HashMap because singletonMap cannot change, and taking the reward must
        // leave this map empty.
        screen.main.rewards.put(screen.uid, new HashMap<>(Collections.singletonMap(41, coins)));

        MessageManager.dispatch("{\"event\":\"onNewTaskReward\",\"errno\":\"0\",\"data\":{\"taskId\":41}}");
        View open = envelopeOpenButton(); // after the reward load's 2 s
        ChatNormalService service = ARouter.getInstance().navigation(ChatNormalService.class);
        assertTrue(service.isRedEnvelopeShowing());

        open.performClick();
        TestServer.idleUntil(() -> open.getVisibility() == View.GONE);
        assertEquals(1, ((Number) screen.user.get("coin")).intValue());
        assertTrue(screen.main.rewards.get(screen.uid).isEmpty());
        TestServer.idleUntil(() -> !service.isRedEnvelopeShowing()); // closes by itself
    }

    /**
     * The server holds a 20-coin packet under "rp-7", and the bean names it in taskIds. Opening
     * the envelope must show a dialog with the packet's text and leave coin at 20.
     */
    @Test
    public void aRedPacketRewardEvent_opensItsEnvelopeThroughTheChatService() {
        MainScreen screen = startWithIdleQueue();
        screen.server.state.redPackets.put("rp-7", 20);
        RewardShowBean bean = new RewardShowBean();
        bean.taskIds = "rp-7";
        EventBus.getDefault().post(new RewardEvent(bean, true)); // as the pick-up list posts it

        envelopeOpenButton().performClick();

        TestServer.idleUntil(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "奖励红包 x20") != null);
        assertEquals(20, ((Number) screen.user.get("coin")).intValue());
        TestServer.idleUntil(() -> !ARouter.getInstance().navigation(ChatNormalService.class).isRedEnvelopeShowing());
    }

    /** The open button of the envelope the queue shows, moving the clock on until it shows. */
    private View envelopeOpenButton() {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the found view back.
        View[] open = {null};
        TestServer.idleUntil(() -> {
            // Each poll moves virtual time 100 ms, so the reward load's 2 s delay passes after
            // about 20 polls.
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            open[0] = ShadowDialog.getLatestDialog() == null ? null : withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开");
            return open[0] != null;
        });
        return open[0];
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null.
     * contentEquals compares any CharSequence, including spanned text. The loop condition checks
     * for a ViewGroup each time, so a plain View just returns null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
