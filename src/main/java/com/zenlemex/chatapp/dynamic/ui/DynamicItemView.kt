/*
 * Builds a post row in code and binds a DynamicBean to it, turning each tap into a
 * DynamicActionListener call that carries the bound post. bind must run before any tap or
 * updateCounts, because both read the lateinit mData. The video area is a FrameLayout whose cover
 * image is hidden by onVideoStart and shown again by onVideoStop or onVideoRelease.
 */
package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicActionListener

/**
 * One post in a list or on its detail page: the writer, the text, the photos or the video cover
 * (the shared feed player puts its view into videoLayout), likes and comments. Taps go to the
 * DynamicActionListener; the player tells the item when its video starts and stops.
 */
class DynamicItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Set by bind; reading it before bind throws.
     */
    lateinit var mData: DynamicBean
    /** The item's position in its list. */
    var position = 0
    var listener: DynamicActionListener? = null

    val tvName = TextView(context)
    val tvContent = TextView(context)
    val llImages = LinearLayout(context)
    /** Holds the cover, and the player's view while this item's video plays. */
    val videoLayout = FrameLayout(context)
    val ivCover = ImageView(context)
    val tvLike = TextView(context)
    val tvComment = TextView(context)
    val tvDelete = TextView(context)

    init {
        orientation = VERTICAL
        addView(tvName)
        addView(tvContent)
        addView(llImages)
        videoLayout.addView(ivCover, FrameLayout.LayoutParams(-1, -1))
        // The video area fills the width and is 200dp tall, for example 600px on a screen of
        // density 3.
        addView(videoLayout, LayoutParams(-1, (200 * resources.displayMetrics.density).toInt()))
        val actions = LinearLayout(context)
        actions.addView(tvLike)
        actions.addView(tvComment)
        actions.addView(tvDelete)
        addView(actions)
        tvDelete.setTextColor(Color.GRAY)
        // The position goes out as a Long along with the writer's uid.
        tvName.setOnClickListener { listener?.onUserClick(mData.uid, position.toLong()) }
        setOnClickListener { listener?.onDynamicClick(mData) }
        tvLike.setOnClickListener { listener?.onLikeClick(mData) }
        tvComment.setOnClickListener { listener?.onCommentClick(mData) }
        // The same button deletes my own post, or for anyone else's post calls onMoreClick with
        // the tapped view.
        tvDelete.setOnClickListener {
            if (mine) listener?.onDynamicDelete(mData) else listener?.onMoreClick(mData, it)
        }
    }

    /** Whether I wrote the post shown: mine can be deleted, others' reported. */
    private var mine = false

    /** Shows the post; mine: whether I wrote it. */
    fun bind(data: DynamicBean, position: Int, mine: Boolean) {
        mData = data
        this.mine = mine
        this.position = position
        tvName.text = data.nickname
        tvContent.text = data.content
        // Rows are reused, so the previous post's photos are removed before this post's photos are
        // added.
        llImages.removeAllViews()
        data.images?.forEach { image ->
            val iv = ImageView(context)
            // Each photo is a 96dp square, 192px at density 2, laid out in one horizontal strip.
            llImages.addView(iv, LayoutParams((96 * resources.displayMetrics.density).toInt(), (96 * resources.displayMetrics.density).toInt()))
            ImageLoader.getInstance().loadImage(context, iv, image.url)
            iv.setOnClickListener { listener?.onImageClick(data, image) }
        }
        videoLayout.visibility = if (data.videoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The cover loads only for posts that have a video.
        if (!data.videoUrl.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImage(context, ivCover, data.cover)
        }
        // A reused row may still have its cover hidden from another post's video, so the cover is
        // shown again.
        onVideoStop()
        updateCounts()
        tvDelete.text = if (mine) "删除" else "举报"
    }

    /**
     * A filled heart shows when isLike is 1; for example, isLike 1 and likeNum 12 give "♥ 12".
     * Call this again after changing mData's counts.
     */
    fun updateCounts() {
        tvLike.text = (if (mData.isLike == 1) "♥ " else "♡ ") + mData.likeNum
        tvComment.text = "  评论 " + mData.commentNum + "  "
    }

    fun onVideoStart() {
        ivCover.visibility = View.GONE
    }

    fun onVideoStop() {
        ivCover.visibility = View.VISIBLE
    }

    /**
     * Releasing the player leaves the row as a stop does, with its cover shown.
     */
    fun onVideoRelease() {
        onVideoStop()
    }
}
