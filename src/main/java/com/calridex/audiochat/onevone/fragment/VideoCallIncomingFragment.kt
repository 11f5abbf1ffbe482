/*
 * Runs the incoming video-call screen. It asks for camera and microphone permission, shows a local
 * camera preview in a TXCloudVideoView, and lets the user accept only after the preview flag is
 * set and, for non-female users with a positive price, after a coin check. initPlayer fetches the
 * activity-scoped VideoCallViewModel and requests permission, so it must run before any click
 * handler that reads camera state. isPreviewSuccess links the flows: the permission grant or the
 * return from settings sets it, the accept button reads it, and onPause/onResume read it to stop
 * or restart the TRTC preview.
 */
package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.event.ChatCallEvent
import com.calridex.audiochat.onevone.viewmodel.CallPreviewManager
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.gyf.immersionbar.ImmersionBar
import com.tencent.rtmp.ui.TXCloudVideoView
import com.yanzhenjie.permission.AndPermission
import app.logging.ImLog
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils

class VideoCallIncomingFragment : IncomingFragment() {
    
    /**
     * Assigned in initPlayer; any toggle or click that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VideoCallViewModel
    
    /**
     * Becomes true only after both permissions are confirmed (and, outside TRTC mode, after a
     * successful startPreview); nothing here resets it to false.
     */
    private var isPreviewSuccess: Boolean = false

    /**
     * Created on the first startPreview and reused on later restarts, so the same view is paused,
     * resumed and finally destroyed in onDestroyView.
     */
    private var senseCameraView: TXCloudVideoView? = null

    /**
     * Flips the flag first, so the toast, icon, label and preview all follow the new value; the
     * cover is shown while the camera is off to hide the paused preview.
     */
    private fun toggleCamera() {
        viewModel.setCameraEnable(!viewModel.isCameraEnable())

        AppUtils.showToast(if (viewModel.isCameraEnable()) R.string.toast_camera_on else R.string.toast_camera_off)

        val camera = requireView().findViewById<ImageView>(R.id.ivCamera)
        camera.setBackgroundResource(if (viewModel.isCameraEnable()) R.drawable.bg_camera_on else R.drawable.bg_camera_off)

        requireView().findViewById<TextView>(R.id.tvCameraEnable).text =
            AppUtils.getString(if (viewModel.isCameraEnable()) R.string.camera_enabled_label else R.string.camera_disabled_label)

        if (viewModel.isCameraEnable()) {
            startPreview()
        } else {
            stopPreview()
        }

        setCoverVisible(!viewModel.isCameraEnable())
    }

    /**
     * rtcType comes from the parent fragment; any value other than 1 takes the non-TRTC branches.
     */
    private fun isTRTCMode(): Boolean {
        return rtcType == 1
    }

    private fun requestCameraAndMicPermission() {
        AndPermission.with(mActivity).runtime().permission(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        ).onGranted {
            // Both permissions must appear in the granted list; a partial grant does nothing here.
            if (it.contains(Manifest.permission.CAMERA) and it.contains(Manifest.permission.RECORD_AUDIO)) {
                // In TRTC mode the flag is set without starting the preview here; otherwise it
                // takes the result of startPreview.
                isPreviewSuccess = if (isTRTCMode()) true else startPreview()
                if (isPreviewSuccess) {
                    startPreview()
                }
            }
        }
        .onDenied {
            // A permanent denial leads to a dialog that can retry; any other denial closes the
            // activity.
            if (AndPermission.hasAlwaysDeniedPermission(
                    mActivity, it
                )
            ) {
                showPermissionDeniedDialog()
            } else {
                finishActivity()
            }
        }
        .rationale { _, _, executor -> executor.execute() }
        .rationaleText("\u9700\u8981\u83b7\u53d6\u60a8\u7684\u76f8\u673a\u548c\u5f55\u97f3\u6743\u9650\uff0c\u4ee5\u6b63\u5e38\u4f7f\u7528\u89c6\u9891\u804a\u5929\u529f\u80fd")
        .start()
    }

    private fun setCoverVisible(isShow: Boolean) {
        requireView().findViewById<View>(R.id.coverBig).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * The dialog cannot be dismissed, so the user must either retry through requestPermission or
     * close the activity.
     */
    private fun showPermissionDeniedDialog() {
        CommonDialog.Builder(mActivity)
            .setCancelable(false)
            .setTitle(R.string.permission_dialog_title)
            .setPositiveText(R.string.permission_dialog_positive)
            .setPositiveListener { requestPermission() }
            .setNegativeListener { finishActivity() }
            .build().show()
    }

    /**
     * Returns false on any exception, for example when requireView throws because the view is
     * already destroyed.
     */
    private fun startPreview(): Boolean {

        return try {
            val cameraView = senseCameraView ?: TXCloudVideoView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
            senseCameraView = cameraView

            // The parent check keeps a restart from adding a view that already has a parent, which
            // Android rejects with an IllegalStateException.
            if (cameraView.parent == null) {
                requireView().findViewById<FrameLayout>(R.id.flCameraPreview).addView(cameraView)
            }

            // Undoes the onPause call from stopPreview or from the fragment's onPause.
            cameraView.onResume()

            CallPreviewManager
                .start(viewModel.isFrontCamera(), cameraView)

            true
        } catch (e: Exception) {
            false
        }
    }

    private fun stopPreview() {
        senseCameraView?.onPause()
    }

    /**
     * Switches between the front and back camera, saves the choice in viewModel and shows a toast
     * naming the camera now in use.
     */
    private fun toggleAudio() {
        viewModel.setFrontCamera(!viewModel.isFrontCamera())
        CallPreviewManager.switchCamera(viewModel.isFrontCamera())
        if (viewModel.isFrontCamera()) {
            AppUtils.showToast(R.string.front_camera_toast)
        } else {
            AppUtils.showToast(R.string.back_camera_toast)
        }
    }
    
    override fun initViews() {
        requireView().findViewById<Button>(R.id.btnRefuse).setOnClickListener {
            finishActivity()
        }
        requireView().findViewById<LinearLayout>(R.id.llAccept).setOnClickListener {
            // The row forwards its click to the button, so both go through one handler.
            requireView().findViewById<Button>(R.id.btnAccept).performClick()
        }
        requireView().findViewById<Button>(R.id.btnAccept).setOnClickListener {
            // The event is posted before the balance check, so it is sent even when the user is
            // then sent to recharge.
            EventBus.getDefault().post(ChatCallEvent())
            if (!UserInfoConfig.getInstance().isFemale && price > 0) {
                //需要提醒充值
                var mCoin = 0L
                try{
                    // A coin value that cannot be parsed counts as 0, so any positive price then
                    // opens recharge.
                    mCoin = (UserInfoConfig.getInstance().coin).toLongOrNull() ?: 0L
                }catch (e: Exception){
                    e.printStackTrace()
                }
                // For example, with coin 50 and price 60 the recharge screen opens and the call is
                // not accepted.
                if (mCoin < price) {
                    //去充值
                    val activity = mActivity as? BaseMFragmentActivity
                    // If the activity is not a BaseMFragmentActivity, no recharge is shown, but
                    // the handler still returns without accepting.
                    activity?.let { a ->
                        RechargeHelper().showRecharge(a, 2)
                    }
                    return@setOnClickListener
                }

            }
            // Without the preview flag, the tap restarts the permission flow instead of accepting,
            // and the user must tap again.
            if (isPreviewSuccess) {
                requestCall()
            } else {
                requestCameraAndMicPermission()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivCamera).setOnClickListener {
            toggleCamera()
        }
        requireView().findViewById<ImageView>(R.id.ivSwitchCamera).setOnClickListener {
            toggleAudio()
        }

        viewModel.voiceUp.observe(this, Observer { })
    }

    override fun showUserInfo(userName: String, headPic: String) {
        // Skips the update when the view is gone or lacks the nickname field, since requireView
        // would throw below.
        if(view?.findViewById<TextView>(R.id.tvNickname) == null) return;
        ImageLoader.getInstance()
            .load(
                context,
                requireView().findViewById<CornerImageView>(R.id.ivAvatar),
                headPic
            )
        requireView().findViewById<TextView>(R.id.tvNickname).text = userName
    }

    fun initImmersionBar() {
        ImmersionBar.with(this).navigationBarColor(R.color.nav_bar_color).titleBar(R.id.titleBar, false)
            .transparentStatusBar()
            .init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs on return from the settings screen and checks both permissions again; a missing one
        // restarts the request.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (AndPermission.hasPermissions(
                    mActivity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                )
            ) {
                isPreviewSuccess = true
                startPreview()
            } else {
                requestCameraAndMicPermission()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        senseCameraView?.onDestroy()
    }

        override fun getLayoutId() = R.layout.fragment_video_call_incoming

    override fun initPlayer() {
        super.initPlayer()

        // Scoped to the activity, so camera state is shared with anything else that uses this
        // activity's VideoCallViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        // Each initPlayer resets the camera to on and front-facing.
        viewModel.setCameraEnable(true)
        viewModel.setFrontCamera(true)

        // In TRTC mode the large TextureView is hidden and the call manager switches to preview;
        // other modes keep it visible.
        if(isTRTCMode()){
            requireView().findViewById<TextureView>(R.id.textureViewLarge).visibility = View.GONE
            ChatCallManger.getInstance().switchToPreview()
        }else{
            requireView().findViewById<TextureView>(R.id.textureViewLarge).visibility = View.VISIBLE
        }

        this.initImmersionBar()
        this.requestCameraAndMicPermission()
    }

    override fun isVideoCall(): Boolean = true

    override fun onPause() {
        super.onPause()
        // Only TRTC mode with a preview stops the camera in the background; failures are logged
        // and not rethrown.
        if(isTRTCMode() && isPreviewSuccess){
            try {
                senseCameraView?.onPause()
                CallPreviewManager.stop()
            }catch (e:Exception){
                ImLog.error(TAG, "senseCameraView onPause error")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if(isTRTCMode() && isPreviewSuccess){
            startPreview()
        }
    }

    companion object {
        /**
         * Stores the parameters in the arguments Bundle, which Android keeps when it recreates the
         * fragment.
         */
        fun newInstance(uid: String, rtcType: Int, price: Long) =
            VideoCallIncomingFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_UID, uid)
                    putInt(KEY_RTC_MODE, rtcType)
                    putLong(KEY_PRICE, price)
                }
            }
    }
  
}
