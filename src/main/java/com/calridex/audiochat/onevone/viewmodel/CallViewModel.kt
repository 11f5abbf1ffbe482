/*
 * Reads the call manager's isCalling flag on each call; it has no @JvmStatic, so Java reaches it
 * through CallViewModel.Companion.
 */
package com.calridex.audiochat.onevone.viewmodel

import com.calridex.audiochat.onevone.common.ChatCallManger

/** Whether a call rings or runs (so no second one starts). */
class CallViewModel {
    companion object {
        fun isCalling(): Boolean = ChatCallManger.getInstance().isCalling
    }
}
