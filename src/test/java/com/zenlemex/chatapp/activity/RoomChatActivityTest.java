/*
 * Opens a family chat room and checks what it shows and how its red packets and gifts change the
 * coin balance. setUp logs the IM in, creates a family, seats Ann at index 1 and gives me 100
 * coins. It also delivers a chat message and a seat notice into the group before the main screen
 * starts. It then opens the room by posting a familyRoom user card and builds RoomChatActivity
 * from the recorded intent. The room's views are reached by child position in column: seats list
 * 0, messages list 1, coin and count fields 4 and 5, buttons 6 to 8.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;
import static testsupport.TestServer.idleUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.utils.MessageSender;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.FamilyRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import standin.server.ChatRoomEndpoints;

/** The family chat room opened by its card: its seats and messages, a red packet, a gift to a seat. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    private MainScreen screen;
    private String fid;
    private String ann;
    private ActivityController<RoomChatActivity> room;
    private ViewGroup column;

    @Before
    public void setUp() {
        screen = new MainScreen(1);
        // Clears messages left by earlier tests, so the room starts with only the two delivered
        // here.
        V2TIMManager.resetLocalStore();
        V2TIMManager.getInstance().login(screen.uid, "sig", null);
        fid = await(FamilyRepository.getInstance().createFamily(null, "Fam" + screen.uid)).fid;
        ann = (String) screen.server.state.newUser("Ann", 2).get("uid");
        // Seat 1 is the row the tests read as row(0, 1).
        ChatRoomEndpoints.room(screen.server, fid).seats[1] = ann;
        screen.user.put("coin", 100);
        deliver(ann, "{\"type\":-1,\"extra\":{\"msgInfo\":{\"content\":\"hello\"},\"user\":{\"nickname\":\"Ann\"}}}", null);
        // Sent from "admin" with the "GJ:Room:NotifyCustom" extension; it shows in a row with
        // tvContent instead of the name and content views.
        deliver("admin", "{\"extra\":{\"type\":3,\"content\":\"Ann 上麦了\"}}", "GJ:Room:NotifyCustom");
        MainScreen.start();
        while (MainScreen.nextStarted() != null) {
            // drops what opened before
        }
        UserCardMessage card = new UserCardMessage("card");
        card.action = "familyRoom";
        card.targetId = fid;
        MessageSender.getInstance().post(card);
        MainScreen.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), opened.getComponent().getClassName());
        room = Robolectric.buildActivity(RoomChatActivity.class, opened).setup();
        column = (ViewGroup) ((ViewGroup) room.get().findViewById(android.R.id.content)).getChildAt(0);
        // Waits for 8 seats and the 2 delivered messages, so every test starts from these counts.
        idleUntil(() -> list(0).getAdapter().getItemCount() == 8 && list(1).getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        room.pause().stop().destroy();
        MainScreen.stopAll();
    }

    /**
     * The red packet is 30 coins in 2 shares: 100 - 30 = 70, and a third message appears. Grabbing
     * a share gives 30 / 2 = 15, so 70 + 15 = 85. Picking Ann's seat and the first gift raises her
     * charm to 10 and adds a fourth message, leaving 85 - 10 = 75. Button 8 opens the rank page
     * for this room.
     */
    @Test
    public void roomShowsItsMessagesAndTakesARedPacketAndAGift() {
        assertEquals("Ann", text(row(1, 0), R.id.tvMsgName));
        assertEquals("hello", text(row(1, 0), R.id.tvMsgContent));
        assertEquals("Ann 上麦了", text(row(1, 1), R.id.tvContent));
        assertEquals("Ann", text(row(0, 1), R.id.tv_name));

        sendRedPacket("30", "2");
        idleUntil(() -> list(1).getAdapter().getItemCount() == 3);
        assertEquals(70, coins());
        row(1, 2).findViewById(R.id.tvMsgContent).performClick();
        // waits for the grab's own toast: a timer of an earlier test may show another one meanwhile
        idleUntil(() -> "抢到 15 金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(85, coins());

        row(0, 1).performClick();
        button(7).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> list(1).getAdapter().getItemCount() == 4 && "10".equals(text(row(0, 1), R.id.tv_charm)));
        assertEquals("送给 Ann rose", text(row(1, 3), R.id.tvMsgContent));
        assertEquals(75, coins());

        button(8).performClick();
        MainScreen.settle();
        Intent rank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatRoomRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(fid, rank.getStringExtra("roomId"));
    }

    @Test
    public void redPacketBeyondTheBalanceIsRefused() {
        // 500 coins exceeds the 100 balance, so a toast refuses it, the balance stays 100 and no
        // message is added beyond the two.
        sendRedPacket("500", "1");
        idleUntil(() -> "余额不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, coins());
        assertEquals(2, list(1).getAdapter().getItemCount());
    }

    /**
     * Wraps json as a custom message with an empty description and an extension only when one is
     * given, then delivers it to the family's group as coming from the sender.
     */
    private void deliver(String from, String json, String extension) {
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8), "",
                extension == null ? null : extension.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().deliverIncomingGroupMessage(fid, from, msg);
    }

    /**
     * Fills the coin field (4) and the count field (5), then taps the send button (6).
     */
    private void sendRedPacket(String coin, String num) {
        ((EditText) column.getChildAt(4)).setText(coin);
        ((EditText) column.getChildAt(5)).setText(num);
        button(6).performClick();
    }

    private int coins() {
        // Parsed from its text, so any numeric type the server stores for coin gives an int.
        return Integer.parseInt(String.valueOf(screen.user.get("coin")));
    }

    /** The seats (0) or the messages (1). */
    private RecyclerView list(int index) {
        return (RecyclerView) column.getChildAt(index);
    }

    private View button(int index) {
        return column.getChildAt(index);
    }

    /** A row of the list, laid out. */
    private View row(int list, int position) {
        RecyclerView view = list(list);
        // RecyclerView only makes rows while laying out, so the list is measured and laid out in a
        // fixed 1080 by 5000 box. Otherwise findViewByPosition could return null for a row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
