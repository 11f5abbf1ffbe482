/*
 * Shows a one-button CommonDialog that describes video speed dating. Each call first turns off the
 * user preference that opens it automatically.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import com.gj.basemodule.prefs.UserPrefs
import com.gj.basemodule.ui.dialog.CommonDialog

/** How video speed dating works; once seen, it no longer opens by itself. */
class MatchDialog(private val context: Context) {

    /**
     * The preference is cleared before the dialog shows, so it stays off even if the dialog is
     * closed at once.
     */
    fun showDialog() {
        UserPrefs.getInstance().setAutoPopupVideoSpeedDatingDesc(false)
        CommonDialog.Builder(context)
            .setMessage("开启视频速配后，系统会为你匹配正在寻找视频约会的用户，接通后按分钟计费。")
            .setSingleButton(true)
            .build().show()
    }
}
