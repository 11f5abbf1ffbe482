/*
 * Shows the red-envelope and reward popups as full-screen dialogs and runs the network request
 * that opens each one. Callers get the single instance and call showRedEnvelope or
 * showRewardDialog. Each show method inflates a layout, closes any dialog held in mDialog, builds
 * a new one and wires the envelope view's open and close callbacks. Opening checks the network,
 * calls a repository, and hands the result to the view. A successful result dismisses the dialog
 * three seconds later, while a failure dismisses it at once.
 */
package com.zenlemex.chatapp.redenvelope

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.gj.basemodule.listener.ShowCallback
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.data.UserRepository
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.OpenRedEnvelopeBean
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import com.yujianba.jiaoyou.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.util.NetworkUtil
import tv.zenlemex.core.util.AppUtils
import java.util.concurrent.TimeUnit

/**
 * 红包弹窗管理类
 */
class RedEnvelopeDialogManager private constructor() {
    /**
     * Holds the most recently built dialog; each show method closes it and then replaces it, so
     * only this manager's latest dialog is tracked.
     */
    private var mDialog: CommonDialog? = null

    companion object {
        var INSTANCE: RedEnvelopeDialogManager? = null

        @JvmStatic
        fun getInstance(): RedEnvelopeDialogManager {
            var temp = INSTANCE
            if (temp == null) {
                temp = RedEnvelopeDialogManager()
                INSTANCE = temp
            }
            return temp
        }
    }

    /**
     * False before any dialog has been built, and also after the current one has been dismissed.
     */
    val isDialogShowing: Boolean
        get() = mDialog != null && mDialog!!.isShowing

    /**
     * The shared monitor means two callers cannot interleave the close-and-replace of mDialog
     * inside these public methods.
     */
    @Synchronized
    fun showRedEnvelope(
        context: Context,
        taskIds: String,
        callBack: ShowCallback?
    ) {
        showSimpleEnvelopeDialog(context, taskIds, callBack)
    }

    /**
     * 奖励弹窗：只有一个奖励且数量为1时显示单个红包，数量大于1时显示多红包
     */
    @Synchronized
    fun showRewardDialog(
        context: Context,
        taskIds: String,
        bean: List<RewardShowBean.RewardList>,
        callBack: ShowCallback?
    ) {
        // Empty lists and a single entry with num of zero or less match neither branch, so no
        // dialog is shown and callBack gets no onShow. For example, one entry with num 3 takes the
        // multi path, and two entries with num 1 each also take the multi path.
        if (bean.size == 1 && bean[0].num == 1) {
            showSingleRewardDialog(context, taskIds, bean[0], callBack)
        } else if (bean.size > 1 || (bean.size == 1 && bean[0].num > 1)) {
            showMultiEnvelopeDialog(context, taskIds, bean, callBack)
        }
    }

    private fun showSimpleEnvelopeDialog(
        context: Context,
        taskId: String,
        callback: ShowCallback?
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
        val envelopeView: RedEnvelopeDialogView? = view.findViewById<RedEnvelopeDialogView>(R.id.redEnvelopeView)
        // Closes a dialog that is still on screen before its reference is overwritten, so it is
        // not left showing with nothing pointing to it.
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
        // A zero dim amount, no cancel on outside touch and setCancelable(false) together mean
        // that neither the back key nor a tap outside closes the dialog. Only the view's close
        // callback, the timer or an error can close it.
        mDialog = CommonDialog.Builder(context)
            .setView(view)
            .setDimAmount(0f)
            .setCanceledOnTouchOutside(false)
            .build()
        mDialog?.setCancelable(false)

        // If the layout lacks redEnvelopeView, the dialog is still stored in mDialog but is never
        // shown, and the callback is not told.
        if (envelopeView != null) {
            mDialog?.setOnDismissListener(SimpleEnvelopeDismissListener(callback, envelopeView))
            envelopeView.setListener(object : RedEnvelopeListener {
                override fun onOpen() {
                    openEnvelope(envelopeView, taskId)
                }

                override fun onClose() {
                    mDialog?.dismiss()
                }
            })
            mDialog?.show()
            // onShow runs only after show(), so the callback receives a dialog that is already on
            // screen.
            callback?.onShow(mDialog!!)

            // The tip uses a fixed label here, while the single-reward dialog uses the reward's
            // own name.
            val tip: String = AppUtils.getString(R.string.envelope_only_one, "奖励红包")
            envelopeView.setTip(tip)
        }
    }

    private fun showSingleRewardDialog(
        context: Context,
        taskId: String,
        list: RewardShowBean.RewardList,
        callback: ShowCallback?
    ) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_view_red_envelope, null)
        val envelopeView: RedEnvelopeDialogView? =
            view.findViewById<RedEnvelopeDialogView>(R.id.redEnvelopeView)
        mDialog?.let {
            if (it.isShowing) {
                // Unlike the other show methods, a failed dismiss aborts here: no new dialog is
                // built, and mDialog keeps the old one.
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    return
                }
            }
        }
        mDialog = CommonDialog.Builder(context)
            .setView(view)
            .setDimAmount(0f)
            .setCanceledOnTouchOutside(false)
            .build()
        mDialog?.setCancelable(false)
        if (envelopeView != null) {
            mDialog?.setOnDismissListener(SingleRewardDismissListener(callback, envelopeView))
            envelopeView.setListener(object : RedEnvelopeListener {
                override fun onOpen() {
                    grabSingleReward(envelopeView, taskId, callback)
                }

                override fun onClose() {
                    mDialog?.dismiss()
                }
            })
            mDialog?.show()
            callback?.onShow(mDialog!!)
            val tip: String = AppUtils.getString(R.string.envelope_only_one, list.name)
            envelopeView.setTip(tip)
        }
    }

    private fun showMultiEnvelopeDialog(
        context: Context,
        taskId: String,
        list: List<RewardShowBean.RewardList>,
        callback: ShowCallback?
    ) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_view_multi_red_envelope, null)
        val envelopeView: RedMultiEnvelopeDialogView? = view.findViewById(R.id.redEnvelopeView)
        if (mDialog != null) {
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }
        mDialog = CommonDialog.Builder(context)
            .setView(view)
            .setDimAmount(0f)
            .setCanceledOnTouchOutside(false)
            .build()
        mDialog?.setCancelable(false)
        if (envelopeView != null) {
            // The multi view receives its reward list only after the dialog is shown and onShow
            // has fired.
            mDialog?.setOnDismissListener(MultiEnvelopeDismissListener(callback, envelopeView))
            envelopeView.setListener(object : RedEnvelopeListener {
                override fun onOpen() {
                    grabMultiReward(envelopeView, taskId, callback)
                }

                override fun onClose() {
                    mDialog?.dismiss()
                }
            })
            mDialog?.show()
            callback?.onShow(mDialog!!)
            envelopeView.setRewards(list)
        }
    }

    // 3秒后自动关闭弹窗
    private fun scheduleAutoDismiss(view: View) {
        // The wait runs on the io scheduler, and the dismiss is delivered on the main thread.
        // AutoDispose disposes the subscription when the view detaches, so a dialog that is closed
        // early stops its own timer.
        Observable.timer(3000L, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(view)))
            .subscribe(object : Consumer<Long?> {
                // Dismisses whatever mDialog holds at the moment the timer fires, checking first
                // so that an already closed dialog is left alone.
                override fun accept(l: Long?) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                    }
                }
            }, object : Consumer<Throwable?> {
                // A timer error gets the same handling as success, so the dialog still closes.
                override fun accept(throwable: Throwable?) {
                    if (mDialog != null && mDialog!!.isShowing) {
                        mDialog!!.dismiss()
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun openEnvelope(envelopeView: RedEnvelopeDialogView, taskId: String) {
        // Without a network connection, the loading state is cleared and a toast is shown, but the
        // dialog stays open so the user can try again.
        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
            AppUtils.showToast(com.yanzhenjie.album.R.string.net_err_not_force)
            envelopeView.hideLoading()
            return
        }
        FriendsRepository.getInstance()
            .openRedEnvelope(taskId)
            .subscribe(object : ApiObserver<OpenRedEnvelopeBean>() {
                override fun onNext(data: OpenRedEnvelopeBean) {
                    envelopeView.hideLoading()
                    // The open-envelope response carries only a coin amount, mfCoin. It is wrapped
                    // into the same RewardResultBean shape that showResult takes from takeReward,
                    // as one reward with rtype 1 and a fixed name inside a bean of type 0.
                    val item = RewardResultBean.Reward().also {
                        it.rtype = 1
                        it.mount = data.mfCoin
                        it.name = "奖励红包"
                    }
                    val bean = RewardResultBean().also {
                        it.type = 0
                        it.reward = listOf(item)
                    }
                    envelopeView.showResult(bean)
                    // The timer starts only after the result is on screen, giving the user three
                    // seconds to see it.
                    scheduleAutoDismiss(envelopeView)
                }

                // On failure, the loading state is cleared and the server message is shown as a
                // toast, and then the dialog closes at once instead of waiting.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    envelopeView.hideLoading()
                    AppUtils.showToast(e.message)
                    mDialog?.dismiss()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun grabMultiReward(
        envelopeView: RedMultiEnvelopeDialogView,
        taskId: String,
        callback: ShowCallback?
    ) {
        // Follows the same network, success and error sequence as openEnvelope, but passes the
        // server's RewardResultBean to the view unchanged.
        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
            AppUtils.showToast(com.yanzhenjie.album.R.string.net_err_not_force)
            envelopeView.hideLoading()
            return
        }
        UserRepository.getInstance()
            .takeReward(taskId)
            .subscribe(object : ApiObserver<RewardResultBean>() {
                // Success clears loading, shows the server result and starts the three-second
                // close.
                override fun onNext(data: RewardResultBean) {
                    envelopeView.hideLoading()
                    envelopeView.showResult(data)
                    scheduleAutoDismiss(envelopeView)
                }

                override fun onError(e: Throwable) {
                    envelopeView.hideLoading()
                    super.onError(e)
                    AppUtils.showToast(e.message)
                    mDialog?.dismiss()
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun grabSingleReward(
        envelopeView: RedEnvelopeDialogView,
        taskId: String,
        callback: ShowCallback?
    ) {
        // Follows the same request flow as grabMultiReward, with the single-envelope view as the
        // target of hideLoading and showResult.
        if (!NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
            AppUtils.showToast(com.yanzhenjie.album.R.string.net_err_not_force)
            envelopeView.hideLoading()
            return
        }
        UserRepository.getInstance()
            .takeReward(taskId)
            .subscribe(object : ApiObserver<RewardResultBean>() {
                override fun onNext(data: RewardResultBean) {
                    envelopeView.hideLoading()
                    envelopeView.showResult(data)
                    scheduleAutoDismiss(envelopeView)
                }

                // Loading is cleared before the base observer's error handling runs, and then the
                // toast is shown and the dialog closed.
                override fun onError(e: Throwable) {
                    envelopeView.hideLoading()
                    super.onError(e)
                    AppUtils.showToast(e.message)
                    mDialog?.dismiss()
                }
            })
    }
}
