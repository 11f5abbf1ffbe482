/*
 * Runs the video screen of a one-to-one call: it shows local and remote video, lets the user
 * switch camera and mic, swap the large and small video frames, open gifts and report the other
 * user, and hides the control panel after a timeout. rtcType picks one of two render paths. Value
 * 1 uses the TXCloudVideoView pair h8/Bb inside the movable frames Da and S7. Any other value uses
 * the TextureView pair m9/n9. Camera, mic, preview-size and remote-camera flags live in
 * lookingServiceProxy. Each action flips a flag there, pushes the new state to ChatCallManger,
 * then redraws the covers through refreshCovers.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.res.Resources
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.stubs.CallEvent
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.event.GiftDeleteEvent
import com.calridex.audiochat.onevone.presenter.VideoCallRunningPresenter
import com.gj.basemodule.common.Constants
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.listener.GiftPanelCallback
import com.gj.basemodule.listener.ICallGiftPanelInterface
import com.gj.basemodule.route.service.ChatNormalService
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.MovableFrameLayout
import com.gj.basemodule.utils.FragmentHelper
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import d.f.a.R
import com.orhanobut.logger.Logger

import io.reactivex.schedulers.Schedulers

import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.AppUtils
import app.logging.ImLog

class VideoCallRunningFragment : CallingFragment() {

    companion object {

        /**
         * Holds the target id of the call whose view is live. onInitFragment sets it and
         * onDestroyView resets it to empty. Other code can read it statically.
         */
        @JvmField
        var CURRENT_TARGET_ID = ""

        /**
         * roomId, duration and isFrom are unwrapped with !!, so a null for any of them throws a
         * NullPointerException before the fragment is returned. userName and headPic may be null.
         */
        fun newInstance(uid: String, userName: String?, headPic: String?, roomId: Int?, duration: Long?, isFrom: Boolean?, rtcType: Int) =
                VideoCallRunningFragment().apply {
                    arguments = Bundle().apply {
                        putString(keyUid, uid)
                        putString(keyUserName, userName)
                        putString(keyHeadPic, headPic)
                        putInt(keyRoomId, roomId!!)
                        putLong(keyStartTime, duration!!)
                        putBoolean(keyIsFrom, isFrom!!)
                        putInt(keyRtcMode, rtcType)
                    }
                }
    }

    /**
     * 相机关闭期间切换过麦克风时置为true，重新打开相机时同步麦克风状态
     */
    private var hasChangeCameraOnPause = false

    /**
     * Assigned in initChildFragments during onInitFragment. onBackPressed and the gift button read
     * it, so they depend on that step having run.
     */
    private lateinit var giftPanel: ICallGiftPanelInterface

    /**
     * Set in onStop when capture is turned off without a float window. onStart reads it to decide
     * whether to re-enable video.
     */
    private var cameraClose: Boolean = false

    private lateinit var cleanerHandler: CleanerHandler

    /**
     * Makes onResume push a muted mic state only on the first resume. setFirstInit can set it
     * again.
     */
    private var isFirstInit = true

    /**
     * Only rtcType 1 selects the TXCloudVideoView path. Every other value, including 0, takes the
     * TextureView path.
     */
    private val isTRTCMode: Boolean
        get() = rtcType == 1

    /**
     * Flips the preview-small flag first, because both branches and refreshCovers read the new
     * value.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun swapVideoViews() {
        lookingServiceProxy.setPreviewUISmall(!lookingServiceProxy.isPreviewUISmall())

        if (isTRTCMode) {
            // The LayoutParams and positions of both frames are copied before either is assigned.
            // Writing one frame's params first would lose the other frame's original size and
            // position.
            var originalLayoutParams: ConstraintLayout.LayoutParams =
                    ConstraintLayout.LayoutParams(requireView().findViewById<MovableFrameLayout>(R.id.Da)
                            .layoutParams)

            var smallLayoutParams: ConstraintLayout.LayoutParams =
                    ConstraintLayout.LayoutParams(requireView().findViewById<MovableFrameLayout>(R.id.S7)
                            .layoutParams)


            var originalXY: PointF = PointF(requireView().findViewById<MovableFrameLayout>(R.id.Da).x, requireView().findViewById<MovableFrameLayout>(R.id.Da).y)

            var smallXY: PointF = PointF(requireView().findViewById<MovableFrameLayout>(R.id.S7).x, requireView().findViewById<MovableFrameLayout>(R.id.S7).y)


            //切换layoutParams,此时的layoutParams对应上个尺寸
            requireView().findViewById<MovableFrameLayout>(R.id.S7).layoutParams = originalLayoutParams
            requireView().findViewById<MovableFrameLayout>(R.id.Da).layoutParams = smallLayoutParams

            requireView().findViewById<MovableFrameLayout>(R.id.S7).x = (originalXY.x)
            requireView().findViewById<MovableFrameLayout>(R.id.S7).y = (originalXY.y)
            requireView().findViewById<MovableFrameLayout>(R.id.Da).x = (smallXY.x)
            requireView().findViewById<MovableFrameLayout>(R.id.Da).y = (smallXY.y)

            // The frame now holding the small view gets elevation 10 so it draws above the large
            // one. Its click swaps again, and a click on the large frame toggles the control panel
            // through eggButton.
            if (lookingServiceProxy.isPreviewUISmall()) {
                requireView().findViewById<MovableFrameLayout>(R.id.S7).elevation = 10f
                requireView().findViewById<MovableFrameLayout>(R.id.Da).elevation = 0.0F

                requireView().findViewById<MovableFrameLayout>(R.id.S7).setOnClickListener {
                    swapVideoViews()
                }

                requireView().findViewById<MovableFrameLayout>(R.id.Da).setOnClickListener {
                    eggButton.performClick()
                }

            } else {
                requireView().findViewById<MovableFrameLayout>(R.id.Da).elevation = 10f
                requireView().findViewById<MovableFrameLayout>(R.id.S7).elevation = 0.0F

                requireView().findViewById<MovableFrameLayout>(R.id.Da).setOnClickListener {
                    swapVideoViews()
                }

                requireView().findViewById<MovableFrameLayout>(R.id.S7).setOnClickListener {
                    eggButton.performClick()
                }
            }
        } else {
            // Without frames to swap, the local preview and remote view are started again. Any
            // change in layout follows from the flipped flag.
            startLocalPreview()

            attachRemoteVideo()
        }

        refreshCovers()
    }


    /**
     * Always flips the mic flag and shows a toast. The new state reaches ChatCallManger only while
     * the camera is on.
     */
    private fun toggleMicrophone() {

        lookingServiceProxy.setMicEnable(!lookingServiceProxy.isMicEnable())

        // While the camera is off, each toggle flips hasChangeCameraOnPause, so the flag records
        // whether the count of toggles is odd. For example, on, off, on gives true, false, true,
        // and toggleCamera then pushes the final mic state when the camera reopens. An even count
        // leaves the flag false and nothing is pushed.
        if (!lookingServiceProxy.isCameraEnable()) {
            hasChangeCameraOnPause = !hasChangeCameraOnPause
        } else {
            ChatCallManger.getInstance().enableLocalAudio(lookingServiceProxy.isMicEnable())
        }

        if (lookingServiceProxy.isMicEnable()) {
            AppUtils.showToast(R.string.n7)
        } else {
            AppUtils.showToast(R.string.m7)
        }
    }

    /**
     * The local camera occupies the small slot when the preview is small, and the remote camera
     * the other slot. For example, with the preview small, the local camera off and the remote
     * camera on, V1 gets color M1 and is shown, while U1 is hidden.
     */
    private fun refreshCovers() {
        updateCoverView(lookingServiceProxy.isCameraEnable(), lookingServiceProxy.isPreviewUISmall(), true)

        updateCoverView(lookingServiceProxy.isOtherCameraEnable(), !lookingServiceProxy.isPreviewUISmall(), false)
    }

    private fun updateCoverView(isEnable: Boolean, isSmall: Boolean, isSenseCamera: Boolean) {
        // On the TRTC path only the local cover V1 is used. It turns INVISIBLE when the camera is
        // on, keeping its layout space, and the remote case is ignored.
        if (isTRTCMode) {
            if (isSenseCamera) {
                requireView().findViewById<View>(R.id.V1).visibility = if (isEnable) View.INVISIBLE else View.VISIBLE
            }
        } else {
            if (isEnable) {
                //如果打开了摄像头,隐藏背景色
                if (isSmall) {
                    requireView().findViewById<View>(R.id.V1).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.U1).visibility = View.GONE
                }
            } else {
                //如果没有打开摄像头,显示背景色
                val color = AppUtils.getColor(if (isSenseCamera) R.color.M1 else R.color.e)
                if (isSmall) {
                    requireView().findViewById<View>(R.id.V1).setBackgroundColor(color)
                    requireView().findViewById<View>(R.id.V1).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.U1).setBackgroundColor(color)
                    requireView().findViewById<View>(R.id.U1).visibility = View.VISIBLE
                }
            }
        }
    }


    private fun attachRemoteVideo() {
        ChatCallManger.getInstance().attachRemoteView(getRemoteVideoView())
    }


    private fun startLocalPreview() {
        ChatCallManger.getInstance().startLocalPreview(getSenseCameraView(), false)
    }


    private fun disableCameraCapture() {
        ChatCallManger.getInstance().enableLocalVideo(false)
    }


    /**
     * Runs the delete on the IO scheduler. The subscription is disposed at ON_DESTROY, so work
     * still pending when the fragment is destroyed is dropped.
     */
    private fun deleteGiftMessage(targetId: String) {
        Logger.e("删除礼物消息$targetId")
        AppDatabase.getAppDataBase()
                .conversationReportDao()
                .deleteByTargetId(targetId)
                .subscribeOn(Schedulers.io())
                .`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe()
    }

    /**
     * Order matters here: flip the flag, refresh the button and toast, start or stop the preview,
     * then send the video upload state and redraw the covers. All of these read the already
     * flipped flag.
     */
    private fun toggleCamera() {
        Log.d(TAG, "enableCamera() called")

        lookingServiceProxy.setCameraEnable(!lookingServiceProxy.isCameraEnable())

        updateCameraButton()

        AppUtils.showToast(if (lookingServiceProxy.isCameraEnable()) R.string.j1 else R.string.i1)

        if (lookingServiceProxy.isCameraEnable()) {
            startLocalPreview()

            if (hasChangeCameraOnPause) {
                ChatCallManger.getInstance().enableLocalAudio(lookingServiceProxy.isMicEnable())
            }
        } else {
            // Reset on close so that mic toggles are counted only during this camera-off period.
            hasChangeCameraOnPause = false

            //关闭预览
            stopPreview()
        }

        //同步视频流上传状态
        ChatCallManger.getInstance().enableLocalVideo(lookingServiceProxy.isCameraEnable())

        refreshCovers()
    }


    /**
     * 获取预览时的textureView
     */
    private fun getPreviewTextureView(): TextureView {
        // Returns the other view from getRemoteTextureView for the same flag, so local and remote
        // never share a TextureView.
        return if (lookingServiceProxy.isPreviewUISmall()) {
            requireView().findViewById<TextureView>(R.id.n9)
        } else {
            requireView().findViewById<TextureView>(R.id.m9)
        }
    }

    private fun getSenseCameraView(): TXCloudVideoView {
        return requireView().findViewById(R.id.h8)
    }

    /**
     * 远程主播预览时的textureView
     */
    private fun getRemoteTextureView(): TextureView {
        return if (lookingServiceProxy.isPreviewUISmall()) {
            requireView().findViewById<TextureView>(R.id.m9)
        } else {
            requireView().findViewById<TextureView>(R.id.n9)
        }
    }

    private fun getRemoteVideoView(): TXCloudVideoView {
        return requireView().findViewById(R.id.Bb)
    }


    private fun initChildFragments() {

        // Each container is filled only when it is empty. A restored child fragment manager
        // therefore keeps its existing fragment instead of stacking a second one.
        if (childFragmentManager.findFragmentById(R.id.M1) == null) {
            val fragment = ARouter.getInstance().navigation(ChatNormalService::class.java).getCallGiftPlayFragment(targetId)
            FragmentHelper.addFragment(childFragmentManager, fragment, R.id.M1)
        }

        val fragment = childFragmentManager.findFragmentById(R.id.L1)
                ?: ARouter.getInstance().navigation(ChatNormalService::class.java)
                        .getCallGiftBottomSheetFragment(targetId).also {
                    FragmentHelper.addFragment(childFragmentManager, it, R.id.L1)
                }

        // The bottom-sheet fragment must implement ICallGiftPanelInterface, or this cast throws
        // ClassCastException.
        this.giftPanel = fragment as ICallGiftPanelInterface


        giftPanel.setGiftSendCallback(object : GiftPanelCallback {
            override fun onSendResult(sendSuccess: Boolean) {
                // The send result is passed on as 1 for success and 0 for failure.
                handleGiftResult(if (sendSuccess) 1 else 0)
            }

        })
    }


    private fun updateCameraButton() {
        requireView().findViewById<ImageView>(R.id.A4)
                .setBackgroundResource(if (lookingServiceProxy.isCameraEnable()) R.drawable.o2 else R.drawable.p2)

        requireView().findViewById<TextView>(R.id.M9).text =
                AppUtils.getString(if (lookingServiceProxy.isCameraEnable()) R.string.q1 else R.string.Y4)
    }

    private fun syncCameraCapture() {
        ChatCallManger.getInstance().enableLocalVideo(lookingServiceProxy.isCameraEnable())
    }

    private fun stopPreview() {
        Logger.d("通话中，停止预览")
        ChatCallManger.getInstance().stopLocalPreview()
    }


    /**
     * A Handler created without a Looper argument binds to the creating thread's Looper. Here that
     * is the main thread, because onViewReady creates it.
     */
    class CleanerHandler(private val task: () -> Unit) : Handler(), Runnable {

        companion object {

            /**
             * 10 000 ms, the delay before the task runs.
             */
            private const val INTERVAL = 1000L * 10
        }

        private var isCancel: Boolean = false

        /**
         *Cancel clear processing
         */
        fun cancel() {
            isCancel = true

            // Removing the pending post stops the task before it is delivered. The flag also
            // covers a run that is already on its way.
            removeCallbacks(this)
        }

        /**
         *开始倒一定时间执行某动作
         */
        fun schedule() {
            isCancel = false

            // Removing first makes repeated calls restart the 10 s countdown instead of queueing
            // several runs.
            removeCallbacks(this)

            postDelayed(this, INTERVAL)
        }

        override fun run() {
            if (isCancel) {
                return
            }

            task.invoke()
        }
    }

    /**
     * When a camera close was requested and onStop had turned capture off, video is re-enabled and
     * the request is cleared. The preview then restarts, and syncCameraCapture makes the final
     * capture state follow the camera flag either way.
     */
    override fun onStart() {
        super.onStart()

        if (lookingServiceProxy.isNeedCloseCamera()) {
            if (cameraClose) {
                ChatCallManger.getInstance().enableLocalVideo(true)
            }

            lookingServiceProxy.setNeedCloseCamera(false)
        }

        startLocalPreview()


        //将UI上的相机按钮和通话状态统一
        syncCameraCapture()
    }

    override fun onStop() {
        super.onStop()
        // While the float window is showing, capture keeps running in the background. Otherwise it
        // is switched off and recorded in cameraClose.
        if (!ChatCallManger.getInstance().isFloatWindowShowing()) {
            cameraClose = true

            disableCameraCapture()
        }
    }

    /**
     *Initialize the status bar
     */
    fun initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.L5)
                .titleBar(R.id.z9, false).transparentStatusBar().init()
    }

    override fun getLayoutId(): Int = R.layout.z0

    fun isFirstInit(): Boolean {
        return isFirstInit
    }

    override fun onInitFragment(savedInstanceState: Bundle?) {
        super.onInitFragment(savedInstanceState)

        initChildFragments()

        // Stored as empty when targetId is null, so readers never see null.
        CURRENT_TARGET_ID = targetId ?: ""

        // The GiftDeleteEvent is posted 500 ms later through mainHandler rather than at once.
        mainHandler.postDelayed(Runnable {
            EventBus.getDefault().post(GiftDeleteEvent(targetId ?: ""))
        }, 500)
    }

    override fun initViews() {
        super.initViews()

        refreshCovers()

        initImmersionBar()

        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated initViews from failing.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this)
        }

    }

    override fun startPlayVideo(streamID: String, haveStream: Boolean) {
        ImLog.info(TAG, "startPlayVideo haveStream : $haveStream")
        // An existing stream is only attached to Bb. Otherwise playback of streamID starts into
        // Bb.
        if (haveStream) {
            ChatCallManger.getInstance().attachRemoteView(getRemoteVideoView())
        } else {
            ChatCallManger.getInstance().playRemoteStream(streamID, getRemoteVideoView())
        }
    }

    override fun createPresenter(): CallContract.CallPresenter {
        return VideoCallRunningPresenter(this)
    }

    override fun showCallTime(callTime: String?) {
        // The text is set inside a post to the TextView's queue, so it runs on the UI thread. The
        // view is looked up again inside because it may be gone by then, and in that case nothing
        // happens.
        view?.findViewById<TextView>(R.id.ra)?.let { timerTextView ->
            timerTextView.post {
                view?.findViewById<TextView>(R.id.ra)?.text = callTime
            }
        }
    }


    override fun onOtherCloseCamera(isClose: Boolean) {
        lookingServiceProxy.setOtherCameraEnable(!isClose)
        refreshCovers()
    }

    /**
     * Cancelling the cleaner keeps its task from calling requireView after the view is destroyed,
     * where it would throw. The call relies on onViewReady having created cleanerHandler.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (!isTRTCMode) {
            stopPreview()
        }

        CURRENT_TARGET_ID = ""

        cleanerHandler.cancel()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        ImLog.error(TAG, "call onLowMemory", true)
    }

    /**
     * Any CallEvent pauses the local TXCloudVideoView and reports it to lookingServiceProxy, the
     * same as the L4 button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMainEvent(event: CallEvent) {
        //停止旋转和更新图片
        getSenseCameraView().onPause()

        lookingServiceProxy.onCameraViewPaused()
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.sb).setOnClickListener {
            if (AppUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            // The info button shows a single-button dialog and is ignored on rapid double clicks.
            CommonDialog.Builder(requireContext())
                    .setHorizontalMargin(37f)
                    .setContent(R.string.J0)
                    .setConfirmText("知道了")
                    .setSingleButton(true)
                    .setCancelable(true)
                    .build()
                    .show()
        }

        requireView().findViewById<ImageView>(R.id.G4).setOnClickListener {
            hangUp()
        }


        requireView().findViewById<ImageView>(R.id.A4).setOnClickListener {
            if (AppUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            toggleCamera()
        }

        requireView().findViewById<ImageView>(R.id.B4).setOnClickListener {
            toggleMicrophone()
        }

        requireView().findViewById<ImageView>(R.id.L4).setOnClickListener {
            //停止旋转和更新图片
            getSenseCameraView().onPause()

            lookingServiceProxy.onCameraViewPaused()
        }

        // Opens the report screen with the call target as report_id and a request code of 0.
        requireView().findViewById<TextView>(R.id.ka).setOnClickListener {
            ARouter.getInstance().build("/chat/ReportActivity")
                    .withString("report_id", targetId)
                    .withString("report_type", Constants.COMMON_REPORT_TYPE_VIDEO_DATE)
                    .navigation(activity, 0)
        }

        // These are the starting roles of the two frames. swapVideoViews reassigns both listeners
        // on each swap in TRTC mode.
        requireView().findViewById<MovableFrameLayout>(R.id.Da).setOnClickListener { eggButton.performClick() }

        //同小窗口交换
        requireView().findViewById<MovableFrameLayout>(R.id.S7).setOnClickListener { swapVideoViews() }

        requireView().findViewById<TextView>(R.id.ja).setOnClickListener {

            // Called with handleGiftResult's default arguments, unlike the gift callback that
            // passes 1 or 0.
            this@VideoCallRunningFragment.handleGiftResult()
        }

        requireView().findViewById<ImageView>(R.id.F4).setOnClickListener {
            lookingServiceProxy.onOpenGiftPanel()
            giftPanel.open()
        }
    }

    override fun onBackPressed(): Boolean {
        // Closing the panel does not consume the back press. The result still comes from super.
        if (giftPanel.isOpen()) {
            giftPanel.close()
        }
        return super.onBackPressed()
    }

    override fun onViewReady() {
        super.onViewReady()

        Logger.d("进入了通话中的页面....")

        // After 10 s the cleaner hides the control group v3 and shows pb, the same result as
        // tapping eggButton while the panel is shown.
        cleanerHandler = CleanerHandler {
            requireView().findViewById<Group>(R.id.v3).visibility = View.GONE
            requireView().findViewById<View>(R.id.pb).visibility = View.VISIBLE
        }

        cleanerHandler.schedule()

        if (lookingServiceProxy.isNeedCloseCamera()) {
            Logger.d("通话中关闭相机了....")

            disableCameraCapture()
        }

        updateCameraButton()

        //点击切换操作面板的显示和隐藏
        eggButton.setOnClickListener {
            val giftRoot = requireView().findViewById<ImageView>(R.id.G4)
            // The visibility of the hang-up button G4 decides whether the panel counts as shown.
            // Showing it restarts the hide countdown, and hiding it cancels the countdown.
            if (giftRoot.isShown) {
                cleanerHandler.cancel()
                requireView().findViewById<Group>(R.id.v3).visibility = View.GONE
                requireView().findViewById<View>(R.id.pb).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Group>(R.id.v3).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.pb).visibility = View.GONE
                cleanerHandler.schedule()
            }
        }

        // Only one pair of render views stays visible, matching the path that isTRTCMode selects.
        if (isTRTCMode) {
            requireView().findViewById<TextureView>(R.id.m9).visibility = View.GONE
            requireView().findViewById<TextureView>(R.id.n9).visibility = View.GONE
            requireView().findViewById<TXCloudVideoView>(R.id.h8).visibility = View.VISIBLE
            requireView().findViewById<TXCloudVideoView>(R.id.Bb).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextureView>(R.id.m9).visibility = View.VISIBLE
            requireView().findViewById<TextureView>(R.id.n9).visibility = View.VISIBLE
            requireView().findViewById<TXCloudVideoView>(R.id.h8).visibility = View.GONE
            requireView().findViewById<TXCloudVideoView>(R.id.Bb).visibility = View.GONE
        }

        // Posted so measuredWidth is known. x keeps the frame 14dp from the right edge and treats
        // it as at least 120dp wide. For example, a 1080 px screen at density 3 gives 1080 −
        // max(w, 360) − 42, which is 678 when w ≤ 360. y sits 16dp below the report button.
        requireView().findViewById<MovableFrameLayout>(R.id.S7).post {

            requireView().findViewById<MovableFrameLayout>(R.id.S7).x = (Resources.getSystem().displayMetrics.widthPixels - max(
                    requireView().findViewById<MovableFrameLayout>(R.id.S7).measuredWidth,
                    DensityUtil.dp2px(120f)
            ) - DensityUtil.dp2px(14f)).toFloat()

            requireView().findViewById<MovableFrameLayout>(R.id.S7).y = (requireView().findViewById<TextView>(R.id.ka).bottom + DensityUtil.dp2px(16f)).toFloat()
        }
    }

    override fun onUserInfoReceived(userName: String?, headPic: String?) {
    }

    override fun onResume() {
        super.onResume()

        // In TRTC mode with the camera on, h8 is paused, detached and re-added at index 0 of its
        // parent, which draws it beneath its siblings. It is then resumed and the local preview
        // restarts on it.
        if (isTRTCMode && lookingServiceProxy.isCameraEnable()) {
            Log.d(TAG, "onResume() called")

            requireView().findViewById<TXCloudVideoView>(R.id.h8).parent?.let {
                if (it is ViewGroup) {
                    requireView().findViewById<TXCloudVideoView>(R.id.h8).onPause()
                    val h8 = requireView().findViewById<TXCloudVideoView>(R.id.h8); it.removeView(h8)
                    it.addView(h8, 0)
                    requireView().findViewById<TXCloudVideoView>(R.id.h8).onResume()
                }
            }

            ChatCallManger.getInstance().startLocalPreview(requireView().findViewById<TXCloudVideoView>(R.id.h8), false)
        }

        // Only on the first resume: if the mic flag is off, the muted state is pushed to
        // ChatCallManger. An enabled mic is not pushed here.
        if (isFirstInit) {
            if (!lookingServiceProxy.isMicEnable()) {
                ChatCallManger.getInstance().enableLocalAudio(lookingServiceProxy.isMicEnable())
            }

            isFirstInit = false
        }


    }

    fun setFirstInit(isFirstInit: Boolean) {
        this.isFirstInit = isFirstInit
    }
}
