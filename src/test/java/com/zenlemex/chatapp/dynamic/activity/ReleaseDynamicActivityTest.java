/*
 * Publishes a photo post through ReleaseDynamicActivity while a ChatMainActivity is running, then
 * checks the server's moment and the dynamic feed. The release page only gathers the text and
 * photos, then finishes. The upload follows, tracked by DynamicSource's publishing flag and state,
 * so the test waits on DynamicSource rather than on the release page. The feed check opens the
 * main screen's dynamic tab, switches its pager to the second page and lays out that list. The
 * second test posts a PublishImageDynamicEvent directly with a missing photo and checks that the
 * publish ends FAILED with no error reaching RxJavaPlugins.
 */
package com.zenlemex.chatapp.dynamic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestServer.await;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.utils.PrefUtils;
import com.yujianba.jiaoyou.R;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;
import com.zenlemex.chatapp.dynamicvideo.DynamicSource;
import com.zenlemex.chatapp.event.PublishImageDynamicEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.repo.UserRepository;
import io.reactivex.plugins.RxJavaPlugins;
import standin.server.ApiServer;
import testsupport.TestServer;

/** Publishing a photo post from ReleaseDynamicActivity: the main screen uploads it, its dynamic tab shows it. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseDynamicActivityTest {
    private ApiServer server;
    /**
     * The main screen, built in setUp and destroyed in tearDown; it handles the upload and hosts
     * the feed.
     */
    private ActivityController<ChatMainActivity> main;

    @Before
    public void setUp() {
        server = TestServer.get();
        Map<String, Object> me = server.state.newUser("Ann", 2);
        server.state.passwords.put((String) me.get("uid"), "pw");
        // The server's public key goes into prefs under public_key before the login.
        PrefUtils.put("public_key", server.state.publicKey());
        await(UserRepository.getInstance().loginWithPassword((String) me.get("uid"), "pw"));
        UserInfoConfig.getInstance().updateUserId((String) me.get("uid"));
        UserPrefs.getInstance().setLogged(true);
        // The main screen is set up after the login, so it starts as a logged-in user.
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        TestServer.idleUntil(() -> true);
    }

    @After
    public void tearDown() {
        // Runs the main screen to its end so it is not left in place for the next test.
        main.pause().stop().destroy();
    }

    @Test
    public void onePhotoIsPublishedAndShowsInTheFeed() throws IOException {
        ReleaseDynamicActivity release = Robolectric.buildActivity(ReleaseDynamicActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) release.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) root.getChildAt(0)).setText("今天天气不错");
        // The second child opens the picker, and the photo is then handed in through
        // Album.deliverPicked.
        root.getChildAt(1).performClick();
        AlbumFile photo = new AlbumFile();
        photo.setPath(image("a.jpg").getAbsolutePath());
        photo.setMediaType(AlbumFile.TYPE_IMAGE);
        // A single image file, written by image() below.
        Album.deliverPicked(java.util.Collections.singletonList(photo));
        TestServer.idleUntil(() -> true);
        ((Button) root.getChildAt(3)).performClick();

        // Sending finishes the release page; the upload itself is checked afterwards on
        // DynamicSource.
        assertTrue(release.isFinishing());
        // The main screen uploads it.
        TestServer.idleUntil(() -> !DynamicSource.getInstance().isPublishing());
        // Once publishing stops, the state is back to idle, which marks success here; the second
        // test expects FAILED instead.
        assertEquals(DynamicSource.STATE_IDLE, DynamicSource.getInstance().getState());
        Map<String, Object> moment = server.state.moments.get(server.state.moments.size() - 1);
        assertEquals("今天天气不错", moment.get("content"));
        // The newest server moment holds the typed text and one image.
        assertEquals(1, ((List<?>) moment.get("images")).size());

        // The config is fetched and awaited before the dynamic tab is opened.
        await(LoginRepository.getInstance().getConfig());
        SingleTabWidget tabs = main.get().findViewById(R.id.main_tabs);
        // dynamicTabIndex picks the tab in SingleTabWidget; clicking it attaches the
        // HomeDynamicFragment that the wait below looks for.
        tabs.getChildAt(ChatMainActivity.dynamicTabIndex).performClick();
        TestServer.idleUntil(() -> home() != null && home().getView() != null);
        HomeDynamicFragment home = home();
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        // The home page has two pages, and the post is looked for on the second.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Waits until the second page's feed fragment has a view and at least one item.
        TestServer.idleUntil(() -> feed(home, 1) != null && feed(home, 1).recyclerView.getAdapter().getItemCount() > 0);
        RecyclerView list = feed(home, 1).recyclerView;
        // A MeasureSpec of 0 is UNSPECIFIED with no size; the layout to 1080 by 1920 then creates
        // the rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        DynamicItemView first = (DynamicItemView) list.getChildAt(0);
        assertEquals("今天天气不错", first.getTvContent().getText().toString());
        // The first row is the new post, and since it is the author's own post it offers 删除.
        assertEquals("删除", first.getTvDelete().getText().toString());
    }

    @Test
    public void aPhotoThatIsGoneFailsThePublishWithoutAnUnhandledError() {
        List<Throwable> unhandled = new ArrayList<>();
        // Errors that RxJavaPlugins would treat as unhandled are collected here instead of thrown.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        List<AlbumBean> albums = new ArrayList<>();
        albums.add(new AlbumBean());
        // The first photo points to a file that was never written, and the second entry has no
        // path at all.
        albums.get(0).setPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getAbsolutePath());
        albums.add(new AlbumBean());
        EventBus.getDefault().post(new PublishImageDynamicEvent("丢了", albums));
        TestServer.idleUntil(() -> !DynamicSource.getInstance().isPublishing());
        // Restores the default error handler for later tests.
        RxJavaPlugins.reset();

        assertEquals(DynamicSource.STATE_FAILED, DynamicSource.getInstance().getState());
        // Comparing the list's text makes any unhandled error show in the failure message.
        assertEquals("[]", unhandled.toString());
    }

    /**
     * The HomeDynamicFragment among the main screen's fragments, or null until the tab has
     * attached it.
     */
    private HomeDynamicFragment home() {
        for (androidx.fragment.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment) {
                return (HomeDynamicFragment) f;
            }
        }
        return null;
    }

    /** The feed of the home page's tab at position. */
    private static DynamicListFragment feed(HomeDynamicFragment home, int position) {
        for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            // Tab ids count from 1, so position 1 means tab_id 2. A fragment with no view yet is
            // passed over, so the caller keeps waiting.
            if (f instanceof DynamicListFragment && f.requireArguments().getInt("tab_id") == position + 1 && f.getView() != null) {
                return (DynamicListFragment) f;
            }
        }
        return null;
    }

    private static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A few fixed bytes, only so the file exists and has content.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7, 7});
        }
        return file;
    }
}
