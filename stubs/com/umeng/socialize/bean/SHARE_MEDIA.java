// Stand-in for Umeng share (com.umeng.umsdk:share-core, not served): the share platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five values here; Umeng's SHARE_MEDIA lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
