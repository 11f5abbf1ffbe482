/*
 * Ties the fragment's view setup and visibility to one fixed sequence of hooks, which subclasses
 * override. mActivity is set in onCreate and mRootView in onCreateView, so neither may be read
 * earlier. The handler delivers on the main thread, and onDestroyView clears its queue.
 */
package com.gj.basemodule.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.logging.ImLog
import java.lang.ref.WeakReference

/**
 * Fragment base for the Kotlin screens. The view is inflated from getLayoutId(); once it exists
 * the hooks run in this order: initMembers, initWidgets, setEventsListeners, initData(arguments),
 * loadData. onVisible runs each time the fragment is resumed while shown, and when it is shown
 * again after being hidden. Messages sent through mHandler arrive at handleMessage.
 */
abstract class BaseKotlinFragment : Fragment() {

    /**
     * Computed from the runtime class on each read, so every subclass logs under its own simple
     * name.
     */
    protected val TAG: String get() = javaClass.simpleName

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var mActivity: FragmentActivity

    protected lateinit var mRootView: View

    /**
     * Delivers on the main looper whichever thread sends.
     */
    protected val mHandler: Handler = FragmentHandler(this)

    abstract fun getLayoutId(): Int

    protected open fun initMembers() {
    }

    protected open fun initWidgets() {
    }

    protected open fun setEventsListeners() {
    }

    protected open fun initData(bundle: Bundle?) {
    }

    protected open fun loadData() {
    }

    protected open fun onVisible() {
    }

    protected open fun handleMessage(msg: Message?) {
    }

    /** True when the fragment consumed the back press. */
    open fun onBackPressed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ImLog.debug(TAG, "onCreateView")
        // attachToRoot false: the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMembers()
        initWidgets()
        setEventsListeners()
        initData(arguments)
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // A fragment that is resumed while hidden does not get onVisible; it gets it in
        // onHiddenChanged once shown.
        if (!isHidden) {
            onVisible()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a paused fragment waits for onResume, so onVisible runs once for each time the
        // fragment becomes visible.
        if (!hidden && isResumed) {
            onVisible()
        }
    }

    override fun onDestroyView() {
        // Removes all queued messages and callbacks, so nothing sent before this point reaches
        // handleMessage after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /** Holds the fragment weakly, so queued messages do not keep it alive. */
    private class FragmentHandler(fragment: BaseKotlinFragment) : Handler(Looper.getMainLooper()) {
        private val ref = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            // Once the fragment has been collected, the message is dropped.
            ref.get()?.handleMessage(msg)
        }
    }
}
