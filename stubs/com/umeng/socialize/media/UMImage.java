// Stand-in for Umeng share (not served): an image to share, from a URL, a resource, a file, a bitmap
// or bytes.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    /**
     * Never read here; in Umeng's UMImage it chooses how a large image is compressed before
     * sharing.
     */
    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        this.source = bytes;
    }

    /** The URL, resource id, File, Bitmap or bytes the image was made from. */
    public Object getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "UMImage{" + source + "}";
    }
}
