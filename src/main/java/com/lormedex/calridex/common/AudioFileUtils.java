package com.lormedex.calridex.common;

import android.media.MediaMetadataRetriever;

import java.io.File;

/** Helpers for voice clips and the levels shown beside them. */
public final class AudioFileUtils {
    private AudioFileUtils() {
    }

    /** value kept within min..max. */
    public static int clampLevel(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The clip's length in ms (0 when it can't be read). */
    public static long getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
