package com.gj.basemodule.danmu

import android.graphics.Bitmap
import com.gj.basemodule.R
import tv.zenlemex.core.util.AppUtils

/** What is shared: a page (url) with title, description and a thumbnail, or a picture. */
class ShareEntity {
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var thumbUrl: String? = null
    var imageUrl: String? = null
    var image: Bitmap? = null

    /** The same entity, with the app name as title when it has none and empty text for null. */
    fun withDefaults(): ShareEntity = apply {
        if (title.isNullOrEmpty()) title = AppUtils.getString(R.string.app_name)
        if (description == null) description = ""
        if (url == null) url = ""
    }
}
