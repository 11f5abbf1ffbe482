/*
 * Re-exports R.id values under two nested groups, so the chat code refers to AppIds.id or
 * AppIds.ViewIds rather than to R directly. Each constant equals the R.id field it copies.
 */
package com.zenlemex.chatapp;

import com.yujianba.jiaoyou.R;

/** View ids the chat pages look up, under the names they use. */
public final class AppIds {
    /**
     * Private, so the holder is never instantiated; only the static constants are used.
     */
    private AppIds() {
    }

    /**
     * Lower-case name in the style of R.id.
     */
    public static final class id {
        public static final int btnDeleteAccount = R.id.btnDeleteAccount;
        public static final int ivRefresh = R.id.ivRefresh;
        public static final int rl_back = R.id.rl_back;
        public static final int tv_title_bar_top = R.id.tv_title_bar_top;
    }

    public static final class ViewIds {
        public static final int bannerView = R.id.bannerView;
        public static final int btnFollow = R.id.btnFollow;
        public static final int btnFollow2 = R.id.btnFollow2;
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int ivBack = R.id.ivBack;
        public static final int ivUnreadChat = R.id.ivUnreadChat;
        public static final int rlBack = R.id.rlBack;
        public static final int rtlBanner = R.id.rtlBanner;
        public static final int rv = R.id.rv;
        public static final int tvBio = R.id.tvBio;
        public static final int tvNickname = R.id.tvNickname;
        public static final int tvTitle = R.id.tvTitle;
        public static final int vFragment = R.id.vFragment;
    }
}
