/*
 * Sets up a family's chat room with two gift records on the server, reaches the rank page by
 * posting OnJump2ChatRoomRank to the running main screen, then builds ChatRoomRankActivity from
 * the intent that post started. The list and the switch to the couples view are found by position
 * in the content view's first child (child 3 and child 2), so a change to that layout breaks these
 * lookups. row and text lay the list out at a fixed size and read a TextView, returning null where
 * a row or view is missing.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;
import static testsupport.TestServer.idleUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.data.FamilyRepository;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ChatRoomEndpoints;

/** A chat room's rank: the givers first place first, the couples; a row opens the user's profile, an empty place nothing. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomRankActivityTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    @Test
    public void rankShowsTheGiversAndCouplesAndOpensAProfile() {
        MainScreen screen = new MainScreen(1);
        String fid = await(FamilyRepository.getInstance().createFamily(null, "Fam" + screen.uid)).fid;
        String ann = (String) screen.server.state.newUser("Ann", 2).get("uid");
        String bob = (String) screen.server.state.newUser("Bob", 1).get("uid");
        List<String[]> gifts = ChatRoomEndpoints.room(screen.server, fid).gifts;
        // Each entry reads as giver, receiver, amount. Bob gave 50, so he leads the givers and Ann
        // is second with 30; together the pair reaches 30 + 50 = 80, the couple value checked at
        // the end.
        gifts.add(new String[]{ann, bob, "30"});
        gifts.add(new String[]{bob, ann, "50"});
        MainScreen.start();
        while (MainScreen.nextStarted() != null) {
            // drops what opened before
        }
        EventBus.getDefault().post(new OnJump2ChatRoomRank(fid));
        MainScreen.settle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatRoomRankActivity page = Robolectric.buildActivity(ChatRoomRankActivity.class, opened).setup().get();
        ViewGroup column = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) column.getChildAt(3);
        // There are three rows for two givers: the third is an empty place, which the tap below
        // shows opens nothing.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);

        // The first place uses its own views (tvNickname1, tvHeroicValue), while lower places use
        // tvNickname and tvDesc.
        assertEquals("Bob", text(row(list, 0), R.id.tvNickname1));
        assertEquals("豪气值：50", text(row(list, 0), R.id.tvHeroicValue));
        assertEquals("Ann", text(row(list, 1), R.id.tvNickname));
        assertEquals("豪气值：30", text(row(list, 1), R.id.tvDesc));

        row(list, 2).performClick();
        assertNull(MainScreen.nextStarted());
        // the rows drop a tap within 500 ms of the last one
        long later = System.currentTimeMillis() + 600;
        // 600 ms clears the 500 ms window with a margin. The wait runs on the wall clock while
        // idleUntil keeps the looper going.
        idleUntil(() -> System.currentTimeMillis() > later);
        row(list, 1).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann, profile.getStringExtra("USER_ID"));

        column.getChildAt(2).performClick();
        // The condition also checks the top row's value, because right after the click the list
        // can still hold three giver rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && "恩爱值：80".equals(text(row(list, 0), R.id.tvHeroicValue)));
        assertEquals("Bob", text(row(list, 0), R.id.tvMaleNickname1));
        assertEquals("Ann", text(row(list, 0), R.id.tvFemaleNickname1));
    }

    /** A row of the list, laid out. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at an exact 1080 by 5000 makes the layout manager bind every
        // row. Without this, findViewByPosition returns null for positions that were never laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        // Tolerates a missing row or view, so idleUntil conditions can be polled before the list
        // has bound anything.
        View view = row == null ? null : row.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
