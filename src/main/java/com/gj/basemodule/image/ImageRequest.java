/*
 * Collects load options on a mutable builder whose setters return this; into then turns the values
 * that were set into Glide RequestOptions and starts the load. Unset values (0 or null) are left
 * out, so Glide's defaults apply to them. into does not reset the fields, so the same request can
 * be sent to several views.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * One picture load, set up step by step (source, placeholder, error picture, size, disk cache)
 * and started with into(context, view).
 */
public class ImageRequest {
    private Object source;
    private int placeholder;
    private int error;
    private int width;
    private int height;
    private DiskCacheStrategy diskCacheStrategy;

    /** The source: an address, a File, a Uri or a drawable resource. */
    public ImageRequest load(Object source) {
        this.source = source;
        return this;
    }

    public ImageRequest url(String url) {
        return load(url);
    }

    public ImageRequest placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageRequest error(int resId) {
        this.error = resId;
        return this;
    }

    public ImageRequest width(int width) {
        this.width = width;
        return this;
    }

    public ImageRequest height(int height) {
        this.height = height;
        return this;
    }

    public ImageRequest diskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;
        return this;
    }

    /**
     * Nothing happens, and no callback fires, for a null view or when ImageLoader.canLoad refuses
     * the context.
     */
    public void into(Context context, ImageView view) {
        if (view == null || !ImageLoader.canLoad(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        // The size is overridden only when both sides are positive: width 200 with height 0 keeps
        // Glide's own sizing.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        if (diskCacheStrategy != null) {
            options = options.diskCacheStrategy(diskCacheStrategy);
        }
        // source goes in exactly as set, so a null source reaches Glide unchanged.
        RequestBuilder<?> builder = Glide.with(context).load(source).apply(options);
        builder.into(view);
    }
}
