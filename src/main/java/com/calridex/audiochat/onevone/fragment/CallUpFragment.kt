/*
 * Runs the outgoing-call waiting screen: it shows the callee, loops a waiting tone and ends the
 * call when the user refuses, the call times out or the phone rings. The uid and RTC mode are read
 * from the saved state in onCreate, then again from the arguments in onViewCreated. initData then
 * builds the presenter from that uid. initData plays through playManager, so initMembers must run
 * before it.
 */
package com.calridex.audiochat.onevone.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lormedex.calridex.common.PhoneStateListener
import com.lormedex.calridex.common.PhoneStateObserver
import com.lormedex.calridex.common.Utils2
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayManagerFactory
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallUpContract
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.presenter.CallUpPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.NetworkUtil

open class CallUpFragment : BaseKotlinFragment(), View.OnClickListener,
    CallUpContract.View2 {

    override fun getFragment(): CallUpFragment = this

    private var presenter: CallUpContract.Presenter? = null
    private var uid: String? = null
    protected lateinit var playManager: PlayManager
    open var rtcType: Int = 0
    private lateinit var phoneStateObserver: PhoneStateObserver

    override fun setEventsListeners() {
        R.id.btnRefuse.run {
            // Inside run, this is the button id, while this@CallUpFragment is the listener; view!!
            // throws if called before the view exists.
            view!!.findViewById<Button>(this).setOnClickListener(this@CallUpFragment)
        }
    }

    open fun showCaller(person: Person) {
        // Returns early when the view is gone or has no tvName, so a late call never reaches
        // requireView and throws.
        if (view?.findViewById<TextView>(R.id.tvName) == null) return

        ImageLoader.getInstance().load(mActivity.applicationContext, requireView().findViewById<CornerImageView>(R.id.ivHead), person.headPic)
        requireView().findViewById<TextView>(R.id.tvName).text = person.nickname
    }

    /**
     * Reason is null for a user refusal, "phone" for a ringing phone and "timeout" for a timed-out
     * call; without a uid no end request is sent.
     */
    open fun refusePhone(reason: String? = null) {
        uid?.also {
            presenter?.endCall(it, reason)
        }
        // Offline: close the call screen directly
        if (!NetworkUtil.isNetworkConnected(AppUtils.getAppContext())) {
            // When online the activity is not finished here.
            activity?.finish()
        }
    }

    override fun showErrorAndFinish(msg: String) {
        AppUtils.showToast(msg)
        activity?.finish()
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.btnRefuse) {
            refusePhone()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        bundle?.let {
            uid = it.getString(KEY_UID)
            rtcType = it.getInt(KEY_RTC_MODE, 0)
        }
        super.onCreate(bundle)
    }

    /**
     * initMembers must have run before this, or these lateinit fields throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        playManager.release()
        phoneStateObserver.stop()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        arguments?.let {
            uid = it.getString(KEY_UID)
            // getInt without a default gives 0 when the key is missing; argument values replace
            // any restored in onCreate.
            rtcType = it.getInt(KEY_RTC_MODE)
        }
        super.onViewCreated(view, bundle)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_call_up
    }

    override fun initData(bundle: Bundle?) {
        presenter = CallUpPresenter(this, isVideoEnabled())
        // The cast holds because the line above always assigns a CallUpPresenter.
        uid?.let { (presenter as CallUpPresenter).initWithUid(it) }

        PlayManager.setStreamType(0)
        // Looping keeps the tone going until onDestroy releases the player.
        playManager.setLooping(true)
        playManager.play(Utils2.getAssetFile(R.raw.call_wating, "call_wating.mp3"))
    }

    override fun initWidgets() {
    }

    override fun initMembers() {
        playManager = PlayManagerFactory.create(mActivity.applicationContext)
        phoneStateObserver = PhoneStateObserver(object : PhoneStateListener {
            override fun onPhoneRinging() {
                AppUtils.showToast(R.string.call_phone_interrupt)
                refusePhone("phone")
            }
        })
        phoneStateObserver.start()
    }

    override fun onCallTimeout() {
        // Both the toast and the refusal run as one posted task on mHandler.
        mHandler.post({
            AppUtils.showToast(R.string.call_timeout)
            refusePhone("timeout")
        })
    }

    /**
     * Read only once, when initData builds the presenter, so subclasses must override this rather
     * than change it later.
     */
    open fun isVideoEnabled(): Boolean {
        return false
    }

    companion object Factory {

        fun newInstance(uid: String): CallUpFragment {
            // Only the uid is stored, so rtcType reads back as 0 in onViewCreated.
            val fragment = CallUpFragment()
            val bundle = Bundle()
            bundle.putString(KEY_UID, uid)
            fragment.arguments = bundle
            return fragment
        }
    }
}
