/*
 * Wraps Glide behind one shared, stateless instance. Most entry points are aliases that build an
 * ImageRequest and call its into; the rounded, drawable and preload loads call Glide directly.
 * Every path first passes canLoad, so a null context or a finishing or destroyed activity ends the
 * call silently, with no callback. loadDrawable adapts Glide's CustomTarget callbacks to
 * ImageLoadListener, and preload takes that path only when a listener wants the results.
 */
package com.gj.basemodule.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads pictures into views with Glide. A load for an activity that is finishing or destroyed is
 * skipped. The placeholder shows while loading, the error picture when the load fails.
 */
public class ImageLoader {
    /**
     * Created eagerly; getInstance and instance both return this same object, which holds no
     * state, so all callers share it.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader instance() {
        return INSTANCE;
    }

    /**
     * Package-private so that ImageRequest applies the same guard. An Activity passes only while
     * it is neither finishing nor destroyed, since Glide.with rejects a destroyed activity. Any
     * other non-null context, such as the application, always passes, and null never does.
     */
    static boolean canLoad(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /** A load set up step by step. */
    public ImageRequest newRequest() {
        return new ImageRequest();
    }

    public ImageRequest newBuilder() {
        return newRequest();
    }

    public ImageRequest request() {
        return newRequest();
    }

    /**
     * Every load overload and the aliases below end in ImageRequest.into, where a placeholder or
     * error of 0 means none is set.
     */
    public void load(Context context, ImageView view, String url) {
        newRequest().load(url).into(context, view);
    }

    public void load(Context context, ImageView view, String url, int placeholder, int error) {
        newRequest().load(url).placeholder(placeholder).error(error).into(context, view);
    }

    public void loadImage(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    public void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, placeholder, error);
    }

    public void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, placeholder, error);
    }

    public void loadImageWithPlaceholders(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, placeholder, error);
    }

    public void display(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    public void displayImage(Context context, ImageView view, String url, int placeholder, int error) {
        load(context, view, url, placeholder, error);
    }

    public void showImage(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    /**
     * resId goes in as an Integer source, which Glide reads as a drawable resource.
     */
    public void displayResource(Context context, ImageView view, int resId) {
        newRequest().load(resId).into(context, view);
    }

    /** Loads the picture cropped to the view with rounded corners (radius in px). */
    public void loadRoundedImage(Context context, ImageView view, String url, int radius) {
        // The view is checked as well, because a null view would leave Glide nowhere to draw.
        if (view == null || !canLoad(context)) {
            return;
        }
        Glide.with(context).load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(1, radius))))
                .into(view);
    }

    /** Loads the picture as a drawable and tells the listener how it went. */
    public void loadDrawable(Context context, String url, ImageLoadListener listener) {
        if (!canLoad(context)) {
            return;
        }
        // A CustomTarget built without a size loads the picture at its original size.
        Glide.with(context).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (listener != null) {
                    listener.onLoadStarted(placeholder);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (listener != null) {
                    listener.onLoadSuccess(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(null, errorDrawable);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (listener != null) {
                    listener.onLoadCleared(placeholder);
                }
            }
        });
    }

    /** Fetches the picture into the cache ahead of use; the listener (may be null) hears how it went. */
    public void preload(Context context, String url, ImageLoadListener listener) {
        // With a listener, the full drawable load runs so the callbacks fire; without one, Glide's
        // preload only fills the cache. canLoad guards both paths, since loadDrawable checks it
        // itself.
        if (listener != null) {
            loadDrawable(context, url, listener);
        } else if (canLoad(context)) {
            Glide.with(context).load(url).preload();
        }
    }
}
