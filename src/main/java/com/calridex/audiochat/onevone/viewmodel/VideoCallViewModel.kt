/*
 * Holds the screen state of a one-on-one call as LiveData for the UI. The camera on/off and
 * front/back flags are kept locally and pushed to the ChatCallManger singleton whenever they are
 * set. A timer started at construction cycles the waiting dots each second and shows a random tip
 * every six ticks, each tip once. The timer stops itself once the tips run out, or is stopped in
 * onCleared.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.common.RxSchedulers
import com.calridex.audiochat.onevone.common.ChatCallManger
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class VideoCallViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 语音聊天接通，主播开声音
     */
    private val voiceUpState = MutableLiveData<Boolean>()
    val voiceUp: LiveData<Boolean> = voiceUpState
    /**
     * 耳机插入广播
     */
    private val headsetPluginState = MutableLiveData<Boolean>()
    val headsetPlugin: LiveData<Boolean> = headsetPluginState
    var tips: String? = null

    /**
     * 小窗
     */
    private val smallCallViewStateData = MutableLiveData<Boolean>()
    val smallCallViewState: LiveData<Boolean> = smallCallViewStateData
    /**
     * 利用[Byte]的范围，让0表示需要关闭礼物面板
     */
    private val giftPanelOpenState = MutableLiveData<Byte>()
    val giftPanelOpen: LiveData<Byte> = giftPanelOpenState

    /**
     * 视频聊天：主播的摄像头是否开启
     */
    private var cameraEnable = true

    /**
     * 视频聊天：对方摄像头是否开启
     */
    var otherCameraEnable = true

    /**
     * 视频聊天 是否呼出时在后台，进入房间时需要判断 是否需要显示挂断弹窗
     */
    var callOutOnBackground = false

    /**
     * 视频聊天，是否前置摄像头
     */
    private var frontCamera: Boolean

    /**
     * 视频聊天，默认自己画面为小窗
     */
    var previewInSmall = true

    init {
        val manager = ChatCallManger.getInstance()
        // Seeds the flag from the manager, so it starts out matching the manager's camera state.
        frontCamera = manager.isFrontCamera()
    }

    /**
     * 底部进度条
     */
    private val dots = listOf(".", "..", "...")

    /**
     * 底部的waiting提醒
     */
    private val waitTipsState: MutableLiveData<String> = MutableLiveData()
    val waitTips: LiveData<String> = waitTipsState
    private var timerDisposable: Disposable? = null

    /**
     * 当前显示的等待提示
     */
    private val currentWaitTipsState = MutableLiveData<String>()
    val currentWaitTips: LiveData<String> = currentWaitTipsState

    private val waitingTipsLazy = lazy {
        mutableListOf(
                "Shake-Hands with flirting and let yourself be charmed.",
                "AHello darling，find me by your charm.",
                "Ladies just rely on me my dear.You will be spoilt.",
                "You attract me ,enable me to reveal my charm.",
                "Don't miss me when I miss you heartbroken.",
                "Wow so sweet to accompany your beauty.",
                "I'm like a star waiting for your to touch.",
                "You make my mental world so colorful.",
                "Sweeeet，What a wonderful mood shining in the rain.",
                "Pretty girl please show your bright smile.",
                "Waiting for the beautiful picture to sweep my mind.",
                "Sing your voice from the hearts o ajar.",
                "All I want is your smile，let's be happy today.",
                "Sweetie，you are shinning，let me talk with you.",
                "I am waiting your laughing as crystal beautry.",
                "Let's enjoyed the pretty day today.",
                "LOve you as long as i can."
        )
    }

    /**
     * Tips are removed from this list as they are shown, so none repeats during the ViewModel's
     * lifetime.
     */
    private val waitingTips: MutableList<String> by waitingTipsLazy

    init {
        // 每秒切换一次等待的点，每6秒随机取出一条提示，提示用完后停止计时
        timerDisposable = Observable.interval(2, 1, TimeUnit.SECONDS)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe { time ->
                    val i = (time % dots.size).toInt()
                    waitTipsState.value = dots[i]
                    // A tip is picked at ticks 0, 6, 12 and so on. With 17 tips, the last one
                    // shows at tick 96 and the timer is disposed at tick 102.
                    if (time % 6 == 0L) {
                        if (waitingTips.isNotEmpty()) {
                            // The isNotEmpty check keeps the size passed to nextInt positive,
                            // which nextInt requires.
                            currentWaitTipsState.value = waitingTips.removeAt(Random.nextInt(waitingTips.size))
                        } else {
                            // The timer disposes of itself from inside its own subscriber. Nulling
                            // the field lets onCleared skip a second dispose.
                            timerDisposable?.dispose()
                            timerDisposable = null
                        }
                    }
                }
    }


    fun setVoiceUp(isVoiceUp: Boolean) {
        voiceUpState.value = isVoiceUp
    }

    fun setHeadsetPlugin(pluginIn: Boolean) {
        headsetPluginState.value = pluginIn
    }

    fun showSmallCallView() {
        smallCallViewStateData.value = true
    }

    /**
     * 让礼物面板关闭
     */
    fun closeGiftPanel() {
        giftPanelOpenState.value = 0
    }

    fun isCameraEnable() = cameraEnable

    fun setCameraEnable(cameraEnable: Boolean) {
        this.cameraEnable = cameraEnable
        // The local flag is updated first, then the same value is sent to the manager, so
        // isCameraEnable and the manager agree after this call.
        ChatCallManger.getInstance().setCameraEnable(this.cameraEnable)
    }

    fun isFrontCamera() = frontCamera

    fun setFrontCamera(frontCamera: Boolean) {
        this.frontCamera = frontCamera
        ChatCallManger.getInstance().setFrontCamera(this.frontCamera)
    }


    override fun onCleared() {
        super.onCleared()
        // Stops the interval so no more ticks arrive after the ViewModel is cleared.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    /**
     * Reads the manager directly rather than the local cameraEnable. The two can differ if the
     * manager's camera state is changed without going through setCameraEnable.
     */
    fun isManagerCameraEnabled() = ChatCallManger.getInstance().isCameraEnable()
}
