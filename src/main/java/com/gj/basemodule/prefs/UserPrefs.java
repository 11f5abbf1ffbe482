/*
 * Keeps a user's app preferences in a key-value store, reached through one lazily built instance.
 * loadFromPrefs fills a group of public fields once from the default MMKV store, and the matching
 * setters change the field and write the same key, so reads of those fields need no store access.
 * Most other methods go straight to KvStoreProvider with keys that embed UserInfoConfig's current
 * id, so their answers follow whichever account is active. Several per-user lists are single
 * strings of comma-terminated entries that are appended to and searched by substring, and a few
 * day stamps live in the "cfg" SharedPreferences file instead. Two HashMap memos hold finger-hint
 * flags and teen-mode dialog dates after their first read.
 */
package com.gj.basemodule.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.TimeUtils;
import com.zenlemex.login.model.MFConfig;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import app.logging.ImLog;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.KvStoreProvider;

public class UserPrefs {
    /**
     * Volatile so a thread that sees a non-null value in getInstance's unlocked check also sees
     * the fields loadFromPrefs filled in.
     */
    private static volatile UserPrefs instance;

    /**
     * Persisted as the text "true" or "false", not as a boolean; loadFromPrefs parses it and
     * setLogged writes it back with String.valueOf.
     */
    public boolean logged = false;

    public String targetIP;
    public boolean isAppearsOnGiftBroadcast;
    public boolean isShowPrivateDialog;
    public String avoidCheatUrl;
    public String teenModePassword;
    public boolean isTeenMode;
    public boolean isShowFloatingHint;
    /**
     * Lazily created memo of finger-hint flags keyed by uid; isLiveFingerShown fills it from the
     * store and setLiveFingerShow marks entries true, so later reads of a cached uid come from the
     * map.
     */
    public Map<String, Boolean> liveFingerShownCache;
    public boolean syncCookie2;

    public boolean updateCookieToNew;

    /**
     * Same memo pattern for teen-mode dialog dates, keyed by the id passed in; an id with nothing
     * stored is cached as the empty string.
     */
    private Map<String, String> teenModeDialogDateCache;
    public int focusMovedHintCount;

    /**
     * This initial true is replaced by loadFromPrefs, which reads the stored value with true as
     * its default.
     */
    public boolean isOpenFloatingWindow = true;

    public boolean enabledByDefault = true;

    public boolean flagDefaultOff = false;

    /**
     * 最近一次安装的版本号
     */
    public int lastVersionCode;

    public static boolean reloadRequired;

    /**
     * Builds a fresh instance from the default MMKV store; each default here is what a new install
     * sees. getInstance calls it only while instance is still null.
     */
    private static UserPrefs loadFromPrefs() {
        UserPrefs result = new UserPrefs();
        final MMKV sp = KvStoreProvider.INSTANCE.getDefaultMmkv();

        // Because logged is stored as a string, parseBoolean turns anything other than "true"
        // (ignoring case) into false.
        result.logged = Boolean.parseBoolean(sp.getString("logged", "false"));
        result.updateCookieToNew = sp.getBoolean("updateCookieToNew", false);
        // A first run starts on Consts.APP_DOMAIN_A, the value getAlternateDomain compares
        // against.
        result.targetIP = sp.getString("targetIP", Consts.APP_DOMAIN_A);
        result.isOpenFloatingWindow = sp.getBoolean("isOpenFloatingWindow", true);
        result.isShowFloatingHint = sp.getBoolean("isShowFloatingHint", true);
        result.isShowPrivateDialog = sp.getBoolean("isShowPrivateDialog", true);
        result.teenModePassword = sp.getString("teenModePassword", "");
        result.isTeenMode = sp.getBoolean("isTeenMode", false);
        result.isAppearsOnGiftBroadcast = sp.getBoolean("isAppearsOnGiftBroadcast", true);
        result.avoidCheatUrl = sp.getString("avoidCheatUrl", "");
        result.focusMovedHintCount = sp.getInt("focusMovedHintCount", 0);
        result.syncCookie2 = sp.getBoolean("syncCookie2", false);
        result.lastVersionCode = sp.getInt("lastVersionCode", 0);
        return result;
    }

    /**
     * Returns the domain targetIP is not using: APP_DOMAIN_A maps to APP_DOMAIN_B, and any other
     * value, including B or another host, maps to APP_DOMAIN_A.
     */
    public static String getAlternateDomain() {
        if (UserPrefs.getInstance().targetIP.equals(Consts.APP_DOMAIN_A)) {
            return Consts.APP_DOMAIN_B;
        } else {
            return Consts.APP_DOMAIN_A;
        }
    }

    /**
     * Double-checked lazy init: the outer check skips locking once set, and the inner one stops a
     * thread that waited on the lock from loading a second time. The lock object is
     * AppConfig.class rather than this class.
     */
    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = loadFromPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Reads false for the current user until setShowedAllTaskCompleted stores true under the same
     * key.
     */
    public boolean hasShowedAllTaskCompleted() {
        return KvStoreProvider.INSTANCE.getBoolean("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, false);
    }

    public void setVideoSpeedDatingStatus(int status) {
        KvStoreProvider.INSTANCE.put("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, status);
    }

    /**
     * Searches a device-wide list, not one per user; a null anchorID makes contains throw, which
     * is caught and read as false.
     */
    public boolean hasRequestedUpgrade(String anchorID) {
        try {
            return KvStoreProvider.INSTANCE.getString("has_request_upgrade_tim", "").contains(anchorID);
        } catch (Exception e) {
            return false;
        }
    }

    public void setHasSetVisitorMode(boolean b) {
        KvStoreProvider.INSTANCE.put("hasSetVisitorMode_" + UserInfoConfig.getInstance().id, b);
    }

    /**
     * Read-then-write on "<myId>_greet_to_<toId>": the count goes from 0 to 1 on the first call
     * for a partner, then 1 to 2 on the next.
     */
    public void increaseGreetCount(String toId) {
        int count = getGreetCount(toId) + 1;
        KvStoreProvider.INSTANCE.put(UserInfoConfig.getInstance().id + "_greet_to_" + toId, count);
    }

    /**
     * Defaults to true, so it returns true until setAutoPopupVideoSpeedDatingDesc(false) is stored
     * for this user.
     */
    public boolean isAutoPopupVideoSpeedDatingDesc() {
        return KvStoreProvider.INSTANCE.getBoolean("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, true);
    }

    public boolean isFirstClickVoiceMessage() {
        return KvStoreProvider.INSTANCE.getBoolean("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, true);
    }

    /**
     * Returns true only for the first call on a day as TimeUtils.isToday judges it: a stored time
     * of 0 or from an earlier day fails the check, the current time is stamped, and later calls
     * that day return false. Unlike most methods here it uses the "cfg" SharedPreferences file.
     */
    public boolean isFirstMessage() {
        // 是否之前已经发过消息
        final SharedPreferences sp = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        long lastSendTime = sp.getLong("firstMessageTime_" + UserInfoConfig.getInstance().id, 0);
        boolean isFirst = !TimeUtils.isToday(lastSendTime);
        if (isFirst) {
            // 首条消息,保存时间
            UserPrefs.getInstance().saveFirstMessageTime();
            return true;
        }
        return false;
    }

    /**
     * Reads the stamp saveShowNotificationTime writes in the same "cfg" file; false until that
     * method has run today.
     */
    public boolean hasShowNotification() {
        final SharedPreferences sp = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        long lastSendTime = sp.getLong("showNotificationTime_" + UserInfoConfig.getInstance().id, 0);
        return TimeUtils.isToday(lastSendTime);
    }

    // 是否显示过手指提示
    public boolean isLiveFingerShown(String uid) {
        // Once a uid is in the map, its store key is no longer read by this method.
        if (liveFingerShownCache != null && liveFingerShownCache.containsKey(uid)) {
            return liveFingerShownCache.get(uid);
        }
        // The key is built from the uid argument alone, with no current user id in it.
        Boolean shown = KvStoreProvider.INSTANCE.getBoolean(uid + "_live_finger_show", false);
        if (liveFingerShownCache == null) {
            liveFingerShownCache = new HashMap<>();
        }
        liveFingerShownCache.put(uid, shown);
        return shown;
    }

    /**
     * Searches the comma-terminated list addDeactivatedRedPackage builds; a null id throws inside
     * contains and is caught as false.
     */
    public boolean isRedPackageDeactivated(String redPackageId) {
        boolean result = false;
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            result = KvStoreProvider.INSTANCE.getString(key, "").contains(redPackageId);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean isInputTypeVoice(String toId) {
        boolean result = false;
        try {
            // Matches the entry that setVoiceInput writes for voice. For example, toId "42"
            // looks for "42_true,".
            String uidAndType = toId + "_true,";
            String key = UserInfoConfig.getInstance().id + "_inputType";
            String str = KvStoreProvider.INSTANCE.getString(key, "");
            result = str.contains(uidAndType);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Appends "id," to the per-user string, so adding 7 then 9 gives "7,9,"; the same id added
     * twice appears twice.
     */
    public void addDeactivatedRedPackage(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String str = KvStoreProvider.INSTANCE.getString(key, "");
            KvStoreProvider.INSTANCE.put(key, str + redPackageId + ",");
        } catch (Exception e) {

        }
    }
    /**
     * Decides whether to show the fraud warning and, when it answers yes, records that showing.
     * MFConfig's treatWin is read as "mode,limit". With "1,3": if more than 24 hours passed since
     * showTime, the count resets to 1 and it shows; otherwise it shows while the count is under 3,
     * raising it each time. A mode above 1, such as "3,0", shows once more than 3 days passed
     * since the last show. Mode 0 or a null treatWin never shows.
     */
    public Boolean needShowPreventFraud(){
        boolean needShow = false;
        String winType = "0";
        String winMaxTriggerNum = "0";
        int treatMode  = 0;
        int treatLimit  = 0;
        if (MFConfig.getInstance().treatWin!=null){
            winType = MFConfig.getInstance().treatWin.split(",")[0];
            winMaxTriggerNum = MFConfig.getInstance().treatWin.split(",")[1];
            treatMode  = Integer.parseInt(winType);
            treatLimit  = Integer.parseInt(winMaxTriggerNum);
        }
        // Both values are per user; showTime is kept as a string and parsed, and its default "0"
        // makes the gap equal the whole current epoch time, so the first call in either timed mode
        // shows.
        int realShowNum = KvStoreProvider.INSTANCE.getInt("realShowNum_" + UserInfoConfig.getInstance().id,0);
        String showTimeStr = KvStoreProvider.INSTANCE.getString("showTime_" + UserInfoConfig.getInstance().id,"0");
        long showTime = Long.parseLong(showTimeStr);
        // Every show restamps showTime, so the 24-hour window is measured from the latest show,
        // not from midnight.
        if (treatMode==1){
            //每天一次
            if (System.currentTimeMillis()-showTime>24*60*60*1000){
                //新的一天
                ImLog.log("TAG", "needShowPreventFrau: -----新的一天-------");
                KvStoreProvider.INSTANCE.put("realShowNum_"+UserInfoConfig.getInstance().id,1);
                KvStoreProvider.INSTANCE.put("showTime_"+UserInfoConfig.getInstance().id,String.valueOf(System.currentTimeMillis()));
                needShow=true;
            }else {
                //同一天
                ImLog.log("TAG", "needShowPreventFrau: -----同一天-------");
                if (realShowNum<treatLimit){
                    needShow=true;
                    KvStoreProvider.INSTANCE.put("realShowNum_"+UserInfoConfig.getInstance().id,realShowNum+1);
                    KvStoreProvider.INSTANCE.put("showTime_"+UserInfoConfig.getInstance().id,String.valueOf(System.currentTimeMillis()));
                }
            }
        }else if (treatMode>1){
            //每多少天
            if (System.currentTimeMillis()-showTime>treatMode*24L*60*60*1000){
                // The gap test above multiplies by 24L so the product is a long: 30 days is
                // 2,592,000,000 ms, past the int limit of 2,147,483,647.
                needShow=true;
                KvStoreProvider.INSTANCE.put("showTime_"+UserInfoConfig.getInstance().id,String.valueOf(System.currentTimeMillis()));
            }
        }
        return needShow;
    }
    /**
     * Uses commit, so the stamp is written before this returns rather than in the background as
     * apply would do.
     */
    public void saveFirstMessageTime() {
        final SharedPreferences sp = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("firstMessageTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Same comma-terminated append as addDeactivatedRedPackage, under its own per-user key that
     * hasOpenedRedPackage searches.
     */
    public void addOpenedRedPackage(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String str = KvStoreProvider.INSTANCE.getString(key, "");
            KvStoreProvider.INSTANCE.put(key, str + redPackageId + ",");
        } catch (Exception e) {

        }
    }

    /**
     * Stored device-wide, with no user id in the key; getPositioningPermissionTime reads it back
     * as 0 if never set.
     */
    public void setLocationPermissionTime(long time) {
        KvStoreProvider.INSTANCE.put("savePositioningPermissionTime", time);
    }

    /**
     * The key ends in an underscore but gets no user id appended, so it is device-wide;
     * getReadPhoneStatePermissionTime uses the same literal.
     */
    public void setReadPhoneStatePermissionTime(long time) {
        KvStoreProvider.INSTANCE.put("saveGetReadPhoneStatePermissionTime_", time);
    }

    /**
     * Kept as a string; getReceiveCallTime returns "0" until this has been called for the current
     * user.
     */
    public void setLastCallTime(String time) {
        KvStoreProvider.INSTANCE.put("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, time);
    }

    /**
     * Appends "toId," to the per-user list that isBanNoticeShown searches and removeBanNotice
     * trims.
     */
    public void addShowBanNotice(String toId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String str = KvStoreProvider.INSTANCE.getString(key, "");
            KvStoreProvider.INSTANCE.put(key, str + toId + ",");
        } catch (Exception e) {

        }
    }

    /**
     * Pairs with hasShowNotification, which returns true for the rest of the day after this runs.
     */
    public void saveShowNotificationTime() {
        final SharedPreferences sp = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("showNotificationTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Field and store are both updated, so the singleton and a later loadFromPrefs agree on the
     * value.
     */
    public void setTeenModePassword(String passwd) {
        teenModePassword = passwd;
        KvStoreProvider.INSTANCE.put("teenModePassword", passwd);
    }

    /**
     * Device-wide list searched by hasRequestedUpgrade; calling again for the same anchor appends
     * it again.
     */
    public void addRequestUpgrade(String anchorID) {
        KvStoreProvider.INSTANCE.put("has_request_upgrade_tim", KvStoreProvider.INSTANCE.getString("has_request_upgrade_tim", "") + anchorID + ",");
    }

    public void setFraudHintTime(long time) {
        KvStoreProvider.INSTANCE.put("fraud_hint_time_" + UserInfoConfig.getInstance().id, time);
    }

    /**
     * Stores false under a device-wide key; isInfoVideoToastShown defaults to true, so it returns
     * false only after this runs.
     */
    public void disableInfoVideoToast() {
        KvStoreProvider.INSTANCE.put("info_video_toast", Boolean.FALSE);
    }

    public void setShowReportTip(boolean showReport) {
        KvStoreProvider.INSTANCE.put("private_show_report", showReport);
    }

    /**
     * The key is the given prefix followed by the current user id; isTimeExpired reads the same
     * key.
     */
    public void saveTimeForKey(String keyPrefix) {// 保存当前时间
        KvStoreProvider.INSTANCE.put(keyPrefix + UserInfoConfig.getInstance().id, System.currentTimeMillis());
    }

    public void removeBanNotice(String toId) {
        try {
            // The default store, as addShowBanNotice and isBanNoticeShown use.
            MMKV sp = KvStoreProvider.INSTANCE.getDefaultMmkv();
            if (TextUtils.isEmpty(toId)) {
                // An empty toId wipes this user's whole list.
                sp.removeValueForKey(UserInfoConfig.getInstance().id + "_show_ban_notice");
                return;
            }
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String str = sp.getString(key, "");
            // Replacing "id," with "," keeps the separators: removing 5 from "5,8," leaves ",8,",
            // which no longer contains 5.
            sp.putString(key, str.replace(toId + ",", ","));
        } catch (Exception e) {

        }
    }

    public void setHasClickApplyNameList(boolean hasClickApplyNameList) {
        KvStoreProvider.INSTANCE.put("hasClickApplyNameList_" + UserInfoConfig.getInstance().id, hasClickApplyNameList);
    }

    /**
     * Returns 0 for a partner never greeted; increaseGreetCount builds its next value on this.
     */
    public int getGreetCount( String toId) {
        return KvStoreProvider.INSTANCE.getInt(UserInfoConfig.getInstance().id + "_greet_to_" + toId, 0);
    }

    public void setAvoidCheatUrl(String avoidCheatUrl) {
        this.avoidCheatUrl = avoidCheatUrl;
        KvStoreProvider.INSTANCE.put("avoidCheatUrl", avoidCheatUrl);
    }

    public void setContactInfo(String contactInfo) {
        KvStoreProvider.INSTANCE.put("contactInfo_" + UserInfoConfig.getInstance().id, contactInfo);
    }

    public String getContactInfo() {
        return KvStoreProvider.INSTANCE.getString("contactInfo_" + UserInfoConfig.getInstance().id, "");
    }

    public void setHasDressFamily(boolean hasDressFamily) {
        KvStoreProvider.INSTANCE.put("hasDressFamily_" + UserInfoConfig.getInstance().id, hasDressFamily);
    }

    public long getFraudHintTime() {
        return KvStoreProvider.INSTANCE.getLong("fraud_hint_time_" + UserInfoConfig.getInstance().id, 0);
    }

    public void setFirstClickVoiceMessage(boolean firstClickVoiceMessage) {
        KvStoreProvider.INSTANCE.put("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, firstClickVoiceMessage);
    }

    public boolean isInfoVideoToastShown() {
        return KvStoreProvider.INSTANCE.getBoolean("info_video_toast", true);
    }

    public void setFocusMovedHintCount(int focusMovedHintCount) {
        this.focusMovedHintCount = focusMovedHintCount;
        KvStoreProvider.INSTANCE.put("focusMovedHintCount", focusMovedHintCount);
    }

    public void setHasInitialledIntimacy(boolean hasInitialled) {
        KvStoreProvider.INSTANCE.put("hasInitialledIntimacy_" + UserInfoConfig.getInstance().id, hasInitialled);
    }

    /**
     * Serves a cached date when present; otherwise reads "lastShowTeenModeDialogDate_<id>" with an
     * empty default and caches it, so later calls for that id skip the store.
     */
    public String getLastTeenModeDialogDate(String id) {
        if (teenModeDialogDateCache != null && teenModeDialogDateCache.containsKey(id)) {
            return teenModeDialogDateCache.get(id);
        }
        String date = KvStoreProvider.INSTANCE.getString("lastShowTeenModeDialogDate_" + id, "");
        if (teenModeDialogDateCache == null) {
            teenModeDialogDateCache = new HashMap<>();
        }
        teenModeDialogDateCache.put(id, date);
        return date;
    }

    public void setHasShowAutoPickupSettingsTips(boolean hasShowAutoPickupSettingsTips) {
        KvStoreProvider.INSTANCE.put("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, hasShowAutoPickupSettingsTips);
    }

    public long getLastUpdateIntimacyTimeMills() {
        return KvStoreProvider.INSTANCE.getLong("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id, 0L);
    }

    public void setHasShowBeautySettingsTips(boolean hasShowBeautySettingsTips) {
        KvStoreProvider.INSTANCE.put("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, hasShowBeautySettingsTips);
    }

    public long getPositioningPermissionTime() {
        return KvStoreProvider.INSTANCE.getLong("savePositioningPermissionTime", 0);
    }

    /**
     * Voice and non-voice flags live under separate keys; hasShowMuteStateTips must get the same
     * isVoiceMsg to read this one back.
     */
    public void setHasShowMuteStateTips(boolean hasShowMuteTips, boolean isVoiceMsg) {
        String keyPrefix = isVoiceMsg ? "hasShowMuteStateTips_isVoiceMsg_" : "hasShowMuteStateTips_";
        KvStoreProvider.INSTANCE.put(keyPrefix + UserInfoConfig.getInstance().id, hasShowMuteTips);
    }

    public long getReadPhoneStatePermissionTime() {
        return KvStoreProvider.INSTANCE.getLong("saveGetReadPhoneStatePermissionTime_", 0);
    }

    public void setShowedAllTaskCompleted() {
        KvStoreProvider.INSTANCE.put("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, Boolean.TRUE);
    }

    public String getReceiveCallTime() {
        return KvStoreProvider.INSTANCE.getString("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, "0");
    }

    /**
     * Keeps one "id_true," or "id_false," entry per id. On "" setting 42 to true gives "42_true,";
     * setting 42 to false then finds "42_true," and swaps it in place for "42_false,"; a new id 7
     * set to true is appended, giving "42_false,7_true,". An identical existing entry leaves the
     * string unchanged.
     */
    public void setVoiceInput(String id, boolean isVoice) {
        String key = UserInfoConfig.getInstance().id + "_inputType";
        String str = KvStoreProvider.INSTANCE.getString(key, "");
        StringBuilder sb = new StringBuilder();
        sb.append(id).append("_").append(isVoice).append(",");
        String contactType = sb.toString();
        if (str.isEmpty()) {
            str = str + contactType;
        } else {
            if (!str.contains(contactType)) {
                sb = new StringBuilder();
                sb.append(id).append("_").append(!isVoice).append(",");
                String subEnd = sb.toString();
                if (str.contains(subEnd)) {
                    str = str.replace(subEnd, contactType);
                } else {
                    str = str + contactType;
                }
            }
        }
        KvStoreProvider.INSTANCE.put(key, str);
    }

    /**
     * Defaults to true, so it returns true until setShowReportTip(false) is stored; the key is
     * device-wide.
     */
    public boolean isShowReportTip() {
        return KvStoreProvider.INSTANCE.getBoolean("private_show_report", true);
    }

    public void setAppearsOnGiftBroadcast(boolean isAppearsOnGiftBroadcast) {
        this.isAppearsOnGiftBroadcast = isAppearsOnGiftBroadcast;
        KvStoreProvider.INSTANCE.put("isAppearsOnGiftBroadcast", isAppearsOnGiftBroadcast);
    }

    /**
     * Returns true for an empty prefix; otherwise returns whether the time saveTimeForKey stored
     * for this prefix and user counts as today for TimeUtils.isToday, with 0 passed in when
     * nothing is stored.
     */
    public boolean isTimeExpired(String keyPrefixUid) {// 获取时间, 是否过期了
        if (TextUtils.isEmpty(keyPrefixUid)) {
            return true;
        }
        long lastSendTime = KvStoreProvider.INSTANCE.getLong(keyPrefixUid + UserInfoConfig.getInstance().id, 0);
        return TimeUtils.isToday(lastSendTime);
    }

    public void setAutoPopupVideoSpeedDatingDesc(boolean b) {
        KvStoreProvider.INSTANCE.put("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, b);
    }

    /**
     * Returns 0 until setVideoSpeedDatingStatus has stored a value for the current user.
     */
    public int getVideoSpeedDatingStatus() {
        return KvStoreProvider.INSTANCE.getInt("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, 0);
    }

    public void setOpenFloatingWindow(boolean isOpenFloatingWindow) {
        this.isOpenFloatingWindow = isOpenFloatingWindow;
        KvStoreProvider.INSTANCE.put("isOpenFloatingWindow", isOpenFloatingWindow);
    }

    public boolean hasClickApplyNameList() {
        return KvStoreProvider.INSTANCE.getBoolean("hasClickApplyNameList_" + UserInfoConfig.getInstance().id, false);
    }

    public void setShowFloatingHint(boolean showFloatingHint) {
        isShowFloatingHint = showFloatingHint;
        KvStoreProvider.INSTANCE.put("isShowFloatingHint", showFloatingHint);
    }

    public boolean hasDressFamily() {
        return KvStoreProvider.INSTANCE.getBoolean("hasDressFamily_" + UserInfoConfig.getInstance().id, false);
    }

    public void setSyncCookie(boolean syncCookie2) {
        this.syncCookie2 = syncCookie2;
        KvStoreProvider.INSTANCE.put("syncCookie2", syncCookie2);
    }

    public boolean hasInitialledIntimacy() {
        return KvStoreProvider.INSTANCE.getBoolean("hasInitialledIntimacy_" + UserInfoConfig.getInstance().id, false);
    }

    public void setTeenMode(boolean isTeenMode) {
        this.isTeenMode = isTeenMode;
        KvStoreProvider.INSTANCE.put("isTeenMode", isTeenMode);
    }

    public boolean hasOpenedRedPackage(String redPackageId) {
        boolean result = false;
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            result = KvStoreProvider.INSTANCE.getString(key, "").contains(redPackageId);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Updates the memo before the store, so getLastTeenModeDialogDate returns the new date at
     * once, even for an id it had cached as empty.
     */
    public void setLastTeenModeDialogDate(String date, String id) {
        if (teenModeDialogDateCache == null) {
            teenModeDialogDateCache = new HashMap<>();
        }
        teenModeDialogDateCache.put(id, date);
        KvStoreProvider.INSTANCE.put("lastShowTeenModeDialogDate_" + id, date);
    }

    public boolean hasPRemindNotice() {
        try {
            return KvStoreProvider.INSTANCE.getBoolean("hasPRemindNotice_" + UserInfoConfig.getInstance().id, false);
        } catch (Exception e) {
            return false;
        }
    }

    public void setLastUpdateIntimacyTimeMills(long lastUpdateIntimacyTimeMills) {
        KvStoreProvider.INSTANCE.put("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id, lastUpdateIntimacyTimeMills);
    }

    public boolean hasSetVisitorMode() {
        return KvStoreProvider.INSTANCE.getBoolean("hasSetVisitorMode_" + UserInfoConfig.getInstance().id, false);
    }

    /**
     * Marks the map as well, so isLiveFingerShown answers true for this uid without reading the
     * store.
     */
    public void setLiveFingerShow(String uid) {
        if (this.liveFingerShownCache == null) {
            this.liveFingerShownCache = new HashMap<>();
        }
        this.liveFingerShownCache.put(uid, true);
        KvStoreProvider.INSTANCE.put(uid + "_live_finger_show", Boolean.TRUE);
    }

    public boolean hasShowAutoPickupSettingsTips() {
        return KvStoreProvider.INSTANCE.getBoolean("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, false);
    }

    /**
     * Written as a string to match what loadFromPrefs parses; the field keeps isLogged current
     * without a reload.
     */
    public void setLogged(boolean isLogged) {
        logged = isLogged;
        KvStoreProvider.INSTANCE.put("logged", String.valueOf(isLogged));
    }

    /** Read as isLogged by the login helper and push code; the flag is the field logged. */
    public boolean isLogged() {
        return logged;
    }

    /**
     * Substring search of the list addShowBanNotice builds; a null toId throws in contains and
     * yields false.
     */
    public boolean isBanNoticeShown(String toId) {
        boolean result = false;
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            result = KvStoreProvider.INSTANCE.getString(key, "").contains(toId);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public void setPRemindNotice(boolean hasPRemindNotice) {
        KvStoreProvider.INSTANCE.put("hasPRemindNotice_" + UserInfoConfig.getInstance().id, hasPRemindNotice);
    }

    public boolean hasShowBeautySettingsTips() {
        return KvStoreProvider.INSTANCE.getBoolean("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, false);
    }

    public void setShowPrivateDialog(boolean show) {
        isShowPrivateDialog = show;
        KvStoreProvider.INSTANCE.put("isShowPrivateDialog", show);
    }

    /**
     * The key combines the current user id and roomId, so each room has its own flag per account.
     */
    public boolean hasShowFamilyNotice(String roomId) {
        return KvStoreProvider.INSTANCE.getBoolean("hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + roomId, false);
    }

    public void setShowFamilyNotice(String roomId, boolean hasShowFamilyNotice) {
        KvStoreProvider.INSTANCE.put("hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + roomId, hasShowFamilyNotice);
    }

    public boolean hasShowMuteStateTips(boolean isVoiceMsg) {
        String keyPrefix = isVoiceMsg ? "hasShowMuteStateTips_isVoiceMsg_" : "hasShowMuteStateTips_";
        return KvStoreProvider.INSTANCE.getBoolean(keyPrefix + UserInfoConfig.getInstance().id, false);
    }

    /**
     * Changes the value getAlternateDomain compares against; the next loadFromPrefs also reads
     * this value.
     */
    public void setTargetIP(String targetIP) {
        this.targetIP = targetIP;
        KvStoreProvider.INSTANCE.put("targetIP", targetIP);
    }

    /** The call mode the user chose (per user); 0 unless set. */
    public int getCallMode() {
        return KvStoreProvider.INSTANCE.getInt("callMode_" + UserInfoConfig.getInstance().id, 0);
    }

    public void setCallMode(int mode) {
        KvStoreProvider.INSTANCE.put("callMode_" + UserInfoConfig.getInstance().id, mode);
    }

    /** Whether the family data of that user was synced on this device. */
    public boolean isFamilySynced(String uid) {
        return KvStoreProvider.INSTANCE.getBoolean("familySynced_" + uid, false);
    }

    public void setFamilySynced(String uid) {
        KvStoreProvider.INSTANCE.put("familySynced_" + uid, true);
    }

    /** Whether the chat screen may show the tip to turn notifications on (per user, on by default). */
    public boolean isNotificationTipEnabled() {
        return KvStoreProvider.INSTANCE.getBoolean("notificationTipEnabled_" + UserInfoConfig.getInstance().id, true);
    }

    /** Records that auto-delete messages of that chat partner were removed (per user). */
    public void markAutoDeleted(String toId) {
        String key = UserInfoConfig.getInstance().id + "_auto_deleted";
        String str = KvStoreProvider.INSTANCE.getString(key, "");
        // Wrapping the list in commas matches whole entries: with "3,15," a toId of 5 is looked
        // for as ",5," in ",3,15," and is appended, giving "3,15,5,"; a toId of 15 matches, so
        // nothing is written.
        if (!("," + str).contains("," + toId + ",")) {
            KvStoreProvider.INSTANCE.put(key, str + toId + ",");
        }
    }
}
