/*
 * Saves a time per conversation in the key-value store under "last_msg_time_" plus the target id,
 * for example "last_msg_time_42". A new save overwrites the old one.
 */
package com.gj.rong.conversations.provider;

import tv.zenlemex.core.util.KvStoreProvider;

/** Time (ms) of the last message of each conversation, for the conversation list. */
public class ReadTimeCache {
    private static final String KEY_PREFIX = "last_msg_time_";

    public void saveLastTime(String targetId, long time) {
        KvStoreProvider.INSTANCE.getStore().putLong(KEY_PREFIX + targetId, time);
    }
}
