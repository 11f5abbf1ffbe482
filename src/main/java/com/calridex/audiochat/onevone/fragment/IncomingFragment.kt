/*
 * Rings for an incoming call and settles it through ChatCallManger. Answering first asks for the
 * microphone and then calls acceptCall. Declining, or an accept that fails, calls refuseCall and
 * finishes the activity. onDestroy releases the ring player and the pending requests, so leaving
 * the page in any way stops the tone.
 */
package com.calridex.audiochat.onevone.fragment

import android.Manifest
import android.media.AudioManager
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.api.CallApi
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.lormedex.calridex.common.Utils2
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayManagerFactory
import com.yanzhenjie.permission.AndPermission
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.util.AppUtils

/**
 * An incoming call rings: the caller's card and the ring tone, answer (requestCall) or decline
 * (finishActivity). This is the voice call's screen; VideoCallIncomingFragment adds the camera.
 * Hooks, in order: initPlayer, initViews, then the caller's card arrives in showUserInfo.
 */
open class IncomingFragment : BaseKotlinFragment() {

    protected var uid: String = ""
    protected var rtcType: Int = 0
    /** The call's price per minute in coins (0 free). */
    protected var price: Long = 0L
    private var playManager: PlayManager? = null
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.fragment_call_incoming

    override fun initMembers() {
        arguments?.let {
            uid = it.getString(KEY_UID) ?: ""
            rtcType = it.getInt(KEY_RTC_MODE)
            // getLong gives 0 when KEY_PRICE is missing, which counts as a free call.
            price = it.getLong(KEY_PRICE)
        }
    }

    override fun initWidgets() {
        initPlayer()
        initViews()
    }

    override fun initData(bundle: Bundle?) {
        disposables.add(CallApi.getInstance().getUserInfo(uid)
            .subscribe({ showUserInfo(it.nickname ?: "", it.headPic ?: "") }, { }))
    }

    /** Rings until the screen closes. */
    open fun initPlayer() {
        // The stream type is set before the player is created. STREAM_RING is the stream governed
        // by the device's ring volume.
        PlayManager.setStreamType(AudioManager.STREAM_RING)
        playManager = PlayManagerFactory.create(mActivity).apply {
            // Looping keeps the tone going until onDestroy releases the player.
            setLooping(true)
            play(Utils2.getAssetFile(R.raw.call_wating, "call_wating.mp3"))
        }
    }

    open fun initViews() {
        mRootView.findViewById<Button>(R.id.btnRefuse).setOnClickListener { finishActivity() }
        mRootView.findViewById<Button>(R.id.btnAccept).setOnClickListener {
            // RECORD_AUDIO is a runtime permission, and requestCall runs only once it is granted.
            // A denial shows a toast and leaves the call ringing, neither answered nor declined.
            AndPermission.with(mActivity).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .onGranted { requestCall() }
                .onDenied { AppUtils.showToastRes(R.string.call_record_permission_denied) }
                .start()
        }
    }

    open fun showUserInfo(userName: String, headPic: String) {
        val nickname = view?.findViewById<TextView>(R.id.tvNickname) ?: return
        nickname.text = userName
        ImageLoader.getInstance().load(context, mRootView.findViewById<ImageView>(R.id.ivAvatar), headPic)
    }

    open fun isVideoCall(): Boolean = false

    /** Answers; the page turns to the running call once the server has connected it. */
    protected fun requestCall() {
        // Success needs no action here. On error the message is shown, and then finishActivity
        // declines with refuseCall and closes the page.
        disposables.add(ChatCallManger.getInstance().acceptCall().subscribe({ }, { e ->
            AppUtils.showToast(e.message ?: "")
            finishActivity()
        }))
    }

    /** Declines the call (while it rings) and closes the page. */
    protected fun finishActivity() {
        // The refusal is sent before the activity finishes. When the fragment is detached,
        // activity is null, so only the refusal goes out.
        ChatCallManger.getInstance().refuseCall()
        activity?.finish()
    }

    /** Sends the user to the app's permission settings; onActivityResult(170) checks again. */
    protected fun requestPermission() {
        AndPermission.with(this).runtime().setting().start(REQUEST_PERMISSION_SETTING)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player stops the looping tone. Clearing disposables drops the callbacks of
        // a pending card fetch or accept.
        playManager?.release()
        disposables.clear()
    }

    companion object {
        const val REQUEST_PERMISSION_SETTING = 170

        fun newInstance(uid: String, rtcType: Int, price: Long) = IncomingFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_UID, uid)
                putInt(KEY_RTC_MODE, rtcType)
                putLong(KEY_PRICE, price)
            }
        }
    }
}
