/*
 * The whole object is stored as one Gson JSON string under "app_config" in KvStoreProvider, and
 * every update method rewrites that entry. getInstance loads it lazily once with double-checked
 * locking. updateInfo copies only the server fields, so the local last-login and registration
 * fields survive a config fetch. The update methods lock on the instance, so their field writes
 * and saves don't interleave.
 */
package com.gj.basemodule.common;

import android.text.TextUtils;

import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.utils.PrefUtils;
import com.google.gson.Gson;

import tv.zenlemex.core.util.KvStoreProvider;

/**
 * The app configuration the server hands out (/app/getConfig), kept as one JSON entry in the
 * default store so it outlives the process, together with what the app remembers locally about
 * the last login. updateInfo takes over a fetched config and stores the server's RSA public key
 * ("publicKey") under PrefUtils "public_key", which the login, SMS and register calls encrypt
 * with.
 */
public class AppConfig {
    private static final String KEY = "app_config";
    private static final Gson GSON = new Gson();
    /**
     * volatile makes the double-checked read in getInstance see a fully built instance.
     */
    private static volatile AppConfig instance;

    // ---- from the server
    public String publicKey;
    public boolean isCheckMode;
    public boolean isKsChannel;
    /** 1: the login page asks to tick the agreement box. */
    public int agreementType;
    public boolean showVisitor = true;
    public boolean showDynamic = true;
    public int tabOrder;
    /** Seconds a user banned by a room admin stays banned. */
    public int banTime;
    /** The avatar crop size as "width,height". */
    public String headPicSize = "400,400";
    public String authPic_1;
    public String authPic_2;
    public String wallPaper;
    public String wpAnimation;
    public String wpVideo;
    public String wpVideoFrame;
    public String wpVideoMd5;

    // ---- kept locally
    public String lastLoginName;
    public String lastLoginSecret;
    public String lastLoginUserAvatar;
    public String lastLoginUserNickname;
    /** -1 until someone logged in (the login page shows no last-login panel then). */
    public int lastLoginUserPlatform = -1;
    public boolean jpushRegistered;
    public String levelConfigVersion;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    String json = KvStoreProvider.INSTANCE.getString(KEY, null);
                    // Gson calls the implicit no-arg constructor, so fields missing from the
                    // stored JSON keep their defaults, such as showVisitor true or
                    // lastLoginUserPlatform -1.
                    AppConfig loaded = json == null ? null : GSON.fromJson(json, AppConfig.class);
                    // No stored entry, or JSON that parses to null, gives a fresh object with the
                    // defaults.
                    instance = loaded == null ? new AppConfig() : loaded;
                }
            }
        }
        return instance;
    }

    public boolean isCheckMode() {
        return isCheckMode;
    }

    public boolean showDynamicModel() {
        return showDynamic;
    }

    /** Takes over the server's part of a fetched config; the local part stays. */
    public synchronized void updateInfo(AppConfig config) {
        // A null config changes nothing and saves nothing.
        if (config == null) {
            return;
        }
        publicKey = config.publicKey;
        isCheckMode = config.isCheckMode;
        isKsChannel = config.isKsChannel;
        agreementType = config.agreementType;
        showVisitor = config.showVisitor;
        showDynamic = config.showDynamic;
        tabOrder = config.tabOrder;
        banTime = config.banTime;
        // An empty headPicSize keeps the current value, for example "400,400".
        if (!TextUtils.isEmpty(config.headPicSize)) {
            headPicSize = config.headPicSize;
        }
        authPic_1 = config.authPic_1;
        authPic_2 = config.authPic_2;
        wallPaper = config.wallPaper;
        wpAnimation = config.wpAnimation;
        wpVideo = config.wpVideo;
        wpVideoFrame = config.wpVideoFrame;
        wpVideoMd5 = config.wpVideoMd5;
        // An empty key still replaces the publicKey field, but "public_key" in PrefUtils keeps the
        // key stored before.
        if (!TextUtils.isEmpty(publicKey)) {
            PrefUtils.put("public_key", publicKey);
        }
        save();
    }

    /** Remembers the version of the level icons last fetched. */
    public synchronized void parseLevelConfigInfo(AppLevelIcon icons, String version) {
        levelConfigVersion = version;
        save();
    }

    public synchronized void updateJpushRegistrationStatus(boolean registered) {
        jpushRegistered = registered;
        save();
    }

    public synchronized void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        save();
    }

    public synchronized void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        save();
    }

    /** The way the user logged in last (e.g. 6 = one-key login). */
    public synchronized void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        save();
    }

    /** The account and password of the last password login, which the login page can log in with again. */
    public synchronized void updateLastLoginAccount(String name, String secret) {
        lastLoginName = name;
        lastLoginSecret = secret;
        save();
    }

    /**
     * Writes the whole object, server and local fields together, over the previous entry.
     */
    private void save() {
        KvStoreProvider.INSTANCE.put(KEY, GSON.toJson(this));
    }
}
