/*
 * Lets the user pick, preview and upload a dating introduction video, switch whether video is
 * allowed, choose a per-minute video price and open beauty settings. initView creates the view
 * model and calls load(). initListeners wires the clicks and observes the view model's LiveData,
 * so server state (videoInfo) and a locally picked file (videoPath) both drive the same cover,
 * play and add views. A path arrives through onMainEvent from EventBus. Save extracts a cover from
 * the picked file, shows a spinner dialog and uploads. Dismissing that dialog cancels the upload,
 * and onDestroy unregisters from EventBus and destroys the view model.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.R
import com.lormedex.calridex.util.DensityUtils
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.BitmapUtils
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.common.SingleChoiceDialog
import com.zenlemex.chatapp.code.ResultCodeHandler
import com.zenlemex.chatapp.dynamicvideo.VideoPaths
import com.zenlemex.chatapp.event.VideoSelectedEvent
import com.zenlemex.chatapp.match.VideoDateSettingViewModel
import com.zenlemex.chatapp.match.upload.VideoUploader
import com.zenlemex.chatapp.mine.MineSettingRepository
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity
import com.zenlemex.login.model.MFConfig
import com.tencent.ugc.TXVideoInfoReader
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.AndPermission
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.R as ChatR
import lib.net.core.http.response.ApiResult

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.AppUtils

@Route(path = "/chat/VideoDateSettingActivity")
class VideoDateSettingActivity : BaseMFragmentActivity() {
    /**
     * Read from the MFConfig singleton in initData. While it is null, tapping the fee row does
     * nothing; its video list supplies the price options.
     */
    private var feeConfig: MFConfig.FeeConfig? = null
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so the
     * next save builds a fresh dialog.
     */
    private var progressDialog: AlertDialog? = null
    private lateinit var viewModel: VideoDateSettingViewModel
    /**
     * Returns the activity itself, for use inside lambdas and anonymous objects where this would
     * mean something else.
     */
    private val mActivity get() = this

    override fun getLayoutId() = com.yujianba.jiaoyou.R.layout.activity_video_date_setting

    /**
     * viewModel is lateinit, so it must be assigned here before initListeners reads it, or that
     * access throws.
     */
    override fun initView() {
        findViewById<TextView>(ChatR.id.tvTitle).text = getString(com.yujianba.jiaoyou.R.string.introduce_video_setting)
        // Registration is needed for onMainEvent to receive VideoSelectedEvent, and it is paired
        // with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProvider(
            this
        )[VideoDateSettingViewModel::class.java]
        viewModel.load()
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(ChatR.id.rl_video_fee_layout).setOnClickListener {
            val config = feeConfig
            // The click is ignored when there is no fee config or its video list is null or empty,
            // so the price dialog never opens without options.
            config?.run {
                if (video == null || video.isEmpty()) return@run
                showFeeSelectionDialog()
            }
        }
        findViewById<RelativeLayout>(ChatR.id.rl_gj_chat_beauty_settings_layout).setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            openBeautySettings()
        }
        findViewById<RelativeLayout>(ChatR.id.rl_set_can_else_video_layout).setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            // Sends the opposite of the switch's current state. The switch itself is only updated
            // when videoAllowed emits, in the observer below.
            viewModel.setVideoAllowed(!findViewById<SwitchCompat>(ChatR.id.vSwitcher).isChecked)
        }
        findViewById<FrameLayout>(ChatR.id.vAddVideo).setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener
            // The add tile and the change link both call the same pickVideo.
            viewModel.pickVideo(this)
        }
        findViewById<TextView>(ChatR.id.tvChangeVideo).setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener
            viewModel.pickVideo(this)
        }
        findViewById<TextView>(ChatR.id.tvSave).setOnClickListener {
            if (AppUtils.isFastClick()) return@setOnClickListener
            // Only a locally picked file in videoPath is uploaded; a video already on the server
            // in videoInfo is not sent again.
            val videoPath = viewModel.videoPath.value
            if (!TextUtils.isEmpty(videoPath)) {
                showProgressDialog()
                // If the reader returns no info, no cover, or the JPEG cannot be written (quality
                // 80, into the date directory), the dialog closes, an error toast shows and
                // nothing is uploaded.
                val coverImage = TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(videoPath)?.coverImage
                val saveBitmapPath = if (coverImage == null) null else BitmapUtils.saveBitmapToFile(coverImage, VideoPaths.getDateDirPath(), "cover.jpg", 80)
                if (saveBitmapPath == null) {
                    dismissProgressDialog()
                    AppUtils.showToast(com.yujianba.jiaoyou.R.string.choose_video_error)
                    return@setOnClickListener
                }
                val coverImagePath = saveBitmapPath.absolutePath

                // The !! relies on the isEmpty check above excluding null. On failure the activity
                // stays open so the user can retry; on success it finishes. Both paths dismiss the
                // dialog, which runs its listener that calls viewModel.cancelUpload().
                viewModel.uploadVideo(this, videoPath!!,
                    coverImagePath, 2, 0, false,
                    object : VideoUploader.UploadCallback {
                        override fun onFailure(errorCode: String?, message: String?) {
                            AppUtils.showToast(com.yujianba.jiaoyou.R.string.video_submit_failed)
                            dismissProgressDialog()
                        }

                        override fun onSuccess() {
                            dismissProgressDialog()
                            finish()
                        }
                    }
                )
            }
        }
        viewModel.videoAllowed.observe(this, Observer { isAllowed ->
            findViewById<SwitchCompat>(ChatR.id.vSwitcher).isChecked = isAllowed
        })
        // Server state: an empty video_url shows the add tile. Otherwise the change and play
        // controls are shown, and tapping the cover opens the detail screen with the remote URL.
        viewModel.videoInfo.observe(this, Observer { info ->
            if (TextUtils.isEmpty(info.video_url)) {
                findViewById<TextView>(ChatR.id.tvStatus).visibility = View.GONE
                findViewById<FrameLayout>(ChatR.id.vAddVideo).visibility = View.VISIBLE
                findViewById<TextView>(ChatR.id.tvChangeVideo).visibility = View.GONE
                findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.GONE
            } else {
                // In this branch the status label is only made visible for status 0; for other
                // statuses its visibility is left as it was.
                if(info.status == 0){
                    findViewById<TextView>(ChatR.id.tvStatus).visibility = View.VISIBLE
                }

                findViewById<FrameLayout>(ChatR.id.vAddVideo).visibility = View.GONE
                findViewById<TextView>(ChatR.id.tvChangeVideo).visibility = View.VISIBLE
                findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatR.id.fl_cover).setOnClickListener {
                    VideoDateDetailActivity.launch(mActivity,null,info.video_url)
                }
            }
            // The text is set even while the label is hidden. For example, status -1 shows review
            // failed, 1 shows passed, and 0 or any other value such as 2 shows to be reviewed.
            when(info.status){
                -1 -> findViewById<TextView>(ChatR.id.tvStatus).text = getString(com.yujianba.jiaoyou.R.string.review_failed)
                0 -> findViewById<TextView>(ChatR.id.tvStatus).text =getString(com.yujianba.jiaoyou.R.string.to_be_reviewed)
                1 -> findViewById<TextView>(ChatR.id.tvStatus).text = getString(com.yujianba.jiaoyou.R.string.review_passed)
                else -> findViewById<TextView>(ChatR.id.tvStatus).text = getString(com.yujianba.jiaoyou.R.string.to_be_reviewed)
            }
            if (!TextUtils.isEmpty(info.img_url)){
                ImageLoader.instance()
                    .load(mActivity,findViewById<CornerImageView>(ChatR.id.iv_cover),info.img_url,0,com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
            }

            // The certification frame appears only when rpImg is non-empty.
            if (!TextUtils.isEmpty(info.rpImg)){
                findViewById<FrameLayout>(ChatR.id.vCertification).visibility = View.VISIBLE
                ImageLoader.instance()
                    .load(mActivity,findViewById<CornerImageView>(ChatR.id.tipLogo),info.rpImg,0,com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview)
            }else{
                findViewById<FrameLayout>(ChatR.id.vCertification).visibility = View.GONE
            }

            findViewById<TextView>(ChatR.id.tvVideoPrice).text = AppUtils.getString(com.yujianba.jiaoyou.R.string.video_data_price,info.video_fee)
        })
        // A local pick replaces the server view, so the review status is hidden. This observer and
        // the videoInfo observer write the same views and cover listener, and whichever emits last
        // wins.
        viewModel.videoPath.observe(this, Observer<String> {path->
            findViewById<TextView>(ChatR.id.tvStatus).visibility = View.GONE
            if (TextUtils.isEmpty(path)){
                findViewById<FrameLayout>(ChatR.id.vAddVideo).visibility = View.VISIBLE
                findViewById<TextView>(ChatR.id.tvChangeVideo).visibility = View.GONE
                findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.GONE
                // Save is enabled only while a path is present, matching the empty check in the
                // save handler.
                findViewById<TextView>(ChatR.id.tvSave).isEnabled = false
            }else{
                findViewById<FrameLayout>(ChatR.id.vAddVideo).visibility = View.GONE
                findViewById<TextView>(ChatR.id.tvChangeVideo).visibility = View.VISIBLE
                findViewById<ImageView>(ChatR.id.ivPlay).visibility = View.VISIBLE
                findViewById<TextView>(ChatR.id.tvSave).isEnabled = true
                val videoFileInfo = TXVideoInfoReader.getInstance(mActivity).getVideoFileInfo(path)
                // Save is already enabled at this point, so pressing it on an unreadable file
                // reaches the same error toast in the save handler.
                if (videoFileInfo == null){
                    AppUtils.showToast(com.yujianba.jiaoyou.R.string.choose_video_error)
                    return@Observer
                }
                findViewById<CornerImageView>(ChatR.id.iv_cover).setImageBitmap(videoFileInfo.coverImage)

                findViewById<RelativeLayout>(ChatR.id.fl_cover).setOnClickListener {
                    VideoDateDetailActivity.launch(it.context,null,path)
                }
            }
        })
        // The emitted value is a result code, passed to ResultCodeHandler together with this
        // activity.
        viewModel.videoPrice.observe(this, Observer {
            applyVideoPriceOption(it)
        })
        findViewById<RelativeLayout>(ChatR.id.back_btn).setOnClickListener{
            finish()
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        feeConfig = MFConfig.getInstance().feeConfig
    }

    private fun applyVideoPriceOption(code: Int) {
        ResultCodeHandler.handle(code, mActivity)
    }

    //设置视频通话价格
    private fun setVideoPrice2(price: Int) {
        // The request is auto-disposed at ON_DESTROY, so a late response does not touch a
        // destroyed activity.
        MineSettingRepository.getInstance().setVideoPrice(price)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<ApiResult>() {
                override fun onNext(t: ApiResult) {
                    AppUtils.showToast("设置成功")
                    // A price of 0 shows the free label; any other value shows it as diamonds per
                    // minute. The cached UserInfoConfig is updated so the next fee dialog
                    // preselects this price.
                    findViewById<TextView>(ChatR.id.tvVideoPrice).text = if(price == 0) "免费" else "${price}钻石/分钟"
                    UserInfoConfig.getInstance().updateChargeSetting(null, null, null, null, price)
                }
            })
    }

    //打开美颜设置页
    fun openBeautySettings() {
        // Beauty settings are refused while ChatCallManger reports a call in progress.
        if (ChatCallManger.getInstance().isCalling) {
            AppUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
            return
        }
        // Asks for CAMERA at runtime. A grant that lacks CAMERA and an outright denial both end in
        // the same explanatory dialog.
        AndPermission.with(this)
            .runtime()
            .permission("android.permission.CAMERA")
            .onGranted { permissions ->
                if (permissions.contains("android.permission.CAMERA"))  //含义:许可了相机权限
                    SenseBeautySettingsActivity.start(this)
                else
                    showCameraPermissionDialog(this)
            }
            .onDenied { showCameraPermissionDialog(this) }
            .rationaleText("需要获取您的相机权限，以正常使用视频功能")
            .start()
    }

    /**
     * 显示获取相机权限失败的提示
     */
    private fun showCameraPermissionDialog(activity: Activity) {
        CommonDialog.Builder(activity)
            .message(R.string.request_camera_permission_for_beauty_settings)
            .cancelable(true)
            .build()
            .show()
    }

    private fun showProgressDialog() {
        // Reuses a dialog that is still held. createProgressDialog already shows it, so the
        // isShowing check stops a second show().
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity)
        }
        if (progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    private fun dismissProgressDialog() {
        // Does nothing unless the dialog is showing. It stops the spinner, dismisses the dialog
        // and drops it so the next save creates a new one.
        if (progressDialog != null && progressDialog?.isShowing == true) {
            val close = progressDialog!!.findViewById<ImageView>(R.id.dialog_progress_iv)
            close.clearAnimation()
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    override fun onDestroy() {
        // Unregistering first stops any further VideoSelectedEvent from reaching the view model
        // after destroy().
        EventBus.getDefault().unregister(this)
        viewModel.destroy()
        super.onDestroy()
    }

    /**
     * 创建进度的对话框
     * 可以选择取消，中止异步任务
     */
    private fun createProgressDialog(activity: Activity): AlertDialog {
        // The dialog can be cancelled with back but not by touching outside it. Any dismissal, by
        // back or by dismissProgressDialog, cancels the upload through the listener.
        val alertDialog = AlertDialog.Builder(activity, R.style.BaseAlertDialog).create()
        val inflater = activity.layoutInflater
        alertDialog.window!!.setBackgroundDrawableResource(R.drawable.transparent_background)
        alertDialog.setView(inflater.inflate(R.layout.dialog_progress, null))
        // show() comes before findViewById because an AlertDialog installs its content view only
        // once it is shown; before that the lookup finds nothing.
        alertDialog.show()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(true)
        alertDialog.setOnDismissListener {
            viewModel.cancelUpload()
        }
        val close = alertDialog.findViewById<ImageView>(R.id.dialog_progress_iv)
        val rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
        val mInterpolator = LinearInterpolator()
        // A linear interpolator keeps the spinner turning at a constant speed.
        rotate.interpolator = mInterpolator
        close.startAnimation(rotate)
        return alertDialog
    }

    private fun showFeeSelectionDialog() {
        // The preselected index defaults to 0 when no option matches the cached price.
        var checked = 0
        feeConfig?.run {
            val items = ArrayList<String>()
            video.forEach {
                val currentPrice = UserInfoConfig.getInstance().videoPrice
                // indexOf returns the first match, so with duplicate prices the first one is
                // preselected. For example, video [0, 20, 50] with current price 20 gives checked
                // 1 and labels free, 20 per minute, 50 per minute.
                if (it != null && currentPrice == it.toInt()){
                    checked = video.indexOf(it)
                }
                items.add(if (it == null || it.toInt() != 0) "${it}钻石/分钟" else "免费")
            }
            SingleChoiceDialog.Builder(this@VideoDateSettingActivity)
                .title(DensityUtils.dp2px(253))
                .items(items)
                .selected(checked)
                .onSelected { position ->
                    if (position != checked) {
                        // Choosing the option that is already selected sends no request.
                        setVideoPrice2(video[position])
                    }
                }
                .create()
                .show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: VideoSelectedEvent) {
        // Null and empty text both clear the path, which shows the add tile again and disables
        // Save through the videoPath observer.
        if (event.text.isNullOrEmpty()){
            viewModel.setVideoPath(null)
        }else{
            viewModel.setVideoPath(event.text)
        }
    }

    companion object{

        @JvmStatic
        fun start(context: Context){
            // Throttled by isFastClick, so a second call in quick succession launches nothing.
            if (AppUtils.isFastClick()) return
            val intent = Intent(context, VideoDateSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
