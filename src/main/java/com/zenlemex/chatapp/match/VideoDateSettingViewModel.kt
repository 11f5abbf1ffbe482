/*
 * Loads my video dating status from FriendsRepository and exposes it as LiveData. The load fills
 * videoInfo and videoAllowed, a successful setVideoAllowed sets videoAllowed again, and the API
 * error code of either call goes to videoPrice. Both server calls add their subscriptions to one
 * CompositeDisposable, which destroy clears. A picked video comes back through the album and an
 * EventBus event, and its path is stored with setVideoPath. uploadVideo hands the upload to a
 * VideoUploader, which is kept so that cancelUpload can stop it.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.network.ApiObserver
import com.yanzhenjie.album.Album
import com.zenlemex.chatapp.event.VideoSelectedEvent
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateStatusBean
import com.zenlemex.chatapp.match.upload.VideoUploader
import io.reactivex.disposables.CompositeDisposable
import lib.net.core.http.response.ApiResult
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.exception.ApiException

/**
 * My video dating settings: the intro video as the server has it (videoInfo), whether video
 * calls are allowed, a newly picked video (videoPath) and its upload. videoPrice carries the
 * code of a refused request, for ResultCodeHandler.
 */
class VideoDateSettingViewModel : ViewModel() {
    /**
     * Only load and setVideoAllowed add to this; the upload's subscriptions are not held here.
     */
    private val disposables = CompositeDisposable()
    /**
     * The latest uploader, replaced by each uploadVideo call; cancelUpload reaches only this one.
     */
    private var uploader: VideoUploader? = null

    private val _videoInfo = MutableLiveData<VideoDateStatusBean>()
    val videoInfo: LiveData<VideoDateStatusBean> = _videoInfo

    private val _videoAllowed = MutableLiveData<Boolean>()
    val videoAllowed: LiveData<Boolean> = _videoAllowed

    /**
     * Public and mutable, so a view can write it too; setVideoPath assigns value, so it must be
     * called on the main thread.
     */
    val videoPath = MutableLiveData<String>()

    private val _videoPrice = MutableLiveData<Int>()
    val videoPrice: LiveData<Int> = _videoPrice

    fun load() {
        FriendsRepository.getInstance().videoDateStatus
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<VideoDateStatusBean>() {
                override fun onNext(t: VideoDateStatusBean) {
                    _videoInfo.value = t
                    // Only open == 1 counts as allowed; any other value, such as 0, turns the
                    // switch off.
                    _videoAllowed.value = t.open == 1
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    // On failure, videoInfo and videoAllowed keep their earlier values; only
                    // videoPrice changes.
                    _videoPrice.value = e.code
                    return false
                }
            })
    }

    /** Opens or closes video calls; the switch follows once the server agreed. */
    fun setVideoAllowed(allowed: Boolean) {
        FriendsRepository.getInstance().switchVideoDate(allowed)
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : ApiObserver<ApiResult>() {
                override fun onNext(t: ApiResult) {
                    // Only success sets the switch to the requested value; on failure it keeps its
                    // last value.
                    _videoAllowed.value = allowed
                }

                override fun onApiFailed(e: ApiException): Boolean {
                    _videoPrice.value = e.code
                    return false
                }
            })
    }

    /** Opens the album for one video; the pick comes back as a VideoSelectedEvent. */
    fun pickVideo(activity: Activity) {
        // selectCount(1) limits the multiple-choice album to one file, so only the first result
        // matters; an empty result posts a null path.
        Album.album(activity).multipleChoice()
            .selectCount(1)
            .filterMimeType { mimeType -> !mimeType.startsWith("video/") }
            .onResult { files -> EventBus.getDefault().post(VideoSelectedEvent(files.firstOrNull()?.path)) }
            .start()
    }

    fun setVideoPath(path: String?) {
        videoPath.value = path
    }

    /** Uploads the picked video and its cover as my dating intro (momentType 2). */
    fun uploadVideo(activity: FragmentActivity, videoPath: String, coverPath: String?, momentType: Int,
                    momentId: Int, isReply: Boolean, callback: VideoUploader.UploadCallback) {
        // A new uploader is built for every call and stored before the upload starts, so
        // cancelUpload can reach it at once; momentId is widened to Long.
        val videoUploader = VideoUploader(activity, momentType, momentId.toLong(), isReply)
        uploader = videoUploader
        videoUploader.upload(videoPath, coverPath, callback)
    }

    /**
     * Does nothing before the first uploadVideo.
     */
    fun cancelUpload() {
        uploader?.cancel()
    }

    /**
     * Clears the server subscriptions but leaves a running upload alone; cancelUpload stops that.
     * clear, unlike dispose, leaves the container usable for later calls.
     */
    fun destroy() {
        disposables.clear()
    }
}
