// Stand-in for Umeng share (not served; no WeChat/QQ/Sina client here): share() records what was
// shared in an outbox that tests read (getSharedItems) and reports onStart, then onResult, on the
// main thread; without a platform it reports onError.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    /** One shared item. */
    public static class SharedItem {
        public final SHARE_MEDIA platform;
        public final String text;
        public final UMWeb web;
        public final UMImage image;

        SharedItem(SHARE_MEDIA platform, String text, UMWeb web, UMImage image) {
            this.platform = platform;
            this.text = text;
            this.web = web;
            this.image = image;
        }
    }

    private static final List<SharedItem> outbox = new ArrayList<>();

    /**
     * Kept but never used here; Umeng opens the platform's share screen from this activity.
     */
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        if (target != null) {
            synchronized (outbox) {
                outbox.add(new SharedItem(target, text, web, image));
            }
        }
        if (callback == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    callback.onError(null, new IllegalArgumentException("no share platform set"));
                    return;
                }
                // onResult follows onStart at once, as though the share went through; Umeng
                // reports onResult only after the platform's client reports success.
                callback.onStart(target);
                callback.onResult(target);
            }
        });
    }

    /** Hook: everything shared so far, oldest first. */
    public static List<SharedItem> getSharedItems() {
        synchronized (outbox) {
            return new ArrayList<>(outbox);
        }
    }

    /** Hook: empties the outbox. */
    public static void clearSharedItems() {
        synchronized (outbox) {
            outbox.clear();
        }
    }
}
