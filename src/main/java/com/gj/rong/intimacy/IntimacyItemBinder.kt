/*
 * Binds RongModel rows into the intimacy list of a multitype adapter. onCreateViewHolder inflates
 * the row and hands both click callbacks to a ViewHolder. The ViewHolder registers its listeners
 * once and reads the lateinit data field only when a click happens, so each click reports whatever
 * bind stored last. bind fills the follow icon, avatar, name, new-user badge, intimacy, summary,
 * time and unread badge. It then picks red or normal text for the summary from the unread count,
 * the msgRed config flag and the companion count of a gift message.
 */
package com.gj.rong.intimacy

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.utils.DisplayNameResolver
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.emoji.ParseEmojiMsgUtil
import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.MessageCompanionMapper
import com.gj.rong.model.CustomExtra
import com.gj.rong.utils.ConversationSummary
import com.gj.rong.utils.TimeFormatter
import com.zenlemex.login.model.MFConfig
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_intimacy_list.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * 亲密关系列表项绑定器
 */
class IntimacyItemBinder(
    private val click: (RongModel) -> Unit,
    private val longClick: (RongModel) -> Unit
) : ItemViewBinder<RongModel, IntimacyItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: RongModel) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_intimacy_list, parent, false)
        return ViewHolder(view, click, longClick)
    }

    /**
     * 亲密关系列表项 ViewHolder
     */
    class ViewHolder(
        override val containerView: View,
        click: (RongModel) -> Unit,
        longClick: (RongModel) -> Unit
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Assigned at the top of every bind, before any early return, so a rebound view reports
         * its new model on click. A click before the first bind would throw, because the field is
         * lateinit.
         */
        private lateinit var data: RongModel

        init {
            containerView.setOnClickListener {
                click.invoke(data)
            }
            containerView.setOnLongClickListener {
                longClick.invoke(data)
                true
            }
        }

        fun bind(data: RongModel) {
            this.data = data

            // Rows with no conversation or no user info return before any view is touched. A
            // recycled view then keeps the previous row's content, while its clicks report the new
            // model.
            if (data.conversation == null) return
            val userInfo = data.userInfo ?: return

            // 设置关注图标
            ivAttention.visibility = if (userInfo.isFollowed) View.VISIBLE else View.GONE

            // 设置头像
            ImageLoader.getInstance().newRequest()
                .load(userInfo.avatar)
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivAvatar.context, ivAvatar)

            // 设置昵称
            tvNickname.text = DisplayNameResolver.resolveDisplayName(
                nickname = userInfo.nickname,
                remark = userInfo.remark
            )

            // 设置新用户标识
            ivNewOne.visibility = if (System.currentTimeMillis() / 1000 - userInfo.newTime < 86400 &&
                TextUtils.equals(userInfo.newFlag, "1")
            ) View.VISIBLE else View.GONE

            // 设置亲密度
            tvIntimacy.text = AppUtils.getStringFormat(
                R.string.intimacy_value,
                userInfo.intimacy
            )

            // 设置消息内容
            tvContent.setTextColor(AppUtils.getColorValue(R.color.msg_content_normal))
            // A non-empty draft takes priority over the last message: it is emoji-parsed and shown
            // with a red prefix.
            val draft = data.draft ?: ""
            var hasRedPrefix = false
            if (!TextUtils.isEmpty(draft)) {
                val parsed = ParseEmojiMsgUtil.getExpressionString(draft)
                tvContent.text = ConversationSummary.addRedPrefix(parsed)
                // The draft's red prefix does not count toward the red text colour decided below.
                hasRedPrefix = false
            } else {
                // Without a draft, the summary built from the last message supplies both the text
                // and the red flag.
                val summary = ConversationSummary.buildSummary(data.lastMessage)
                tvContent.text = summary.text
                hasRedPrefix = summary.isRed
            }

            // 设置时间
            tvTime.text = TimeFormatter.formatTime(
                data.timestamp,
                AppUtils.currentTime()
            )

            // 设置未读数量
            ConversationSummary.setUnreadBadge(tvUnreadCount, data.unreadCount)

            // 礼物消息按其附带的语音数量决定是否标红
            if (isGiftMessage((data.lastMessage as? CustomerMessage)?.extra)) {
                // Reads the conversation's own lastMessage, not data.lastMessage, although the
                // gift check uses data.lastMessage.
                val companion = MessageCompanionMapper().mapToCompanion(data.conversation?.lastMessage)
                // Replaces the flag from the draft or summary. For example, a missing companion or
                // a count of 0 gives true, and a count of 2 gives false.
                hasRedPrefix = (companion?.count ?: 0) == 0
            }
            val msgRed = MFConfig.getInstance().msgRed
            // For example, 3 unread with msgRed on gives red. So does a gift message with 0 unread
            // whose companion count is 0. Any other case gives normal colour.
            val shouldKeepMsgRed = (data.unreadCount > 0 && msgRed) ||
                (isGiftMessage((data.lastMessage as? CustomerMessage)?.extra) && hasRedPrefix)
            if (shouldKeepMsgRed) {
                tvContent.setTextColor(AppUtils.getColorValue(R.color.msg_content_red))
            } else {
                tvContent.setTextColor(AppUtils.getColorValue(R.color.msg_content_normal))
            }
        }

        fun isGiftMessage(extra: CustomExtra?): Boolean {
            // Gives false when extra is null, when msgInfo is null, or when isGift is false.
            return extra?.msgInfo?.isGift == true
        }
    }
}
