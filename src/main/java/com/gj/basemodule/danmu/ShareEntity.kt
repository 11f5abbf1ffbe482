/*
 * Plain mutable holder of share content; every field is nullable and stays null until set, so
 * readers must handle missing parts.
 */
package com.gj.basemodule.danmu

import android.graphics.Bitmap

/**
 * What is shared: a page (url) with title, description and a thumbnail, or a picture. The share
 * helpers fill the defaults (common/share withDefaults / applyDefaults).
 */
class ShareEntity {
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var thumbUrl: String? = null
    var imageUrl: String? = null
    var image: Bitmap? = null
}
