/*
 * Runs an upload in three steps. getVideoSign fetches a signature for the momentType, momentId and
 * isReply; TXUGCPublish sends the file and cover with that signature; and publishVideoMoment
 * registers the returned video id and URLs under the sign's code. Each step starts only after the
 * one before succeeds, and the first failure goes to onFailure with no later step started. The
 * publisher is kept in a field so that cancel can reach it.
 */
package com.zenlemex.chatapp.match.upload

import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.network.ApiObserver
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef
import com.zenlemex.chatapp.dynamic.model.api.MfSignResult
import com.zenlemex.chatapp.dynamic.upload.DynamicRepository
import lib.net.core.http.response.ApiResult
import tv.zenlemex.core.network.exception.ApiException

/**
 * Uploads a video with its cover: a signature for the kind of video (momentType 2: my dating
 * intro), the upload to the VOD cloud, then the video registered with the server.
 */
class VideoUploader(
    private val activity: FragmentActivity,
    private val momentType: Int,
    private val momentId: Long,
    private val isReply: Boolean
) {
    /** Told how the whole upload ended. */
    interface UploadCallback {
        /**
         * errorCode is null when the failure carries no API code, for example a network error.
         */
        fun onFailure(errorCode: String?, message: String?)

        fun onSuccess()
    }

    /**
     * Null until the signature arrives, so cancel does nothing before then.
     */
    private var publish: TXUGCPublish? = null

    fun upload(videoPath: String, coverPath: String?, callback: UploadCallback) {
        DynamicRepository.getInstance().getVideoSign(momentType, momentId, isReply)
            .subscribe(object : ApiObserver<MfSignResult>() {
                override fun onNext(sign: MfSignResult) {
                    publish(sign, videoPath, coverPath, callback)
                }

                override fun onError(e: Throwable) {
                    // Only an ApiException supplies a code; any other throwable reports a null
                    // code with its message.
                    callback.onFailure((e as? ApiException)?.code?.toString(), e.message)
                }
            })
    }

    private fun publish(sign: MfSignResult, videoPath: String, coverPath: String?, callback: UploadCallback) {
        val publisher = TXUGCPublish(activity, "independence_android")
        publish = publisher
        publisher.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            // Progress is ignored; the callback hears only how the upload ended.
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                // Any code other than PUBLISH_RESULT_OK ends the upload here, passing the cloud's
                // code as a string with its message.
                if (result.retCode != TXUGCPublishTypeDef.PUBLISH_RESULT_OK) {
                    callback.onFailure(result.retCode.toString(), result.descMsg)
                    return
                }
                // The video is registered with the cloud's own id and URLs, not the local paths;
                // the last two arguments are passed as null.
                DynamicRepository.getInstance()
                    .publishVideoMoment(momentType, sign.code, result.videoId, result.videoURL, result.coverURL, null, null)
                    .subscribe(object : ApiObserver<ApiResult>() {
                        override fun onNext(t: ApiResult) {
                            callback.onSuccess()
                        }

                        override fun onError(e: Throwable) {
                            callback.onFailure((e as? ApiException)?.code?.toString(), e.message)
                        }
                    })
            }
        })
        // The listener is set before publishVideo starts, so no result can arrive without it.
        val param = TXUGCPublishTypeDef.TXPublishParam()
        // The signature from the first step goes with the cloud upload; coverPath may be null.
        param.signature = sign.signature
        param.videoPath = videoPath
        param.coverPath = coverPath
        publisher.publishVideo(param)
    }

    /** Stops an upload still on its way to the cloud. */
    fun cancel() {
        // Once the cloud step has reported, this no longer stops the server registration, whose
        // subscription is not held.
        publish?.canclePublish()
    }
}
