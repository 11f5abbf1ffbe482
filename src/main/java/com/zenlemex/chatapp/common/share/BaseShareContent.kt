/*
 * Gives share content a share entity with defaults filled in, and builds its web link and optional
 * image lazily on first access. Subclasses read them through the protected delegates.
 */
package com.zenlemex.chatapp.common.share

import com.gj.basemodule.danmu.ShareEntity
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import tv.zenlemex.core.util.AppUtils

abstract class BaseShareContent(shareData: ShareEntity) : ShareDataProvider {
    protected var shareData: ShareEntity = shareData

    init {
        // Replaces the constructor value, so the lazy builders below read the filled title,
        // description and url.
        this.shareData = shareData.withDefaults()
    }

    private val webLazy = lazy {
        UMWeb(this@BaseShareContent.shareData.url).apply {
            setTitle(this@BaseShareContent.shareData.title)
            setThumb(createThumb(AppUtils.getContext(), this@BaseShareContent.shareData))
            setDescription(this@BaseShareContent.shareData.description)
        }
    }

    protected val web by webLazy

    private val imageLazy = lazy {
        // Gives null when the entity has no image.
        this@BaseShareContent.shareData.image?.let {
            UMImage(AppUtils.getContext(), it)
                .apply {
                    compressStyle = UMImage.CompressStyle.QUALITY
                }
        }
    }

    protected val image by imageLazy
}
