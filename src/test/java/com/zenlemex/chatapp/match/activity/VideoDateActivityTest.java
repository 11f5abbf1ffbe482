/*
 * Tests the video dating list and the detail page it opens. setUp clears the server's dating
 * intros and adds two daters: Ann with intro status 1 and Bea with status 0. The list is expected
 * to show only Ann, the reviewed one. The test lays the list out by hand, taps the first row,
 * builds the detail activity from the intent the tap started, and checks its gallery fragment.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment;
import com.zenlemex.chatapp.match.fragment.VideoDateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** The video dating list, and a user's intro video and photos opened from it. */
@RunWith(RobolectricTestRunner.class)
public class VideoDateActivityTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Clearing leaves just the two intros added below, so the expected count of one is exact.
        server.state.datingVideos.clear();
        String me = (String) server.state.newUser("Me", 1).get("uid");
        server.state.passwords.put(me, "pw");
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));
        UserInfoConfig.getInstance().updateUserId(me);
        UserPrefs.getInstance().setLogged(true);
        dater("Ann", 1, "http://cdn/ann.mp4");
        dater("Bea", 0, "http://cdn/bea.mp4");
    }

    @Test
    public void listShowsReviewedIntrosAndOpensTheChosenOne() {
        VideoDateActivity page = Robolectric.buildActivity(VideoDateActivity.class).setup().get();
        VideoDateFragment list = (VideoDateFragment) page.getSupportFragmentManager().findFragmentById(com.yujianba.jiaoyou.R.id.flContainer);
        // Only Ann's status-1 intro is listed and Bea's status-0 one is not, so the count settles
        // at one.
        TestServer.idleUntil(() -> list.recyclerView.getAdapter().getItemCount() == 1);
        RecyclerView rows = list.recyclerView;
        // Robolectric does no layout on its own; measuring and laying out at 1080 by 3000 makes
        // the list create its row views.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        // Advances the main looper two seconds so that work the list posts with a delay has run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rows.getChildAt(0).performClick();

        // The tap's start intent is captured rather than launched; building the detail page from
        // it carries the extras the row put in.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDateDetailActivity.class.getName(), opened.getComponent().getClassName());
        VideoDateDetailActivity detail = Robolectric.buildActivity(VideoDateDetailActivity.class, opened).setup().get();
        VideoAndImageDisplayFragment shown = (VideoAndImageDisplayFragment) detail.getSupportFragmentManager().findFragmentById(com.yujianba.jiaoyou.R.id.vFragment);
        // The gallery fills asynchronously; the wait ends once it holds two entries.
        TestServer.idleUntil(() -> shown.galleryView.getAdapter().getItemCount() == 2);
        // With the gallery filled, the separate image view stays hidden.
        assertEquals(View.GONE, shown.imageView.getVisibility());
    }

    /**
     * Adds a user aged 25 with one gallery photo and a dating intro; status sets the review state,
     * and open is always 1 here.
     */
    private void dater(String name, int status, String videoUrl) {
        Map<String, Object> user = server.state.newUser(name, 2);
        user.put("age", 25);
        user.put("gallery", Arrays.asList("http://cdn/" + name + ".jpg"));
        Map<String, Object> intro = new LinkedHashMap<>();
        intro.put("video_url", videoUrl);
        intro.put("img_url", "http://cdn/" + name + "_cover.jpg");
        intro.put("status", status);
        intro.put("open", 1);
        server.state.datingVideos.put((String) user.get("uid"), intro);
    }
}
