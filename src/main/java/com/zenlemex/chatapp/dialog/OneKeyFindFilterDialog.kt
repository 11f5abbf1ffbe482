/*
 * Shows a prompt with a screen button and a cancel button on whichever activity is on top. The
 * dismiss callback is how the queue learns it may move on, so it fires even when no dialog can be
 * shown.
 */
package com.zenlemex.chatapp.dialog

import android.app.Activity
import com.gj.basemodule.BaseApp
import com.gj.basemodule.ui.dialog.CommonDialog
import com.yujianba.jiaoyou.R

/**
 * The one-key-find prompt of the main screen's pop-up queue: "screen" (onScreenClick) opens the
 * friends filter. Shown on the page in front; onDismissCallback runs however it is closed.
 */
class OneKeyFindFilterDialog {
    var onScreenClick: (() -> Unit)? = null
    var onDismissCallback: (() -> Unit)? = null

    fun showDialog() {
        val activity = BaseApp.getTopActivityRef().get() as? Activity
        // With no live activity the prompt is skipped, but onDismissCallback still runs, so a
        // caller waiting on it is not left hanging.
        if (activity == null || activity.isFinishing) {
            onDismissCallback?.invoke()
            return
        }
        // Only the positive button has a listener here, so cancel simply closes the dialog and
        // ends up in the dismiss listener.
        val dialog = CommonDialog.Builder(activity)
                .setTitle(R.string.one_key_find_title)
                .setMessage(R.string.one_key_find_message)
                .setPositiveText(R.string.one_key_find_screen)
                .setNegativeText(R.string.cancel)
                .setPositiveListener { onScreenClick?.invoke() }
                .build()
        dialog.setOnDismissListener { onDismissCallback?.invoke() }
        dialog.show()
    }
}
