/*
 * Each push kind implements this contract, and handleClick receives the message together with the
 * isInApp flag at tap time.
 */
package com.lormedex.calridex.common.push

/** A push: proceed shows its notification; handleClick opens what a tap on it leads to. */
interface PushAction {
    fun proceed()

    fun handleClick(context: android.content.Context, message: PushMessage, isInApp: Boolean)
}
