/*
 * Shows new-message banners over the current activity's content view. Each activity owns an
 * InternalNoticeProxy, which adds a TextView banner, posts OpenConversationEvent when the banner
 * is tapped, and removes it after SHOW_MS. Notices that arrive with no screen in front wait in the
 * shared noticeQueue until showPendingNotices drains it. dismissAll clears the queue and hides the
 * banner on every proxy still alive.
 */
package com.gj.basemodule.notice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import tv.zenlemex.core.util.AppUtils;

/**
 * In-app notices: a banner at the top of the screen in front, telling of a new message. Notices
 * that arrive while no screen is in front wait in noticeQueue until one resumes. Tapping a banner
 * posts OpenConversationEvent; a banner hides by itself after a few seconds.
 */
public class InternalNoticeUtil {
    private static final long SHOW_MS = 3000;

    public static final NoticeQueue noticeQueue = new NoticeQueue();
    /**
     * Weak keys let a proxy drop out once nothing references it any more, with no explicit
     * unregister step.
     */
    private static final Set<InternalNoticeProxy> PROXIES = Collections.newSetFromMap(new WeakHashMap<>());

    /** Hides the banners of every screen and drops the waiting notices. */
    public static void dismissAll() {
        noticeQueue.clear();
        // Iterates over a copy because the weak set can lose entries during the loop.
        for (InternalNoticeProxy proxy : new ArrayList<>(PROXIES)) {
            proxy.dismiss();
        }
    }

    /** The notices waiting for a screen to come to the front. */
    public static class NoticeQueue {
        private final List<NoticeMessage> notices = new ArrayList<>();

        public synchronized List<NoticeMessage> getNotices() {
            return new ArrayList<>(notices);
        }

        public synchronized void add(NoticeMessage message) {
            notices.add(message);
        }

        /**
         * Copies and clears under one lock, so a notice added meanwhile is either taken now or
         * kept for the next call, never lost or taken twice.
         */
        synchronized List<NoticeMessage> takeAll() {
            List<NoticeMessage> all = new ArrayList<>(notices);
            notices.clear();
            return all;
        }

        synchronized void clear() {
            notices.clear();
        }
    }

    /** Shows notices on one activity, in a banner laid over its content. */
    public static class InternalNoticeProxy {
        private final Activity activity;
        /**
         * A main-looper handler, used only for the auto-hide timer.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private TextView banner;
        private boolean fullScreen;

        public InternalNoticeProxy(Activity activity) {
            this.activity = activity;
            PROXIES.add(this);
        }

        public void showNotice(NoticeMessage message) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            // Removes any earlier banner and cancels its timer first, so only one banner shows at
            // a time and an old timer cannot hide the new banner early.
            dismiss();
            banner = new TextView(activity);
            banner.setText(message.title == null ? message.content : message.title + "：" + message.content);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(0xCC333333);
            int padding = AppUtils.dp2px(12);
            // Outside full screen, an extra 24dp of top padding keeps the text below the status
            // bar: 12dp at the sides and bottom, 36dp at the top.
            banner.setPadding(padding, padding + (fullScreen ? 0 : AppUtils.dp2px(24)), padding, padding);
            banner.setOnClickListener(v -> {
                EventBus.getDefault().post(new OpenConversationEvent(message.targetId));
                dismiss();
            });
            content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            handler.postDelayed(this::dismiss, SHOW_MS);
        }

        /** Shows the notices that waited, the newest last. */
        public void showPendingNotices() {
            // Each showNotice replaces the previous banner at once, so when several notices are
            // waiting, only the last one stays on screen.
            for (NoticeMessage message : noticeQueue.takeAll()) {
                showNotice(message);
            }
        }

        /** In full screen the banner needs no room for the status bar. */
        public void setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }

        void dismiss() {
            handler.removeCallbacksAndMessages(null);
            if (banner != null) {
                View view = banner;
                // banner is cleared before the view is removed, so a second dismiss finds nothing
                // left to remove.
                banner = null;
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }
}
