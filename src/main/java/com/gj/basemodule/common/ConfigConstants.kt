/*
 * Reads a service key from a system property once, empty when unset.
 */
package com.gj.basemodule.common

/** Keys of the third-party services; the Sobot key comes from the setting "jiaoyou.sobot.appkey". */
object ConfigConstants {
    val sobotAppKey: String = System.getProperty("jiaoyou.sobot.appkey", "")
}
