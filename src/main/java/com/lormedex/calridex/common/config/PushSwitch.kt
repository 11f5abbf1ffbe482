/*
 * Reads the flag from the shared key-value store under push_check_enabled, defaulting to true when
 * the key was never written.
 */
package com.lormedex.calridex.common.config

import tv.zenlemex.core.util.KvStoreProvider

/** Whether the app checks, now and then, that notifications are allowed (on unless switched off). */
object PushSwitch {
    private const val KEY = "push_check_enabled"

    fun isCheckEnabled(): Boolean = KvStoreProvider.INSTANCE.getBoolean(KEY, true)
}
