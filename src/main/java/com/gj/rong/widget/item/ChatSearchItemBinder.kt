/*
 * Binds one IMUserInfo search result into a list row: the avatar, the display name with the search
 * key highlighted, a gender and age badge, and a click callback. The binder creates holders that
 * carry the jumpBlock callback and hands each item to ViewHolder.bind. On every path, bind sets
 * the badge's visibility and the row's listener, so a recycled row does not keep another user's
 * state.
 */
package com.gj.rong.widget.item

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.DisplayNameResolver
import com.gj.rong.R
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * jumpBlock is passed unchanged to every ViewHolder and is invoked with the tapped row's item.
 */
class ChatSearchItemBinder(private val jumpBlock: (IMUserInfo) -> Unit) :
    ItemViewBinder<IMUserInfo, ChatSearchItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: IMUserInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_chat_search, parent, false)
        return ViewHolder(itemView, jumpBlock)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (IMUserInfo) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Runs on every bind and replaces the click listener, so the listener captures the current
         * item rather than the one shown before the view was recycled.
         */
        fun bind(data: IMUserInfo) {
            ImageLoader.getInstance().newRequest().placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .load(data.avatarUrl)
                .into(containerView.context, containerView.findViewById<CornerImageView>(R.id.ivAvatar))
            val nickName = DisplayNameResolver.resolveDisplayName(data.nickname, data.remark)
            val spannableString = SpannableString(nickName)
            val color = AppUtils.getColor(R.color.nickname_text)
            // The base colour covers the whole name; highlight spans added afterwards sit over it
            // on the matched ranges.
            spannableString.setSpan(
                ForegroundColorSpan(color),
                0,
                nickName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // highlight every case-insensitive occurrence of the search key
            val highlightColor = AppUtils.getColor(R.color.search_highlight)
            var start = 0
            val len: Int = nickName.length
            // A null or empty key skips the loop. Matching ignores case and resumes after each
            // match, so matches never overlap. For example, the name "Abab" with key "ab"
            // highlights 0..2 and then 2..4; start then reaches 4 and the loop ends.
            while (start < len && !data.searchKey.isNullOrEmpty()) {
                val index = nickName.indexOf(data.searchKey, start, true)
                if (index >= 0) {
                    spannableString.setSpan(
                        ForegroundColorSpan(highlightColor),
                        index,
                        index + data.searchKey.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    // Without this break, index would be -1 and start would move backwards, so the
                    // loop would never end.
                    break
                }
                start = index + data.searchKey.length
            }
            containerView.findViewById<TextView>(R.id.tvNickname).text = spannableString
            val title = AppUtils.getString(R.string.official_nickname)
            val tvAgeGender = containerView.findViewById<TextView>(R.id.tvGender)
            // System and official accounts, recognised by their localized nickname, never show the
            // badge.
            if (AppUtils.getString(R.string.system_nickname) == data.nickname || title == data.nickname) {
                tvAgeGender.visibility = View.GONE
            } else {
                val gender = data.gender
                // A blank or "0" gender hides the badge. "1" selects the male icon and background,
                // and any other value selects the female ones.
                if (gender.isNullOrBlank() || gender == "0") {
                    tvAgeGender.visibility = View.GONE
                } else {
                    val drawable = tvAgeGender.context.resources.getDrawable(
                        if (gender == "1") {
                            R.drawable.ic_gender_male
                        } else {
                            R.drawable.ic_gender_female
                        }
                    )
                    val background = tvAgeGender.context.resources.getDrawable(
                        if (gender == "1") {
                            R.drawable.bg_gender_male
                        } else {
                            R.drawable.bg_gender_female
                        }
                    )
                    // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                    // bounds are set from its minimum size first.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tvAgeGender.setCompoundDrawables(drawable, null, null, null)
                    tvAgeGender.setBackgroundDrawable(background)
                    // When an age is shown, the padding is 7dp on both sides; with no text, the
                    // right padding shrinks to 4dp around the icon alone.
                    if (data.age > 0) {
                        tvAgeGender.text = data.age.toString()
                        tvAgeGender.setPadding(AppUtils.dp(7), 0, AppUtils.dp(7), 0)
                    } else {
                        tvAgeGender.text = ""
                        tvAgeGender.setPadding(AppUtils.dp(7), 0, AppUtils.dp(4), 0)
                    }
                    tvAgeGender.visibility = View.VISIBLE
                }
            }
            containerView.setOnClickListener {
                // Taps for which AppUtils.isFastClick returns true are dropped before the callback
                // runs.
                if (AppUtils.isFastClick()) {
                    return@setOnClickListener
                }
                block.invoke(data)
            }
        }
    }
}
