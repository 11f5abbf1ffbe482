package com.gj.basemodule.notice;

/** A screen that can show an in-app notice (a new message while the app is open). */
public interface NoticeListener {
    void onNotice(NoticeMessage message);
}
