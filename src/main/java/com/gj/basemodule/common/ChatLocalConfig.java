/*
 * Every key gets the logged-in user's id appended, so each account on the device has its own
 * values. The entries live in KvStoreProvider and default to 0 when absent.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.KvStoreProvider;

/** Chat settings kept on the device per logged-in user. */
public class ChatLocalConfig {
    private static final ChatLocalConfig INSTANCE = new ChatLocalConfig();

    public static ChatLocalConfig getInstance() {
        return INSTANCE;
    }

    private String key(String name) {
        // Example: for id 42, "maxDynamicId" becomes "maxDynamicId_42". The id is read on every
        // call, so a later login reads other entries.
        return name + "_" + UserInfoConfig.getInstance().id;
    }

    /** When the notification-permission prompt was last shown (ms), 0 if never. */
    public long getLastShowNotificationTime() {
        return KvStoreProvider.INSTANCE.getLong(key("lastShowNotificationTime"), 0L);
    }

    public void saveLastShowNotificationTime(long time) {
        KvStoreProvider.INSTANCE.put(key("lastShowNotificationTime"), time);
    }

    /**
     * Stores the newest post id the server reported; the id stored before it becomes
     * getLocalMaxDynamicId, the newest post this device knew of until then.
     */
    public void saveMaxDynamicId(long maxId) {
        // Example: stored 100, then saveMaxDynamicId(120): localMaxDynamicId becomes 100 and
        // maxDynamicId 120. Saving 120 again moves local up to 120 as well. The first save ever
        // sets local to 0.
        long known = KvStoreProvider.INSTANCE.getLong(key("maxDynamicId"), 0L);
        KvStoreProvider.INSTANCE.put(key("localMaxDynamicId"), known);
        KvStoreProvider.INSTANCE.put(key("maxDynamicId"), maxId);
    }

    public long getLocalMaxDynamicId() {
        return KvStoreProvider.INSTANCE.getLong(key("localMaxDynamicId"), 0L);
    }
}
