/*
 * Stores one text cache and one flag per account in KvStoreProvider, with each key ending in the
 * current UserInfoConfig id. isLoveStoryOne reads false until markLoveStoryOne has stored true for
 * that id.
 */
package com.gj.basemodule.prefs;

import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.KvStoreProvider;

public class LoveStoryCache {
    public static String getCache() {
        return KvStoreProvider.INSTANCE.getString("love_story_cache_" + UserInfoConfig.getInstance().id);
    }

    public static boolean isLoveStoryOne() {
        return KvStoreProvider.INSTANCE.getBoolean("love_story_one_" + UserInfoConfig.getInstance().id, false);
    }

    public static void setCache(String cache) {
        KvStoreProvider.INSTANCE.put("love_story_cache_" + UserInfoConfig.getInstance().id, cache);
    }

    public static void markLoveStoryOne() {
        KvStoreProvider.INSTANCE.put("love_story_one_" + UserInfoConfig.getInstance().id, Boolean.TRUE);
    }
}
