/*
 * Drives a video-call screen that shows the other person's profile, runs a local camera preview in
 * vCameraView and lets the user turn the camera off or swap front and rear lenses. The preview
 * follows the fragment lifecycle: it starts in onResume and stops in onPause. It also stops on
 * refusal or when the camera is turned off. Camera state lives in a VideoCallViewModel scoped to
 * the hosting activity, and every toggle reads its flags back from there. Waiting tips arrive
 * through LiveData, and showTips swaps them in with a hide-then-show animation.
 */
package com.calridex.audiochat.onevone.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.common.log.Logger
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.viewmodel.CallPreviewManager
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.DateUtils
import com.zenlemex.login.model.MFConfig
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_video_call_outgoing.*
import tv.zenlemex.core.util.AppUtils

class VideoCallOutgoingFragment : CallUpFragment() {
    /**
     * Assigned in initMembers; because it is lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VideoCallViewModel

    companion object Factory {
        /**
         * Stores uid and rtcMode in the arguments Bundle under KEY_UID and KEY_RTC_MODE, so the
         * values come back if the system recreates the fragment.
         */
        fun newInstance(uid: String, rtcMode: Int): VideoCallOutgoingFragment {
            val args = Bundle()
            args.putString(KEY_UID, uid)
            args.putInt(KEY_RTC_MODE, rtcMode)
            val fragment = VideoCallOutgoingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_call_outgoing
    }

    override fun isVideoEnabled(): Boolean {
        return true
    }

    override fun initMembers() {
        super.initMembers()
        // When rtcType is 1, the live camera view replaces textureViewLarge and local video is
        // started through ChatCallManger; otherwise only textureViewLarge is shown.
        if (isRtcMode()) {
            textureViewLarge.visibility = View.GONE
            vCameraView.visibility = View.VISIBLE
            ChatCallManger.getInstance().startLocalVideo()
        } else {
            textureViewLarge.visibility = View.VISIBLE
            vCameraView.visibility = View.GONE
        }

        // Scoped to the activity, so every fragment of that activity asking for VideoCallViewModel
        // shares this instance and the flags set next. startPreview reads isFrontCamera, so the
        // front lens is the default.
        viewModel = ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        viewModel.setCameraEnable(true)
        viewModel.setFrontCamera(true) // 设置为前置摄像头
        initImmersionBar()
    }

    private fun isRtcMode(): Boolean {
        return rtcType == 1
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .navigationBarColor(R.color.color_navigation_bar)
            .titleBar(R.id.titleBarView, false)
            .transparentStatusBar()
            .init()
    }

    override fun onPause() {
        super.onPause()
        stopPreview()
    }

    override fun onResume() {
        super.onResume()
        startPreview()
    }

    /**
     * The view is resumed first, then CallPreviewManager renders the local preview into it with
     * the lens chosen in the view model; stopPreview undoes both steps in the same order.
     */
    private fun startPreview() {
        Logger.d("呼出页面 开启预览")
        vCameraView.onResume()
        CallPreviewManager.startLocalPreview(viewModel.isFrontCamera(), vCameraView)
    }

    private fun stopPreview() {
        Logger.d("呼出页面 关闭预览")
        vCameraView.onPause()
        CallPreviewManager.stopLocalPreview()
    }

    override fun setEventsListeners() {
        ivCameraEnable.setOnClickListener { toggleCamera() }
        ivSwitchCamera.setOnClickListener { toggleMicrophone() }

        // 隐藏主叫方的挂断
        ivHandUp.visibility = View.INVISIBLE
        tvHandUp.visibility = View.INVISIBLE
        // vcCancelBtnShowDelay is in seconds and is turned into milliseconds, e.g. 3 gives 3000
        // ms. The hang-up click listener is only attached once the delay has passed.
        mHandler.postDelayed({
            // 延迟显示挂断按钮
            ivHandUp.visibility = View.VISIBLE
            tvHandUp.visibility = View.VISIBLE
            ivHandUp.setOnClickListener { refusePhone() }
        }, MFConfig.getInstance().vcCancelBtnShowDelay * 1000L)

        viewModel.voiceUp.observe(this, Observer {
        })
        // On the first tip llTips is still GONE, so it is made visible and the text is shown at
        // once; later tips go through the hide animation before the text is swapped.
        viewModel.currentWaitTips.observe(this, Observer {
            if (llTips?.visibility == View.GONE) {
                llTips?.visibility = View.VISIBLE
                showTips(false, it)
            } else {
                showTips(true, it)
            }
        })
        viewModel.waitTips.observe(this, Observer {
            tvWaitTips?.text = it
        })
    }

    override fun showCaller(person: Person) {
        // The synthetic view lookup gives null when the fragment has no view, and then nothing is
        // drawn.
        if (tvNickname == null) {
            return
        }
        tvNickname.text = person.nickname
        ImageLoader.getInstance().loadImage(context, ivAvatar, person.headPic, R.drawable.default_avatar, R.drawable.default_avatar)
        ImageLoader.getInstance().loadImage(context, ivBackground, person.headPic, R.drawable.default_avatar, R.drawable.default_avatar)
        // 设置年龄
        val birthday = person.birthday
        // The birthday is read as three '-'-separated numbers: year, month and day. Any other part
        // count hides the constellation and leaves tvGender's text as it was. A non-numeric part
        // makes Integer.valueOf throw NumberFormatException.
        var split: List<String>? = null
        if (birthday != null) {
            split = birthday.split("-")
        }
        if (split != null && split.size == 3) {
            // Age is the current year minus the birth year, with no month or day adjustment, so a
            // year part 30 below DateUtils.currentYear() shows 30. A negative result keeps the old
            // text.
            val age: Int = DateUtils.currentYear() - Integer.valueOf(split[0])
            if (age >= 0) {
                tvGender.text = age.toString()
            }
            val month: Int = Integer.valueOf(split[1])
            val date: Int = Integer.valueOf(split[2])
            // The returned Int goes to TextView.setText(int), so it is used as a string resource
            // id.
            val constellation: Int = DateUtils.getConstellation(month, date)
            tvConstellation.setBackgroundResource(R.drawable.bg_constellation)
            tvConstellation.setText(constellation)
            tvConstellation.visibility = View.VISIBLE
        } else {
            tvConstellation.visibility = View.GONE
        }
        val drawable =
            resources.getDrawable(if (person.isFemale) R.drawable.ic_gender_female else R.drawable.ic_gender_male)
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with the default empty bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvGender.setCompoundDrawables(drawable, null, null, null)
        tvGender.setBackgroundResource(
            if (person.isFemale) R.drawable.bg_gender_female else R.drawable.bg_gender_male
        )
    }

    /**
     * Runs the base refusal first, then stops the local preview so the camera does not keep
     * running after the refusal.
     */
    override fun  refusePhone(reason: String?){
       super.refusePhone(reason)
        stopPreview()
    }


    /**
     * With isHideAnim false, the text is set at once and only the show animation plays. With true,
     * the hide animation plays and its end listener handles the text swap.
     */
    fun showTips(isHideAnim: Boolean, tips: String) {
        if (!isHideAnim) {
            tvTips?.text = tips
        }
        val view = llTips
        if (view != null) {
            // 透明度动画
            val alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f, 1.0f)
            // 缩放动画
            val scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.1f, 1.0f)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.1f, 1.0f)
            // 抖动动画
            val shake = PropertyValuesHolder.ofFloat("rotation", 0.0f, -3.0f, 3.0f, 0.0f)
            // 位移动画
            val trans =
                PropertyValuesHolder.ofFloat("translationY", view.measuredHeight / -2f, 0f, 0f)
            // 隐藏时的位移动画
            val transHide =
                PropertyValuesHolder.ofFloat("translationY", 0f, view.measuredHeight / 2f)
            // 隐藏时的透明度动画
            val alphaHide = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
            // 生成动画
            val animator =
                ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY, shake, trans)
            // The show animation runs over 670 ms. Alpha goes from 0 to 1, scale from 0.8 up to
            // 1.1 then back to 1, and rotation wobbles between -3 and 3 degrees. The view also
            // drops from half its measured height above, e.g. 30 px for a 60 px view; before
            // layout the height is 0 and there is no vertical move.
            animator.interpolator = LinearInterpolator()
            animator.duration = 670
            // 隐藏动画
            val hideAnimator =
                ObjectAnimator.ofPropertyValuesHolder(view, transHide, alphaHide)
            // The hide takes 330 ms, sliding down by half the height while fading out, so a full
            // swap lasts about 1000 ms.
            hideAnimator.duration = 330
            hideAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Re-shows only when the displayed text differs from tips. The text is written
                    // only if tips is still the latest currentWaitTips value, so an older hide
                    // that ends late does not put back a stale tip.
                    if (!TextUtils.equals(tips, tvTips?.text)) {
                        if (TextUtils.equals(tips, viewModel.currentWaitTips.value)) {
                            tvTips?.text = tips
                        }
                        animator.start()
                    }
                }
            })
            if (isHideAnim) {
                hideAnimator.start()
            } else {
                animator.start()
            }
        }
    }

    private fun setCoverBigVisible(isShow: Boolean) {
        coverBig.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Flips the camera flag first, then sets the toast, icon and label from the new value.
     * vCameraView is paused up front and resumed by startPreview only when the camera is now on.
     * coverBig is visible exactly when the camera is off.
     */
    private fun toggleCamera() {
        viewModel.setCameraEnable(!viewModel.isCameraEnable())
        vCameraView.onPause()
        if (viewModel.isCameraEnable()) {
            AppUtils.showToast(R.string.camera_enabled_tip)
        } else {
            AppUtils.showToast(R.string.camera_disabled_tip)
        }
        ivCameraEnable.setBackgroundResource(
            if (viewModel.isCameraEnable()) R.drawable.ic_camera_enabled
            else R.drawable.ic_camera_disabled
        )
        tvCameraEnable.text =
            AppUtils.getString(if (viewModel.isCameraEnable()) R.string.camera_enabled_label else R.string.camera_disabled_label)

        // 开启或关闭摄像头预览
        if (viewModel.isCameraEnable()) {
            startPreview()
        } else {
            stopPreview()
        }
        setCoverBigVisible(!viewModel.isCameraEnable())
    }

    /**
     * Bound to ivSwitchCamera: it flips the front-camera flag, asks CallPreviewManager to switch
     * to the lens that flag now names, then shows a toast saying which lens is active.
     */
    private fun toggleMicrophone() {
        viewModel.setFrontCamera(!viewModel.isFrontCamera()) // 更新前后置摄像头状态
        CallPreviewManager.switchCamera(viewModel.isFrontCamera()) // 切换前后置摄像头
        if (viewModel.isFrontCamera()) {
            AppUtils.showToast(R.string.front_camera_tip)
        } else {
            AppUtils.showToast(R.string.rear_camera_tip)
        }
    }
}
