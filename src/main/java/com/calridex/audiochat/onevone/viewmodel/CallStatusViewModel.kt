package com.calridex.audiochat.onevone.viewmodel

import com.calridex.audiochat.onevone.common.ChatCallManger

/** Whether a call keeps the user busy. */
class CallStatusViewModel {
    companion object {
        @JvmStatic
        fun isBusy(): Boolean = ChatCallManger.getInstance().isInCall
    }
}
