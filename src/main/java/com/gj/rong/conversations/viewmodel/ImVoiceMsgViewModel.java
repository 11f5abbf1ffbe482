package com.gj.rong.conversations.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gj.rong.model.VoiceClip;

import java.io.File;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;
import tv.zenlemex.core.util.FileUtils;

/**
 * Records a voice message for the chat with a peer (16-bit mono WAV at 8 kHz, at most 30 s): start,
 * cancel (the file is dropped) or finish, which delivers the clip through getRecordResult().
 */
public class ImVoiceMsgViewModel extends AndroidViewModel {
    private final MutableLiveData<VoiceClip> recordResult = new MutableLiveData<>();
    private String targetId;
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
        cancelled = false;
        File file = new File(FileUtils.getDirPath(getApplication(), "chat/voice/"),
                targetId + "_" + System.currentTimeMillis() + ".wav");
        IdealRecorder recorder = IdealRecorder.getInstance();
        recorder.init(getApplication());
        recorder.setRecordConfig(new IdealRecorder.RecordConfig().setSampleRate(8000))
                .setMaxRecordTime(30 * 1000L)
                .setStatusListener(new StatusListener() {
                    @Override
                    public void onFileSaveSuccess(String fileUri) {
                        File saved = new File(fileUri);
                        if (cancelled) {
                            saved.delete();
                            return;
                        }
                        // 8000 samples of 2 bytes a second after the 44-byte header
                        recordResult.postValue(new VoiceClip(Math.max(0, saved.length() - 44) / 16000, saved));
                    }
                })
                .setRecordFilePath(file.getAbsolutePath());
        recorder.start();
    }

    public void cancelRecord() {
        cancelled = true;
        IdealRecorder.getInstance().stop();
    }

    public void finishRecord() {
        IdealRecorder.getInstance().stop();
    }
}
