// Stand-in for LiteAV UGC (not runnable here): what TXVideoInfoReader reads from a video file.
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants {

    public static class TXVideoInfo {
        public Bitmap coverImage;
        /** Milliseconds. */
        public long duration;
        public long fileSize;
        public int width;
        public int height;
        public int bitrate;
        public float fps;
    }
}
