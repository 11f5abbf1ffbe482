/*
 * Checks the unread badges on the main screen's tabs. The message tab shows the IM unread count
 * plus UserInfoConfig.newMessageNum, capped at "99+", and the launcher badge gets the full sum.
 * Incoming IM messages raise the count and reading them hides it. A peer's message shows the
 * avatar tip at once, and a customer-service message shows an empty dot on the "me" tab.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.SingleTabWidget;
import com.sobot.chat.ZCSobotApi;
import com.tencent.imsdk.v2.V2TIMManager;
import com.yujianba.jiaoyou.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.im.chat.event.IMUnreadCountEvent;
import cn.jpush.android.api.JPushInterface;
import standin.server.ProfileEndpoints;

/** Unread counts on the message tab (capped at "99+"), a new message's avatar tip and the customer-service dot on "me". */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
        // The sticky count and the shared newMessageNum would otherwise carry into the next test
        // as soon as it registers or reads them.
        EventBus.getDefault().removeStickyEvent(IMUnreadCountEvent.class);
        UserInfoConfig.getInstance().newMessageNum = 0;
    }

    @Test
    public void imCountPlusNewMessagesOnTheMessageTab() {
        new MainScreen(1).user.put("newMessageNum", 2); // my info's count of new system messages
        UserInfoConfig.getInstance().newMessageNum = 2;
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(5));
        ChatMainActivity activity = MainScreen.start().get();
        TextView badge = badge(activity, ChatMainActivity.messageTabIndex);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // 5 IM unread plus 2 new messages gives 7.
        assertEquals("7", badge.getText().toString());

        // 98 + 2 = 100, which is more than 99, so the tab shows "99+".
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(98));
        assertEquals("99+", badge.getText().toString());
        assertEquals(100, JPushInterface.getBadgeNumber()); // the launcher badge has the full count

        // With IM at 0 the sum is still 2. newMessageNum is cleared and the count posted again so
        // the badge recomputes 0 + 0 and hides.
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(0));
        UserInfoConfig.getInstance().newMessageNum = 0;
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(0));
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void incomingImMessagesCountOnTheMessageTabAndTheLauncher() {
        new MainScreen(1);
        MainScreen.privacyAccepted();
        V2TIMManager.resetLocalStore();
        ChatMainActivity activity = MainScreen.start().get();
        for (String text : new String[]{"hi", "are you there", "see you at 8"}) {
            // Three messages from one peer count 3 on the tab and on the launcher; marking that
            // chat read hides the badge.
            V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage("u-ann", text.getBytes());
        }
        MainScreen.settle();
        assertEquals("3", badge(activity, ChatMainActivity.messageTabIndex).getText().toString());
        assertEquals(3, JPushInterface.getBadgeNumber());

        V2TIMManager.getMessageManager().markC2CMessageAsRead("u-ann", null);
        MainScreen.settle();
        assertEquals(View.GONE, badge(activity, ChatMainActivity.messageTabIndex).getVisibility());
    }

    @Test
    public void aPeersMessageShowsTheAvatarTipOnAnotherTabRightAfterLogin() {
        MainScreen screen = new MainScreen(1);
        MainScreen.privacyAccepted();
        V2TIMManager.resetLocalStore();
        Map<String, String> settings = new HashMap<>();
        settings.put("msgRemind", "0"); // the new-message reminder is off
        ProfileEndpoints.profile(screen.server).settings.put(screen.uid, settings);
        ChatMainActivity activity = MainScreen.start().get();
        View tip = activity.findViewById(R.id.ivMessageTip);
        // The tip starts hidden and must appear for the first peer message, even though the
        // reminder setting is off.
        assertEquals(View.GONE, tip.getVisibility());

        String message = "{\"type\":-1,\"content\":\"hi\",\"user\":{\"avatar\":\"/files/ann.png\"}}";
        V2TIMManager.getMessageManager().deliverIncomingC2CCustomMessage("u-ann", message.getBytes());
        MainScreen.settle();
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void customerServiceMessageShowsADotOnMe() {
        new MainScreen(1);
        UserInfoConfig.getInstance().beautyId = "b1";
        ChatMainActivity activity = MainScreen.start().get();
        TextView dot = badge(activity, ChatMainActivity.meTabIndex);
        assertEquals(View.GONE, dot.getVisibility());
        // A message for the stored beautyId "b1" shows the dot on "me" with empty text, so no
        // number.
        ZCSobotApi.receiveServiceMessage(activity, "b1", "hello");
        MainScreen.settle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("", dot.getText().toString());
    }

    /**
     * The badge is the pop_number view inside the tab at that index.
     */
    private static TextView badge(ChatMainActivity activity, int tab) {
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        return tabs.getChildAt(tab).findViewById(R.id.pop_number);
    }
}
