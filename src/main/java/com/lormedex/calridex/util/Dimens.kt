package com.lormedex.calridex.util

import tv.zenlemex.core.util.AppUtils

/** This many dp in pixels. */
fun Int.dpPx(): Int = AppUtils.dp2px(this.toFloat())
