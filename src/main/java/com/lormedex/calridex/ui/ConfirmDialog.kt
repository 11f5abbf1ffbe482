/*
 * Shows a confirmation dialog with a title, a message and confirm/cancel buttons, set up through
 * the nested Builder. The Builder collects text, gravities and flags, and build() passes them
 * unchanged into the private constructor. Nothing touches the views until onCreate runs. onCreate
 * inflates the layout, sizes the window, picks one of three title/message layouts and wires the
 * buttons. A gravity of 0 means "keep the layout default".
 */
package com.lormedex.calridex.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.lormedex.calridex.R
import com.lormedex.calridex.util.DensityUtils
import com.gj.basemodule.ui.dialog.BaseDialog
import com.gj.basemodule.utils.Utils
import tv.zenlemex.core.util.AppUtils

/**
 * 带标题、消息和确定/取消按钮的弹窗
 */
class ConfirmDialog private constructor(context: Context,
                                        private val title: CharSequence? = null,
                                        private val message: CharSequence? = null,
                                        private val positiveText: CharSequence? = null,
                                        private val negativeText: CharSequence? = null,
                                        private val positiveListener: View.OnClickListener? = null,
                                        private val negativeListener: View.OnClickListener? = null,
                                        private val titleGravity: Int,
                                        private val messageGravity: Int,
                                        private val isSinglePositiveButton: Boolean,
                                        private val isCancelableOnTouchOutside: Boolean,
                                        private val isAutoClose: Boolean
) : BaseDialog(context, R.style.base_dialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_new_beauty)
        setCanceledOnTouchOutside(isCancelableOnTouchOutside)
        window?.attributes?.let {
            val screenWH = Utils.getScreenWH(AppUtils.getContext())
            // Width is the screen width minus a 37dp margin on each side; e.g. a 1080px-wide
            // screen where dp2px(37) gives 111 yields 1080 - 222 = 858px.
            it.width = screenWH[0] - DensityUtils.dp2px(37) * 2
        }
        when {
            // Cases are tried in order and only the final else throws. Because that happens in
            // onCreate, build() succeeds with neither title nor message, and the error only
            // surfaces when the dialog is first created.
            title == null && message != null -> {
                //只设置了消息 无标题
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                val tvMessage = findViewById<TextView>(R.id.tvMessage)
                tvMessage.text = message
                // 0 is the Builder's default and leaves the message gravity from the layout.
                if (messageGravity != 0) {
                    tvMessage.gravity = messageGravity
                }
            }
            title != null && message != null -> {
                //都设置了 标题和消息 - 标题默认居中
                val tvTitle = findViewById<TextView>(R.id.tvTitle).apply { visibility = View.VISIBLE }
                tvTitle.text = title
                findViewById<TextView>(R.id.tvMessage).let {
                    it.text = message
                    // An unset title gravity is forced to CENTER here, while an unset message
                    // gravity is left to the layout.
                    if (titleGravity == 0) {
                        tvTitle.gravity = Gravity.CENTER
                    } else {
                        tvTitle.gravity = titleGravity
                    }
                    if (messageGravity != 0) {
                        it.gravity = messageGravity
                    }
                }

            }
            // A lone title is shown in tvMessage at 16sp, so it sits where the message normally
            // would; tvTitle is hidden.
            title != null && message == null -> {
                //只有标题 无消息 - 标题显示在消息位置
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                findViewById<TextView>(R.id.tvMessage).let {
                    it.text = title
                    if (titleGravity == 0) {
                        it.gravity = Gravity.CENTER
                    }
                    it.textSize = 16f
                }
            }
            else -> {
                //都没设置 抛出异常
                throw IllegalArgumentException("title and message were null!!!")
            }
        }
        // In single-button mode the cancel button is hidden and gets no click listener, so
        // negativeText and negativeListener have no effect.
        if (isSinglePositiveButton) {
            //设置只有一个确定按钮
            findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btnCancel).let { btnCancel ->
                btnCancel.visibility = View.VISIBLE
                negativeText?.let {
                    btnCancel.text = it
                }
                // With auto close on, the dialog is dismissed before the listener runs; with it
                // off, the listener has to dismiss the dialog itself.
                btnCancel.setOnClickListener { v ->
                    if (isAutoClose) {
                        dismiss()
                    }
                    negativeListener?.onClick(v)
                }
            }
        }
        // With no positive text, the button keeps the text from the layout.
        if (positiveText != null) {
            findViewById<TextView>(R.id.btnConfirm).text = positiveText
        }
        findViewById<TextView>(R.id.btnConfirm).let {
            // The confirm button always gets a click handler, even without a positiveListener, so
            // a tap still closes the dialog when auto close is on.
            it.setOnClickListener { v ->
                if (isAutoClose) {
                    dismiss()
                }
                positiveListener?.onClick(v)
            }
        }

    }

    /**
     * Every setter returns this same Builder so calls can be chained. A later call for a field
     * overwrites an earlier one, including setTitle after setTitleRes.
     */
    class Builder(private val context: Context) {
        /**
         * Turns a string resource id into text through AppUtils.getString at the moment a *Res
         * setter is called, not when the dialog is shown.
         */
        private val Int.resolveString: String
            get() = AppUtils.getString(this)

        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        /**
         * 0 means no gravity was chosen; onCreate centers the title in that case and leaves the
         * message as laid out.
         */
        private var titleGravity = 0
        private var messageGravity: Int = 0
        private var isSinglePositiveButton: Boolean = false
        private var messageSize: Float = -1f
        /**
         * By default a tap outside closes the dialog, and both buttons dismiss it before calling
         * their listeners.
         */
        private var isCancelableOnTouchOutside: Boolean = true
        private var isAutoClose: Boolean = true

        /**
         * Each call makes a new ConfirmDialog from the current values without checking that a
         * title or message was set.
         */
        fun build() = ConfirmDialog(context, title, message, positiveText, negativeText, positiveListener
                , negativeListener, titleGravity, messageGravity, isSinglePositiveButton, isCancelableOnTouchOutside, isAutoClose)

        fun setAutoClose(autoClose: Boolean): Builder = apply {
            isAutoClose = autoClose
        }

        fun setCancelableOnTouchOutside(cancelable: Boolean): Builder = apply {
            isCancelableOnTouchOutside = cancelable
        }

        fun setMessageRes(@StringRes res: Int): Builder = apply {
            message = res.resolveString
        }

        fun setMessage(message: CharSequence): Builder = apply {
            this.message = message
        }

        fun setMessageGravity(gravity: Int): Builder = apply {
            messageGravity = gravity
        }

        fun setNegativeListener(negativeListener: View.OnClickListener): Builder = apply {
            this.negativeListener = negativeListener
        }

        fun setNegativeTextRes(@StringRes res: Int): Builder = apply {
            negativeText = res.resolveString
        }

        fun setNegativeText(negativeText: CharSequence): Builder = apply {
            this.negativeText = negativeText
        }

        fun setPositiveListener(positiveListener: View.OnClickListener): Builder = apply {
            this.positiveListener = positiveListener
        }

        fun setPositiveTextRes(@StringRes res: Int): Builder = apply {
            positiveText = res.resolveString
        }

        fun setPositiveText(positiveText: CharSequence): Builder = apply {
            this.positiveText = positiveText
        }

        fun setSinglePositiveButton(singlePositiveButton: Boolean): Builder = apply {
            isSinglePositiveButton = singlePositiveButton
        }

        fun setTitleRes(@StringRes res: Int): Builder = apply {
            title = res.resolveString
        }

        fun setTitle(title: CharSequence): Builder = apply {
            this.title = title
        }

        fun setTitleGravity(gravity: Int): Builder = apply {
            titleGravity = gravity
        }
    }
}
