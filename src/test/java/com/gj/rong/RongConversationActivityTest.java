/*
 * Drives RongConversationActivity under Robolectric against the chat server held by
 * ChatTestSupport. Each test opens the conversation with the peer through open(), acts on views by
 * id, and polls with idleUntil until the server's recorded state, the message list or a label
 * catches up. Sent messages are checked through chat.sent(), intimacy and blocks through
 * ChatEndpoints, and dialogs through ShadowDialog. Tests that change global config, such as the
 * quick reply texts, put it back in finally blocks so that later tests start with an empty list.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.idleUntil;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.activity.CallExtras;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.chat.ChatResult2;
import com.gj.rong.chat.ChatResultSource;
import com.gj.rong.fragment.QuickReplyBottomSheetFragment;
import com.gj.rong.gift.ChatGiftPlayFragment;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.gj.rong.itembinder.ChatMessageItemBinder;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;
import com.google.gson.Gson;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zenlemex.login.model.MFConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.chat.base.R;
import chat.model.CustomerServiceEvent;
import me.drakeet.multitype.MultiTypeAdapter;
import standin.server.ChatEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RongConversationActivityTest {
    private ChatTestSupport chat;
    private ActivityController<RongConversationActivity> controller;

    @Before
    public void setUp() {
        chat = new ChatTestSupport();
    }

    @After
    public void tearDown() {
        // Only tests that called open() have a controller to destroy.
        if (controller != null) {
            controller.destroy();
        }
    }

    private RongConversationActivity open() {
        // start() only fires an Intent; the test takes it back from the shadow application and
        // builds the activity with it through setup().
        RongConversationActivity.start(RuntimeEnvironment.getApplication(), chat.peer, false, true);
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(RongConversationActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Looks inside the chat page fragment in R.id.container for a child fragment by container id;
     * the result is null until that child has been added.
     */
    private static Fragment child(RongConversationActivity activity, int id) {
        Fragment chatPage = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return chatPage.getChildFragmentManager().findFragmentById(id);
    }

    private static List<?> rows(RongConversationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /**
     * True when any row's text, as ChatMessageItemBinder.textOf renders it, equals the text
     * exactly.
     */
    private static boolean shows(RongConversationActivity activity, String text) {
        for (Object row : rows(activity)) {
            if (ChatMessageItemBinder.textOf(row).equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensTheChatWithItsHistoryAndSendsText() {
        // Delivered before the activity exists, so this checks that a message already held by the
        // SDK shows up when the chat opens.
        CustomerMessage old = CustomerMessage.obtainTextOrImgMessage(true, "earlier", "{\"type\":\"TxtMsg\"}");
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(chat.peer, new Gson().toJson(old).getBytes());

        RongConversationActivity activity = open();
        idleUntil(() -> shows(activity, "earlier"));

        EditText input = activity.findViewById(R.id.et_input);
        input.setText("hello there");
        activity.findViewById(R.id.btn_send).performClick();

        // Waits for any send to the peer, then asserts that one carries the typed text with
        // isQuickReply "0".
        idleUntil(() -> chat.sent().stream().anyMatch(m -> chat.peer.equals(m.get("toUid"))));
        assertTrue(chat.sent().stream().anyMatch(m -> chat.peer.equals(m.get("toUid"))
                && "hello there".equals(m.get("message")) && "0".equals(m.get("isQuickReply"))));
        idleUntil(() -> shows(activity, "hello there"));
        // After this one message, the server counts the pair's intimacy as 1.
        assertEquals(1, ChatEndpoints.chat(chat.server).intimacy(chat.me, chat.peer));
    }

    @Test
    public void aReplyPickedInTheQuickReplySheetIsSentAsAQuickReply() {
        // The quick reply list is global config; the finally block empties it again.
        MFConfig.getInstance().quickReplyText = new ArrayList<>(Collections.singletonList("在吗"));
        try {
            RongConversationActivity activity = open();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            activity.findViewById(R.id.iv_quick_reply).performClick();
            Fragment chatPage = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // The sheet sits under the tag "xxx" in the chat page's child fragments; the first
            // child of its root view is the row that gets tapped.
            idleUntil(() -> chatPage.getChildFragmentManager().findFragmentByTag("xxx") instanceof QuickReplyBottomSheetFragment);
            ((ViewGroup) chatPage.getChildFragmentManager().findFragmentByTag("xxx").requireView()).getChildAt(0).performClick();

            idleUntil(() -> chat.sent().stream().anyMatch(m -> "在吗".equals(m.get("message"))));
            // A reply picked from the sheet goes out with isQuickReply "1", unlike typed text.
            assertTrue(chat.sent().stream().anyMatch(m -> "在吗".equals(m.get("message")) && "1".equals(m.get("isQuickReply"))));
        } finally {
            MFConfig.getInstance().quickReplyText = new ArrayList<>();
        }
    }

    @Test
    public void theIntimacyPanelKeepsTheLevelRangeAfterAMessage() {
        RongConversationActivity activity = openAtIntimacy150();
        TextView intimacy = activity.findViewById(R.id.tv_intimacy);
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("hi");
        activity.findViewById(R.id.btn_send).performClick();
        // Waits first for the server to count the message (150 to 151), then for the label to show
        // the new value.
        idleUntil(() -> ChatEndpoints.chat(chat.server).intimacy(chat.me, chat.peer) == 151);
        idleUntil(() -> intimacy.getText().toString().contains("151"));

        activity.findViewById(R.id.iv_intimacy_entry).performClick();
        ViewGroup panel = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The panel's first text ends with count, level and that level's range: 151 falls in Lv2,
        // whose range is 100-200.
        assertTrue(((TextView) panel.getChildAt(0)).getText().toString().endsWith(" 151 Lv2 (100-200)"));
    }

    @Test
    public void aSendResultWithoutIntimacyLeavesLaterIntimacyUpdatesShown() {
        RongConversationActivity activity = openAtIntimacy150();
        TextView intimacy = activity.findViewById(R.id.tv_intimacy);
        // A send result built from an empty custom message and an empty CustomExtra is posted
        // before the real send; the test passes only if the label still reaches 151 afterwards.
        V2TIMMessage noIntimacy = V2TIMManager.getMessageManager().createCustomMessage(new byte[0]);
        ChatResultSource.getInstance().post(new ChatResult2(chat.peer, noIntimacy, new CustomExtra(), null));
        ((EditText) activity.findViewById(R.id.et_input)).setText("hi");
        activity.findViewById(R.id.btn_send).performClick();
        idleUntil(() -> intimacy.getText().toString().contains("151"));
    }

    @Test
    public void showsAMessageThePeerSendsWhileOpen() {
        RongConversationActivity activity = open();
        CustomerMessage incoming = CustomerMessage.obtainTextOrImgMessage(true, "are you there?", "{\"type\":\"TxtMsg\"}");
        V2TIMMessage message = V2TIMManager.getMessageManager()
                .deliverIncomingC2CCustomMessage(chat.peer, new Gson().toJson(incoming).getBytes());

        idleUntil(() -> shows(activity, "are you there?"));
        assertTrue(message.isRead() || !message.isSelf());
    }

    @Test
    public void aGiftSentFromThePanelIsPaidAndPlaysItsEffect() {
        // Gives this user 25 coins on the server; the gift tagged "1" is the rose, and the balance
        // must drop to 15, so sending it costs 10.
        chat.server.state.users.get(chat.me).put("coin", 25);
        RongConversationActivity activity = open();
        idleUntil(() -> child(activity, R.id.fl_gift_sheet) != null);
        GiftBottomSheetFragment sheet = (GiftBottomSheetFragment) child(activity, R.id.fl_gift_sheet);
        // Taps the gift icon again on each poll until the sheet reports it is open.
        idleUntil(() -> {
            activity.findViewById(R.id.iv_gift).performClick();
            return sheet.isOpened();
        });
        // The balance is checked before sending, so the later 15 is a change from a known 25.
        idleUntil(() -> "25".equals(sheet.getBalance())); // the balance loaded on opening

        sheet.requireView().findViewWithTag("1").performClick();

        ChatGiftPlayFragment play = (ChatGiftPlayFragment) child(activity, R.id.fl_gift_play);
        idleUntil(() -> play.getPlaying() != null);
        assertEquals("rose", play.getPlaying().getName());
        idleUntil(() -> "15".equals(sheet.getBalance()));
        idleUntil(() -> shows(activity, "[礼物] rose x1"));
    }

    @Test
    public void theVideoIconCallsThePeerAtItsPrice() {
        // Grants the camera and audio permissions up front, before the video call is tapped.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RongConversationActivity activity = open();
        // tapVideo always answers false, so each poll taps again until a dialog appears, and only
        // the dialog check ends the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || tapVideo(activity));

        // The row is found by its exact label text, which includes the per-minute price.
        TextView video = textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频通话 10钻石/分钟");
        video.performClick();

        Intent call = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), call.getComponent().getClassName());
        // The started Intent must target ChatCallActivity and carry the peer's uid.
        assertEquals(chat.peer, call.getStringExtra(CallExtras.EXTRA_UID));
    }

    @Test
    public void emojiDeleteAfterAClosingBracketWithoutItsEmojiRemovesOneChar() {
        RongConversationActivity activity = open();
        EditText input = activity.findViewById(R.id.et_input);
        // The delete key is found in the emoji panel by its label.
        TextView delete = textView(activity.findViewById(R.id.layout_emoji_panel), "⌫");
        // A "]" with no emoji before it is deleted alone: "a]" becomes "a", and in "[微笑]ab]" the
        // last "]" does not pair with the earlier bracket, so only that one character goes.
        input.setText("a]");
        input.setSelection(input.length());
        delete.performClick();
        assertEquals("a", input.getText().toString());
        input.setText("[微笑]ab]");
        input.setSelection(input.length());
        delete.performClick();
        assertEquals("[微笑]ab", input.getText().toString());
    }

    @Test
    public void repeatedQuickReplyTextsOfferTheGreetingAndOneReply() {
        // Two equal texts in config must give the greeting string first and then the text once, so
        // the duplicate is dropped.
        MFConfig.getInstance().quickReplyText = new ArrayList<>(Arrays.asList("在吗", "在吗"));
        try {
            RongConversationActivity activity = open();
            RecyclerView replies = activity.findViewById(R.id.rv_quick_reply);
            idleUntil(() -> replies.getAdapter() != null);
            assertEquals(Arrays.asList(activity.getString(R.string.quick_reply_hello), "在吗"),
                    ((MultiTypeAdapter) replies.getAdapter()).getItems());
        } finally {
            MFConfig.getInstance().quickReplyText = new ArrayList<>();
        }
    }

    @Test
    public void aTypedDraftStaysWhenTheMessageListIsTouched() {
        RongConversationActivity activity = open();
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("draft");
        // A bare ACTION_UP at the list's origin acts as a touch on the messages; the draft in the
        // input must survive it.
        activity.findViewById(R.id.rv_messages).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("draft", input.getText().toString());
    }

    @Test
    public void customerServiceOpensOnlyForAUserWithABeautyId() {
        open();
        // With no beauty id the event opens no session; with one, the first session opened carries
        // it as partner id.
        UserInfoConfig.getInstance().beautyId = null;
        EventBus.getDefault().post(new CustomerServiceEvent());
        assertTrue(ZCSobotApi.getOpenedSessions().isEmpty());

        UserInfoConfig.getInstance().beautyId = "88888";
        EventBus.getDefault().post(new CustomerServiceEvent());

        Information session = ZCSobotApi.getOpenedSessions().get(0);
        assertEquals("88888", session.getPartnerid());
    }

    @Test
    public void theMoreSheetStillBlocksThePeerAfterTheChatIsRecreated() {
        open();
        // Waits for the more button to show, then lets one more second pass before tapping it.
        idleUntil(() -> controller.get().findViewById(R.id.ib_more_info).getVisibility() == View.VISIBLE);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        controller.get().findViewById(R.id.ib_more_info).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // recreate() rebuilds the activity and its fragments, so the sheet found by tag afterwards
        // is a restored instance, and its block row must still reach the server.
        controller.recreate();
        Fragment chatPage = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        DialogFragment sheet = (DialogFragment) chatPage.getChildFragmentManager().findFragmentByTag("UserMoreInfoDialog");
        textView(sheet.requireDialog().getWindow().getDecorView(), "block").performClick();

        // The server's block set for this user, taken as empty when absent, must come to contain
        // the peer.
        idleUntil(() -> ChatEndpoints.chat(chat.server).blacks.getOrDefault(chat.me, Collections.emptySet()).contains(chat.peer));
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text
     * exactly; returns null when nothing matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Always answers false, so idleUntil keeps polling; the condition it is ORed with decides when
     * to stop.
     */
    private static boolean tapVideo(RongConversationActivity activity) {
        // past the fast-click interval, then tap; the sheet shows once the chat info has come
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_video_call).performClick();
        return false;
    }

    /** The chat opened at intimacy 150, once the chat info has come (the panel is shown before it, empty). */
    private RongConversationActivity openAtIntimacy150() {
        // Seeds the pair's intimacy on the server under the key that ChatEndpoints.Chat.pair
        // builds, before the chat opens and loads it.
        ChatEndpoints.chat(chat.server).intimacy.put(ChatEndpoints.Chat.pair(chat.me, chat.peer), 150);
        RongConversationActivity activity = open();
        TextView intimacy = activity.findViewById(R.id.tv_intimacy);
        idleUntil(() -> intimacy.getText().toString().contains("150"));
        return activity;
    }
}
