/*
 * Turns a member sheet choice into a confirm dialog and, on confirm, a call to the fragment's
 * presenter. Nothing happens unless the positive button is tapped.
 */
package com.zenlemex.chatapp.fragments

import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.model.FamilyMemberModel
import tv.zenlemex.core.util.AppUtils

/**
 * A member sheet item: asks to confirm (msgResId with the member's nickname, contentResId a
 * description or 0, posResId the confirm button), then kicks the member (type 0) or sets (type 1)
 * or cancels (type 2) the role.
 */
class MemberSheetAction(
    private val fragment: FamilyMemberListFragment,
    private val contentResId: Int,
    private val msgResId: Int,
    private val model: FamilyMemberModel,
    private val posResId: Int,
    private val type: Int,
    private val role: Int
) : ActionSheetDialog.SheetAction {

    override fun onClick(which: Int) {
        // The description is appended on its own line only when contentResId is non-zero; with 0,
        // the message is just the formatted nickname text.
        val message = AppUtils.getFormatString(msgResId, model.nickname) +
                if (contentResId != 0) "\n" + AppUtils.getString(contentResId) else ""
        CommonDialog.Builder(fragment.requireActivity())
            .setMessage(message)
            .setPositiveText(posResId)
            .setPositiveListener {
                // Type 0 kicks the member; any other type is passed to setMemberRole unchanged,
                // together with role.
                if (type == 0) {
                    fragment.presenter.kickMember(model.uid, "0")
                } else {
                    fragment.presenter.setMemberRole(model.uid, type, role)
                }
            }
            .build().show()
    }
}
