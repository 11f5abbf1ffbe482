/*
 * Builds its form in code: a text box, a button that opens the album through DynamicPublisher, a
 * count of picked files, and a publish button. The album's result replaces the picked list whole,
 * and publish reads that list. If any file is a video, publish saves a cover frame and posts a
 * video event; otherwise it wraps each file in an AlbumBean and posts an image event. Only one
 * post may be in flight at a time, as DynamicSource.isPublishing reports.
 */
package com.zenlemex.chatapp.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.dynamic.upload.DynamicPublisher;
import com.zenlemex.chatapp.dynamicvideo.DynamicSource;
import com.zenlemex.chatapp.dynamicvideo.VideoPaths;
import com.zenlemex.chatapp.event.PublishImageDynamicEvent;
import com.zenlemex.chatapp.event.PublishVideoDynamicEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Writes a post: the text and up to 9 photos, or one video (its first frame becomes the cover).
 * Publishing hands the post to the main screen (PublishImageDynamicEvent / PublishVideoDynamicEvent),
 * which uploads it while the user goes on, and closes this page.
 */
@Route(path = "/chat/ReleaseDynamicActivity")
public class ReleaseDynamicActivity extends FragmentActivity {
    /**
     * The cap handed to the album picker, and the size at which the trailing empty slot is left
     * off.
     */
    private static final int MAX_PHOTOS = 9;

    /**
     * The current selection, passed to openAlbum together with the cap.
     */
    private final ArrayList<AlbumFile> picked = new ArrayList<>();
    private EditText etContent;
    private TextView tvPicked;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReleaseDynamicActivity.class);
        // A non-activity context has no task to join, so the page is started in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the page for a result (from my profile). */
    public static final class Launcher {
        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ReleaseDynamicActivity.class), requestCode);
        }
    }

    /**
     * A static instance, so callers reach Launcher.start without building one.
     */
    public static final Launcher launcher = new Launcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etContent = new EditText(this);
        etContent.setHint("分享新鲜事");
        tvPicked = new TextView(this);
        Button pick = new Button(this);
        pick.setText("照片/视频");
        pick.setOnClickListener(v -> DynamicPublisher.getInstance().openAlbum("dynamic", picked, MAX_PHOTOS, this,
                new DynamicPublisher.AlbumCallback() {
                    @Override
                    public void onSelected(ArrayList<AlbumFile> result) {
                        // Clear, then add: each pick replaces the earlier one instead of adding to
                        // it.
                        picked.clear();
                        picked.addAll(result);
                        tvPicked.setText("已选 " + picked.size());
                    }

                    @Override
                    public void onCancelled(@NonNull String result) {
                    }
                }));
        Button publish = new Button(this);
        publish.setText("发布");
        publish.setOnClickListener(v -> publish());
        root.addView(etContent);
        root.addView(pick);
        root.addView(tvPicked);
        root.addView(publish);
        setContentView(root);
    }

    private void publish() {
        // Blocks a second post while an earlier one is still uploading.
        if (DynamicSource.getInstance().isPublishing()) {
            AppUtils.showToast(com.yujianba.jiaoyou.R.string.current_dynamic_publishing_please_wait);
            return;
        }
        if (picked.isEmpty()) {
            AppUtils.showToast("请选择照片或视频");
            return;
        }
        String content = etContent.getText().toString().trim();
        // The first video found wins: only that video is posted with the text, and any photos in
        // the list are dropped.
        for (AlbumFile file : picked) {
            if (file.getMediaType() == AlbumFile.TYPE_VIDEO) {
                String cover = saveCover(file.getPath());
                // No readable cover means no post. The page stays open so the user can pick again.
                if (cover == null) {
                    AppUtils.showToast("无法读取该视频");
                    return;
                }
                EventBus.getDefault().post(new PublishVideoDynamicEvent(content, file.getPath(), cover));
                // The page closes right after the event; the upload goes on elsewhere.
                finish();
                return;
            }
        }
        // As in the app's album lists, a list below its capacity ends with an empty "add" slot.
        List<AlbumBean> albums = new ArrayList<>();
        for (AlbumFile file : picked) {
            AlbumBean bean = new AlbumBean();
            bean.setPath(file.getPath());
            bean.setMediaType(file.getMediaType());
            albums.add(bean);
        }
        // For example, 3 photos give 4 entries with the last one empty, while 9 photos give
        // exactly 9.
        if (albums.size() < MAX_PHOTOS) {
            albums.add(new AlbumBean());
        }
        EventBus.getDefault().post(new PublishImageDynamicEvent(content, albums));
        finish();
    }

    /** The video's first frame as a JPEG under the cover folder, or null when it can't be read. */
    private String saveCover(String videoPath) {
        // Null info or a missing coverImage means the reader could not get a frame from the file.
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance(this).getVideoFileInfo(videoPath);
        if (info == null || info.coverImage == null || TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // A timestamp prefix gives each cover a distinct name, so a new post does not overwrite an
        // earlier cover.
        File cover = new File(VideoPaths.getCoverDirPath(), System.currentTimeMillis() + "_" + VideoPaths.COVER_FILENAME);
        // Creates the cover folder if it is missing. The result is not checked; if the folder
        // still does not exist, opening the stream throws an IOException below.
        cover.getParentFile().mkdirs();
        // try-with-resources closes the stream on both paths. JPEG quality is 90 out of 100.
        try (FileOutputStream out = new FileOutputStream(cover)) {
            info.coverImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write yields null, which publish treats like an unreadable video.
            return null;
        }
        return cover.getAbsolutePath();
    }
}
