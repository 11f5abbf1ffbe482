/*
 * One shared instance is loaded lazily from the store and updated in place, so code holding it
 * sees new values without fetching it again. updateInfo copies each field from a fetched config
 * and replaces null lists with empty ones. It then saves the whole object back, and that saved
 * copy is what the next process start reads. A field missing from the stored or fetched JSON keeps
 * its initializer value, because Gson builds the object through the no-argument constructor.
 */
package com.zenlemex.login.model;

import android.text.TextUtils;

import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.utils.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.KvStoreProvider;

/**
 * The chat app's configuration from the index config (/mf/index/getConfig), kept as one JSON
 * entry in the default store. updateInfo takes over a fetched config and stores the server's RSA
 * public key ("publicKey") under PrefUtils "public_key".
 */
public class MFConfig {
    private static final String KEY = "mf_config";
    private static final Gson GSON = new Gson();
    /**
     * volatile, so the double-checked read in getInstance sees a fully built object that another
     * thread created.
     */
    private static volatile MFConfig instance;

    public String publicKey;
    /** Address of the profile base-info file (options of the profile fields). */
    public String baseInfo;
    /** Hint of the chat input box. */
    public String defaultTxt;
    public int doorType;
    /**
     * Defaults to true, so a config without this key leaves the reminder on.
     */
    public boolean showMsgRemind = true;
    public boolean showSendGreet;
    public boolean msgRed;
    public List<String> quickReplyText = new ArrayList<>();
    public List<HomeTabEntity> momentTabs = new ArrayList<>();
    public String rpWindowBg;
    /** The anti-fraud notice: picture, page, and "mode,limit" of how often it pops up. */
    public String treatPic;
    public String treatH5;
    public String treatWin;
    /** Seconds before the hang-up button of an outgoing video call shows. */
    public int vcCancelBtnShowDelay;
    public FeeConfig feeConfig;

    /** The price options (per minute) of a video date. */
    public static class FeeConfig {
        public List<Integer> video = new ArrayList<>();
    }

    public static MFConfig getInstance() {
        if (instance == null) {
            synchronized (MFConfig.class) {
                if (instance == null) {
                    // Read once per process. With nothing stored, a default-valued config is used;
                    // stored text that is not valid JSON makes fromJson throw.
                    String json = KvStoreProvider.INSTANCE.getString(KEY, null);
                    MFConfig loaded = json == null ? null : GSON.fromJson(json, MFConfig.class);
                    instance = loaded == null ? new MFConfig() : loaded;
                }
            }
        }
        return instance;
    }

    /** Takes over a fetched config. */
    public synchronized void updateInfo(MFConfig config) {
        // A null config leaves everything as it is; passing the instance itself would only save it
        // again.
        if (config == null || config == this) {
            return;
        }
        publicKey = config.publicKey;
        baseInfo = config.baseInfo;
        defaultTxt = config.defaultTxt;
        doorType = config.doorType;
        showMsgRemind = config.showMsgRemind;
        showSendGreet = config.showSendGreet;
        msgRed = config.msgRed;
        // Lists are never left null, so readers can iterate them without a check.
        quickReplyText = config.quickReplyText == null ? new ArrayList<>() : config.quickReplyText;
        momentTabs = config.momentTabs == null ? new ArrayList<>() : config.momentTabs;
        rpWindowBg = config.rpWindowBg;
        treatPic = config.treatPic;
        treatH5 = config.treatH5;
        treatWin = config.treatWin;
        vcCancelBtnShowDelay = config.vcCancelBtnShowDelay;
        feeConfig = config.feeConfig;
        // An empty key leaves the previously stored public_key in place.
        if (!TextUtils.isEmpty(publicKey)) {
            PrefUtils.put("public_key", publicKey);
        }
        KvStoreProvider.INSTANCE.put(KEY, GSON.toJson(this));
    }
}
