/*
 * Records one voice clip into a fixed file and uploads it with its length, handing the saved
 * result back to the caller. The button toggles the shared IdealRecorder. The recorder's save
 * callback, not the stop tap, measures the length and starts the upload, and the reply sets
 * RESULT_OK and closes the page.
 */
package com.zenlemex.chatapp.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.chatapp.record.repository.AudioRepository;

import java.io.File;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

/**
 * Records my voice intro: a button starts recording (at most 60 s) and a second
 * tap stops it; the recording is uploaded (/mf/user/saveAudio) and the page answers RESULT_OK
 * with the saved intro under "result".
 */
public class RecordVoiceActivity extends FragmentActivity {
    private static final long MAX_RECORD_MILLIS = 60_000L;

    private IdealRecorder recorder;
    private File file;
    private long startedAt;
    private Button recordButton;

    /** from: where it was opened from (0 = main screen); an activity opened with another value gets a result under that request code. */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, RecordVoiceActivity.class).putExtra("from", from);
        // A result needs both a nonzero from, used as the request code, and an Activity context;
        // otherwise the page opens plainly and no result comes back.
        if (from != 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, from);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        recordButton = new Button(this);
        recordButton.setText("录音");
        recordButton.setOnClickListener(v -> toggle());
        root.addView(recordButton);
        setContentView(root);
        // One fixed name in getFilesDir, so each recording overwrites the previous one.
        file = new File(getFilesDir(), "voice_intro.wav");
        recorder = IdealRecorder.getInstance();
        recorder.init(getApplicationContext());
        recorder.setMaxRecordTime(MAX_RECORD_MILLIS).setRecordFilePath(file.getAbsolutePath()).setStatusListener(new StatusListener() {
            @Override
            public void onFileSaveSuccess(String fileUri) {
                // Length is measured when the file is saved and truncated to whole seconds: 12 900
                // ms after startedAt gives 12.
                upload((int) ((SystemClock.elapsedRealtime() - startedAt) / 1000));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener holds this activity and is cleared before stop, so a save that this stop
        // brings about starts no upload from a destroyed page.
        recorder.setStatusListener(null);
        if (recorder.isRecording()) {
            recorder.stop();
        }
        super.onDestroy();
    }

    void toggle() {
        if (recorder.isRecording()) {
            recorder.stop();
            recordButton.setText("录音");
        } else {
            // startedAt is taken before start so the measured length covers the whole recording;
            // elapsedRealtime ignores wall-clock changes.
            startedAt = SystemClock.elapsedRealtime();
            recorder.start();
            recordButton.setText("停止");
        }
    }

    private void upload(int seconds) {
        // AutoDispose drops the reply once ON_DESTROY is reached, so setResult and finish are not
        // called on a destroyed page.
        AudioRepository.getInstance().uploadAudio(seconds, file)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<AudioUrlsBean>() {
                    @Override
                    public void onNext(AudioUrlsBean saved) {
                        setResult(RESULT_OK, new Intent().putExtra("result", saved));
                        finish();
                    }
                });
    }
}
