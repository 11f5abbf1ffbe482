/*
 * Base DialogFragment that builds its view from getContentView or the layout from getLayoutId. In
 * onViewCreated it styles the window (transparent background, gravity, size) and the cancel
 * behaviour from overridable hooks, then runs setupViews, initListeners and initData in that
 * order. Dialogs are shown through DialogShowHelper, through a given FragmentManager, or through
 * the top activity's manager. The isDestroyDialog flag is shared with DialogShowHelper: setting it
 * dismisses the dialog and blocks later shows and setup. findCachedView keeps views found by id
 * until the view is destroyed.
 */
package com.gj.basemodule.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ActivityUtils
import java.util.HashMap

abstract class AbstractDialog : DialogFragment() {

    private var destroyListener: (() -> Unit)? = null
    private var viewCache: HashMap<Int, View>? = null
    private var isDestroyDialog: Boolean = false

    /**
     * Returns the top activity's supportFragmentManager only when that activity is a
     * FragmentActivity at least STARTED; otherwise null, including when there is no top activity.
     */
    private fun getTopFragmentManager(): FragmentManager? {
        return ActivityUtils.getTopActivity()?.let { top ->
            if (top is FragmentActivity && top.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                top.supportFragmentManager
            } else {
                null
            }
        }
    }
    fun safeShowFragment(host: Fragment, tag: String? = null) {
        DialogShowHelper.showFromFragment(host, this, tag)
    }
    fun safeShowActivity(host: FragmentActivity, tag: String? = null) {
        DialogShowHelper.showFromActivity(host, this, tag)
    }
    fun isDestroyDialog(): Boolean {
        return isDestroyDialog
    }

    /**
     * Setting true dismisses at once, and the flag stays set, so a later onViewCreated dismisses
     * again and DialogShowHelper skips showing.
     */
    fun setDestroyDialog(isDestroyDialog: Boolean) {
        this.isDestroyDialog = isDestroyDialog
        if (this.isDestroyDialog) {
            dismiss()
        }
    }

    fun setDestroyListener(listener: () -> Unit) {
        destroyListener = listener
    }

    fun showWithManager(fm: FragmentManager) {
        // Passes the fragment's own tag, which is null until the dialog has been added, so a first
        // show carries no tag.
        show(fm, tag)
    }

    /**
     * Returns false without showing when no started FragmentActivity is on top.
     */
    fun showOnTop(): Boolean {
        return getTopFragmentManager()?.let { fm ->
            showWithManager(fm)
            true
        } ?: false
    }

    /**
     * A non-null result replaces inflating getLayoutId in onCreateView.
     */
    open fun getContentView(): View? {
        return null
    }

    protected abstract fun getLayoutId(): Int

    protected open fun getWindowWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun getWindowHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    protected open fun shouldCancelOnTouchOutside(): Boolean {
        return true
    }

    protected open fun shouldCancel(): Boolean {
        // The default mirrors the current isCancelable; onViewCreated writes the result back into
        // isCancelable.
        return isCancelable
    }

    protected open fun onConfigureWindow(window: Window) {
        // no-op
    }

    protected open fun getGravity(): Int {
        return Gravity.CENTER
    }

    protected open fun setupViews() {
        // no-op
    }

    protected open fun onViewDestroyed() {
        // no-op
    }

    protected open fun initListeners() {
        // no-op
    }

    protected open fun initData() {
        // no-op
    }

    override fun dismiss() {
        try {
            // Below CREATED the call is ignored. Dismissing with state loss lets it run after
            // state is saved, and exceptions are printed instead of thrown.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val provided = getContentView()
        return provided ?: inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fires when the fragment itself is destroyed, not when only its view is.
        destroyListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
        // Cleared so a recreated view never gets views from the old hierarchy.
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog marked destroyed before its view exists is dismissed here and skips all setup
        // hooks.
        if (isDestroyDialog) {
            dismiss()
            return
        }
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(0))
            window.decorView.setBackgroundColor(0)
            // The attributes are assigned back so the window applies the changed gravity and size.
            window.attributes = window.attributes.apply {
                gravity = getGravity()
                width = getWindowWidth()
                height = getWindowHeight()
            }
            onConfigureWindow(window)
        }
        dialog?.let {
            it.setCancelable(shouldCancel())
            it.setCanceledOnTouchOutside(shouldCancelOnTouchOutside())
        }
        // Keeps the fragment's cancel flag consistent with the dialog's.
        isCancelable = shouldCancel()
        setupViews()
        initListeners()
        initData()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Only non-null lookups are stored, so a missing id is searched again on every call; with
        // no view, the result is null.
        return viewCache!![id] ?: view?.findViewById<View>(id)?.also { view ->
            viewCache!![id] = view
        }
    }
}
