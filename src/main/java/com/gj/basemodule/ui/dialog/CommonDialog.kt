/*
 * Builds a configurable prompt dialog. The nested Builder records texts, click listeners, sizes
 * and flags, and build() passes them to the private constructor, then copies the three
 * window-style fields onto the new instance. When the dialog is created, onCreate applies the
 * window dim and background first. It then either fills the built-in layout (title, message,
 * cancel and confirm buttons, bottom text, close button) or installs a supplied custom view. Both
 * paths apply the cancel flags and a window width equal to screen width minus twice the dp margin.
 * Builder setters only store values, so nothing reaches the window until onCreate runs.
 */
package com.gj.basemodule.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import com.gj.basemodule.R2

/**
 * 通用提示框
 */
class CommonDialog private constructor(
    context: Context,
    private val title: CharSequence? = null,
    private val message: CharSequence? = null,
    private val positiveText: CharSequence? = null,
    private val negativeText: CharSequence? = null,
    private val positiveListener: View.OnClickListener? = null,
    private val negativeListener: View.OnClickListener? = null,
    private val bottomListener: View.OnClickListener? = null,
    private val titleGravity: Int, private val messageGravity: Int,
    private val isSinglePositiveButton: Boolean,
    private val isCancelableOnTouchOutside: Boolean,
    private val isCancelableOnBack: Boolean,
    private val isAutoClose: Boolean,
    private val mHorizontalMargin: Float,
    private val mContentHeight: Int,
    private val mContentWidth: Int,
    private val contentView: View? = null,
    private val bottomMsg: SpannableString? = null,
    private val showClose: Boolean,
    private val closeListener: View.OnClickListener? = null
) :
    BaseDialog(context, R2.style.o9) {

    /** Window dim behind the dialog (0..1); negative keeps the theme's. */
    private var dimAmount = -1f
    /** Corner radius (px) of a white window background; 0 keeps the theme's background. */
    private var cornerRadius = 0f
    /**
     * When true, this takes precedence over cornerRadius in applyWindowStyle. Like dimAmount and
     * cornerRadius, it is assigned by Builder.build() after construction, so it must be set before
     * onCreate reads it.
     */
    private var transparentBackground = false


    /**
     * Takes one of two paths depending on whether a custom view was supplied. The custom-view path
     * ignores the texts, gravities, bottom message, close button and every click listener. The
     * built-in path needs a non-null title or message.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the dim and background are already set when the content
        // is attached.
        applyWindowStyle()
        if (contentView == null) {
            setContentView(R2.layout.f0)
            setCanceledOnTouchOutside(isCancelableOnTouchOutside)
            setCancelable(isCancelableOnBack)

            // For example, a screen 1080 px wide with the default 37 dp margin at density 3 gives
            // dpToPx = 111, so the width is 1080 - 2 * 111 = 858 px.
            window?.attributes?.width = getScreenSize(context)[0] - dpToPx(
                context, mHorizontalMargin
            ) * 2

            // The Builder default of -1 skips this, which leaves the window height as the theme or
            // layout sets it.
            if (mContentHeight > 0) window?.attributes?.height = mContentHeight

            // With only a message, the title view is hidden and the message gravity is applied
            // only when non-zero; otherwise the layout's gravity stays.
            if (title == null && message != null) {
                val tvTitle = findViewById<TextView>(R2.id.i9)
                tvTitle.visibility = View.GONE

                val tvMessage = findViewById<TextView>(R2.id.Z8)
                tvMessage.text = message
                if (messageGravity != 0) {
                    tvMessage.gravity = messageGravity
                }

            } else if (title != null && message != null) {
                val tvTitle = findViewById<TextView>(R2.id.i9)
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = title
                val tvMessage = findViewById<TextView>(R2.id.Z8)
                tvMessage.text = message

                if (titleGravity == 0) {
                    tvTitle.gravity = Gravity.CENTER
                } else {
                    tvTitle.gravity = titleGravity
                }

                if (messageGravity != 0) {
                    tvMessage.gravity = messageGravity
                }
            } else if (title != null && message == null) {
                val tvTitle = findViewById<TextView>(R2.id.i9)
                tvTitle.visibility = View.GONE
                val tvMessage = findViewById<TextView>(R2.id.Z8)
                tvMessage.text = title
                if (titleGravity == 0) {
                    tvMessage.gravity = Gravity.CENTER
                }
                tvMessage.textSize = 16f
            } else {
                // Reached when both texts are null. The error surfaces when the dialog is first
                // shown and onCreate runs, not when build() is called.
                throw IllegalArgumentException("title and message were null!!!")
            }
            val tvMessage = findViewById<TextView>(R2.id.Z8)
            // Lets clickable spans in a SpannableString message react to taps.
            tvMessage.movementMethod = LinkMovementMethod.getInstance()

            // In single-button mode the cancel view is hidden and gets no listener, so
            // negativeText and negativeListener have no effect.
            if (isSinglePositiveButton) {
                val tvCancel = findViewById<TextView>(R2.id.h1)
                tvCancel.visibility = View.GONE
            } else {
                val tvCancel = findViewById<TextView>(R2.id.h1)
                tvCancel.visibility = View.VISIBLE
                // Without negativeText, the layout's own label stays.
                if (negativeText != null) tvCancel.text = negativeText
                // With auto-close on, the dialog is dismissed before the listener runs. With it
                // off, the listener has to dismiss the dialog itself.
                tvCancel.setOnClickListener {
                    if (isAutoClose) {
                        dismiss()
                    }
                    negativeListener?.onClick(it)
                }
            }
            if (positiveText != null) {
                val tvConfirm = findViewById<TextView>(R2.id.i1)
                tvConfirm.text = positiveText
            }
            // The confirm listener is attached whether or not positiveText was set, so the button
            // always works.
            findViewById<TextView>(R2.id.i1).setOnClickListener {
                if (isAutoClose) {
                    dismiss()
                }
                positiveListener?.onClick(it)
            }

            // TextUtils.isEmpty treats null and "" alike. In either case the bottom view keeps the
            // visibility the layout gives it.
            if (!TextUtils.isEmpty(bottomMsg)) {
                val tvCancel = findViewById<TextView>(R2.id.T8)
                tvCancel.visibility = View.VISIBLE
                tvCancel.text = bottomMsg
            }
            // Unlike cancel and confirm, this always dismisses, whatever isAutoClose is, and only
            // then calls the listener. It is attached even when the view is not shown.
            findViewById<TextView>(R2.id.T8).setOnClickListener {
                dismiss()
                bottomListener?.onClick(it)
            }

            // Hidden by default, because showClose defaults to false. A click always dismisses
            // before closeListener runs.
            findViewById<ImageButton>(R2.id.k4).visibility =
                if (showClose) View.VISIBLE else View.GONE
            findViewById<ImageButton>(R2.id.k4).setOnClickListener {
                dismiss()
                closeListener?.onClick(it)
            }
        } else {
            // The custom view receives no listeners here; the caller wires its own buttons.
            setContentView(contentView)
            setCanceledOnTouchOutside(isCancelableOnTouchOutside)
            setCancelable(isCancelableOnBack)

            window?.attributes?.width = getScreenSize(context)[0] - dpToPx(
                context, mHorizontalMargin
            ) * 2

            if (mContentHeight > 0) window?.attributes?.height = mContentHeight
            // A positive contentWidth replaces the margin-based width computed above. For example,
            // 600 overrides the 858 from the earlier example.
            if (mContentWidth > 0) window?.attributes?.width = mContentWidth


        }

    }

    /**
     * A negative dim amount (the -1 default) leaves the theme's dim. A transparent background wins
     * over cornerRadius. A radius of 0 with no transparency keeps the theme's window background.
     */
    private fun applyWindowStyle() {
        if (dimAmount >= 0) window?.setDimAmount(dimAmount)
        if (transparentBackground) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else if (cornerRadius > 0) {
            window?.setBackgroundDrawable(GradientDrawable().apply {
                setColor(Color.WHITE)
                // The label is required: inside apply, a bare cornerRadius would refer to the
                // GradientDrawable's own property. The value is in pixels.
                cornerRadius = this@CommonDialog.cornerRadius
            })
        }
    }

    /**
     * 建造者模式
     *
     */
    class Builder(private val context: Context) {
        /**
         * These fields mirror the constructor parameters. Defaults: both texts null, gravities 0
         * (meaning unset), cancelable both ways, auto-close on, close button hidden.
         */
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var messageSize = -1f
        private var positiveText: CharSequence? = null
        private var negativeText: CharSequence? = null
        private var closeListener: View.OnClickListener? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeListener: View.OnClickListener? = null
        private var bottomListener: View.OnClickListener? = null
        private var titleGravity = 0
        private var messageGravity = 0
        private var isSinglePositiveButton = false
        private var isCancelableOnTouchOutside = true
        private var isCancelableOnBack = true
        private var isAutoClose: Boolean = true
        private var customView: View? = null
        /**
         * Margin on each side in dp, converted with dpToPx in onCreate.
         */
        private var horizontalMargin: Float = 37f
        /**
         * -1 means "do not override"; onCreate applies the width and height only when they are
         * greater than 0.
         */
        private var contentHeight: Int = -1
        private var contentWidth: Int = -1
        private var bottomMsg: SpannableString? = null
        private var showClose = false
        private var dimAmount = -1f
        private var cornerRadius = 0f
        private var transparentBackground = false

        /**
         * Each alias here delegates to a canonical setter that writes the same field, so whichever
         * call comes last wins.
         */
        fun setCancelable(cancelable: Boolean): Builder = setCancelableOnBack(cancelable)

        fun cancelable(cancelable: Boolean): Builder = setCancelableOnBack(cancelable)

        fun setCanceledOnTouchOutside(cancelable: Boolean): Builder = setCancelableOnTouchOutside(cancelable)

        fun setContentView(view: View): Builder = setCustomView(view)

        fun setView(view: View): Builder = setCustomView(view)

        fun setContent(content: CharSequence): Builder = setMessage(content)

        fun setContent(@StringRes content: Int): Builder = setMessage(content)

        fun setMessageRes(@StringRes message: Int): Builder = setMessage(message)

        fun message(@StringRes message: Int): Builder = setMessage(message)

        fun setWidth(width: Int): Builder = setContentWidth(width)

        fun setHeight(height: Int): Builder = setContentHeight(height)

        fun setSingleButton(single: Boolean): Builder = setSinglePositiveButton(single)

        fun setConfirmText(text: CharSequence): Builder = setPositiveText(text)

        fun setConfirmTextRes(@StringRes text: Int): Builder = setPositiveText(text)

        fun setCancelText(text: CharSequence): Builder = setNegativeText(text)

        fun setCancelTextRes(@StringRes text: Int): Builder = setNegativeText(text)

        fun setOnPositiveListener(listener: View.OnClickListener?): Builder = setPositiveListener(listener)

        fun setOnConfirmClickListener(listener: View.OnClickListener?): Builder = setPositiveListener(listener)

        fun setPositiveClickListener(listener: View.OnClickListener?): Builder = setPositiveListener(listener)

        fun setOnNegativeListener(listener: View.OnClickListener?): Builder = setNegativeListener(listener)

        fun setOnCancelClickListener(listener: View.OnClickListener?): Builder = setNegativeListener(listener)

        /**
         * Values of 0 or more are passed to Window.setDimAmount; negative values leave the theme's
         * dim.
         */
        fun setDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        /**
         * In pixels. It only takes effect when greater than 0 and transparentBackground is false.
         */
        fun setCornerRadius(radius: Float): Builder {
            cornerRadius = radius
            return this
        }

        fun setTransparentBackground(transparent: Boolean): Builder {
            transparentBackground = transparent
            return this
        }

        /**
         * Same as build(): each call creates a new dialog from the current Builder state.
         */
        fun create(): CommonDialog = build()

        fun setBottomMessage(bottomMsg: SpannableString): Builder {
            this.bottomMsg = bottomMsg
            return this
        }

        fun setBottomListener(listener: View.OnClickListener?): Builder {
            bottomListener = listener
            return this
        }

        fun setCloseListener(listener: View.OnClickListener?): Builder {
            closeListener = listener
            return this
        }

        fun setHorizontalMargin(margin: Float): Builder {
            horizontalMargin = margin
            return this
        }

        fun setShowClose(showClose: Boolean): Builder {
            this.showClose = showClose
            return this
        }

        fun setCustomView(customView: View): Builder {
            this.customView = customView
            return this
        }

        fun setContentWidth(contentWidth: Int): Builder {
            this.contentWidth = contentWidth
            return this
        }

        fun setContentHeight(contentHeight: Int): Builder {
            this.contentHeight = contentHeight
            return this
        }

        fun setAutoClose(autoClose: Boolean): Builder {
            isAutoClose = autoClose
            return this
        }

        fun setCancelableOnBack(cancelableOnBack: Boolean): Builder {
            isCancelableOnBack = cancelableOnBack
            return this
        }

        fun setCancelableOnTouchOutside(cancelableOnTouchOutside: Boolean): Builder {
            isCancelableOnTouchOutside = cancelableOnTouchOutside
            return this
        }

        /**
         * The resource is resolved right away through the Builder's context, so the stored value
         * is a plain String.
         */
        fun setMessage(@StringRes message: Int): Builder {
            this.message = resolveString(message)
            return this
        }

        fun setMessage(message: CharSequence): Builder {
            this.message = message
            return this
        }

        fun setMessageGravity(messageGravity: Int): Builder {
            this.messageGravity = messageGravity
            return this
        }

        fun setNegativeListener(listener: View.OnClickListener?): Builder {
            negativeListener = listener
            return this
        }

        fun setNegativeText(@StringRes negativeText: Int): Builder {
            this.negativeText = resolveString(negativeText)
            return this
        }

        fun setNegativeText(negativeText: CharSequence): Builder {
            this.negativeText = negativeText
            return this
        }

        fun setPositiveListener(listener: View.OnClickListener?): Builder {
            positiveListener = listener
            return this
        }

        fun setPositiveText(@StringRes positiveText: Int): Builder {
            this.positiveText = resolveString(positiveText)
            return this
        }

        fun setPositiveText(positiveText: CharSequence): Builder {
            this.positiveText = positiveText
            return this
        }

        fun setSinglePositiveButton(singlePositiveButton: Boolean): Builder {
            isSinglePositiveButton = singlePositiveButton
            return this
        }

        fun setTitle(@StringRes title: Int): Builder {
            this.title = resolveString(title)
            return this
        }

        fun setTitle(title: CharSequence): Builder {
            this.title = title
            return this
        }

        fun setTitleGravity(titleGravity: Int): Builder {
            this.titleGravity = titleGravity
            return this
        }


        /**
         * Each call builds an independent dialog, so one Builder can produce several. The three
         * window-style fields are not constructor parameters and are set on the result afterwards,
         * before any show() can trigger onCreate.
         */
        fun build(): CommonDialog {
            return CommonDialog(
                context, title, message, positiveText,
                negativeText, positiveListener, negativeListener, bottomListener,
                titleGravity, messageGravity, isSinglePositiveButton, isCancelableOnTouchOutside,
                isCancelableOnBack, isAutoClose, horizontalMargin, contentHeight,
                contentWidth, customView, bottomMsg, showClose, closeListener
            ).also {
                it.dimAmount = dimAmount
                it.cornerRadius = cornerRadius
                it.transparentBackground = transparentBackground
            }
        }

        /**
         * Resources.getString throws Resources.NotFoundException for an id that does not exist.
         */
        private fun resolveString(@StringRes id: Int): String {
            return context.resources.getString(id)
        }


    }

    /**
     * Converts dp to whole pixels by adding 0.5 and truncating, which rounds positive values to
     * the nearest pixel. For example, 37 dp at density 2.75 gives 101.75 + 0.5 = 102.25, which
     * becomes 102.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics
        return (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, density
        ) + 0.5F).toInt()
    }


    /**
     * Returns [widthPixels, heightPixels] of the default display; onCreate uses only the width at
     * index 0.
     */
    private fun getScreenSize(context: Context): IntArray {
        val screenSize = intArrayOf(0, 0)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getMetrics(displayMetrics)
        screenSize[0] = displayMetrics.widthPixels
        screenSize[1] = displayMetrics.heightPixels
        return screenSize
    }
}
