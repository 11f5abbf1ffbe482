/*
 * Shows the running call and passes every real action to ChatCallManger. Hang-up, the camera and
 * mic flags, and minimising all go through that singleton. The base class's lifecycle calls run
 * the open hooks. initData fetches the other party's card from CallApi, and loadData starts the
 * presenter that createPresenter builds. onDestroy drops the fetch and anything still posted on
 * mainHandler. Subclasses fill in the empty hooks and may supply their own presenter.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallApi
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.event.FloatingEvent
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.lormedex.calridex.stubs.CallEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * The running call: the other party (targetId), the call's clock, hang-up. This is the voice
 * call's screen; VideoCallRunningFragment adds the pictures and the gift panel. Hooks, in order:
 * initViews, bindClickListeners, onInitFragment, onUserInfoReceived (when the card arrives),
 * onViewReady; the presenter then reports startPlayVideo, showCallTime and onOtherCloseCamera.
 */
open class CallingFragment : BaseKotlinFragment() {

    companion object {
        @JvmField
        val keyUid: String = KEY_UID
        @JvmField
        val keyUserName: String = KEY_USER_NAME
        @JvmField
        val keyHeadPic: String = KEY_HEAD_PIC
        @JvmField
        val keyRtcMode: String = KEY_RTC_MODE
        const val keyRoomId = "KEY_ROOM_ID"
        const val keyStartTime = "KEY_START_TIME"
        const val keyIsFrom = "KEY_IS_FROM"

        /**
         * initMembers reads back only uid and rtcType. The room id, the duration stored under
         * keyStartTime and isFrom stay in the arguments for whoever reads them.
         */
        fun newInstance(uid: String, roomId: Int, duration: Long, isFrom: Boolean, rtcType: Int) = CallingFragment().apply {
            arguments = Bundle().apply {
                putString(keyUid, uid)
                putInt(keyRoomId, roomId)
                putLong(keyStartTime, duration)
                putBoolean(keyIsFrom, isFrom)
                putInt(keyRtcMode, rtcType)
            }
        }
    }

    /** The other party. */
    protected var targetId: String? = null
    /**
     * Stays 0 when the arguments carry no rtc mode, because Bundle.getInt defaults to 0.
     */
    protected var rtcType: Int = 0
    protected lateinit var lookingServiceProxy: LookingServiceProxy
    /** Shows and hides the call's controls. */
    protected lateinit var eggButton: View
    /**
     * A main-thread handler for delayed UI work. onDestroy removes everything queued on it.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())
    private lateinit var presenter: CallContract.CallPresenter
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.fragment_call_calling

    open fun createPresenter(): CallContract.CallPresenter = VideoCallRunningPresenter(this)

    /**
     * This runs before any hook. The presenter is made last, so an overriding createPresenter can
     * already use targetId, rtcType and the proxy. The findViewById on mRootView needs the layout
     * already inflated.
     */
    override fun initMembers() {
        arguments?.let {
            targetId = it.getString(keyUid)
            rtcType = it.getInt(keyRtcMode)
        }
        lookingServiceProxy = LookingServiceProxy()
        eggButton = mRootView.findViewById(R.id.pb)
        presenter = createPresenter()
    }

    override fun initWidgets() {
        initViews()
    }

    override fun setEventsListeners() {
        bindClickListeners()
    }

    /**
     * onInitFragment runs before the card request goes out. The card comes back through
     * onUserInfoReceived. A failed fetch is ignored, so the name and avatar stay as the layout
     * shows them.
     */
    override fun initData(bundle: Bundle?) {
        onInitFragment(bundle)
        disposables.add(CallApi.getInstance().getUserInfo(targetId ?: "")
            .subscribe({ onUserInfoReceived(it.nickname, it.headPic) }, { }))
    }

    /**
     * onViewReady runs before presenter.start(), so a subclass's views exist before the
     * presenter's first report.
     */
    override fun loadData() {
        onViewReady()
        presenter.start()
    }

    open fun initViews() {
    }

    open fun bindClickListeners() {
        mRootView.findViewById<ImageView>(R.id.G4).setOnClickListener { hangUp() }
    }

    open fun onInitFragment(savedInstanceState: Bundle?) {
    }

    open fun onViewReady() {
    }

    /**
     * Returns at once if the fragment's view is already gone, since the card arrives
     * asynchronously and may come after the view is destroyed.
     */
    open fun onUserInfoReceived(userName: String?, headPic: String?) {
        val nickname = view?.findViewById<TextView>(R.id.tvNickname) ?: return
        nickname.text = userName
        ImageLoader.getInstance().load(context, mRootView.findViewById<ImageView>(R.id.ivAvatar), headPic)
    }

    /** The other party's stream streamID: haveStream when it plays already and only needs the view. */
    open fun startPlayVideo(streamID: String, haveStream: Boolean) {
    }

    open fun showCallTime(callTime: String?) {
        view?.findViewById<TextView>(R.id.ra)?.text = callTime
    }

    open fun onOtherCloseCamera(isClose: Boolean) {
    }

    /** The running call is to be minimised (CallEvent); subclasses subscribe. */
    open fun onMainEvent(event: CallEvent) {
    }

    fun hangUp() {
        ChatCallManger.getInstance().hangUp()
    }

    /** A gift went out (1) or the gift label was tapped: the panel closes; a failed send (0) keeps it. */
    fun handleGiftResult(result: Int = 1) {
        // Any non-zero result closes the panel, and so does the default of 1 when called with no
        // argument. The VideoCallViewModel is scoped to the activity, so this reaches the same
        // instance the activity's other fragments use. A result of 0 leaves the panel open.
        if (result != 0) {
            ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java).closeGiftPanel()
        }
    }

    /**
     * Clearing disposables means onUserInfoReceived cannot run after destroy. Removing all of
     * mainHandler's callbacks stops delayed posts from touching a dead screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** The call's state as the running screen changes it; it outlives the screen. */
    inner class LookingServiceProxy {
        /**
         * This is a getter, so every access asks ChatCallManger.getInstance() again instead of
         * holding a reference.
         */
        private val manager: ChatCallManger
            get() = ChatCallManger.getInstance()

        fun isCameraEnable(): Boolean = manager.isCameraEnable

        fun setCameraEnable(enable: Boolean) {
            manager.isCameraEnable = enable
        }

        fun isMicEnable(): Boolean = manager.isMicEnable

        fun setMicEnable(enable: Boolean) {
            manager.isMicEnable = enable
        }

        fun isOtherCameraEnable(): Boolean = manager.isOtherCameraEnable

        fun setOtherCameraEnable(enable: Boolean) {
            manager.isOtherCameraEnable = enable
        }

        fun isPreviewUISmall(): Boolean = manager.isPreviewUISmall

        fun setPreviewUISmall(small: Boolean) {
            manager.isPreviewUISmall = small
        }

        fun isNeedCloseCamera(): Boolean = manager.isNeedCloseCamera

        fun setNeedCloseCamera(close: Boolean) {
            manager.isNeedCloseCamera = close
        }

        /** The camera view was paused to minimise the call: it goes on in the floating window. */
        fun onCameraViewPaused() {
            // FloatingEvent is posted first and the activity finishes after. When the fragment is
            // detached, activity is null, so only the event goes out.
            EventBus.getDefault().post(FloatingEvent())
            activity?.finish()
        }

        /**
         * requireActivity throws if the fragment is detached. showSmallCallView goes to the
         * activity-scoped model.
         */
        fun onOpenGiftPanel() {
            ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java).showSmallCallView()
        }
    }
}
