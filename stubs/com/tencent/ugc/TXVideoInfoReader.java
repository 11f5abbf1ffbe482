// Stand-in for LiteAV UGC (VerifyError and native code here): reads a video file's length, size and
// first frame with MediaMetadataRetriever. Null for a missing or empty file; when no frame can be
// decoded here, the cover is a black frame of the video's size (360x640 when unknown).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class TXVideoInfoReader {

    private static TXVideoInfoReader instance;

    private TXVideoInfoReader() {
    }

    public static synchronized TXVideoInfoReader getInstance(Context context) {
        if (instance == null) {
            instance = new TXVideoInfoReader();
        }
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        File file = new File(videoPath);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.fileSize = file.length();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.bitrate = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // fps is never set here and stays 0, while LiteAV's reader reports the video's frame
            // rate.
            info.coverImage = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            // Not decodable here; the black cover below stands in.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (info.coverImage == null) {
            int width = info.width > 0 ? info.width : 360;
            int height = info.height > 0 ? info.height : 640;
            info.coverImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            info.coverImage.eraseColor(Color.BLACK);
        }
        return info;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
