/*
 * Gives the app one access point to MMKV. Typed reads and writes go to the default store, and
 * string writes can target a store named by id. The class holds no state of its own: every call
 * looks the store up again.
 */
package tv.zenlemex.core.util;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store over MMKV: the default store, and named stores by id. MMKV must be
 * initialised (MMKV.initialize) before the first use.
 */
public class KvStoreProvider {
    /**
     * The only instance; the private constructor stops others from being made.
     */
    public static final KvStoreProvider INSTANCE = new KvStoreProvider();

    private KvStoreProvider() {
    }

    public MMKV getDefaultMmkv() {
        return MMKV.defaultMMKV();
    }

    public MMKV getMmkv() {
        return getDefaultMmkv();
    }

    public MMKV getMmkv(String id) {
        // Opens the store with that id, creating it if it does not exist yet.
        return MMKV.mmkvWithID(id);
    }

    public MMKV getStore() {
        return getDefaultMmkv();
    }

    public SharedPreferences.Editor edit() {
        // MMKV implements SharedPreferences, so its editor can be handed to code written for that
        // interface.
        return getDefaultMmkv().edit();
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return getDefaultMmkv().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getDefaultMmkv().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getDefaultMmkv().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getDefaultMmkv().getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        getDefaultMmkv().putString(key, value);
    }

    /** Stores the value in the named store id instead of the default one. */
    public void put(String key, String value, String id) {
        // Only getMmkv(id) can read this value back, because the getters here read the default
        // store.
        getMmkv(id).putString(key, value);
    }

    public void put(String key, int value) {
        getDefaultMmkv().putInt(key, value);
    }

    public void put(String key, long value) {
        getDefaultMmkv().putLong(key, value);
    }

    public void put(String key, boolean value) {
        getDefaultMmkv().putBoolean(key, value);
    }
}
