/*
 * Signs Ann in through ProfileUser, adds three more users, and raises Cid's level in the server
 * state. It then opens RankingActivity and waits until the list has bound more than one row.
 * Adapter item 0 is an array holding the top three, shown as a single header row. Item 1 is the
 * fourth user, shown as a plain row numbered "4". Clicking that row starts OtherInfoActivity with
 * that user's id as the USER_ID extra.
 */
package com.lormedex.calridex.fragments.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.profile.ProfileUser;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/** A level rank, highest level first: the first three above, then rows counting from 4; a row opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    @Test
    public void rankRowsCountFromFourUnderTheTopThreeAndOpenTheUsersProfile() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        me.other("Bob", 1);
        String cid = me.other("Cid", 1);
        me.other("Dee", 2);
        me.server.state.users.get(cid).put("level", 9); // the highest level ranks first
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class).setup().get();
        // The content view's first child is the page layout, and that layout's first child is the
        // RecyclerView.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Waits for the header row and at least one plain row, so both child views exist before
        // they are read.
        idleUntil(() -> list.getChildCount() > 1);
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        RankUserBean first = ((RankUserBean[]) items.get(0))[0];
        RankUserBean fourth = (RankUserBean) items.get(1);
        assertEquals(cid, first.userId);
        // The header's first TextView shows the rank and then the nickname, which reads "1 Cid"
        // for the highest level.
        assertEquals("1 Cid", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(1).findViewById(R.id.tvRankPosition)).getText().toString());

        list.getChildAt(1).performClick();
        // Robolectric records the started intent on the application instead of launching the
        // activity; getNextStartedActivity returns that recorded intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(fourth.userId, opened.getStringExtra("USER_ID"));
    }
}
