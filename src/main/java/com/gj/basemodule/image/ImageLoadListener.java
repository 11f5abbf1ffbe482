/*
 * Receives ImageLoader.loadDrawable's target callbacks; there, onLoadFailed's exception argument
 * is always null.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/** Follows a picture loaded with ImageLoader.loadDrawable. */
public interface ImageLoadListener {
    void onLoadStarted(Drawable placeholder);

    void onLoadSuccess(Drawable drawable);

    void onLoadFailed(Exception exception, Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);
}
