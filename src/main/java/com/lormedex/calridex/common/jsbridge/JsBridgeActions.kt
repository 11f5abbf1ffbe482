package com.lormedex.calridex.common.jsbridge

import com.lormedex.calridex.stubs.RechargeClickEvent
import org.greenrobot.eventbus.EventBus

/** Where a task-center "go" came from: the web bridge. */
const val JSdispatchTask = 1

/** Paying by Alipay for private messages: the page sends the user to the recharge page. */
val AUGF5PrivateMsgAction: () -> Unit = { EventBus.getDefault().post(RechargeClickEvent()) }
