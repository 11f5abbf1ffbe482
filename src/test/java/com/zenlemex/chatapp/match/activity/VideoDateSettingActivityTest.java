package com.zenlemex.chatapp.match.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.await;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.R;
import com.zenlemex.login.model.MFConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import app.user.repo.UserRepository;
import standin.server.ApiServer;
import testsupport.TestServer;

/** My video dating settings: the intro video sent for review, and the price per minute. */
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
        File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        VideoDateSettingActivity page = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        page.findViewById(R.id.vAddVideo).performClick();
        AlbumFile file = new AlbumFile();
        file.setPath(video.getPath());
        file.setMimeType("video/mp4");
        file.setMediaType(AlbumFile.TYPE_VIDEO);
        Album.deliverPicked(Collections.singletonList(file));
        TestServer.idleUntil(() -> page.findViewById(R.id.tvSave).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        page.findViewById(R.id.tvSave).performClick();

        TestServer.idleUntil(page::isFinishing);
        Map<String, Object> intro = server.state.datingVideos.get(me);
        assertEquals(0, intro.get("status"));
        assertEquals(true, String.valueOf(intro.get("video_url")).endsWith("intro.mp4"));
    }

    @Test
    public void priceListStartsAtMyVideoPriceAndSavesTheNewOne() {
        MFConfig.getInstance().feeConfig = new MFConfig.FeeConfig();
        MFConfig.getInstance().feeConfig.video = Arrays.asList(0, 20, 50);
        UserInfoConfig.getInstance().videoPrice = 20;
        UserInfoConfig.getInstance().voicePrice = 50;
        VideoDateSettingActivity page = Robolectric.buildActivity(VideoDateSettingActivity.class).setup().get();
        TestServer.idleUntil(() -> ((TextView) page.findViewById(R.id.tvVideoPrice)).length() > 0); // its own load is in

        page.findViewById(R.id.rl_video_fee_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);

        TestServer.idleUntil(() -> UserInfoConfig.getInstance().videoPrice == 50);
        assertEquals("50", server.state.users.get(me).get("videoPrice"));
        assertEquals("50钻石/分钟", ((TextView) page.findViewById(R.id.tvVideoPrice)).getText().toString());
    }
}
