package com.gj.basemodule.storage;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.util.KvStoreProvider;

/**
 * The login session: the cookies the server set (e.g. uid and token), kept by name in their own
 * store so they outlive the process. HttpClient fills it and sends it back with each request.
 */
public class SessionStore {
    private static final SessionStore INSTANCE = new SessionStore();

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    private MMKV store() {
        return KvStoreProvider.INSTANCE.getMmkv("session");
    }

    public String getString(String key) {
        return store().getString(key, "");
    }

    public void putString(String key, String value) {
        store().putString(key, value);
    }

    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>();
        String[] keys = store().allKeys();
        if (keys != null) {
            for (String key : keys) {
                all.put(key, store().getString(key, ""));
            }
        }
        return all;
    }
}
