/*
 * Builds six conversations of one message each in the fake IM store, pins one, and opens
 * TestConversationListActivity to check order, folding and opening. The list fragment's
 * RecyclerView holds a TopItemDecoration as its second decoration. tapTheBar draws the list so the
 * bar records its rect, then sends a down and an up at the rect's centre. Folding hides the pinned
 * row (6 items become 5), a second tap brings it back, and a tap on the first row starts the chat
 * page for that peer.
 */
package com.gj.rong.conversations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.R;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.message.CustomerMessage;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import standin.server.ApiServer;
import testsupport.TestServer;
import tv.zenlemex.core.util.AppUtils;

/** The conversation-list host shows the conversations, pinned first; a tap on the pinned bar folds and unfolds them. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void pinnedConversationsComeFirstAndTheBarFoldsThem() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        MMKV.initialize(app);
        ApiServer server = TestServer.get();
        // Clears the logged-in user and the local IM store so that only this test's six
        // conversations exist.
        UserInfoConfig.logout();
        V2TIMManager.resetLocalStore();
        V2TIMManager.getInstance().login("me", "sig", null);
        List<String> peers = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Each peer gets a uid made by the server and one incoming text, so each becomes its
            // own conversation.
            peers.add((String) server.state.newUser("Peer" + i, 2).get("uid"));
            CustomerMessage text = CustomerMessage.obtainTextOrImgMessage(true, "hi " + i, "{\"type\":\"TxtMsg\"}");
            V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage(peers.get(i), new Gson().toJson(text).getBytes());
        }
        // The conversation id is the c2c_ prefix plus the peer's uid.
        V2TIMManager.getConversationManager().pinConversation("c2c_" + peers.get(1), true, null);

        android.app.Activity launcher = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TestConversationListActivity.start(launcher);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        ActivityController<TestConversationListActivity> controller = Robolectric.buildActivity(TestConversationListActivity.class, intent).setup();
        TestConversationListActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Waits for all six items and at least two laid-out children, since the checks below read
        // children 0 and 1.
        idleUntil(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 1);
        assertEquals("Peer1", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        // Peer5 comes right after the pinned Peer1: the unpinned rows run newest first, and
        // Peer5's message was delivered last.
        assertEquals("Peer5", ((TextView) list.getChildAt(1).findViewById(R.id.tvNickname)).getText().toString());

        tapTheBar(list);
        // Folded: the one pinned row is hidden, so 6 items become 5 and Peer5 becomes the first
        // row.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(peers.get(5), firstRow(list).conversation.getUserID());
        tapTheBar(list);
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
        // Unfolded again, the pinned Peer1 is back on top.
        assertEquals(peers.get(1), firstRow(list).conversation.getUserID());

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The peer uid is passed under extra_user_id.
        assertEquals(peers.get(1), chat.getStringExtra("extra_user_id"));
        // a reload still on its way must not reach the next test's main looper
        controller.pause().stop().destroy();
    }

    private static RongModel firstRow(RecyclerView list) {
        return (RongModel) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);
    }

    /** Draws the list (the bar sets where it is) and taps the middle of the bar. */
    private static void tapTheBar(RecyclerView list) {
        // Drawing runs the decoration's draw pass, which is where the bar's rect is set; without
        // it the tap would miss the bar.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bar is the list's second item decoration.
        TopItemDecoration bar = (TopItemDecoration) list.getItemDecorationAt(1);
        Rect rect = bar.getRect();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // The up follows the down within 50 ms at the same point, so it counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }
}
