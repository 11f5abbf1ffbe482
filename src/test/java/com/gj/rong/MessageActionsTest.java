/*
 * Runs RongConversationActivity against the session set up by ChatTestSupport and checks three
 * behaviours of the message list. The first is the long-press menu's copy and delete items. The
 * second is a text that fails while the IM login is gone and is sent again by tapping its row. The
 * third is incoming replies that quote a locally stored gift. Messages are injected through
 * V2TIMManager's message manager, and rows are matched by the text ChatMessageItemBinder.textOf
 * gives for each adapter item. Every wait goes through idleUntil because loading, sending and
 * deleting finish on later looper turns.
 */
package com.gj.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.base.message.MessageExtras;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.message.MessageSendState;
import com.gj.rong.itembinder.ChatMessageItemBinder;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.utils.MessageUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import app.chat.base.R;
import me.drakeet.multitype.MultiTypeAdapter;
import standin.server.ChatEndpoints;

/** What a chat row offers: copy, delete, resend after a failed send; and quoted gift replies. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {
    /**
     * Rebuilt in setUp for every test, so me and peer differ from one test to the next.
     */
    private ChatTestSupport chat;
    /**
     * Set only by open(); tearDown destroys it without a null check, so every test must call
     * open().
     */
    private ActivityController<RongConversationActivity> page;

    @Before
    public void setUp() {
        chat = new ChatTestSupport();
    }

    @After
    public void tearDown() {
        page.destroy();
    }

    private RongConversationActivity open() {
        // The intent that start launches is read back from the application shadow, so the activity
        // Robolectric builds gets the same extras.
        RongConversationActivity.start(RuntimeEnvironment.getApplication(), chat.peer, false, true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(RongConversationActivity.class, intent).setup();
        return page.get();
    }

    private static List<?> rows(RongConversationActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /**
     * Returns the adapter position of the first row whose text equals text, or -1. Callers wait
     * for >= 0 to see a row appear and for < 0 to see it vanish.
     */
    private static int rowOf(RongConversationActivity activity, String text) {
        List<?> rows = rows(activity);
        for (int i = 0; i < rows.size(); i++) {
            if (ChatMessageItemBinder.textOf(rows.get(i)).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    private static View rowView(RongConversationActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.rv_messages);
        // Precondition: the text must be on a bound row, because findViewHolderForAdapterPosition
        // gives no holder for -1 or for a position that is not laid out.
        return list.findViewHolderForAdapterPosition(rowOf(activity, text)).itemView;
    }

    /** Long-presses the row and picks the menu item at position. */
    private static void menu(RongConversationActivity activity, String text, int position) throws Exception {
        // The long press opens the row's popup; the item is then clicked directly on the
        // ListPopupWindow held by the chat fragment.
        rowView(activity, text).performLongClick();
        Fragment chatPage = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reflection ties this helper to a field named popupMenu on the fragment in container; if
        // that field is renamed, every menu step fails.
        Field field = chatPage.getClass().getDeclaredField("popupMenu");
        field.setAccessible(true);
        ((ListPopupWindow) field.get(chatPage)).performItemClick(position);
    }

    private V2TIMMessage fromPeer(String text) {
        // Builds a text CustomerMessage, serialises it with Gson and delivers it as an incoming
        // custom C2C message from peer.
        CustomerMessage message = CustomerMessage.obtainTextOrImgMessage(true, text, "{\"type\":\"TxtMsg\"}");
        return V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(chat.peer, new Gson().toJson(message).getBytes());
    }

    @Test
    public void aMessageIsCopiedOrDeletedFromItsMenu() throws Exception {
        fromPeer("copy me");
        fromPeer("delete me");
        RongConversationActivity activity = open();
        // Waits on the second delivery so that both rows are expected to be listed before the
        // menus are used.
        idleUntil(() -> rowOf(activity, "delete me") >= 0);

        // Menu item 0 copies and item 1 deletes, as the assert after each one shows.
        menu(activity, "copy me", 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(activity, "delete me", 1);
        idleUntil(() -> rowOf(activity, "delete me") < 0);
        // Stays null until the history callback succeeds; onError leaves it null, so the wait
        // below would not end.
        Boolean[] stored = {null};
        // Deletion is also checked in stored history by fetching the latest 20 C2C messages with
        // peer and scanning them for the deleted text.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chat.peer, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> list) {
                stored[0] = list.stream().anyMatch(m -> ChatMessageItemBinder.textOf(m).equals("delete me"));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        idleUntil(() -> stored[0] != null);
        assertFalse(stored[0]);
        // The copied message must still be listed after the other row is deleted.
        assertTrue(rowOf(activity, "copy me") >= 0);
    }

    @Test
    public void aMessageThatFailedOfflineIsSentAgainOnATap() {
        // Opened while still logged in, so the page loads normally before the IM logout.
        RongConversationActivity activity = open();
        idleUntil(() -> activity.findViewById(R.id.et_input) != null);
        // With the IM login gone, the send is expected to fail locally: the row shows the failed
        // state and nothing reaches the server.
        V2TIMManager.getInstance().logout(null);
        ((android.widget.EditText) activity.findViewById(R.id.et_input)).setText("offline");
        activity.findViewById(R.id.btn_send).performClick();
        // Waits until the offline row exists and failed() reports its send state.
        idleUntil(() -> rowOf(activity, "offline") >= 0 && failed(rows(activity).get(rowOf(activity, "offline"))));
        assertTrue(chat.sent().isEmpty());

        V2TIMManager.getInstance().login(chat.me, "sig", null);
        // Tapping the failed row after logging back in is what triggers the resend.
        rowView(activity, "offline").performClick();

        idleUntil(() -> !chat.sent().isEmpty());
        assertEquals("offline", chat.sent().get(0).get("message"));
        idleUntil(() -> rowOf(activity, "offline") >= 0 && !failed(rows(activity).get(rowOf(activity, "offline"))));
        // Exactly one offline row remains, so the resend updated the failed row rather than adding
        // a copy.
        assertEquals(1, rows(activity).stream().filter(r -> ChatMessageItemBinder.textOf(r).equals("offline")).count());
    }

    private static boolean failed(Object row) {
        // Each row is cast to V2TIMMessage and its send state is read from MessageExtras. Status 3
        // counts as failed here, and a missing state counts as not failed.
        MessageSendState state = MessageExtras.getSendState((V2TIMMessage) row);
        return state != null && state.getStatus() == 3;
    }

    @Test
    public void aReplyQuotingMyGiftShowsTheGiftBackOnThePeersSideOnce() {
        // A one-rose gift message is inserted into local storage with receiver peer and sender me,
        // so it shows as my gift without passing through the server.
        CustomerMessage gift = CustomerMessage.obtainWithExtra(
                GiftInfo.create("1", "1", null, null, null, "", "", "rose", "10"), GiftMsgInfo.create(), null);
        // Filled by the insert callback so the stored gift's msgID can be quoted later.
        V2TIMMessage[] sent = new V2TIMMessage[1];
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
                V2TIMManager.getMessageManager().createCustomMessage(new Gson().toJson(gift).getBytes()), chat.peer, chat.me,
                new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        sent[0] = message;
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        RongConversationActivity activity = open();
        idleUntil(() -> rowOf(activity, "[礼物] rose x1") >= 0);

        ReplyMsgInfo quoted = new ReplyMsgInfo();
        // The reply quotes the stored gift by its msgID, with type 1.
        quoted.msgId = sent[0].getMsgID();
        quoted.type = 1;
        CustomerMessage thanks = CustomerMessage.obtainWithExtra(null, GiftMsgInfo.create(), Collections.singletonList(quoted));
        thanks.getExtra().msgInfo.content = "thanks";
        // The first quoting reply from peer should add a second rose row, this time on the peer's
        // side.
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(chat.peer, new Gson().toJson(thanks).getBytes());
        idleUntil(() -> gifts(activity) == 2);
        // The same reply delivered a second time must add another thanks row but no third gift
        // row.
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(chat.peer, new Gson().toJson(thanks).getBytes());
        // Waiting for two thanks rows ensures the second reply was handled before the gift count
        // is checked.
        idleUntil(() -> rows(activity).stream().filter(r -> ChatMessageItemBinder.textOf(r).equals("thanks")).count() == 2);

        assertEquals(2, gifts(activity));
        // At least one gift row must not be the user's own message, which is the copy shown back
        // from the peer.
        assertTrue(rows(activity).stream().anyMatch(r -> ChatMessageItemBinder.textOf(r).startsWith("[礼物]") && !MessageUtils.isSelf(r)));
    }

    private static long gifts(RongConversationActivity activity) {
        return rows(activity).stream().filter(r -> ChatMessageItemBinder.textOf(r).equals("[礼物] rose x1")).count();
    }
}
