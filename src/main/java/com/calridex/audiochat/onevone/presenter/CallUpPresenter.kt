/*
 * initWithUid starts three jobs in one CompositeDisposable: the call request, the callee's card
 * and a one-shot timer. A lifecycle observer on the screen clears them at ON_DESTROY. endCall
 * clears the same jobs before cancelling, so neither the timer nor a late request error reaches
 * the screen once the call is given up.
 */
package com.calridex.audiochat.onevone.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.calridex.audiochat.onevone.api.CallApi
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.constants.CallConstants
import com.calridex.audiochat.onevone.contract.CallUpContract
import com.calridex.audiochat.onevone.fragment.CallUpFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/**
 * Places the call from the ringing screen: sends it, shows the callee's card and gives up after
 * CallConstants.CALL_TIMEOUT_MS without an answer. Its work ends with the screen.
 */
class CallUpPresenter(private val view: CallUpFragment, private val isVideo: Boolean) : CallUpContract.Presenter {
    private val disposables = CompositeDisposable()

    /**
     * Call this once per screen. Each call adds another observer, another request and another
     * timer.
     */
    fun initWithUid(uid: String) {
        view.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposables.clear()
            }
        })
        disposables.add(ChatCallManger.getInstance().requestCall(uid, isVideo)
            .subscribe({ }, { e -> view.showErrorAndFinish(e.message ?: "") }))
        disposables.add(CallApi.getInstance().getUserInfo(uid)
            .subscribe({ person -> view.showCaller(person) }, { }))
        // Observable.timer emits a single value, so onCallTimeout runs at most once.
        disposables.add(Observable.timer(CallConstants.CALL_TIMEOUT_MS.toLong(), TimeUnit.MILLISECONDS)
            .subscribe { view.onCallTimeout() })
    }

    override fun endCall(uid: String, reason: String?) {
        disposables.clear()
        ChatCallManger.getInstance().cancelCall()
    }
}
