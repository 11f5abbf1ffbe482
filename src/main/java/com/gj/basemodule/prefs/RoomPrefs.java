/*
 * Holds room-related settings in KvStoreProvider, each under a key that ends in the current
 * UserInfoConfig id, so every value follows the active account. The tourist id is also mirrored in
 * UserInfoConfig's guestFid, which setTouristId uses to skip writes that would change nothing.
 */
package com.gj.basemodule.prefs;

import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;

import tv.zenlemex.core.util.KvStoreProvider;

public class RoomPrefs {
    /**
     * Passes "0", the same value getTouristId returns when nothing is stored; like any
     * setTouristId call it does nothing when guestFid already equals "0".
     */
    public static void resetTouristId() {
        setTouristId("0");
    }

    public static boolean isListTopId() {
        return KvStoreProvider.INSTANCE.getBoolean("list_top_id_" + UserInfoConfig.getInstance().id, false);
    }

    public static String getTouristId() {
        return KvStoreProvider.INSTANCE.getString("room_tourist_id_" + UserInfoConfig.getInstance().id, "0");
    }

    /**
     * Compares the single stored int with logId, so while nothing is stored a logId of 0 reads as
     * stopped.
     */
    public static boolean isRoomVoiceStopped(int logId) {
        return KvStoreProvider.INSTANCE.getInt("room_voice_stop_" + UserInfoConfig.getInstance().id, 0) == logId;
    }

    public static void setListTopId(boolean isTopId) {
        KvStoreProvider.INSTANCE.put("list_top_id_" + UserInfoConfig.getInstance().id, isTopId);
    }

    public static void setTouristId(String touristId) {
        // Writes only a non-empty id that differs from guestFid and sets guestFid before storing,
        // so passing the same id again causes no store write.
        if (!TextUtils.isEmpty(touristId) && !touristId.equals(UserInfoConfig.getInstance().guestFid)) {
            UserInfoConfig.getInstance().guestFid = touristId;
            KvStoreProvider.INSTANCE.put("room_tourist_id_" + UserInfoConfig.getInstance().id, touristId);
        }
    }

    public static void setRoomVoiceStop(int stopLog) {
        KvStoreProvider.INSTANCE.put("room_voice_stop_" + UserInfoConfig.getInstance().id, stopLog);
    }
}
