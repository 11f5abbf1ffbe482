/*
 * Collects relative paths of the app's web pages and joins them to the web base address. Most
 * paths stay relative and are resolved when a page is opened; the two recharge addresses are
 * resolved once, when the class loads.
 */
package com.gj.basemodule.common;

/**
 * Paths of the app's web pages on the mobile web domain (Consts.BASE_M_URL_SERVER);
 * getFullWebMDomain turns a path into its full address.
 */
public class WebConstants {
    /** 用户协议 */
    public static final String REGISTER_PROTOCOL = "/dist/agreement/register.html";
    /** 隐私政策 */
    public static final String CHAT_PRIVATE = "/dist/agreement/chatPrivacy.html";
    public static final String LIVE_PRIVATE = "/dist/agreement/livePrivacy.html";
    /** The privacy page the register screen shows; the login page points it at LIVE_PRIVATE. */
    public static String REGISTER_PRIVATE = CHAT_PRIVATE;
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/index.html";
    public static final String GET_RECHARGE_LIST_URL = "/dist/recharge/list.html";
    public static final String GET_TASK_CENTER_URL = "/dist/task/center.html";
    public static final String PERSONAL_DRESS = "/dist/makeFriends/backpack/dress.html";
    public static final String VIP_CENTER = "/dist/vip/center.html";
    public static final String REAL_NAME = "/dist/auth/realName.html";
    public static final String REAL_NAME_NO_BIND = "/dist/auth/bindMobile.html";
    public static final String RECHARGE_RECORD = "/dist/recharge/record.html";
    public static final String URL_SOCIAL_PAY = "/dist/recharge/social.html";
    /** Full addresses of the recharge pages opened from chat (half and full screen). */
    public static final String RECHARGE_WEB_URL_FOR_CHAT_HALF = getFullWebMDomain("/dist/recharge/chatHalf.html");
    /**
     * Fixed when WebConstants initializes, so a later change to Consts.BASE_M_URL_SERVER does not
     * reach these two, unlike calls to getFullWebMDomain.
     */
    public static final String RECHARGE_WEB_URL_FOR_CHAT_NEW = getFullWebMDomain("/dist/recharge/chat.html");

    public static String getFullWebMDomain(String path) {
        // Plain concatenation: the path must start with "/" and the base must not end with one,
        // e.g. base B and "/dist/vip/center.html" give B followed by that path.
        return Consts.BASE_M_URL_SERVER + path;
    }
}
