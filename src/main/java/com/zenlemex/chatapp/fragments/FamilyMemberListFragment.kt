/*
 * Shows a family's member list in a refreshable list fragment and lets the viewer act on a tapped
 * member. newInstance stores a family id and a mode string in the arguments, and createPresenter
 * and the item click handler read them back. When a page of data arrives, showData flags the first
 * member of each of four identity values before the base class displays it. A tap either offers to
 * hand the patriarch role to that member, in "transferPatriarch" mode, or opens an action sheet
 * whose entries depend on the viewer's hostIdentity and the member's identity, each confirmed
 * through MemberSheetAction.
 */
package com.zenlemex.chatapp.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calridex.audiochat.onevone.fragment.OVOBaseRefreshFragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.dialog.MessageDialog
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.zenlemex.chatapp.presenter.FamilyMemberListPresenter
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder
import com.yujianba.jiaoyou.R
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

/**
 * 家族成员列表
 */
class FamilyMemberListFragment : OVOBaseRefreshFragment<FamilyMemberModel, FamilyMemberListPresenter>() {
    companion object Factory {
        private const val FID_KEY = "FID"
        private const val TYPE_KEY = "TYPE"

        /**
         * Either value may be null; it is stored as given, and createPresenter passes it on
         * unchanged.
         */
        fun newInstance(fid: String?, type: String?): FamilyMemberListFragment {
            val fragment = FamilyMemberListFragment()
            val args = Bundle()
            args.putString(FID_KEY, fid)
            args.putString(TYPE_KEY, type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 根据 identity 身份找到其在列表中的位置，并将其 showLabel 设为 true
     */
    private fun markLabelByIdentity(identity: Int, data: List<FamilyMemberModel>) {
        // Only the first member with that identity is flagged, so one label heads each identity
        // group; if none match, indexOfFirst returns -1 and nothing changes. The model is changed
        // in place, so the flag travels with the list into super.showData.
        val mindex = data.indexOfFirst { it.identity == identity }

        if (mindex >= 0) {
            data[mindex].showLabel = true
        }
    }

    /**
     * Splits msg into three colored spans: the part before name, name itself in the main color,
     * and the rest. For example, msg "Give to Ann now" and name "Ann" give start 8 and len 3, so
     * the spans are [0,8), [8,11) and [11,15).
     */
    private fun highlightKeyword(msg: String, name: String): SpannableStringBuilder {
        val start = msg.indexOf(name)
        val len = name.length
        val historyStyle = SpannableStringBuilder(msg)
        historyStyle.setSpan(
                ForegroundColorSpan(AppUtils.getColor(com.yanzhenjie.album.R.color.a_bg_color_333333)),
                0,
                start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        historyStyle.setSpan(
                ForegroundColorSpan(AppUtils.getColor(com.lormedex.calridex.R.color.color_main)),
                start,
                start + len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        historyStyle.setSpan(
                ForegroundColorSpan(AppUtils.getColor(com.yanzhenjie.album.R.color.a_bg_color_333333)),
                start + len,
                msg.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return historyStyle
    }

    /**
     * contentResId defaults to 0 for actions with no description; the arguments are passed on in
     * MemberSheetAction's own order, with contentResId ahead of msgResId.
     */
    private fun createSheetAction(msgResId: Int, contentResId: Int = 0, posResId: Int, model: FamilyMemberModel, type: Int, role: Int): ActionSheetDialog.SheetAction {
        return MemberSheetAction(this, contentResId, msgResId, model, posResId, type, role)
    }

    /**
     * Works like highlightKeyword, but first formats msgResId with the member's nickname, then
     * colors the nickname inside the result.
     */
    private fun buildNicknameMessage(msgResId: Int, model: FamilyMemberModel): SpannableStringBuilder {
        val message = AppUtils.getFormatString(msgResId, model.nickname)
        val start = message.indexOf(model.nickname)
        val len = model.nickname.length
        val style = SpannableStringBuilder(message)
        style.setSpan(
                ForegroundColorSpan(AppUtils.getColor(com.yanzhenjie.album.R.color.a_bg_color_333333)),
                0, start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
                ForegroundColorSpan(AppUtils.getColor(com.lormedex.calridex.R.color.color_main)),
                start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        style.setSpan(
                ForegroundColorSpan(AppUtils.getColor(com.yanzhenjie.album.R.color.a_bg_color_333333)),
                start + len, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return style
    }


    /**
     * Each when block below picks one property of a sheet item from the member's identity, and a
     * result of 0 means that item is left out.
     */
    private fun showMemberActions(model: FamilyMemberModel) {
        val sheetDialog = ActionSheetDialog(mActivity)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)

        // Under hostIdentity 1, identity 4 yields family_cancel_deputy (type 2, role 4) and
        // family_set_elder (type 1, role 5); identity 3 yields family_set_deputy (type 1, role 4)
        // and family_set_elder (type 1, role 5); identity 5 yields family_cancel_elder (type 2,
        // role 5) and family_set_deputy (type 1, role 4).
        if (model.hostIdentity == 1) {
            val item2ResId = when (model.identity) {
                4 -> R.string.family_cancel_deputy
                5 -> R.string.family_cancel_elder
                3 -> R.string.family_set_deputy
                else -> 0
            }
            val item2Type = when (model.identity) {
                5 -> 2
                4 -> 2
                3 -> 1
                else -> 0
            }
            // Type 2 items keep the member's current identity as the role, while type 1 items
            // carry the new role.
            val item2Role = when (model.identity) {
                3 -> 4
                else -> model.identity
            }
            val item2MsgResId = when (model.identity) {
                5 -> R.string.family_cancel_elder_msg
                4 -> R.string.family_cancel_deputy_msg
                3 -> R.string.family_set_deputy_msg
                else -> 0
            }
            val item2DescResId = when (model.identity) {
                4 -> R.string.family_deputy_desc
                3 -> R.string.family_deputy_desc
                5 -> R.string.family_elder_desc
                else -> 0
            }
            // Identities other than 3, 4 and 5 give 0 here, so this item is skipped.
            if (item2ResId != 0) {
                sheetDialog.addSheetItem(
                        AppUtils.getString(item2ResId), ActionSheetDialog.SheetItemColor.BLACK, createSheetAction(item2MsgResId, item2DescResId, com.lormedex.calridex.R.string.person_sure, model, item2Type, item2Role)
                )
            }


            val item6ResId = when (model.identity) {
                5 -> R.string.family_set_deputy
                3, 4 -> R.string.family_set_elder
                else -> 0
            }
            val item6Type = when (model.identity) {
                5, 4, 3 -> 1
                else -> 0
            }
            val item6Role = when (model.identity) {
                5 -> 4
                3, 4 -> 5
                else -> 0
            }
            val item6MsgResId = when (model.identity) {
                3, 4 -> R.string.family_set_elder_msg
                5 -> R.string.family_set_deputy_msg
                else -> 0
            }
            val item6DescResId = when (model.identity) {
                4, 3 -> R.string.family_elder_desc
                5 -> R.string.family_deputy_desc
                else -> 0
            }
            if (item6ResId != 0) {
                sheetDialog.addSheetItem(AppUtils.getString(item6ResId), ActionSheetDialog.SheetItemColor.BLACK, createSheetAction(item6MsgResId, item6DescResId, com.lormedex.calridex.R.string.person_sure, model, item6Type, item6Role))
            }
        }
        // Under hostIdentity 4, only identity 3 (family_set_elder, type 1, role 5) and identity 5
        // (family_cancel_elder, type 2, role 5) get an extra item.
        if (model.hostIdentity == 4) {
            val item6ResId = when (model.identity) {
                3 -> R.string.family_set_elder
                5 -> R.string.family_cancel_elder
                else -> 0
            }
            val item6Type = when (model.identity) {
                5 -> 2
                3 -> 1
                else -> 0
            }
            val item6Role = when (model.identity) {
                3 -> 5
                else -> model.identity
            }
            val item6MsgResId = when (model.identity) {
                5 -> R.string.family_cancel_elder_msg
                3 -> R.string.family_set_elder_msg
                else -> 0
            }
            val item6DescResId = when (model.identity) {
                5, 3 -> R.string.family_elder_desc
                else -> 0
            }
            if (item6ResId != 0) {
                sheetDialog.addSheetItem(AppUtils.getString(item6ResId), ActionSheetDialog.SheetItemColor.BLACK, createSheetAction(item6MsgResId, item6DescResId, com.lormedex.calridex.R.string.person_sure, model, item6Type, item6Role))
            }
        }

        // Added for every member and every hostIdentity, with type 0, role 0 and no description,
        // so the sheet always has at least this entry.
        sheetDialog.addSheetItem(
                AppUtils.getString(R.string.family_tick_member), ActionSheetDialog.SheetItemColor.BLACK, createSheetAction(
                com.lormedex.calridex.R.string.family_tick_member_query,
                0,
                R.string.family_tick_member_confirm,
                model, 0, 0
        )
        )

        sheetDialog.show()
    }

    private fun transferPatriarch(uid: String?) {
        // The safe call skips the request when no presenter exists.
        mPresenter?.transferOwner(uid)
    }

    fun finishActivity() {
        // Closes the host activity that contains this fragment.
        this@FamilyMemberListFragment.mActivity.finish()
    }

    //region
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(FamilyMemberItemDecoration())
    }

    override fun registerItemBinders(adapter: MultiTypeAdapter) {
        // The binder gets an empty string when no mode was given, while the click handler reads
        // the argument again on each tap.
        val type = arguments?.getString(TYPE_KEY) ?: ""
        adapter.register(FamilyMemberModel::class.java, FamilyMemberItemBinder(type) {
            if ("transferPatriarch" == arguments?.getString(TYPE_KEY)) {
                // Tapping the current user's own row does nothing in transfer mode.
                if (it.uid != UserInfoConfig.getInstance().id) {
                    val s = it.nickname
                    val str = AppUtils.getFormatString(R.string.family_host_transfer_patriarch, s)
                    val historyStyle = highlightKeyword(str, s)

                    // The dialog is built non-cancelable, and only its positive button starts the
                    // transfer.
                    CommonDialog.Builder(mActivity)
                            .setMessage(historyStyle)
                            .setCancelable(false)
                            .setPositiveText(R.string.dialog_sure)
                            .setPositiveClickListener(View.OnClickListener { _ ->
                                //转移族长
                                transferPatriarch(it.uid)
                            }).create().show()
                }
            } else {
                // In any mode other than "transferPatriarch", including no mode, a tap opens the
                // member action sheet.
                showMemberActions(it)
            }
        })
    }

    /**
     * Flags must be set before super.showData so the binder sees them when rows are drawn.
     */
    override fun showData(data: MutableList<FamilyMemberModel>) {
        //标记表位置
        markLabelByIdentity(1, data)
        // Each call looks up a different identity, so the order of these calls does not change
        // which rows are flagged.
        markLabelByIdentity(4, data)
        markLabelByIdentity(5, data)
        markLabelByIdentity(3, data)

        super.showData(data)
    }

    //endregion

    override fun getEmptyLayoutId(): Int = R.layout.fragment_empty_family_list

    override fun createPresenter(): FamilyMemberListPresenter {
        // arguments!! throws if the fragment was made without arguments, so instances should come
        // from newInstance.
        return FamilyMemberListPresenter(this, arguments!!.getString(FID_KEY), arguments!!.getString(TYPE_KEY))
    }

    fun startPresenter() {
        // mPresenter!! throws if this runs before the presenter has been created.
        mPresenter!!.start()
    }

    fun showErrorDialog(message: String?) {
        // A null or empty message shows no dialog, which also keeps the later message!! from
        // failing.
        if (TextUtils.isEmpty(message)) {
            return
        }
        MessageDialog.Builder(mActivity)
                .setMessage(message!!)
                .setGravity(Gravity.CENTER)
                .setButtonText(R.string.family_i_know)
                .setCancelable(true)
                .create().show()
    }

}
