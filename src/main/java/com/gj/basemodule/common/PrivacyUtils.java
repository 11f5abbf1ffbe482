/*
 * Reads consent flags and last-seen app markers from one key-value store named "cfg". The consent
 * checks only read; the change checks read and then overwrite, so each change is reported to a
 * single caller.
 */
package com.gj.basemodule.common;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.KvStoreProvider;

/**
 * The privacy gate. The login page writes the user's answers to the "cfg" store:
 * COMMON_PROTOCOL_CHECK "1" once the privacy policy was accepted, PERMISSION_DETAIL_SHOW "1" once
 * the permission notice was shown. Third-party SDKs start only after both.
 */
public class PrivacyUtils {
    private static final String STORE = "cfg";

    public static boolean isAgreePrivacy() {
        // Anything other than "1", including a missing key (default "0"), means not agreed.
        return "1".equals(KvStoreProvider.INSTANCE.getMmkv(STORE).getString("COMMON_PROTOCOL_CHECK", "0"));
    }

    public static boolean hasShowPermissionDetail() {
        return "1".equals(KvStoreProvider.INSTANCE.getMmkv(STORE).getString("PERMISSION_DETAIL_SHOW", "0"));
    }

    /** True when the SDKs may be started. */
    public static boolean canInitSDK() {
        return isAgreePrivacy() && hasShowPermissionDetail();
    }

    /** True once after the app's channel changed since the last check (the first check included). */
    public static boolean isChannelChanged() {
        return changed("LAST_CHANNEL", AppUtils.getContext().getPackageName());
    }

    /** True once after the app's version changed since the last check (the first check included). */
    public static boolean isVersionChanged() {
        return changed("LAST_VERSION_CODE", String.valueOf(AppUtils.getVersionCode(AppUtils.getContext())));
    }

    private static boolean changed(String key, String current) {
        String last = KvStoreProvider.INSTANCE.getMmkv(STORE).getString(key, null);
        // Written before the comparison, so every call stores the current value: version 12 stored
        // and 13 now gives true once, then false on the next call.
        KvStoreProvider.INSTANCE.getMmkv(STORE).putString(key, current);
        return !current.equals(last);
    }
}
