/*
 * Signs in, clears the IM local store and sets the intimacy the server keeps for the pair. It then
 * starts the main screen, opens the messages tab and delivers custom C2C messages from the peer
 * through V2TIMManager. The list is the view of the ConversationListFragment nested in a tab
 * fragment. After each delivery the test waits for the single row's preview and intimacy to
 * change. Intimacy is raised to 130 before the picture is sent, so the new value can only show if
 * it is fetched again after that message.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static testsupport.TestServer.idleUntil;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.rong.conversations.ConversationListFragment;
import com.gj.rong.message.CustomerMessage;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.yujianba.jiaoyou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ChatEndpoints;
import tv.zenlemex.core.util.AppUtils;

/** The main screen's messages tab lists the conversations: a peer's message brings its row, with its preview (text, picture, voice) and intimacy. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabConversationsTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    @Test
    public void aMessageFromAPeerShowsItsConversationInTheMessagesTab() {
        MainScreen screen = new MainScreen(1);
        // Clears conversations from earlier tests; the wait below expects exactly one row.
        V2TIMManager.resetLocalStore();
        String peer = (String) screen.server.state.newUser("Ann", 2).get("uid");
        // The intimacy is keyed by pair, built from both uids.
        ChatEndpoints.chat(screen.server).intimacy.put(ChatEndpoints.Chat.pair(screen.uid, peer), 120);
        ChatMainActivity activity = MainScreen.start().get();
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        tabs.getChildAt(ChatMainActivity.messageTabIndex).performClick();
        MainScreen.settle();

        // The first argument picks text (true) or picture (false); the JSON string names the
        // message type.
        CustomerMessage text = CustomerMessage.obtainTextOrImgMessage(true, "hello", "{\"type\":\"TxtMsg\"}");
        // The payload is the Gson JSON of the CustomerMessage, as bytes.
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(peer, new Gson().toJson(text).getBytes());
        RecyclerView list = null;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof ConversationListFragment) {
                    list = (RecyclerView) child.getView();
                }
            }
        }
        // A final copy, so the lambdas can read it.
        RecyclerView conversations = list;
        idleUntil(() -> conversations.getChildCount() == 1);
        assertEquals("Ann", text(conversations, R.id.tvNickname));
        // the row shows the message's text and the intimacy the server keeps with the peer
        assertEquals("hello", text(conversations, R.id.tvContent));
        assertEquals(AppUtils.getStringFormat(R.string.intimacy_value, 120), text(conversations, R.id.tvIntimacy));

        ChatEndpoints.chat(screen.server).intimacy.put(ChatEndpoints.Chat.pair(screen.uid, peer), 130);
        CustomerMessage picture = CustomerMessage.obtainTextOrImgMessage(false, "/files/a.png", "{\"type\":\"ImgMsg\"}");
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(peer, new Gson().toJson(picture).getBytes());
        idleUntil(() -> "[图片]".equals(text(conversations, R.id.tvContent)));
        // This is a separate wait, because the preview and the intimacy can update at different
        // times.
        idleUntil(() -> AppUtils.getStringFormat(R.string.intimacy_value, 130).equals(text(conversations, R.id.tvIntimacy)));

        // a voice message reads as [语音], not as its payload
        CustomerMessage voice = CustomerMessage.obtainVoice(AppUtils.getString(R.string.voice_message), 3L, "/files/a.m4a", 0, "");
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(peer, new Gson().toJson(voice).getBytes());
        idleUntil(() -> "[语音]".equals(text(conversations, R.id.tvContent)));
    }

    private static String text(RecyclerView conversations, int id) {
        // Reads the first child, the only conversation row in this test.
        return ((TextView) conversations.getChildAt(0).findViewById(id)).getText().toString();
    }
}
