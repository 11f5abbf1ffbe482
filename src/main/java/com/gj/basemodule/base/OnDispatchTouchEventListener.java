/*
 * The activity passes each MotionEvent to close() listeners as it dispatches them.
 */
package com.gj.basemodule.base;

import android.view.MotionEvent;

/** A fragment that wants to see every touch its BaseMFragmentActivity dispatches. */
public interface OnDispatchTouchEventListener {
    void onDispatchTouchEvent(MotionEvent ev);
}
