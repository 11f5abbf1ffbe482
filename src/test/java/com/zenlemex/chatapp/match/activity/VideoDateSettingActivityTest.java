/*
 * Tests my video dating settings page against the in-process ApiServer. The first two tests pick a
 * video through pageWithPicked and press save: a non-empty file is uploaded and stored with status
 * 0 while the page closes, and an empty one stops with a toast while the page stays. The price
 * test seeds video and voice prices that differ, opens the price list and picks a new price. The
 * beauty test opens the effect page from the settings and taps the one sticker twice, first to
 * download it and then to choose it.
 */
package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.R;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.login.http.LoginRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import app.beauty.effect.BeautyEffectRepository;
import app.beauty.effect.LiveEffectSettings;
import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** My video dating settings: the intro video sent for review, the price per minute, the beauty settings. */
@RunWith(RobolectricTestRunner.class)
public class VideoDateSettingActivityTest {
    private ApiServer server;
    private String me;

    @Before
    public void setUp() {
        server = TestServer.get();
        me = (String) server.state.newUser("Ann", 2).get("uid");
        server.state.passwords.put(me, "pw");
        await(UserRepository.getInstance().loginWithPassword(me, "pw"));
        UserInfoConfig.getInstance().updateUserId(me);
        UserPrefs.getInstance().setLogged(true);
    }

    @Test
    public void pickedVideoIsUploadedAndWaitsForReview() throws IOException {
        // 2048 zero bytes give the file content; the empty file in the next test is the case that
        // fails.
        File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        VideoDateSettingActivity page = pageWithPicked(video);

        page.findViewById(R.id.tvSave).performClick();

        // The page finishing is the sign that the save and upload have completed.
        TestServer.idleUntil(page::isFinishing);
        Map<String, Object> intro = server.state.datingVideos.get(me);
        // Status 0 marks a new intro as waiting for review, the state the list page leaves out.
        assertEquals(0, intro.get("status"));
        // The server keeps the uploaded path, which ends with the picked file's name.
        assertEquals(true, String.valueOf(intro.get("video_url")).endsWith("intro.mp4"));
    }

    @Test
    public void unreadableVideoOnSaveShowsTheReadErrorAndStays() throws IOException {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.mp4");
        video.createNewFile();
        VideoDateSettingActivity page = pageWithPicked(video);
        // Resetting after the pick drops any toast it showed, so the latest toast is the one from
        // save.
        ShadowToast.reset();

        page.findViewById(R.id.tvSave).performClick();

        // Checked right after the click with no idling, so the read error must be reported
        // straight away.
        assertEquals(page.getString(com.yujianba.jiaoyou.R.string.choose_video_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void priceListStartsAtMyVideoPriceAndSavesTheNewOne() {
        // The config is awaited first, so the prices set next are the ones in place when the page
        // opens.
        await(LoginRepository.getInstance().getConfig());
        UserInfoConfig.getInstance().videoPrice = 20;
        // The voice price differs from the video price, so a list seeded from the wrong one would
        // check another row: 20 sits at index 1 and 50 at index 2.
        UserInfoConfig.getInstance().voicePrice = 50;
        VideoDateSettingActivity page = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        TestServer.idleUntil(() -> ((TextView) page.findViewById(R.id.tvVideoPrice)).length() > 0); // its own load is in

        page.findViewById(R.id.rl_video_fee_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is checked because it holds the current video price, 20.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Index 2 is 50; the save is confirmed by waiting for the client's video price to change.
        shadowOf(dialog).clickOnItem(2);

        TestServer.idleUntil(() -> UserInfoConfig.getInstance().videoPrice == 50);
        // The server stores the price as the string "50", and the label adds the per-minute unit.
        assertEquals("50", server.state.users.get(me).get("videoPrice"));
        assertEquals("50钻石/分钟", ((TextView) page.findViewById(R.id.tvVideoPrice)).getText().toString());
    }

    @Test
    public void beautySettingsDownloadAStickerThenChooseIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Starting from no effect means the none row carries the check mark.
        LiveEffectSettings.getInstance().save("none", 0, 1);
        // The repository is one for the whole run: an earlier test's list is dropped, and this
        // test's files dir is new.
        BeautyEffectRepository.getInstance().setEffects(null);
        // The effect directory is created under this test's files dir so that the download has a
        // place to write to.
        new File(BeautyEffectRepository.getInstance().effectDir).mkdirs();
        VideoDateSettingActivity settings = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();

        settings.findViewById(R.id.rl_gj_chat_beauty_settings_layout).performClick();
        // Runs the click's posted work so that the beauty settings start intent gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // The controller is kept so the page can be destroyed at the end.
        ActivityController<SenseBeautySettingsActivity> page = Robolectric.buildActivity(SenseBeautySettingsActivity.class, opened).setup();
        RecyclerView rows = page.get().findViewById(R.id.rv_beauty_effects);
        // Two rows are expected: none and the one downloadable sticker.
        TestServer.idleUntil(() -> rows.getChildCount() == 2);
        // Row labels append ✓ to the chosen effect and 点击下载 to an effect not yet downloaded.
        assertEquals("无 ✓", row(rows, 0));
        assertEquals("猫咪 点击下载", row(rows, 1));

        // Not on the phone yet: the tap downloads it and chooses nothing.
        rows.getChildAt(1).performClick();
        // When the download finishes the suffix goes away, and the chosen effect is still none.
        TestServer.idleUntil(() -> "猫咪".equals(row(rows, 1)));
        assertEquals("none", LiveEffectSettings.getInstance().effectName);

        // The second tap, now on a downloaded sticker, chooses it: the check moves and the saved
        // name becomes cat.
        rows.getChildAt(1).performClick();
        TestServer.idleUntil(() -> "猫咪 ✓".equals(row(rows, 1)));
        assertEquals("无", row(rows, 0));
        assertEquals("cat", LiveEffectSettings.getInstance().effectName);
        page.destroy();
    }

    /** Opens my settings and picks the video in the album; save is enabled then. */
    private static VideoDateSettingActivity pageWithPicked(File video) {
        VideoDateSettingActivity page = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        // Opens the album; the picked file is then delivered as if the user had chosen it.
        page.findViewById(R.id.vAddVideo).performClick();
        AlbumFile file = new AlbumFile();
        file.setPath(video.getPath());
        file.setMimeType("video/mp4");
        file.setMediaType(AlbumFile.TYPE_VIDEO);
        Album.deliverPicked(Collections.singletonList(file));
        TestServer.idleUntil(() -> page.findViewById(R.id.tvSave).isEnabled());
        // One more second of looper time so work queued after save is enabled has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    private static String row(RecyclerView rows, int position) {
        // Each row is itself a TextView, so its text is the whole label.
        return ((TextView) rows.getChildAt(position)).getText().toString();
    }
}
