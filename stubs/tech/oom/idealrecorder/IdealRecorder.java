// Stand-in for IdealRecorder (com.github.ideastudios:IdealRecorder 2.0.x, JitPack only). No
// microphone here: start() begins a recording of silence; stop() (or the max record time) ends it,
// writes a valid PCM WAV of the recorded length (format from RecordConfig) to the record path and
// reports onRecordedAllData, onStopRecording and onFileSaveSuccess on the main thread, as the real
// recorder does. The length follows SystemClock.elapsedRealtime(), so under Robolectric a test
// advances it by idling the main looper for the wanted time.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IdealRecorder {

    private static IdealRecorder instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private RecordConfig config = new RecordConfig();
    private long maxRecordTime = 6000L;
    private StatusListener statusListener;
    private String recordFilePath;
    private boolean recording;
    private long startTime;

    private final Runnable maxTimeStop = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    private IdealRecorder() {
    }

    public static synchronized IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public IdealRecorder setRecordConfig(RecordConfig config) {
        this.config = config;
        return this;
    }

    public IdealRecorder setMaxRecordTime(long maxRecordTimeMillis) {
        this.maxRecordTime = maxRecordTimeMillis;
        return this;
    }

    public IdealRecorder setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public IdealRecorder setRecordFilePath(String path) {
        this.recordFilePath = path;
        return this;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts a recording; false if one is already running. */
    public boolean start() {
        // Nothing is checked or opened here, so start never fails for a missing RECORD_AUDIO
        // permission or an unavailable device, and onRecordError is never called, whereas the real
        // recorder reports such failures through it.
        if (recording) {
            return false;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        mainHandler.postDelayed(maxTimeStop, maxRecordTime);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onStartRecording();
                }
            }
        });
        return true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.removeCallbacks(maxTimeStop);
        long elapsed = Math.min(SystemClock.elapsedRealtime() - startTime, maxRecordTime);
        // The array keeps Java's zero default, so every recording is silence of the timed length,
        // whereas the real recorder fills its data from the microphone through AudioRecord.
        final byte[] pcm = new byte[pcmLength(Math.max(elapsed, 0))];
        final String path = recordFilePath;
        String error = null;
        if (path == null) {
            error = "no record file path";
        } else {
            try {
                writeWav(new File(path), pcm);
            } catch (IOException e) {
                error = e.toString();
            }
        }
        final String saveError = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StatusListener listener = statusListener;
                if (listener == null) {
                    return;
                }
                listener.onRecordedAllData(pcm);
                listener.onStopRecording();
                if (saveError == null) {
                    listener.onFileSaveSuccess(path);
                } else {
                    listener.onFileSaveFailed(saveError);
                }
            }
        });
    }

    private int channels() {
        return config.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    private int bytesPerSample() {
        return config.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
    }

    private int pcmLength(long millis) {
        long frames = config.getSampleRate() * millis / 1000L;
        return (int) (frames * channels() * bytesPerSample());
    }

    private void writeWav(File file, byte[] pcm) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        int channels = channels();
        int bits = bytesPerSample() * 8;
        int sampleRate = config.getSampleRate();
        int byteRate = sampleRate * channels * bits / 8;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 36 + pcm.length);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * bits / 8);
        putShort(header, 34, bits);
        putAscii(header, 36, "data");
        putInt(header, 40, pcm.length);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(header);
            out.write(pcm);
        } finally {
            out.close();
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /** Recording format: audio source, sample rate, channel config and PCM encoding. */
    public static class RecordConfig {
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private int sampleRate = 16000;
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        public RecordConfig() {
        }

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannelConfig() {
            return channelConfig;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public RecordConfig setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public RecordConfig setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public RecordConfig setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }
    }
}
