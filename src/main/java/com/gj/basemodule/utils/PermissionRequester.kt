package com.gj.basemodule.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.gj.basemodule.BaseApp
import com.gj.basemodule.R
import com.gj.basemodule.ui.dialog.CommonDialog

/**
 * 權限請求工具類（Kotlin 版本）
 *
 * 所需權限皆已授權時，不彈出通知框、直接執行 callback。
 * 只要有任一權限未授權，便顯示自定義通知框；用戶點「同意」則執行 callback，點「非同意」則呼叫 onNoticeDenied。
 */
object PermissionRequester {

    /**
     * 抽象回調類，用於處理權限通知的結果
     */
    abstract class PermissionCallback {
        /**
         * 處理通知被拒絕事件
         * 可選方法，子類可根據需要重寫
         */
        open fun onNoticeDenied() {}

        /**
         * 權限已授權或用戶同意通知後呼叫
         */
        abstract fun onPermissionCanRequest()
    }

    /**
     * 檢查權限，根據結果產生事件：
     * - 權限皆已授權：不彈框，直接執行 callback。
     * - 有權限未授權：顯示 CommonDialog；用戶點「同意」則執行 callback，用戶點「非同意」則呼叫 onNoticeDenied。
     *
     * @param context       用於檢查權限的 Context（可為 Activity 或 Application）；為 null 時不做任何事
     * @param noticeContent 通知對話框的內容文字（僅在需顯示通知時使用）
     * @param callback      權限已授權或用戶同意後呼叫 onPermissionCanRequest；用戶拒絕時呼叫 onNoticeDenied
     * @param permissions   等待取得的權限列表
     */
    @JvmStatic
    fun requestPermissionsOrShowNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: PermissionCallback,
        permissions: List<String>
    ) {
        // A null context returns without calling either callback, so the caller gets no signal at
        // all.
        if (context == null) return

        // An empty permission list counts as all granted, so the callback runs at once with no
        // dialog. This method only checks permissions and never requests them.
        if (permissions.all { type -> ContextCompat.checkSelfPermission(context, type) == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionCanRequest()
        } else {
            // 非 Activity 的 Context 無法顯示對話框，改用目前的 Activity
            val activity = if (context is Activity) context else BaseApp.getCurrentActivity().get() ?: return
            // If there is no current activity, the method has already returned and neither
            // callback fires. The dialog cannot be cancelled, so the user has to press agree or
            // disagree.
            CommonDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.text_base_notice)
                .setContent(noticeContent)
                .setPositiveText(R.string.text_base_agree)
                .setNegativeText(R.string.text_base_object)
                .setPositiveListener { callback.onPermissionCanRequest() }
                .setNegativeListener { callback.onNoticeDenied() }
                .build()
                .show()
        }
    }

    /**
     * 可變參數版本：與 requestPermissionsOrShowNotice 相同，權限允許時不彈框、執行 callback；未授權時彈框。
     *
     * @param context       用於檢查權限的 Context
     * @param noticeContent 通知對話框的內容文字
     * @param callback      權限已授權或用戶同意後執行的 callback（如開啟相機、錄音等需要權限的操作）
     * @param permissions   等待取得的權限類型（如 Manifest.permission.CAMERA）
     */
    @JvmStatic
    fun requestPermissionsWithNotice(
        context: Context?,
        noticeContent: CharSequence,
        callback: PermissionCallback,
        vararg permissions: String
    ) {
        // With no permissions passed, this runs the callback straight away.
        requestPermissionsOrShowNotice(context, noticeContent, callback, permissions.toList())
    }

    /**
     * Lambda 版本：使用 lambda 作為 callback（權限已授權或用戶同意後執行），權限允許時不彈框。
     *
     * @param context       用於檢查權限的 Context
     * @param noticeContent 通知對話框的內容文字
     * @param permissions   等待取得的權限類型
     * @param callback      權限已授權或用戶同意後執行的 lambda
     */
    @JvmStatic
    fun requestPermissionsWithNoticeCallback(
        context: Context,
        noticeContent: CharSequence,
        permissions: Array<String>,
        callback: Function0<Unit>
    ) {
        // onNoticeDenied is not overridden here, so disagreeing in the dialog does nothing for
        // lambda callers.
        val permissionCallback = object : PermissionCallback() {
            override fun onPermissionCanRequest() {
                // This also runs after the user agrees while permissions are still ungranted, so
                // the lambda must request them itself.
                callback.invoke()
            }
        }

        requestPermissionsOrShowNotice(context, noticeContent, permissionCallback, permissions.toList())
    }
}
