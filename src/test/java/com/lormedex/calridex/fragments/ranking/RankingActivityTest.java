package com.lormedex.calridex.fragments.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.model.RankUserBean;
import com.lormedex.calridex.profile.ProfileUser;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.drakeet.multitype.MultiTypeAdapter;

/** A level rank (S18): rows of the users; a row opens that user's profile. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    @Test
    public void rankRowOpensTheUsersProfile() {
        ProfileUser me = ProfileUser.signIn("Ann", 2);
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        idleUntil(() -> list.getChildCount() > 0);
        RankUserBean first = (RankUserBean) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0);

        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.userId, opened.getStringExtra("USER_ID"));
    }
}
