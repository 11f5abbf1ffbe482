/*
 * isSelected is declared in the body, outside the data class's constructor properties, so toggling
 * the selection never changes equals or hashCode.
 */
package com.zenlemex.chatapp.friends.model

/** One entry of the dating gallery strip: a photo, or the intro video (its cover and url). */
data class GalleryBean(val imgUrl: String?, val videoUrl: String?) {
    var isSelected: Boolean = false

    val isVideo: Boolean
        get() = !videoUrl.isNullOrEmpty()
}
