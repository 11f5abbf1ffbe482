package com.lormedex.calridex.user.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.profile.ProfileUser;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.ChatEndpoints;
import standin.server.ProfileEndpoints;

/** Who liked me, recommended anchors, report and feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {
    private ProfileUser me;

    @Before
    public void setUp() {
        me = ProfileUser.signIn("Ann", 2);
    }

    /**
     * Returns the page's own root layout, which is the first child of the content frame; the tests
     * pick lists and buttons by index inside it, so a layout reorder breaks them.
     */
    private static ViewGroup column(Activity page) {
        return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Navigates with ARouter so the route table is tested, checks that the recorded intent names
     * the expected screen, and then builds that screen from the same intent so the route's extras
     * reach it.
     */
    private static <T extends Activity> T routed(String path, Class<T> screen, Intent extras) {
        ARouter.getInstance().build(path).with(extras.getExtras()).navigation(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    // who liked me, and a row opens that user's profile
    @Test
    public void whoLikedMeListsTheUserAndOpensTheirProfile() {
        String bob = me.other("Bob", 1);
        Map<String, Object> like = new LinkedHashMap<>();
        like.put("uid", bob);
        like.put("nickname", "Bob");
        like.put("age", 25);
        like.put("isRead", false);
        // Bob's like is seeded as a single-entry mutable list under my uid before the page loads
        // it.
        ProfileEndpoints.profile(me.server).likedBy.put(me.uid, new ArrayList<>(java.util.Collections.singletonList(like)));

        WhoLikedMeActivity page = Robolectric.buildActivity(WhoLikedMeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) column(page).getChildAt(0);
        // The list fills asynchronously, so rows exist only after the server reply has been bound.
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob, opened.getStringExtra("USER_ID"));
    }

    // the picked anchors (hosts of live rooms) are followed
    @Test
    public void pickedAnchorIsFollowed() throws ReflectiveOperationException {
        String bob = me.other("Bob", 1);
        // The Room constructor is fetched with getDeclaredConstructor and made accessible, so the
        // test can build a room directly.
        java.lang.reflect.Constructor<standin.server.LiveEndpoints.Room> room =
                standin.server.LiveEndpoints.Room.class.getDeclaredConstructor(String.class, String.class, boolean.class);
        room.setAccessible(true);
        standin.server.LiveEndpoints.Room live = room.newInstance("r" + bob, bob, false);
        live.living = true;
        // The room is stored under its rid, and with living set it is treated as a live room
        // hosted by Bob.
        me.server.state.rooms.put(live.rid, live);
        RecommendAnchorsActivity page = Robolectric.buildActivity(RecommendAnchorsActivity.class).setup().get();
        // Child 1 of the root layout is the anchor list; child 0, tapped below, submits the
        // selection.
        RecyclerView list = (RecyclerView) column(page).getChildAt(1);
        idleUntil(() -> list.getChildCount() > 0);
        java.util.List<?> anchors = ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems();
        // A linear search for Bob's entry in the adapter's items; if Bob is missing, anchors.get
        // throws once the index passes the end.
        int index = 0;
        while (!bob.equals(((com.lormedex.calridex.model.AnchorBean) anchors.get(index)).uid)) {
            index++;
        }
        // Only rows on screen have view holders, so Bob's row is scrolled into view first; the
        // copy bobAt exists because the lambda needs an effectively final index.
        list.scrollToPosition(index);
        int bobAt = index;
        idleUntil(() -> list.findViewHolderForAdapterPosition(bobAt) != null);
        list.findViewHolderForAdapterPosition(bobAt).itemView.findViewById(com.lormedex.calridex.R.id.rlRoot).performClick();
        assertTrue(((com.lormedex.calridex.model.AnchorBean) anchors.get(index)).isSelected);
        column(page).getChildAt(0).performClick();
        // getOrDefault avoids a null set while my follows are still empty.
        idleUntil(() -> ChatEndpoints.chat(me.server).follows.getOrDefault(me.uid, java.util.Collections.emptySet()).contains(bob));
        assertTrue(page.isFinishing());
    }

    // a report and a feedback reach the server from their routes
    @Test
    public void reportAndFeedbackAreSent() {
        String bob = me.other("Bob", 1);
        ReportActivity report = routed("/chat/ReportActivity", ReportActivity.class,
                new Intent().putExtra("report_type", "1").putExtra("report_id", bob));
        // The report reason is sent as the text "3" and must come back unchanged in the stored
        // form.
        report.reasonInput.setText("3");
        report.send();
        idleUntil(report::isFinishing);
        Map<String, String> sent = me.server.state.reports.get("/App/userReport");
        assertEquals(bob, sent.get("reportId"));
        assertEquals("3", sent.get("reason"));

        FeedbackActivity feedback = routed("/chat/FeedbackActivity", FeedbackActivity.class, new Intent());
        feedback.contentInput.setText("很好用");
        feedback.send();
        idleUntil(feedback::isFinishing);
        assertEquals("很好用", me.server.state.reports.get("/app/feedback").get("content"));
    }
}
