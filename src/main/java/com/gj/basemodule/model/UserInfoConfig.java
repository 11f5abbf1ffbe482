/*
 * Keeps one shared profile object, loaded lazily from a JSON string in KvStoreProvider and written
 * back whole after every change. Server replies come in through updateFromInfo, which copies every
 * field outside LOCAL, or through updateFromMap, which sets string values by field name. Each
 * single-field update method sets one value and then saves, and all of these lock on the instance.
 * logout swaps in an empty object and saves it, clearing both memory and the store.
 */
package com.gj.basemodule.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.zenlemex.core.util.KvStoreProvider;

/**
 * The logged-in user's profile, as the server's my-info reply gives it (the field names are the
 * reply's), kept as one JSON entry in the default store so it outlives the process; plus what
 * the app keeps about the user locally (launch times, counters, location). getInstance is the
 * one copy; updateFromInfo takes over a fresh reply, logout forgets everything.
 */
public class UserInfoConfig {
    /**
     * The store key that holds the Gson JSON of the whole object. Renaming a field changes its
     * JSON name, so a value saved under the old name is no longer read back.
     */
    private static final String KEY = "user_info_config";
    private static final Gson GSON = new Gson();
    /** Fields the app keeps itself; a my-info reply does not overwrite them. */
    private static final Set<String> LOCAL = new HashSet<>(Arrays.asList(
            "mLastLauchTimes", "enterAppCount", "lastCheckNotificationPermissionTime", "lastEnterUploadAvatarTime",
            "needShowClean", "latitude", "longitude", "guestFid", "maxApplyId", "autoPickupSwitch"));
    /**
     * volatile so that the double-checked read in getInstance sees a fully built object.
     */
    private static volatile UserInfoConfig instance;

    // ---- from the server (my info)
    public String id;
    public String nickname;
    public String headPic;
    /** 1 male, 2 female. */
    public int sex;
    public String birthday;
    public String signature;
    public String partner;
    public String mobile;
    public String coin;
    public int level;
    public int vipLevel;
    public String mbId;
    public String beautyId;
    public String fid;
    public String baseInfo;
    public List<Tag> character;
    public List<Tag> interest;
    public TagNew interestNew;
    public int full;
    public boolean needPic;
    public boolean hasPic;
    public boolean isFirstLogin;
    public boolean isNewUser;
    public boolean updateInfo;
    public boolean showCleaned;
    public boolean daySign;
    public boolean isAuthMobile;
    public boolean recordMobile;
    /** Female identity verification: 2 verified, 1 under review. */
    public int isTPAuth;
    public int isAuth;
    public int identityVerifyStatus;
    /** 1 while the new avatar waits for review. */
    public int headPicStatus;
    public String authPic;
    public String realPersonMsg;
    public Boolean femaleAuditDoor;
    public int audioStatus;
    public int audioLength;
    public int msgPrice;
    public int audioPrice;
    public int giftPrice;
    public int photoPrice;
    public int voicePrice;
    /** My video call (video dating) price per minute. */
    public int videoPrice;
    public int newMessageNum;
    public Object encourageFirstRechargeInfo;
    public Object enterRoom;

    // ---- kept locally
    public long mLastLauchTimes;
    public int enterAppCount;
    public long lastCheckNotificationPermissionTime;
    public long lastEnterUploadAvatarTime;
    public boolean needShowClean;
    public boolean autoPickupSwitch;
    public double latitude;
    public double longitude;
    /** The family joined as a guest (RoomPrefs keeps it per user). */
    public String guestFid;
    public String maxApplyId;

    public static UserInfoConfig getInstance() {
        if (instance == null) {
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    // With no stored entry, or a JSON that Gson reads as null, an empty profile is
                    // used instead, so getInstance never returns null.
                    String json = KvStoreProvider.INSTANCE.getString(KEY, null);
                    UserInfoConfig loaded = json == null ? null : GSON.fromJson(json, UserInfoConfig.class);
                    instance = loaded == null ? new UserInfoConfig() : loaded;
                }
            }
        }
        return instance;
    }

    /** Forgets the user: the next getInstance is empty. */
    public static void logout() {
        synchronized (UserInfoConfig.class) {
            // The local fields (launch time, counters, location) are reset too. The empty object
            // is saved at once, so a restarted process also starts empty.
            instance = new UserInfoConfig();
            KvStoreProvider.INSTANCE.put(KEY, GSON.toJson(instance));
        }
    }

    public boolean isFemale() {
        // Only 2 counts as female; an unset sex of 0 does not.
        return sex == 2;
    }

    public boolean isAvatarUnderReview() {
        return headPicStatus == 1;
    }

    public boolean isNeedShowClean() {
        return needShowClean;
    }

    /** The family the user belongs to, else the one joined as a guest. */
    public String getCurrentFid() {
        // An empty fid, or "0", counts as no family: fid "0" with guestFid "15" returns "15". If
        // both are missing, guestFid is returned even when it is null.
        return TextUtils.isEmpty(fid) || "0".equals(fid) ? guestFid : fid;
    }

    /** Takes over a my-info reply; the local fields stay, and a reply without id keeps the id. */
    public synchronized void updateFromInfo(UserInfoConfig info) {
        if (info == null || info == this) {
            return;
        }
        try {
            // Walks the declared fields by reflection. Static fields (the key, Gson, LOCAL,
            // instance) and LOCAL names are skipped, and everything else is copied as is. A field
            // the reply lacks is therefore null, 0 or false there, and it overwrites the kept
            // value.
            for (Field field : UserInfoConfig.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || LOCAL.contains(field.getName())) {
                    continue;
                }
                // id is the only field guarded against an empty reply value: when info.id is null
                // or empty, the current id stays.
                if (field.getName().equals("id") && TextUtils.isEmpty(info.id)) {
                    continue;
                }
                field.set(this, field.get(info));
            }
        } catch (IllegalAccessException e) {
            // Because the fields are public, get and set are accessible; any failure is rethrown
            // unchecked instead of being ignored.
            throw new IllegalStateException(e);
        }
        // One save runs after all fields are copied, so the store receives only the finished copy.
        save();
    }

    /** Takes over the profile fields an edit returned, by their reply names (e.g. "nickname", "sex"). */
    public synchronized void updateFromMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                // Each key is looked up as a field name; a key with no matching field throws
                // NoSuchFieldException, and the catch below skips it.
                Field field = UserInfoConfig.class.getDeclaredField(entry.getKey());
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                String value = entry.getValue();
                // Only String, int and boolean fields are written; long, double, Boolean, list and
                // object fields named in the map stay unchanged. E.g. {sex: "2", isAuthMobile:
                // "1", latitude: "3.5"} sets sex to 2 and isAuthMobile to true, and ignores
                // latitude.
                if (type == String.class) {
                    field.set(this, value);
                } else if (type == int.class) {
                    // A non-numeric or null value throws NumberFormatException, which skips this
                    // entry while the others are still applied.
                    field.setInt(this, Integer.parseInt(value));
                } else if (type == boolean.class) {
                    // "1", or "true" in any letter case, gives true; anything else, including "0"
                    // and null, gives false.
                    field.setBoolean(this, "1".equals(value) || Boolean.parseBoolean(value));
                }
            } catch (NoSuchFieldException | NumberFormatException e) {
                // a field the profile does not keep
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Saves once after all entries, even when no key matched.
        save();
    }

    public synchronized void updateUserId(String id) {
        this.id = id;
        save();
    }

    public synchronized void updateCoin(String coin) {
        this.coin = coin;
        save();
    }

    /** Female real-person verification submitted (1) or passed (2). */
    public synchronized void updateAuthStatus(int status) {
        this.isTPAuth = status;
        save();
    }

    public synchronized void updateAuthPic(String authPic) {
        this.authPic = authPic;
        save();
    }

    public synchronized void updateIsAuth(int isAuth) {
        this.isAuth = isAuth;
        save();
    }

    public synchronized void updateAutoPickupSwitch(Boolean open) {
        // null counts as off.
        this.autoPickupSwitch = Boolean.TRUE.equals(open);
        save();
    }

    /** Sets the call prices given; a null price stays as it was. */
    public synchronized void updateChargeSetting(Integer msgPrice, Integer audioPrice, Integer giftPrice,
                                                 Integer photoPrice, Integer videoPrice) {
        if (msgPrice != null) {
            this.msgPrice = msgPrice;
        }
        if (audioPrice != null) {
            this.audioPrice = audioPrice;
        }
        if (giftPrice != null) {
            this.giftPrice = giftPrice;
        }
        if (photoPrice != null) {
            this.photoPrice = photoPrice;
        }
        if (videoPrice != null) {
            this.videoPrice = videoPrice;
        }
        save();
    }

    public synchronized void updateEnterAppCount(int count) {
        this.enterAppCount = count;
        save();
    }

    /** The time (s) the notification permission was last checked. */
    public synchronized void updateLastCheckNotificationPermissionTime(long time) {
        this.lastCheckNotificationPermissionTime = time;
        save();
    }

    public synchronized void updateLastEnterUploadAvatarTime(long time) {
        this.lastEnterUploadAvatarTime = time;
        save();
    }

    /** The time (s) of the first launch after login. */
    public synchronized void updateLaunchTime(long time) {
        this.mLastLauchTimes = time;
        save();
    }

    /** The newest family application id seen (first page of the list). */
    public synchronized void updateMaxApplyId(String maxApplyId) {
        this.maxApplyId = maxApplyId;
        save();
    }

    public synchronized void updateNeedShowClean(boolean needShowClean) {
        this.needShowClean = needShowClean;
        save();
    }

    /**
     * Writes the whole object as JSON under KEY. Every update method calls this while holding the
     * lock, so the stored copy follows each change.
     */
    private void save() {
        KvStoreProvider.INSTANCE.put(KEY, GSON.toJson(this));
    }
}
