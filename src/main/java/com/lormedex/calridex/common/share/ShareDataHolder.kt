/*
 * Base for share actions. It fills blank fields of the ShareEntity through applyDefaults, then
 * lazily builds the web link and an optional image for subclasses to hand to the share library.
 */
package com.lormedex.calridex.common.share

import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.AppUtils

/**
 * 分享数据装载
 */
abstract class ShareDataHolder(protected var shareData: ShareEntity) : ShareAction {
    init {
        // applyDefaults mutates and returns the same entity, so the caller's object gets the
        // defaults too.
        this.shareData = this.shareData.applyDefaults()
    }

    protected val web by lazy { UMWeb(shareData.url).apply {
        title = shareData.title
        setThumb(createShareImage(AppUtils.getContext(), shareData))
        description = shareData.description
    }}

    /**
     * A null imageUrl yields no image.
     */
    protected val image: UMImage? by lazy { if (shareData.imageUrl == null) null else UMImage(AppUtils.getContext(), this.shareData.imageUrl).apply {
            compressStyle = UMImage.CompressStyle.QUALITY // 质量压缩
    } }
}
