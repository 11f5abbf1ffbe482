// Stand-in for Umeng share (not served): the app keys of the sign-in platforms. Sign-in never
// succeeds here (UMShareAPI), so the keys are not used.
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * The keys are dropped; Umeng keeps them for the platform's sign-in and share.
     */
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
