/*
 * Adds a dp extension converting any Number from dp to pixels.
 */
package com.zenlemex.login

import tv.zenlemex.core.util.AppUtils

val Number.dp: Int
    get() {
        return ScreenUtil.dp2px(AppUtils.getContext(), this.toFloat())
    }
