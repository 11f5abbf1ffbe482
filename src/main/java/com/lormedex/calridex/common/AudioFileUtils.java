/*
 * Reads how long an audio file plays. It first tries a 44-byte WAV header read directly, then
 * falls back to Android's MediaMetadataRetriever, and every failure maps to 0. It also forwards a
 * level clamp to NumberUtils.
 */
package com.lormedex.calridex.common;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Facts about recorded audio files. */
public final class AudioFileUtils {
    private AudioFileUtils() {
    }

    /** value kept within min..max (an intimacy level shown beside a voice card). */
    public static int clampLevel(int value, int min, int max) {
        return NumberUtils.clamp(value, min, max);
    }

    /**
     * The length of an audio file in milliseconds: a PCM WAV from its header (data size over byte
     * rate), any other file from its metadata; 0 when it can't be read.
     */
    public static long getDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            // A file shorter than 44 bytes, or one not marked RIFF and WAVE, falls through to the
            // metadata path.
            if (in.read(header) == 44 && new String(header, 0, 4).equals("RIFF")
                    && new String(header, 8, 4).equals("WAVE")) {
                long byteRate = intAt(header, 28);
                // Offsets 28 and 40 hold the byte rate and data size of the standard WAV header,
                // read little-endian. Example: 320000 data bytes at 32000 bytes/s give 10000 ms;
                // 1000L keeps the product in long.
                return byteRate == 0 ? 0 : intAt(header, 40) * 1000L / byteRate;
            }
        } catch (IOException e) {
            // A missing or unreadable file returns 0 without trying metadata.
            return 0;
        }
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
                // nothing held
            }
        }
    }

    private static long intAt(byte[] b, int at) {
        // Masking each byte with 0xffL stops sign extension, so bytes above 0x7f add positive
        // values.
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }
}
