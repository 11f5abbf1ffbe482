/*
 * Drives one VoiceRecorder per view model. startRecord creates it on first use, with a callback
 * that either keeps or deletes the finished clip, and each start writes a new WAV file for the
 * current target. The cancelled flag is shared between cancelRecord and that callback and decides,
 * at report time, whether a clip reaches recordResult.
 */
package com.gj.rong.conversations.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gj.rong.message.VoiceRecorder;
import com.gj.rong.model.VoiceClip;

import java.io.File;

import kotlin.Unit;
import tv.zenlemex.core.util.FileUtils;

/**
 * Records a voice message for the chat with a peer through VoiceRecorder (16-bit mono WAV at
 * 8 kHz, at most 30 s): start, cancel (the file is dropped) or finish, which delivers the clip
 * through getRecordResult().
 */
public class ImVoiceMsgViewModel extends AndroidViewModel {
    private final MutableLiveData<VoiceClip> recordResult = new MutableLiveData<>();
    private VoiceRecorder recorder;
    private String targetId;
    /**
     * Set by cancelRecord and cleared by each startRecord.
     */
    private boolean cancelled;

    public ImVoiceMsgViewModel(@NonNull Application application) {
        super(application);
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public LiveData<VoiceClip> getRecordResult() {
        return recordResult;
    }

    public void startRecord() {
        if (recorder == null) {
            // The recorder is created once and reused, so the callback reads cancelled when a clip
            // is reported, not when recording started.
            recorder = new VoiceRecorder(getApplication(), clip -> {
                // a recorder that saves after the cancel still reports the clip: it is dropped
                if (cancelled) {
                    clip.getFile().delete();
                } else {
                    // LiveData.setValue must run on the main thread.
                    recordResult.setValue(clip);
                }
                return Unit.INSTANCE;
            });
        }
        // Cleared before start so that a cancel from the previous take does not drop this one.
        cancelled = false;
        // The file name is the target id, an underscore and the current millis, for example
        // "42_1234567.wav", under chat/voice/. A null targetId reads as "null".
        recorder.start2(new File(FileUtils.getDirPath(getApplication(), "chat/voice/"),
                targetId + "_" + System.currentTimeMillis() + ".wav"));
    }

    public void cancelRecord() {
        // The flag is set first, so a clip reported by the cancel itself is already marked for
        // deletion.
        cancelled = true;
        if (recorder != null) {
            recorder.cancel2();
        }
    }

    public void finishRecord() {
        if (recorder != null) {
            recorder.complete2();
        }
    }
}
