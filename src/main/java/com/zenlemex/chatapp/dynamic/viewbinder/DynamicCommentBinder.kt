/*
 * Binds one comment row of a multitype RecyclerView list. onCreateViewHolder inflates the row
 * layout. onBindViewHolder fills in the gender badge, avatar, nickname, time, emoji-parsed
 * content, a nested reply list and a newest-comments header. It then routes clicks and long clicks
 * to the DynamicCommentListener. The binder holds totalCommentCount and reads it only while
 * binding the row at adapter position 1, so setTotalCommentCount must run before that row binds
 * for the header to show the new number.
 */
package com.zenlemex.chatapp.dynamic.viewbinder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.image.ImageLoader
import com.gj.rong.emoji.EmojiExpressionParser
import com.zenlemex.chatapp.R.id as ViewIds
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicCommentListener
import com.yanzhenjie.album.R

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * One instance serves every comment row: context supplies resources and strings, and listener
 * receives every user action.
 */
class DynamicCommentBinder(private val context: Context, private val listener: DynamicCommentListener) : ItemViewBinder<DynamicCommentBean, DynamicCommentBinder.CommentHolder>() {


    //评论总数
    private var totalCommentCount = 0

    override fun onBindViewHolder(holder: CommentHolder, commentBean: DynamicCommentBean) {
        // Only gender 1 selects the male icon and background; any other value, including 0 or
        // unknown, gets the female ones.
        var sexResId: Int = if (commentBean.gender == 1) {
            R.drawable.icon_boy_social
        } else {
            R.drawable.icon_girl_social
        }

        var bgResId: Int = if (commentBean.gender == 1) {
            R.drawable.bg_user_male
        } else {
            R.drawable.bg_user_female
        }

        val drawable: Drawable = context.resources.getDrawable(sexResId)
        val drawableBg: Drawable = context.resources.getDrawable(bgResId)
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its minimum
        // dimensions before being placed left of the age text.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.containerView.findViewById<TextView>(ViewIds.tvGender).setCompoundDrawables(drawable, null, null, null)
        holder.containerView.findViewById<TextView>(ViewIds.tvGender).setBackgroundDrawable(drawableBg)
        holder.containerView.findViewById<TextView>(ViewIds.tvGender).text = commentBean.age.toString()

        //头像
        var defaultPhoto: Int = if (commentBean.gender == 1) {
            com.lormedex.calridex.R.drawable.boy
        } else {
            com.lormedex.calridex.R.drawable.girl
        }
        // The gender-based default drawable is passed for both of the trailing drawable-id
        // arguments.
        ImageLoader.getInstance().loadImage(context, holder.containerView.findViewById(ViewIds.ivAvatar), commentBean.avatar, defaultPhoto, defaultPhoto)

        //昵称
        holder.containerView.findViewById<TextView>(ViewIds.tvNickname).text = commentBean.nickname

        //评论时间
        holder.containerView.findViewById<TextView>(ViewIds.tvCommentTime).text = commentBean.commentTime

        holder.containerView.findViewById<TextView>(ViewIds.tvCommentContent).text = EmojiExpressionParser.parse(commentBean.content)


        // Row and avatar long presses report the same commentId, userId and nickname with a null
        // last argument; returning true consumes the press so no click follows it.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                listener.onCommentLongClick(commentBean.commentId, commentBean.userId, commentBean.nickname, null)
                return true
            }
        })

        holder.containerView.findViewById<CornerImageView>(ViewIds.ivAvatar).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                listener.onCommentLongClick(commentBean.commentId, commentBean.userId, commentBean.nickname, null)
                return true
            }
        })

        //点击头像
        holder.containerView.findViewById<CornerImageView>(ViewIds.ivAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onAvatarClick(commentBean.userId)
            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onCommentClick(commentBean.commentId, commentBean.userId, commentBean.nickname)
            }
        })

        // The reply section shows only for a non-empty secondComments list; a null or empty list
        // hides it. Each bind builds a new adapter and layout manager, replacing whatever a
        // recycled holder held.
        if (commentBean.secondComments != null && commentBean.secondComments.size > 0) {
            holder.containerView.findViewById<LinearLayout>(ViewIds.llSecondComment).visibility = View.VISIBLE
            val adapter = SecondCommentAdapter(context, commentBean.secondComments, object : AdapterView.OnItemClickListener {
                // Tapping any reply opens the whole comment's detail; position and id are ignored.
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    listener?.onShowCommentDetail(commentBean)
                }
            })
            holder.containerView.findViewById<RecyclerView>(ViewIds.recyclerViewSecond).layoutManager = LinearLayoutManager(context)
            holder.containerView.findViewById<RecyclerView>(ViewIds.recyclerViewSecond).adapter = adapter

            // The link appears only when the reported count exceeds the loaded replies. For
            // example, secondCommentCount 5 with 2 loaded shows the link formatted with 5, while 2
            // with 2 hides it.
            if (commentBean.secondCommentCount > commentBean.secondComments.size) {
                holder.containerView.findViewById<TextView>(ViewIds.tvAllComment).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(ViewIds.tvAllComment).text = String.format(context.getString(com.yujianba.jiaoyou.R.string.all_dynamic_comment), commentBean.secondCommentCount)
            } else {
                holder.containerView.findViewById<TextView>(ViewIds.tvAllComment).visibility = View.GONE
            }
        } else {
            holder.containerView.findViewById<LinearLayout>(ViewIds.llSecondComment).visibility = View.GONE
        }

        //添加一个最新评论的提示
        if (getPosition(holder) == 1) {
            if (totalCommentCount == 0) {
                holder.containerView.findViewById<TextView>(ViewIds.tvNewestCommentCount).visibility = View.GONE
            } else {
                holder.containerView.findViewById<TextView>(ViewIds.tvNewestCommentCount).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(ViewIds.tvNewestCommentCount).text = String.format(context.getString(com.yujianba.jiaoyou.R.string.newest_comment_count), totalCommentCount)
            }
        } else {
            holder.containerView.findViewById<TextView>(ViewIds.tvNewestCommentCount).visibility = View.GONE
        }

        //点击全部评论
        holder.containerView.findViewById<TextView>(ViewIds.tvAllComment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onShowCommentDetail(commentBean)
            }
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHolder {
        // attachToRoot is false so the RecyclerView adds the view itself, while parent still
        // supplies layout params for inflation.
        return CommentHolder(inflater.inflate(com.yujianba.jiaoyou.R.layout.item_dynamic_comment, parent, false))
    }

    /**
     * 设置评论总数
     */
    fun setTotalCommentCount(totalCommentCount: Int) {
        // Only stores the value; rows already bound keep their old header until rebound.
        this.totalCommentCount = totalCommentCount
    }


    class CommentHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Replaces the inflated root's layout params so every row spans the full width and
            // wraps its content height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }


    }
}
