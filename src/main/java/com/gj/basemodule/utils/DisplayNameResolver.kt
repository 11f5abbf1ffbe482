package com.gj.basemodule.utils

import com.gj.basemodule.db.AppDatabase

/**
 * 顯示名稱解析工具類
 *
 * 提供統一的名稱優先順序處理邏輯：備注 > 暱稱 > UID
 */
object DisplayNameResolver {

    /**
     * 解析顯示名稱，按照優先順序：備注 > 暱稱 > UID
     *
     * @param nickname 用戶暱稱（可為 null）
     * @param remark 用戶備注（可為 null）
     * @param uid 用戶 UID（可為 null，作為最後回退）
     * @return 解析後的顯示名稱，優先順序：remark > nickname > uid > 空字串
     */
    @JvmStatic
    @JvmOverloads
    fun resolveDisplayName(nickname: String? = null, remark: String? = null, uid: String? = null): String {
        // 備注優先
        if (!remark.isNullOrEmpty()) return remark

        // 暱稱次之
        if (!nickname.isNullOrEmpty()) return nickname

        // UID 作為最後回退
        return uid.orEmpty()
    }

    /**
     * 解析用戶顯示名稱，自動從本地資料庫查詢備注和暱稱
     *
     * @param uid 用戶 UID
     * @param nickname 用戶暱稱（可為 null，資料庫中無備注時使用）
     * @param remark 用戶備注（可為 null，若非空則優先使用）
     * @return 解析後的顯示名稱，優先順序：傳入的 remark > 資料庫備注 > 傳入的 nickname > 資料庫暱稱 > uid
     */
    @JvmStatic
    @JvmOverloads
    fun resolveUserDisplayName(uid: String, nickname: String? = null, remark: String? = null): String {
        // 傳入的備注優先
        if (!remark.isNullOrEmpty()) return remark

        // 從資料庫查詢用戶資訊
        val db = AppDatabase.getAppDataBase()
        // The lookup runs on the calling thread, and only when no remark was passed in.
        val userInfo = db.imUserInfoDao().getByUid(uid)

        // 資料庫中的備注優先於傳入的暱稱
        val dbRemark = userInfo?.remark.takeIf { !it.isNullOrEmpty() }

        // An empty database remark, nickname or database nickname is skipped. Example:
        // with no remark and nickname null, a database nickname "Amy" gives "Amy".
        return dbRemark ?: nickname.takeIf { !it.isNullOrEmpty() } ?: userInfo?.nickname.takeIf { !it.isNullOrEmpty() } ?: uid
    }

    /** resolveDisplayName of a nickname and a remark (the remark wins), under the name the profile page calls. */
    @JvmStatic
    fun resolveDisplayNameFromNicknameAndRemark(nickname: String?, remark: String?): String =
        resolveDisplayName(nickname, remark)
}
