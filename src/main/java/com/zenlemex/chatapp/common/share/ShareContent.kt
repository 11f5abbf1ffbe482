/*
 * Builds one Umeng ShareAction per call, bound to the given activity and platform, attaches a
 * single medium and sends it. The image and web values come from BaseShareContent.
 */
package com.zenlemex.chatapp.common.share

import android.app.Activity
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA

/** Shares the entity's picture when it has one, else its web page, through Umeng share. */
class ShareContent(shareData: ShareEntity) : BaseShareContent(shareData) {
    override fun share(activity: Activity, platform: SHARE_MEDIA) {
        val action = ShareAction(activity).setPlatform(platform)
        image?.let { action.withMedia(it) } ?: action.withMedia(web)
        action.share()
    }
}
