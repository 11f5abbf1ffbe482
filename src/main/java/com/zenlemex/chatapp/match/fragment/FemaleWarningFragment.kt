/*
 * Shows a list of warning strings and an entry point to customer service. initData reads the list
 * from the arguments and passes it to showWarnings. A null or empty list hides the root view;
 * otherwise each string becomes an inflated row, and a sentence with a clickable "联系客服" span is
 * built. Taps on the root, the text view or the span all open customer service, each guarded by
 * isFastDoubleClick.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lormedex.calridex.android.util.ProfileNavigator
import com.gj.basemodule.base.BaseKotlinFragment
import com.yujianba.jiaoyou.R
import kotlinx.android.synthetic.main.fragment_female_warning.*
import tv.zenlemex.core.util.AppUtils

/**
 * 展示警告列表，并提供联系客服入口
 */
class FemaleWarningFragment : BaseKotlinFragment() {
    companion object {
        @JvmStatic
        fun newInstance(list: ArrayList<String>?): FemaleWarningFragment = FemaleWarningFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one read back in initData; a null list is allowed and
                // ends with the root view hidden.
                putSerializable("extra_key_warning", list)
            }
        }
    }

    private var warningList: ArrayList<String>? = null

    override fun getLayoutId(): Int = R.layout.fragment_female_warning

    override fun setEventsListeners() {
        super.setEventsListeners()
        // Forwards to the root view's listener so both views share one double-click guard and
        // action.
        vCustomerService.setOnClickListener {
            mRootView.performClick()
        }
        mRootView.setOnClickListener {
            if (AppUtils.isFastDoubleClick()) return@setOnClickListener
            ProfileNavigator.openCustomerService(requireContext())
        }
    }

    fun showWarnings(list: ArrayList<String>?) {
        warningList = list
        if (list.isNullOrEmpty()) {
            mRootView.visibility = View.GONE
            return
        }
        mRootView.visibility = View.VISIBLE
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        llWarningContainer.removeAllViews()
        list.forEach {
            llWarningContainer.addView(
                    (View.inflate(mActivity, R.layout.item_warning, null) as ViewGroup).apply {
                        findViewById<TextView>(R.id.tv).text = it
                    })
        }

        vCustomerService.apply {
            val string = SpannableStringBuilder()
            string.append("如有疑问，请")
            val stringSpan = SpannableString("联系客服")
            // The span runs from 0 to the segment's length, so only "联系客服" is clickable, not the
            // text around it.
            stringSpan.setSpan(object : LinkSpan() {
                override fun onClick(widget: View) {
                    if (AppUtils.isFastDoubleClick()) return
                    ProfileNavigator.openCustomerService(requireContext())
                }
            }, 0, stringSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            string.append(stringSpan)
            string.append("咨询")
            text = string
        }.apply {
            // Without this movement method, the ClickableSpan never receives touches.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }


    abstract class LinkSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // Set before super because ClickableSpan's own updateDrawState paints the text with
            // ds.linkColor.
            ds.linkColor = AppUtils.getColor(com.lormedex.calridex.R.color.color_fff62b)
            super.updateDrawState(ds)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.run {
            // The safe cast gives null when the key is missing or holds another type.
            warningList = getSerializable("extra_key_warning") as? ArrayList<String>
            Log.d(TAG, "initData() called ${warningList?.joinToString()}")
        }
        showWarnings(warningList)
    }
}
