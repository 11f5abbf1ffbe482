/*
 * Shows the gift panel during a one-to-one call and links it to an activity-scoped view model
 * keyed by the other user's uid. initData wires everything: it starts loading gifts and the
 * balance, then turns each view model event into a panel refresh, toast, dialog or visibility
 * change. Gifts picked in the panel are handed back to the view model to send. The host hears
 * about panel visibility only through the callback given to setListener.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.lormedex.calridex.ui.dialog.DialogHelper
import com.lormedex.calridex.live.model.LiveGift
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.listener.CallGiftPanel
import com.gj.basemodule.listener.GiftPanelCallback
import com.gj.rong.viewmodel.CallGiftPanelViewModel
import com.gj.rong.viewmodel.CallGiftPanelViewModelFactory
import common.res.base.R

class CallGiftBottomSheetFragment : GiftBottomSheetFragment(), CallGiftPanel {
    private lateinit var viewModel: CallGiftPanelViewModel
    /**
     * Null until setListener is called; every use goes through ?. so events before then reach no
     * one.
     */
    private var listener: GiftPanelCallback? = null

    override fun setListener(listener: GiftPanelCallback) {
        this.listener = listener
    }

    override fun isOpen(): Boolean {
        return isPanelShowing()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val parentViewModel =
            ViewModelProvider(requireActivity()).get(VideoCallViewModel::class.java)
        // The balance is reloaded each time the call view model reports the panel opening. The
        // lambda reads viewModel only when it runs, so it relies on the assignment below having
        // happened first.
        parentViewModel.giftPanelOpen.observe(this,
            Observer { viewModel.loadBalance() })

        // A missing argument and a null uid from newInstance both become an empty string here.
        val uid = arguments?.getString(EXTRA_UID) ?: ""
        // Scoped to the activity, so the factory runs only when the activity holds no instance
        // yet; a later panel in the same activity reuses that instance with its original uid.
        viewModel = ViewModelProvider(
            requireActivity(),
            CallGiftPanelViewModelFactory(uid)
        ).get(
            CallGiftPanelViewModel::class.java
        )
        // Loading starts before the observer attaches; the observer still gets the latest list
        // once it does.
        viewModel.loadGiftList()
        viewModel.giftList
            .observe(this, Observer { gifts ->
                showGifts(gifts)
                updateGiftPanel()
            })
        viewModel.balance.observe(this, Observer { msg ->
            showMessage(msg)
        })
        // A request for real-person authentication makes the host show the panel again.
        viewModel.showRealPersonAuth.observe(this, Observer {
            listener?.setGiftPanelVisible(true)
        })
        viewModel.noAvatar.observe(this, Observer { msg ->
            showToast(msg)
        })
        viewModel.auditAvatar.observe(this, Observer {
            showDefaultMessage()
        })
        viewModel.auditVoiceOrRealPeople.observe(this, Observer {
            showNotice()
        })
        // In check mode a separate dialog replaces the recharge prompt.
        viewModel.needRecharge.observe(this, Observer {
            val config: AppConfig = AppConfig.getInstance()
            if (config.isCheckMode) {
                DialogHelper.showCheckModeDialog(hostActivity)
            } else {
                DialogHelper.showRechargeDialog(hostActivity)
            }
        })
        setGiftSendListener(object : GiftSendListener {
            override fun onSendGift(gift: LiveGift?, count: String?) {
                // A null gift or count from the panel sends nothing.
                if (gift == null || count == null) {
                    return
                }
                viewModel.sendGift(gift, count)
            }

            override fun onPanelHidden() {
                listener?.setGiftPanelVisible(false)
            }

            override fun onCancelled() {

            }
        })
    }


    private fun showNotice() {
        DialogHelper.showNoticeDialog(hostActivity)
    }

    private fun showToast(msg: String?) {
        // A null or empty message shows no toast.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        DialogHelper.showToast(hostActivity, msg)
    }

    private fun showDefaultMessage() {
        DialogHelper.showToast(hostActivity, getString(R.string.gift_default_message))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val EXTRA_UID = "extra_uid"
        @JvmStatic
        fun newInstance(toUid: String?): CallGiftBottomSheetFragment {
            val fragment = CallGiftBottomSheetFragment()
            val args = Bundle()
            args.putString(EXTRA_UID, toUid)
            fragment.arguments = args
            return fragment
        }
    }
}
