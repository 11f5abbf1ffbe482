/*
 * Records audio into a file the caller chooses and reports the saved file as a VoiceClip through
 * onCompleted. The constructor configures the recorder returned by IdealRecorder.getInstance() and
 * installs a listener that only logs, except when a save succeeds. Callers begin with start2 and
 * end with either complete2 or cancel2. complete2 stops and leaves delivery to the save callback.
 * cancel2 stops and deletes the file that start2 remembered in outputFile.
 */
package com.gj.rong.message

import android.app.Application
import android.util.Log
import com.lormedex.calridex.common.AudioFileUtils
import com.gj.rong.model.VoiceClip
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener
import java.io.File

class VoiceRecorder(application: Application, val onCompleted:((VoiceClip)->Unit)?) {
    /**
     * Each new VoiceRecorder calls init, setRecordConfig and setStatusListener again on the
     * instance that getInstance returns.
     */
    private val recordApi:IdealRecorder = IdealRecorder.getInstance().apply {
        init(application)
        //设置录音参数
        setRecordConfig(
            IdealRecorder.RecordConfig().setChannelConfig(16)
            .setSampleRate(8000)
            .setAudioFormat(2)
        )
        setMaxRecordTime(30 * 1000L)
        setStatusListener(object : StatusListener() {
            override fun onFileSaveFailed(s: String?) {
                Log.d(TAG, "onFileSaveFailed() called with: error = $s")
                super.onFileSaveFailed(s)
            }

            override fun onFileSaveSuccess(s: String?) {
                Log.d(TAG, "onFileSaveSuccess() called with: fileUri = $s")
                // A null path is ignored, so onCompleted is not called.
                s?.let { filePath->
                    val file = File(filePath)
                    if (file.exists() && file.isFile) {
                        // The length from getDuration is divided by 1000 before it becomes the
                        // clip's duration.
                        val duration = AudioFileUtils.getDuration(file) / 1000
                        Log.d(TAG, "onFileSaveSuccess() called $duration")
                        onCompleted?.invoke(VoiceClip(duration, file))
                    }
                }
                super.onFileSaveSuccess(s)
            }

            override fun onRecordError(i: Int, s: String?) {
                Log.d(TAG, "onRecordError() called with: code = $i, errorMsg = $s")
                super.onRecordError(i, s)
            }

            override fun onRecordedAllData(bs: ByteArray?) {
                Log.d(TAG, "onRecordedAllData() called with: arr = $bs")
                super.onRecordedAllData(bs)
            }

            override fun onStartRecording() {
                Log.d(TAG, "onStartRecording() called")
                super.onStartRecording()
            }

            override fun onStopRecording() {
                Log.d(TAG, "onStopRecording() called")
                super.onStopRecording()
            }
        })
    }

    /**
     * start2 sets this and cancel2 clears it; complete2 leaves it unchanged.
     */
    private var outputFile:File? = null

    /**
     * Stops first, then deletes the file from the last start2; if start2 was never called, no file
     * is touched.
     */
    fun cancel2() {
        Log.d(TAG, "cancel() called")
        recordApi.stop()
        outputFile?.delete()
        outputFile = null
    }

    fun complete2() {
        Log.d(TAG, "complete() called")
        recordApi.stop()
    }

    fun start2(file:File) {
        Log.d(TAG, "start() called with: file = $file")
        // Creates missing parent folders so the recorder can write the file; a file with no parent
        // skips this step.
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        this.outputFile = file
        //设置录音输出文件路径
        recordApi.setRecordFilePath(file.absolutePath)
        //开始录音
        recordApi.start()
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }
}
