/*
 * One call that share implementations fill in, given the hosting activity and the target platform.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA

/** Something the user can share to a platform (WeChat, moments, Weibo, QQ, Qzone). */
interface ShareDataProvider {
    fun share(activity: Activity, platform: SHARE_MEDIA)
}
