/*
 * Shows an AbstractDialog from a fragment through its childFragmentManager or from an activity
 * through its supportFragmentManager. It hands the show call to LifecycleUtils.runWithLifecycle
 * along with the host as lifecycle owner.
 */
package com.gj.basemodule.ui.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.utils.lifecycle.LifecycleUtils

object DialogShowHelper {

    private fun showWhenStarted(
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        dialog: AbstractDialog,
        tag: String?
    ) {
        LifecycleUtils.runWithLifecycle(owner) {
            // The flag is read when the block runs, so a dialog marked destroyed after the request
            // is not shown.
            if (!dialog.isDestroyDialog()) {
                dialog.show(fragmentManager, tag)
            }
        }
    }

    fun showFromFragment(host: Fragment, dialog: AbstractDialog, tag: String? = null) {
        showWhenStarted(host, host.childFragmentManager, dialog, tag)
    }

    fun showFromActivity(host: FragmentActivity, dialog: AbstractDialog, tag: String? = null) {
        showWhenStarted(host, host.supportFragmentManager, dialog, tag)
    }
}
