/*
 * Puts two banners for key 2 on the server before the main screen starts, opens the message tab,
 * finds CommonBannerFragment among the tab fragments' children, and taps the banner's pages. A
 * banner of type "5" opens StoryListActivity; type "1" opens UrlActivity with the banner's url in
 * extra_url. Each tap is preceded by pastFastTapGuard so the fast-click check does not drop it.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.gj.basemodule.ui.SingleTabWidget;
import com.lormedex.calridex.ui.widget.banner.BannerView;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment;
import com.zenlemex.chatapp.story.activity.StoryListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The message tab's banners: shown over the conversations; a tap opens what they link. */
@RunWith(RobolectricTestRunner.class)
public class MessageBannerTest {

    @After
    public void tearDown() {
        MainScreen.stopAll();
    }

    private static Map<String, Object> banner(String type, String url) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("imageUrl", "http://127.0.0.1/b.png");
        banner.put("type", type);
        banner.put("url", url);
        return banner;
    }

    @Test
    public void bannersOfTheMessageTab_tapOpensStoriesOrTheirPage() {
        MainScreen screen = new MainScreen(1);
        // The banners are keyed by 2, the same value the next assertion pins to messageTabIndex.
        screen.main.banners.put(2, Arrays.asList(banner("5", ""), banner("1", "http://127.0.0.1/event.html")));
        ChatMainActivity activity = MainScreen.start().get();
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(2, ChatMainActivity.messageTabIndex);
        tabs.getChildAt(ChatMainActivity.messageTabIndex).performClick();
        MainScreen.settle();
        // Two rounds: work started during the first 300 ms gets a second window to answer.
        MainScreen.settle();

        CommonBannerFragment banners = null;
        for (androidx.fragment.app.Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof CommonBannerFragment) {
                    // If several tabs hold a banner fragment, the last one found wins.
                    banners = (CommonBannerFragment) child;
                }
            }
        }
        assertNotNull(banners);
        assertEquals(View.VISIBLE, banners.getView().findViewById(R.id.rtlBanner).getVisibility());
        BannerView view = banners.getView().findViewById(R.id.bannerView);
        while (MainScreen.nextStarted() != null) {
            // drops what opened before
        }
        // The pages are the BannerView's first child, in the order of the server's list: story
        // banner first, link banner second.
        ViewGroup pages = (ViewGroup) view.getChildAt(0);
        MainScreen.pastFastTapGuard();
        pages.getChildAt(0).performClick();
        assertEquals(StoryListActivity.class.getName(), MainScreen.nextStarted());

        MainScreen.pastFastTapGuard();
        pages.getChildAt(1).performClick();
        // The raw intent is read here, because the page's extra has to be checked as well as its
        // class.
        Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/event.html", page.getStringExtra("extra_url"));
    }
}
