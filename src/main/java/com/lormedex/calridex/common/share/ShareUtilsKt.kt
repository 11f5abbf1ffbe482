/*
 * Completes ShareEntity fields with defaults, picks the share thumbnail, and converts
 * share-library platforms into the app's own platform codes.
 */
package com.lormedex.calridex.common.share

import android.content.Context
import android.text.TextUtils
import com.lormedex.calridex.R
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import tv.zenlemex.core.util.AppUtils

/**
 * 默认地址
 */
private const val DEFAULT_SHARE_LINK = "http://www.share-host.example/help/app"

/**
 * 应用默认值
 */
fun ShareEntity.applyDefaults() = fillDefaults(this)

/**
 * 填充数据
 */
private fun fillDefaults(entity: ShareEntity) = entity.apply {
    // Each field that is null or empty gets replaced on the entity itself; fields that are already
    // filled are kept.
    if (TextUtils.isEmpty(title)) title = AppUtils.getString(R.string.app_name)
    if (TextUtils.isEmpty(description)) description = "土豪都在围观的美女直播，你还不来！"
    if (TextUtils.isEmpty(url)) url = DEFAULT_SHARE_LINK
    // A null thumbUrl becomes an empty string, and createShareImage then falls back to the logo.
    if (TextUtils.isEmpty(thumbUrl)) thumbUrl = ""
}


/**
 * 创建分享图片缩略图
 */
fun createShareImage(context: Context, shareData: ShareEntity): UMImage {
    // An empty or null thumbUrl selects the bundled logo drawable; otherwise the image is loaded
    // from the URL.
    return if (TextUtils.isEmpty(shareData.thumbUrl))
        UMImage(context, R.drawable.icon_logo) else
        UMImage(context, shareData.thumbUrl)
}

/**
 * [SHARE_MEDIA]转换为自定义的分享平台code
 *
 * @param umPlatform  [SHARE_MEDIA]
 * @return 自定义的分享平台code
 */
fun platformCode(umPlatform: SHARE_MEDIA): Int {
    // For example, SHARE_MEDIA.QQ maps to 4. Any platform other than these five throws
    // IllegalArgumentException, so callers must pass only these.
    return when (umPlatform) {
        SHARE_MEDIA.WEIXIN -> 1
        SHARE_MEDIA.WEIXIN_CIRCLE -> 2
        SHARE_MEDIA.SINA -> 3
        SHARE_MEDIA.QQ -> 4
        SHARE_MEDIA.QZONE -> 5
        else -> throw IllegalArgumentException()
    }
}
