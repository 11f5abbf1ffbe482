/*
 * Reads the call manager's isCallBusy flag on each call; @JvmStatic lets Java call it as
 * CallStatusViewModel.isBusy().
 */
package com.calridex.audiochat.onevone.viewmodel

import com.calridex.audiochat.onevone.common.ChatCallManger

/** Whether the user is busy with a call (so another call or a voice message can't start). */
class CallStatusViewModel {
    companion object {
        @JvmStatic
        fun isBusy(): Boolean = ChatCallManger.getInstance().isCallBusy
    }
}
