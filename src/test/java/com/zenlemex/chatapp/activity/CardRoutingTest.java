/*
 * Posts chat cards through MessageSender and checks what each card's action does: which activity
 * it starts and with which extras, or which tab the main screen switches to. For a family invite,
 * only the invitee joins and only the invitee is sent to the family page. Every tap first drains
 * the starts that are already queued, so each test reads only what the last card started.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.utils.MessageSender;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A card tapped in a chat opens what its action names. */
@RunWith(RobolectricTestRunner.class)
public class CardRoutingTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    /**
     * Every card made here carries the user name "Peer", which the moment card must pass on in its
     * extras.
     */
    private static UserCardMessage card(String action, String targetId) {
        UserCardMessage card = new UserCardMessage("card");
        card.action = action;
        card.targetId = targetId;
        card.userName = "Peer";
        return card;
    }

    /**
     * Returns null when the card started no activity.
     */
    private static Intent tap(UserCardMessage card) {
        while (MainScreen.nextStarted() != null) {
            // drops what opened before
        }
        MessageSender.getInstance().post(card);
        MainScreen.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void chatMomentAndMessageListCards() {
        new MainScreen(1);
        ChatMainActivity activity = MainScreen.start().get();

        Intent chat = tap(card("mfChat", "20001"));
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20001", chat.getStringExtra("extra_user_id"));

        Intent moment = tap(card("moment_detail", "20001"));
        assertEquals(DynamicActivity.class.getName(), moment.getComponent().getClassName());
        assertEquals("Peer", moment.getStringExtra("userName"));

        tap(card("messageList", null));
        // The message-list card starts nothing and only switches the main activity's current tab.
        assertEquals(ChatMainActivity.messageTabIndex, activity.currentTabIndex);
    }

    @Test
    public void userAndMomentCardsOfTheChatRowsOpenTheirPages() {
        new MainScreen(1);
        MainScreen.start();

        // as a room notice's user jump and a moment notice's reply make them
        Intent user = tap(new UserCardMessage("user", null, "20001", false));
        assertEquals(OtherInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("20001", user.getStringExtra("USER_ID"));

        // forMoment(5, 9, "Peer") must become momentId 5 and commentId 9 on the detail page.
        Intent moment = tap(UserCardMessage.forMoment(5, 9, "Peer"));
        assertEquals(DynamicDetailActivity.class.getName(), moment.getComponent().getClassName());
        assertEquals(5, moment.getLongExtra("momentId", 0));
        assertEquals(9, moment.getLongExtra("commentId", 0));
        assertEquals("Peer", moment.getStringExtra("userName"));
    }

    @Test
    public void familyInvite_onlyTheInviteeJoins() {
        MainScreen screen = new MainScreen(1);
        // Invite inv-1 is stored as the family id followed by the invitee's uid.
        screen.main.invites.put("inv-1", new String[]{"fam-9", screen.uid});
        MainScreen.start();

        UserCardMessage someoneElses = card("familyInvite", "30003");
        someoneElses.data = "inv-1";
        someoneElses.familyId = "fam-9";
        MainScreen.pastFastTapGuard();
        // Target 30003 is not my uid, so nothing opens, a toast says you cannot invite yourself,
        // and no family is recorded for me.
        assertNull(tap(someoneElses));
        assertEquals("不能邀请自己", ShadowToast.getTextOfLatestToast());
        assertNull(screen.main.families.get(screen.uid));

        MainScreen.pastFastTapGuard();
        UserCardMessage mine = card("familyInvite", screen.uid);
        mine.data = "inv-1";
        mine.familyId = "fam-9";
        Intent detail = tap(mine);
        // Once the target is my own uid, the server records me in fam-9 and the family detail page
        // opens with that id.
        assertEquals("fam-9", screen.main.families.get(screen.uid));
        assertEquals(FamilyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("fam-9", detail.getStringExtra("familyId"));
    }
}
