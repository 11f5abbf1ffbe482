/*
 * Keeps string settings in the MMKV store named "cfg", looked up through KvStoreProvider on every
 * call.
 */
package com.gj.basemodule.utils;

import com.tencent.mmkv.MMKV;

import tv.zenlemex.core.util.KvStoreProvider;

/** App-wide settings that the server hands out, such as "public_key", kept in the "cfg" store. */
public class PrefUtils {

    private static MMKV store() {
        return KvStoreProvider.INSTANCE.getMmkv("cfg");
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        // A missing key gives null. The value is always a String cast unchecked, so T must be
        // String or a supertype, or the caller's assignment throws ClassCastException.
        return (T) store().getString(key, null);
    }

    public static void put(String key, String value) {
        store().putString(key, value);
    }
}
