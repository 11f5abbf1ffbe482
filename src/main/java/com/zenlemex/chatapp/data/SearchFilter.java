/*
 * Keeps one set of search filters (location, age range and two flags) per user and filter type,
 * persisted in an MMKV store. getFilter holds a single cached instance and reloads it from storage
 * whenever the user id or the type changes, and loadFilter reads every field with fallbacks. Each
 * save method writes a value to storage and to the matching field together. isChanged compares the
 * current values against a separate set of default values stored alongside them.
 */
package com.zenlemex.chatapp.data;

import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.model.DivisionModel;
import com.tencent.mmkv.MMKV;

import tv.zenlemex.core.util.KvStoreProvider;

public class SearchFilter {
    /**
     * Type of the most recently loaded filter. The save methods append it to every key, so they
     * write under the type last loaded, not the type in force when the instance was obtained.
     */
    private static int filterType = 0;
    private int defaultProvinceId;
    public int provinceId;
    private int defaultCityId;
    public int cityId;
    public String provinceName;
    private int defaultMaxAge;
    public int maxAge;
    private int defaultMinAge;
    public int minAge;
    private boolean defaultIsAuth;
    public boolean isAuth;
    private boolean defaultIsVideoDes;
    public boolean isVideoDes;
    public String cityName;
    private static volatile SearchFilter instance;

    private static final int DEFAULT_AGE_MIN = 18;
    private static final int DEFAULT_AGE_MAX = 80;
    /**
     * Store name of the loaded filter, "filter_" + user id + type; for example, user id 123 and
     * type 1 give "filter_1231".
     */
    private static String cacheName;

    public static SearchFilter getFilter(int type) {
        // Reloads when no filter is cached or when the user or type differs from the cached one.
        // Switching between types therefore rereads storage each time, and public fields set
        // without a save method are lost.
        if (TextUtils.isEmpty(cacheName) || !cacheName.equals("filter_" + UserInfoConfig.getInstance().id + type) || instance == null) {
            cacheName = "filter_" + UserInfoConfig.getInstance().id + type;
            synchronized (SearchFilter.class) {
                instance = loadFilter(type);
            }
        }
        return instance;
    }

    public static SearchFilter getFilterType1() {
        return getFilter(1);
    }

    public static SearchFilter getFilterType0() {
        return getFilter(0);
    }

    /**
     * Missing keys fall back to 0 or an empty string for location, 18 and 80 for age and false for
     * the flags. The default keys use the same fallbacks, so a fresh store gives isChanged false.
     */
    private static SearchFilter loadFilter(int type) {
        filterType = type;
        SearchFilter filter = new SearchFilter();
        MMKV mmkvWithID = KvStoreProvider.INSTANCE.getMmkv(cacheName);
        filter.provinceId = mmkvWithID.getInt("pid" + filterType, 0);
        filter.cityId = mmkvWithID.getInt("cid" + filterType, 0);
        filter.provinceName = mmkvWithID.getString("province" + filterType, "");
        filter.cityName = mmkvWithID.getString("city" + filterType, "");
        filter.minAge = mmkvWithID.getInt("ageMin" + filterType, DEFAULT_AGE_MIN);
        filter.maxAge = mmkvWithID.getInt("ageMax" + filterType, DEFAULT_AGE_MAX);
        filter.isAuth = mmkvWithID.getBoolean("isAuth" + filterType, false);
        filter.isVideoDes = mmkvWithID.getBoolean("isVideoDes" + filterType, false);

        filter.defaultProvinceId = mmkvWithID.getInt("defaultPid" + filterType, 0);
        filter.defaultCityId = mmkvWithID.getInt("defaultCid" + filterType, 0);
        filter.defaultMinAge = mmkvWithID.getInt("defaultAgeMin" + filterType, DEFAULT_AGE_MIN);
        filter.defaultMaxAge = mmkvWithID.getInt("defaultAgeMax" + filterType, DEFAULT_AGE_MAX);
        filter.defaultIsAuth = mmkvWithID.getBoolean("defaultIsAuth" + filterType, false);
        filter.defaultIsVideoDes = mmkvWithID.getBoolean("defaultIsVideoDes" + filterType, false);
        return filter;
    }

    /**
     * Only ids, ages and flags are compared; province and city names are ignored.
     */
    public boolean isChanged() {
        return defaultCityId != cityId || defaultProvinceId != provinceId ||
                defaultMaxAge != maxAge || defaultMinAge != minAge || defaultIsAuth != isAuth || defaultIsVideoDes != isVideoDes;
    }

    /**
     * Flags are set to false rather than to their stored defaults, ages return to the defaults,
     * and location becomes id 0 with an empty name. Passing false to saveLocation also makes 0 the
     * new default location.
     */
    public void reset() {
        saveAuth(false);
        saveVideoDes(false);
        saveAgeRange(defaultMinAge, defaultMaxAge);
        DivisionModel defaultLocation = new DivisionModel();
        defaultLocation.id = 0;
        defaultLocation.name = "";
        saveLocation(defaultLocation, defaultLocation, false);
    }

    public void saveAgeRange(int min, int max) {
        MMKV mmkv = KvStoreProvider.INSTANCE.getMmkv(cacheName);
        mmkv.encode("ageMin" + filterType, min);
        mmkv.encode("ageMax" + filterType, max);
        minAge = min;
        maxAge = max;
    }

    public void saveAuth(boolean isAuth) {
        MMKV mmkvWithID = KvStoreProvider.INSTANCE.getMmkv(cacheName);
        mmkvWithID.encode("isAuth" + filterType, isAuth);
        this.isAuth = isAuth;
    }

    public void saveVideoDes(boolean isVideoDes) {
        MMKV mmkvWithID = KvStoreProvider.INSTANCE.getMmkv(cacheName);
        mmkvWithID.encode("isVideoDes" + filterType, isVideoDes);
        this.isVideoDes = isVideoDes;
    }

    /**
     * 清除省市的筛选
     */
    public void clearLocation() {
        // Zeroes both the current and the default ids, so isChanged sees no location difference;
        // the stored and in-memory province and city names are left unchanged.
        MMKV mmkvWithID = KvStoreProvider.INSTANCE.getMmkv(cacheName);
        mmkvWithID.encode("pid" + filterType, 0);
        mmkvWithID.encode("cid" + filterType, 0);

        mmkvWithID.encode("defaultPid" + filterType, 0);
        mmkvWithID.encode("defaultCid" + filterType, 0);
        provinceId = 0;
        cityId = 0;
    }

    /**
     * Writes the ids and names of both divisions to storage and to the fields; both arguments are
     * dereferenced, so neither may be null.
     */
    public void saveLocation(DivisionModel provinceInfo, DivisionModel cityInfo, boolean isUpdateCustom) {
        MMKV mmkvWithID = KvStoreProvider.INSTANCE.getMmkv(cacheName);
        mmkvWithID.encode("pid" + filterType, provinceInfo.id);
        mmkvWithID.encode("province" + filterType, provinceInfo.name);
        mmkvWithID.encode("cid" + filterType, cityInfo.id);
        mmkvWithID.encode("city" + filterType, cityInfo.name);
        // only a non-custom update also becomes the default location
        if (!isUpdateCustom) {
            mmkvWithID.encode("defaultPid" + filterType, provinceInfo.id);
            mmkvWithID.encode("defaultCid" + filterType, cityInfo.id);
            defaultProvinceId = provinceInfo.id;
            defaultCityId = cityInfo.id;
        }
        provinceId = provinceInfo.id;
        provinceName = provinceInfo.name;
        cityId = cityInfo.id;
        cityName = cityInfo.name;
    }
}
