package com.gj.rong.message

import android.app.Application
import android.util.Log
import com.lormedex.calridex.common.AudioFileUtils
import com.gj.rong.model.VoiceClip
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.d_2
import java.io.File

/**
 * onCompleted may be null; then a successfully saved recording produces no callback.
 */
class VoiceRecorder(application: Application, val onCompleted:((VoiceClip)->Unit)?) {
    private val recordApi:IdealRecorder = IdealRecorder.j().apply {
        k(application)
        //设置录音参数
        q(
            IdealRecorder.b_2().g(16)
            .h(8000)
            .e(2)
        )
        p(30 * 1000L)
        s(object : d_2() {
            override fun a(s: String?) {
                Log.d(TAG, "onFileSaveFailed() called with: error = $s")
                super.a(s)
            }

            override fun b(s: String?) {
                Log.d(TAG, "onFileSaveSuccess() called with: fileUri = $s")
                s?.let { filePath->
                    val file = File(filePath)
                    // The callback fires only when the path names an existing regular file; a null
                    // path or missing file is silently skipped.
                    if (file.exists() && file.isFile) {
                        // The getDuration value is divided by 1000 before reaching VoiceClip, e.g.
                        // 4000 becomes 4.
                        val duration = AudioFileUtils.getDuration(file) / 1000
                        Log.d(TAG, "onFileSaveSuccess() called $duration")
                        onCompleted?.invoke(VoiceClip(duration, file))
                    }
                }
                super.b(s)
            }

            override fun e(i: Int, s: String?) {
                Log.d(TAG, "onRecordError() called with: code = $i, errorMsg = $s")
                super.e(i, s)
            }

            override fun f(bs: ByteArray?) {
                Log.d(TAG, "onRecordedAllData() called with: arr = $bs")
                super.f(bs)
            }

            override fun g() {
                Log.d(TAG, "onStartRecording() called")
                super.g()
            }

            override fun h() {
                Log.d(TAG, "onStopRecording() called")
                super.h()
            }
        })
    }

    private var outputFile:File? = null

    /**
     * Deletes the file given to start2 and forgets it, so a second call touches no file. complete2
     * keeps the file instead.
     */
    fun cancel2() {
        Log.d(TAG, "cancel() called")
        recordApi.w()
        outputFile?.delete()
        outputFile = null
    }

    fun complete2() {
        Log.d(TAG, "complete() called")
        recordApi.w()
    }

    fun start2(file:File) {
        Log.d(TAG, "start() called with: file = $file")
        // Missing parent directories are created before the path is handed over.
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }
        this.outputFile = file
        //设置录音输出文件路径
        recordApi.r(file.absolutePath)
        //开始录音
        recordApi.v()
    }

    companion object {
        private const val TAG = "VoiceRecorder"
    }
}
