/*
 * Builds the red-envelope dialog content in code and reports its two buttons to a
 * RedEnvelopeListener. Opening disables the open button until hideLoading re-enables it;
 * showResult replaces the button with the reward lines. The multi-reward view lists the pending
 * rewards in the tip, and the dismiss listeners stop the view's animation and notify a
 * ShowCallback.
 */
package com.zenlemex.chatapp.redenvelope

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.gj.basemodule.listener.ShowCallback
import com.zenlemex.chatapp.model.RewardResultBean
import com.zenlemex.chatapp.model.RewardShowBean

/**
 * A red envelope in a dialog: a tip, "开" to open it (it then waits for the server), the rewards it
 * gave, and a close button.
 */
open class RedEnvelopeDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var listener: RedEnvelopeListener? = null
    val tvTip = TextView(context)
    val btnOpen = Button(context)
    val tvResult = TextView(context)
    val btnClose = Button(context)

    init {
        orientation = VERTICAL
        addView(tvTip)
        addView(btnOpen)
        addView(tvResult)
        addView(btnClose)
        btnOpen.text = "开"
        btnClose.text = "关闭"
        tvResult.visibility = View.GONE
        btnOpen.setOnClickListener {
            // Disabled before onOpen, so a second tap cannot start a second open while the request
            // runs.
            btnOpen.isEnabled = false
            listener?.onOpen()
        }
        btnClose.setOnClickListener { listener?.onClose() }
    }

    fun setListener(listener: RedEnvelopeListener?) {
        this.listener = listener
    }

    fun setTip(tip: String) {
        tvTip.text = tip
    }

    /** The request ended: "开" may be tapped again. */
    fun hideLoading() {
        btnOpen.isEnabled = true
    }

    /** What the envelope gave, e.g. "金币 x20". */
    fun showResult(result: RewardResultBean) {
        btnOpen.visibility = View.GONE
        tvResult.visibility = View.VISIBLE
        // One line per reward as name x mount: rewards A with 20 and B with 1 give A x20 and B x1
        // on two lines; a null list shows empty text.
        tvResult.text = result.reward.orEmpty().joinToString("\n") { "${it.name} x${it.mount}" }
    }
}

/** Several rewards in one dialog: the list of what waits, then what was taken. */
class RedMultiEnvelopeDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RedEnvelopeDialogView(context, attrs) {

    fun setRewards(rewards: List<RewardShowBean.RewardList>) {
        // The tip lists each pending reward as name x num, one per line; an empty list leaves the
        // tip blank.
        setTip(rewards.joinToString("\n") { "${it.name} x${it.num}" })
    }
}

/** A red-envelope dialog went away (closed, timed out or failed): the caller hears it once. */
open class SimpleEnvelopeDismissListener(private val callback: ShowCallback?, private val view: View) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // clearAnimation stops any animation still running on the view before the callback; a null
        // callback only skips the notice.
        view.clearAnimation()
        callback?.onDismiss()
    }
}

/**
 * Both subclasses add nothing except narrowing the view type to the single-reward or multi-reward
 * view.
 */
class SingleRewardDismissListener(callback: ShowCallback?, view: RedEnvelopeDialogView) :
    SimpleEnvelopeDismissListener(callback, view)

class MultiEnvelopeDismissListener(callback: ShowCallback?, view: RedMultiEnvelopeDialogView) :
    SimpleEnvelopeDismissListener(callback, view)
