/*
 * Helpers for sharing: fill empty share fields with app-wide defaults, pick a thumbnail image and
 * map share platforms to integer codes. withDefaults changes the given entity in place and returns
 * that same entity, which BaseShareContent applies before building its lazy web link.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import android.text.TextUtils
import com.gj.basemodule.danmu.ShareEntity
import com.umeng.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.AppUtils

private const val DEFAULT_SHARE_LINK = "http://www.app.example/help/app"

fun ShareEntity.withDefaults(): ShareEntity {
    return fillDefaults(this)
}

// Fills empty fields of the entity in place with default share values
private fun fillDefaults(entity: ShareEntity): ShareEntity {
    if (TextUtils.isEmpty(entity.title)) {
        entity.title = AppUtils.getString(R.string.app_name)
    }
    if (TextUtils.isEmpty(entity.description)) {
        entity.description = "${AppUtils.getString(R.string.app_name)}期待您的光顾"
    }
    if (TextUtils.isEmpty(entity.url)) {
        entity.url = DEFAULT_SHARE_LINK
    }
    if (TextUtils.isEmpty(entity.thumbUrl)) {
        entity.thumbUrl = ""
    }
    return entity
}

fun createThumb(context: Context, shareData: ShareEntity): UMImage {
    // An empty thumbUrl, which is what fillDefaults leaves for a missing one, falls back to the
    // bundled logo drawable.
    return if (TextUtils.isEmpty(shareData.thumbUrl))
        UMImage(context, com.yanzhenjie.album.R.drawable.icon_logo)
    else
        UMImage(context, shareData.thumbUrl)
}

/**
 * Any platform other than these five throws IllegalArgumentException; for example,
 * SHARE_MEDIA.SINA gives 3.
 */
fun toPlatformCode(umPlatform: SHARE_MEDIA): Int {
    return when (umPlatform) {
        SHARE_MEDIA.WEIXIN -> 1
        SHARE_MEDIA.WEIXIN_CIRCLE -> 2
        SHARE_MEDIA.SINA -> 3
        SHARE_MEDIA.QQ -> 4
        SHARE_MEDIA.QZONE -> 5
        else -> throw IllegalArgumentException()
    }
}
