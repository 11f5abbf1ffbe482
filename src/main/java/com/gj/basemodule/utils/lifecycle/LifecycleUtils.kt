/*
 * Defers a block until a LifecycleOwner reaches STARTED, using a one-shot observer. The observer
 * removes itself either when it runs the block or when the owner is destroyed, so nothing outlives
 * the owner.
 */
package com.gj.basemodule.utils.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Runs work only while an owner is at least started. */
object LifecycleUtils {

    /**
     * Runs the block now when the owner is started, otherwise once it starts; a block still waiting
     * when the owner is destroyed is dropped.
     */
    @JvmStatic
    fun runWithLifecycle(owner: LifecycleOwner, block: () -> Unit) {
        val lifecycle = owner.lifecycle
        // STARTED or RESUMED runs the block at once, synchronously on the calling thread.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            block()
            return
        }
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    // The observer is removed before the block runs, so the block runs once even
                    // if the owner stops and starts again. ON_CREATE, which addObserver replays
                    // for a CREATED owner, is ignored.
                    lifecycle.removeObserver(this)
                    block()
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this)
                }
            }
        })
    }
}
