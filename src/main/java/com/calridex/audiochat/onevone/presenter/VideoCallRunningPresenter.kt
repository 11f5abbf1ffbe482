/*
 * Registers with the ChatCallManger singleton in start(), pushes the call's current remote stream
 * and camera state to the CallingFragment straight away, and then hands each later call event to
 * the fragment as it arrives. The registration lasts until the fragment's lifecycle reaches
 * ON_DESTROY. Rejection and timeout both end the call through hangUp(). The started, connected and
 * balance callbacks do nothing here.
 */
package com.calridex.audiochat.onevone.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.fragment.CallingFragment
import tv.zenlemex.core.util.AppUtils

/**
 * Drives the running call's screen from the call: its clock, the other party's stream and
 * camera, messages for the user; and turns the screen's microphone switch into the call's.
 * It follows the call from start() until the screen is destroyed.
 */
class VideoCallRunningPresenter(private val view: CallingFragment) : CallContract.CallPresenter, ChatCallManger.CallListener {

    override fun start() {
        val manager = ChatCallManger.getInstance()
        manager.addCallListener(this)
        // Tied to the fragment's lifecycle, so the presenter needs no stop method; without this
        // removal the manager would keep calling a destroyed fragment.
        view.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                manager.removeCallListener(this)
            }
        })
        // When remoteUserId is null, nothing is played at start.
        manager.remoteUserId?.let { view.startPlayVideo(it, true) }
        // The flag is inverted: isOtherCameraEnable false gives onOtherCloseCamera(true), which
        // marks the other camera as closed.
        view.onOtherCloseCamera(!manager.isOtherCameraEnable)
    }

    override fun onCallTimeUpdated(time: String) {
        view.showCallTime(time)
    }

    override fun onStreamChanged(userId: String, newStream: Boolean) {
        view.startPlayVideo(userId, newStream)
    }

    override fun onCameraStateChanged(otherInRtc: Boolean) {
        view.onOtherCloseCamera(!otherInRtc)
    }

    override fun onToastMessage(code: Int, message: String): Boolean {
        showErrorMessage(code, message)
        // Always true, whether or not showErrorMessage showed anything; it shows nothing for a
        // null or empty message.
        return true
    }

    override fun setMicEnabled(enabled: Boolean) {
        // Stores the wanted state on the manager and also applies it to the local audio at once.
        ChatCallManger.getInstance().isMicEnable = enabled
        ChatCallManger.getInstance().enableLocalAudio(enabled)
    }

    override fun showErrorMessage(errorCode: Int, errorMessage: String?) {
        if (!errorMessage.isNullOrEmpty()) {
            AppUtils.showToast(errorMessage)
        }
    }

    override fun onCallStarted(rid: String, isInitiator: Boolean, startTime: Long) {
    }

    override fun onCallConnected() {
    }

    override fun onCallRejected() {
        ChatCallManger.getInstance().hangUp()
    }

    override fun onCallTimeout() {
        ChatCallManger.getInstance().hangUp()
    }

    override fun updateCoinBalance(newBalance: Int, iconRes: Int) {
    }
}
