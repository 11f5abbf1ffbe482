/*
 * Binds comment rows in a multitype list, each showing a gender and age badge, avatar, nickname,
 * time and text, with a greyed reply target when the comment answers someone. Avatar taps, row
 * taps and long presses are forwarded to the DynamicCommentListener given at construction.
 * setParentId stores the parent comment id that the long-press handler reads when it fires, so the
 * latest value set is the one used.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.emoji.EmojiExpressionParser
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicCommentListener
import com.yanzhenjie.album.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_comment_detail.*
import me.drakeet.multitype.ItemViewBinder

/**
 *Describe: 评论
 */
class CommentDetailBinder(val context: Context, val listener: DynamicCommentListener) : ItemViewBinder<DynamicCommentBean, CommentDetailBinder.CommentDetailHolder>() {

    /**
     * Zero until setParentId is called; it is read inside the long-press handler, not during
     * binding.
     */
    private var parentCommentId: Long = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentDetailHolder {
        val root = inflater.inflate(com.yujianba.jiaoyou.R.layout.item_comment_detail, parent, false)
        return CommentDetailHolder(root)
    }

    override fun onBindViewHolder(holder: CommentDetailHolder, item: DynamicCommentBean) {
        // The first row gets one background resource and every later row another.
        val index = getPosition(holder)
        if (index == 0) {
            holder.llContent.setBackgroundResource(R.color.a_bg_color_ffffff)
        } else {
            holder.llContent.setBackgroundResource(com.lormedex.calridex.R.color.a_bg_color_f5f5f5)
        }
        val genderIcon: Drawable
        val bgGender: Drawable
        // Only gender 1 selects the boy icon and male badge; any other value falls through to the
        // girl set, and the same test picks the default avatar below.
        if (item.gender == 1) {
            genderIcon = context.resources.getDrawable(R.drawable.icon_boy_social)
            bgGender = context.resources.getDrawable(R.drawable.bg_user_male)
        } else {
            genderIcon = context.resources.getDrawable(R.drawable.icon_girl_social)
            bgGender = context.resources.getDrawable(R.drawable.bg_user_female)
        }

        //设置边界
        genderIcon.setBounds(0, 0, genderIcon.minimumWidth, genderIcon.minimumHeight)
        // setCompoundDrawables draws with the drawable's existing bounds, which is why they are
        // set just above.
        holder.tvGender.setCompoundDrawables(genderIcon, null, null, null)
        holder.tvGender.setBackgroundDrawable(bgGender)
        holder.tvGender.text = item.age.toString()
        //头像
        val defHeadDrawableId = if (item.gender == 1) com.lormedex.calridex.R.drawable.boy else com.lormedex.calridex.R.drawable.girl
        ImageLoader.getInstance().load(context, holder.ivAvarta, item.avatar, defHeadDrawableId, defHeadDrawableId)

        holder.tvNickname.text = item.nickname
        holder.tvCommentTime.text = item.commentTime

        // The reply prefix needs both a nonzero target user id and a non-empty target nickname;
        // otherwise only the content is shown.
        if (item.replyToUserId != 0L && !TextUtils.isEmpty(item.replyToNickname)) {
            val text = "回复 " + item.replyToNickname + "：" + item.content
            val stringSpan = SpannableString(text)
            // The prefix "回复 " is three characters, so the span covers just the nickname: for
            // nickname "Tom" it spans indices 3 to 6.
            stringSpan.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 3, item.replyToNickname.length + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Emoji parsing runs on the already-spanned text.
            holder.tvCommentContent.text = EmojiExpressionParser.parse(stringSpan)
        } else {
            holder.tvCommentContent.text = EmojiExpressionParser.parse(item.content)
        }

        holder.ivAvarta.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onAvatarClick(item.userId)
            }
        })
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onCommentClick(item.commentId,item.userId,item.nickname)
            }
        })
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                // The stored parent id is passed only when the pressed comment is not itself the
                // parent: parent 10 and comment 12 give 10, comment 10 gives null.
                listener?.onCommentLongClick(item.commentId,item.userId,item.nickname,if (parentCommentId!=item.commentId){parentCommentId}else{null})
                return true
            }
        })
    }

    fun setParentId(parentId: Long) {
        parentCommentId = parentId
    }

    class CommentDetailHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // These params make the row match the parent's width and wrap its content height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

}
