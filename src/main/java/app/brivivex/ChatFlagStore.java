/*
 * Stores per-user follow flags and per-message reply marks as booleans in the key-value store from
 * KvStoreProvider, keyed directly by the user id or message id. Missing keys read as false.
 * markMsg only ever writes true, while setAttention can write either value.
 */
package app.brivivex;

import android.content.Context;

import tv.zenlemex.core.util.KvStoreProvider;

/**
 *      聊天关注、回复等标记
 */
public class ChatFlagStore {

    /**
     * 关注
     */
    private static final String ATTENTION_TAG_KEY = "ATTENTION_TAG";

    /**
     * 回复
     */
    private static final String REPLY_MSG_TAG_KEY = "REPLY_MSG_TAG";

    private static final ChatFlagStore INSTANCE = new ChatFlagStore();

    private ChatFlagStore() {
    }

    public static ChatFlagStore getInstance() {
        return INSTANCE;
    }

    /**
     * msg 是否已回复
     */
    public boolean isMsgMarked(Context context, String msgId) {
        return KvStoreProvider.INSTANCE.getStore().getBoolean(msgId, false);
    }

    /**
     * 关注状态
     */
    public boolean isAttention(Context context, String otherUid) {
        return KvStoreProvider.INSTANCE.getStore().getBoolean(otherUid, false);
    }

    /**
     * Writes false rather than removing the key, so an unfollowed user reads the same as one never
     * stored.
     */
    public void setAttention(Context context, String otherUid, boolean isAttention) {
        KvStoreProvider.INSTANCE.getStore().putBoolean(otherUid, isAttention);
    }

    /**
     * 回复标记
     */
    public void markMsg(Context context, String msgId) {
        KvStoreProvider.INSTANCE.getStore().putBoolean(msgId, true);
    }

}
