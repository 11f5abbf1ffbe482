/*
 * Runs a video speed dating screen that shows a local camera preview and lets the user start or
 * stop matching through the repository. Matching state lives in videoSpeedDatingBean, which is
 * seeded from the stored status flag and updated by server replies and RxBus status events; each
 * update is followed by showMatchingStatus. The camera preview starts only after camera and audio
 * permissions are granted and no call is active. Call messages stop the preview when a call begins
 * and restore it when the call ends; every end message except onCancelCall also finishes the
 * activity. Lifecycle callbacks pause, resume and tear down the TXCloudVideoView so the preview
 * follows the fragment.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.MainTabEvent
import com.lormedex.calridex.R
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.CallInfo as AcceptCallResult
import com.calridex.audiochat.onevone.viewmodel.CallPreviewManager
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppLocalConfig
import com.gj.basemodule.model.OnVideoSpeedStatusEvent
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.match.model.VideoSpeedDatingBean
import com.zenlemex.chatapp.match.repository.MatchRepository
import com.zenlemex.chatapp.match.widget.MatchDialog
import com.zenlemex.chatapp.util.ErrorToaster
import com.gyf.immersionbar.ImmersionBar
import com.tencent.rtmp.ui.TXCloudVideoView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.fragment_video_speed_dating_female.*
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.message.MessageCallback
import tv.zenlemex.core.message.MessageInfo
import tv.zenlemex.core.message.MessageManager
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils

class VideoSpeedDatingFemaleFragment : BaseKotlinFragment() {

    companion object {
        private const val TAG = "VideoSpeedDatingFemale"

        @JvmStatic
        fun newInstance(): VideoSpeedDatingFemaleFragment {
            return VideoSpeedDatingFemaleFragment()
        }
    }

    /**
     * Created on first use by showPreview or startPreview2 and attached to cameraFrameLayout.
     * stopPreview detaches it but keeps the instance, so a later preview reuses the same view.
     */
    private var cameraView: TXCloudVideoView? = null

    /**
     * Set only from the permission-granted callback. onResume restarts the preview only when this
     * is true, so the camera is not opened on resume if permissions were never granted.
     */
    private var isPreviewSuccess: Boolean = false
    /**
     * Registered in setEventsListeners and unregistered in onDestroyView, so call messages reach
     * this fragment only while its view exists.
     */
    private val messageHelper = MessageManager.createHelper()
    private val trtcCallingImpl by lazy {
        CallPreviewManager.getInstance()
    }
    private val repository = MatchRepository.getInstance()
    private var firstTime = true

    /**
     * Initial state: status is "start" when the stored videoSpeedDatingStatus is 1, otherwise
     * "stop". blockUserId starts as null. loadData reads isMatching on this bean to decide whether
     * to send a start request.
     */
    private val videoSpeedDatingBean = VideoSpeedDatingBean(null,
            if (AppLocalConfig.getInstance().videoSpeedDatingStatus == 1) "start" else "stop")

    override fun getLayoutId(): Int {
        return com.yujianba.jiaoyou.R.layout.fragment_video_speed_dating_female
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The description dialog opens automatically only when the stored config flag asks for it.
        // The header is drawn either way.
        if (AppLocalConfig.getInstance().isAutoPopupVideoSpeedDatingDesc) {
            showMatchDialog()
        }
        showMatchingStatus()
    }

    override fun initWidgets() {
        super.initWidgets()
        initImmersionBar()
        // During an active call no permission prompt is shown, and therefore no preview is
        // started; onResume shows the disabled toast instead.
        if (!isCalling()) {
            requestPermissions()
        }
        RxBus.getInstance()
                .toObservable(OnVideoSpeedStatusEvent::class.java)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe { event ->
                    if (videoSpeedDatingBean.isMatching && event.status != 1) {
                        resetMatching()
                        mActivity.finish()
                    }
                }
    }

    override fun loadData() {
        super.loadData()
        // The loading image stays visible until a preview succeeds; requestPermissions or
        // showPreview hides it.
        setLoadingVisible(true)
        // If matching is already on, only local state and the header are refreshed and no request
        // is sent. Otherwise a "start" request is sent.
        if (videoSpeedDatingBean.isMatching) {
            videoSpeedDatingBean.start()
            showMatchingStatus()
        } else {
            startMatch("start")
        }
    }

    override fun onBackPressed(): Boolean {
        // While matching, back sends a "stop" request and returns false instead of delegating to
        // the base class. The activity closes later only if that request fails, in startMatch's
        // failure path.
        return if (videoSpeedDatingBean.isMatching) {
            startMatch("stop")
            false
        } else {
            super.onBackPressed()
        }
    }

    override fun setEventsListeners() {
        messageHelper.register(this)
        // Accepting a call and requesting one are handled alike: the camera preview is released
        // and the loading image shown.
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                stopPreview()
                setLoadingVisible(true)
            }
        }, "onAcceptCall", this)
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                stopPreview()
                setLoadingVisible(true)
            }
        }, "requestCall", this)
        // When a call ends, the preview is restored before the activity is finished.
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                showPreview()
                mActivity.finish()
            }
        }, "stopCall", this)
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                showPreview()
                mActivity.finish()
            }
        }, "onStopCall", this)
        // Unlike cancelCall, onCancelCall restores the preview but keeps the screen open.
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                showPreview()
            }
        }, "onCancelCall", this)
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                showPreview()
                mActivity.finish()
            }
        }, "cancelCall", this)
        messageHelper.subscribe(object : MessageCallback<AcceptCallResult>(AcceptCallResult::class.java) {
            override fun onMessage(info: MessageInfo, acceptCallResult: AcceptCallResult) {
                showPreview()
                mActivity.finish()
            }
        }, "onRefuseCall", this)
        // Both buttons call the activity's onBackPressed, so a tap behaves like the system back
        // key.
        topImageView.setOnClickListener { activity?.onBackPressed() }
        backImageView.setOnClickListener { activity?.onBackPressed() }

        speedDatingDescImageView.setOnClickListener {
            // Taps within 500 ms of the previous one are ignored so the dialog is not opened
            // twice.
            if (Utils.isFastDoubleClick(500)) return@setOnClickListener
            showMatchDialog()
        }

        speedDatingLinearLayout.setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener
            // When not matching, a start request is sent, unless a call is active, in which case
            // only a toast is shown. When already matching, a tap switches the main screen to the
            // dating tab and closes this activity; matching keeps running.
            if (!videoSpeedDatingBean.isMatching) {
                if (ChatCallManger.getInstance().isInCall()) {
                    AppUtils.showToast(R.string.calling_please_again_later_speed_dating)
                    return@setOnClickListener
                }
                startMatch("start")
            } else {
                EventBus.getDefault().post(MainTabEvent(ChatMainActivity.datingTabIndex))
                activity?.finish()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing is done while in a call, so returning from settings never starts a preview over
        // a call.
        if (ChatCallManger.getInstance().isInCall()) return
        when (requestCode) {
            // 170 is the request code passed by openAppSettings. The preview starts only if both
            // permissions are now granted; otherwise the runtime prompt is repeated.
            170 -> {
                //从设置页面回来，设置成功才让其跳转下一步
                if (AndPermission.hasPermissions(mActivity, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    showPreview()
                } else {
                    requestPermissions()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        messageHelper.unregister(this)
        // Pending callbacks on the base class handler are cleared so none run after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null)
        // The preview manager is stopped only when no call is active. cameraView is destroyed in
        // both cases.
        if (!isCalling()) {
            stopPreview()
        }
        cameraView?.onDestroy()

    }

    override fun onPause() {
        super.onPause()
        cameraView?.onPause()
    }

    /**
     * Makes the "preview disabled" toast show at most once per fragment instance. Later resumes
     * during a call fall through to the isPreviewSuccess check, where startPreview2 returns false
     * because of its own call check.
     */
    private var showPreviewDisableTipsFlag = true
    override fun onResume() {
        super.onResume()
        if (showPreviewDisableTipsFlag && isCalling()) {
            AppUtils.showTextToast(AppUtils.getString(com.yujianba.jiaoyou.R.string.video_speed_dating_preview_disable))
            showPreviewDisableTipsFlag = false
            return
        }

        if (isPreviewSuccess) {
            startPreview2()
        }
    }

    fun initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(com.yujianba.jiaoyou.R.color.white)
                .titleBar(R.id.topView, false)
                .transparentStatusBar()
                .init()
    }

    /**
     * The grant callback requires both permissions in the granted list, and startPreview2's result
     * sets both isPreviewSuccess and the loading image. On denial, the settings dialog appears
     * only for permanently denied permissions, and loading stays visible either way.
     */
    private fun requestPermissions() {
        AndPermission.with(mActivity).runtime()
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                .onGranted { list ->
                    if (list.contains("android.permission.CAMERA") && list.contains("android.permission.RECORD_AUDIO")) {
                        isPreviewSuccess = startPreview2()
                        if (isPreviewSuccess) {
                            setLoadingVisible(false)
                        } else {
                            setLoadingVisible(true)
                        }
                    }
                }
                .onDenied { list ->
                    if (AndPermission.hasAlwaysDeniedPermission(context, list)) {
                        showPermissionDialog()
                    }
                    setLoadingVisible(true)
                }
                .rationale { _, _, executor -> executor.execute() }
                .rationaleText("需要获取您的相机和录音权限，以正常使用视频聊天功能")
                .start()
    }

    private fun showMatchDialog() {
        val matchDialog = MatchDialog(requireContext())
        matchDialog.showDialog()
    }

    private fun showMatchingStatus() {
        topTextView?.text = AppUtils.getString(com.yujianba.jiaoyou.R.string.background_video_speed_dating_match)
        firstErrorTextView?.text = AppUtils.getString(com.yujianba.jiaoyou.R.string.video_speed_dating_match_tips_matching)
        topImageView?.setImageResource(R.drawable.close_white)
        speedDatingDescImageView?.visibility = View.VISIBLE
    }

    /**
     * A new request bean carries the current blockUserId and the requested status; the local bean
     * is changed only after the reply. Success is judged by the request's own isMatching, not by
     * the returned bean.
     */
    private fun startMatch(status: String) {
        val request = VideoSpeedDatingBean(videoSpeedDatingBean.blockUserId, status)
        repository.startVideoSpeedDating(request)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<VideoSpeedDatingBean>() {
                    override fun onNext(t: VideoSpeedDatingBean) {
                        if (request.isMatching) {
                            videoSpeedDatingBean.start()
                            showMatchingStatus()
                        } else {
                            resetMatching()
                        }
                    }

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Example: a failed start with code 60003 shows the error, resets to
                        // stopped and returns false before the finish call, so the screen stays
                        // open. A failed start with any other code, or a null exception, also
                        // resets, but then finishes the activity and delegates to the base
                        // observer. A failed stop puts the state back to matching and then
                        // finishes.
                        if (request.isMatching) {
                            showErrorTip(e?.code)
                            resetMatching()
                            if (e?.code == 50203 || e?.code == 60003 || e?.code == 50202 || e?.code == 50215
                                    || e?.code == 50214 || e?.code == 50213) {
                                return false
                            }
                        } else {
                            videoSpeedDatingBean.start()
                            showMatchingStatus()
                        }
                        this@VideoSpeedDatingFemaleFragment.mActivity.finish()
                        return super.onApiFailed(e)
                    }
                })
    }

    /**
     * Changes only local state and the header; no stop request is sent to the server.
     */
    private fun resetMatching() {
        videoSpeedDatingBean.stop()
        showMatchingStatus()
    }

    private fun showErrorTip(code: Int?) {
        ErrorToaster.showError(code, mActivity)
    }

    /**
     * Used by the call message handlers. Unlike startPreview2, it neither checks for an active
     * call nor catches exceptions, and it always hides the loading image.
     */
    private fun showPreview() {
        if (cameraView == null) {
            cameraView = TXCloudVideoView(context)
            cameraView?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
        // The view is added only when detached, so repeated calls never add it to a parent twice.
        if (cameraView?.parent == null) {
            cameraFrameLayout.addView(cameraView)
        }
        cameraView?.onResume()
        trtcCallingImpl.startPreview(true, cameraView)
        setLoadingVisible(false)
    }

    private fun setLoadingVisible(isShow: Boolean) {
        loadingImageView?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Returns false if a call is active or if creating, attaching or starting the preview throws;
     * requestPermissions stores the result in isPreviewSuccess.
     */
    private fun startPreview2(): Boolean {
        return try {
            Log.d(TAG, "startPreview() called")
            // 通话中不启动预览
            if (isCalling()) return false
            if (cameraView == null) {
                cameraView = TXCloudVideoView(context)
                cameraView?.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            if (cameraView?.parent == null) {
                cameraFrameLayout.addView(cameraView)
            }
            cameraView?.onResume()
            trtcCallingImpl.startPreview(true, cameraView)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun isCalling(): Boolean {
        return ChatCallManger.getInstance().isInCall()
    }

    fun openAppSettings() {
        // The result comes back to onActivityResult with request code 170.
        AndPermission.with(mActivity).runtime().setting().start(170)
    }

    private fun showPermissionDialog() {
        // The dialog cannot be dismissed by cancel; the negative button only closes it, and the
        // positive one opens app settings.
        CommonDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(R.string.no_camera_and_audio_permissions)
                .setPositiveText(R.string.go_to_settings)
                .setPositiveListener { openAppSettings() }
                .setNegativeListener { }
                .create().show()
    }

    private fun stopPreview() {
        // The preview manager is stopped before the view is paused, and the view is then removed
        // from whatever parent holds it; the instance is kept for reuse.
        trtcCallingImpl.stopPreview()
        cameraView?.onPause()
        val parent = cameraView?.parent
        (parent as? ViewGroup)?.removeView(cameraView)
    }

}
