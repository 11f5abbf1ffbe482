/*
 * Draws a pinned-conversation header bar over a conversation list as a RecyclerView item
 * decoration. getItemOffsets reserves a gap of height pixels either above adapter position 0 or
 * below the last pinned item, based on the pinned range in topBean. onDrawOver then paints the
 * bar's background, label, pin icon and arrow into that gap, or sticks the bar to the list's
 * bottom edge while the last pinned item is below the viewport. isUpTop picks the label and arrow,
 * and toggleUpTop flips it and reports the new value to onClickListener. Both passes read topBean,
 * isUpTop and the paddings captured during layout, so they agree only while these stay unchanged
 * between layout and draw.
 */
package com.gj.rong.conversations

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextPaint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.ImLog
import com.gj.rong.R
import com.gj.rong.model.ConversationTopInfo
import tv.zenlemex.core.util.AppUtils
import kotlin.math.abs

/**
 * linearLayoutManager should manage the list this decoration is attached to, since drawing looks
 * views up by adapter position through it.
 */
class TopItemDecoration(var isUpTop: Boolean, val linearLayoutManager: LinearLayoutManager) :
    RecyclerView.ItemDecoration() {

    private val tag = TopItemDecoration::class.java.simpleName

    var onClickListener: OnUpTopChangeListener? = null

    /**
     * Only flips the flag and notifies the listener; the new label and arrow show at the next
     * onDrawOver.
     */
    fun toggleUpTop() {
        isUpTop = !isUpTop
        onClickListener?.onUpTopChanged(isUpTop)
    }

    interface OnUpTopChangeListener {
        fun onUpTopChanged(isUpTop: Boolean)
    }

    /**
     * Bar thickness in pixels, used both as the reserved offset and as the drawn height, so the
     * gap and the bar stay in step.
     */
    var height: Int = AppUtils.dpToPx(33)
    /**
     * Reused for every background fill, so drawing allocates no rectangle for it.
     */
    var rect = Rect()
    private var imageWidth: Int = AppUtils.dpToPx(18)
    /**
     * Source rectangles span the whole scaled bitmaps and are filled in the init block; upSrcRect
     * takes the open-up arrow's size and is also passed when the pack-up arrow is drawn.
     */
    private val imageSrcRect: Rect = Rect()
    private var arrowW = AppUtils.dpToPx(13)
    private val upSrcRect: Rect = Rect()

    /**
     * Start values only; getItemOffsets replaces both with the padding of the child it measured
     * last, and they place the text, pin icon and arrow horizontally.
     */
    private var viewLeft = AppUtils.dpToPx(15)
    private var viewRight = AppUtils.dpToPx(15)
    private var avatarW = AppUtils.dpToPx(58)
    private var nameMarginLeft = AppUtils.dpToPx(10)

    private var textSize: Float = AppUtils.spToPx(15f)

    //至少有置顶单聊的个数 默认5
    private var minSize = 5
    /**
     * firstTopPosition and lastTopPosition use -1 as unset; each offset and draw branch below
     * tests them together with totalCount.
     */
    var topBean = ConversationTopInfo()

    private var textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint()
    private var textColor: Int? = AppUtils.getColor(R.color.top_bar_text)
    private var bgColor: Int? = AppUtils.getColor(R.color.top_bar_bg)
    // 加载置顶图标
    private var imagBitmap: Bitmap? = loadScaledBitmap(R.drawable.ic_top_bar_pin, imageWidth)
    // 加载展开图标
    private var openupBitmap: Bitmap? = loadScaledBitmap(R.drawable.ic_top_bar_open_up, arrowW)
    // 加载收起图标
    private var packupBitmap: Bitmap? = loadScaledBitmap(R.drawable.ic_top_bar_pack_up, arrowW)

    // 加载并缩放位图
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun loadScaledBitmap(resourceId: Int, targetWidth: Int): Bitmap  {
        // The resource has to be a BitmapDrawable; any other drawable type fails this cast with an
        // exception.
        val drawable = AppUtils.getResources().getDrawable(resourceId)
        val bitmap = (drawable as BitmapDrawable).bitmap

        // Uniform scale to the target width, e.g. a 54 px wide source with targetWidth 27 gives
        // 0.5, so a 54x60 image becomes 27x30 and keeps its aspect ratio.
        val scale = targetWidth.toFloat() / bitmap.width
        val matrix = Matrix().apply {
            postScale(scale, scale)
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Runs after the bitmap properties above are set, because Kotlin runs property initializers
     * and init blocks in declaration order.
     */
    init {
        imageSrcRect.right = imagBitmap!!.width
        imageSrcRect.bottom = imagBitmap!!.height
        upSrcRect.right = openupBitmap!!.width
        upSrcRect.bottom = openupBitmap!!.height
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Item 0 gets the gap above it when isTopItem holds, the last pinned item gets a gap below
        // it only when totalCount exceeds minSize, and any other item gets none.
        val childAdapterPosition0 = parent.getChildAdapterPosition(view)
        if (isTopItem(childAdapterPosition0)) {
            outRect.top = height
            outRect.bottom = 0
        } else if (topBean.lastTopPosition != -1 && topBean.firstTopPosition != -1 && topBean.totalCount > minSize && topBean.lastTopPosition == childAdapterPosition0) {
            //置顶会话 可见item中 最后置顶item下方预留空间
            outRect.top = 0
            outRect.bottom = height
        } else {
            outRect.top = 0
            outRect.bottom = 0
        }
        // Written on every call, so the values left for drawing come from the last child laid out.
        viewLeft = view.paddingLeft
        viewRight = view.paddingRight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // The bar follows the pinned block only when both bounds are set and totalCount exceeds
        // minSize; topY is the bar's bottom edge, except in the item-0 case where it is one height
        // lower and each draw call subtracts height again.
        if (topBean.lastTopPosition != -1 && topBean.firstTopPosition != -1 && topBean.totalCount > minSize) {
            //获取可见的第一个item
            val childAdapterPosition0 =
                parent.getChildAt(0)?.let { parent.getChildAdapterPosition(it) } ?: 0
            //获取可见的最后一个item
            val childAdapterPosition1 =
                parent.getChildAt(parent.childCount - 1)
                    ?.let { parent.getChildAdapterPosition(it) } ?: 0
            ImLog.log(
                tag,
                "childAdapterPosition0 $childAdapterPosition0   childAdapterPosition1 $childAdapterPosition1"
            )
            // Item 0 is on screen with its gap above, so the bar fills that gap; e.g. height 99
            // and view 0 at top 99 give topY 198, and the background spans 0 to 99 after the extra
            // subtraction. Nothing is drawn if view 0 is not laid out.
            val topY = if (isTopItem(childAdapterPosition0)) {
                val firstVideoComplete: View = linearLayoutManager.findViewByPosition(0)
                    ?: run {
                        ImLog.log(tag, "获取的View为null")
                        return
                    }
                firstVideoComplete.top + height
            } else if (childAdapterPosition0 <= topBean.lastTopPosition
                && childAdapterPosition1 + 1 > topBean.lastTopPosition
            ) {
                //最后一个置顶的item在rv中间
                ImLog.log(tag, "在rv中间")
                // The last pinned item is visible, so the bar sits in the gap under it, with its
                // bottom clamped to parent.height so it never runs past the list.
                val child1 = linearLayoutManager.findViewByPosition(topBean.lastTopPosition)
                    ?: run {
                        ImLog.log(tag, "获取的View为null")
                        return
                    }
                (child1.bottom + height).takeIf { pos -> pos <= parent.height } ?: parent.height
            } else if ((topBean.firstTopPosition) <= childAdapterPosition1
                && (topBean.lastTopPosition + 1) > childAdapterPosition1
            ) {
                //最后一个置顶的item在rv下面
                ImLog.log(tag, "在rv下面")
                // The last pinned item lies below the viewport while pinned items are shown, so
                // the bar sticks to the list's bottom edge.
                parent.height
            } else {
                ImLog.log(tag, "其他情况 隐藏")
                // The pinned range is wholly out of view in the other direction, so nothing is
                // drawn.
                return
            }
            resources@ run {
                bgColor?.let {
                    paint.color = it
                    rect.left = 0
                    // The background runs from topY minus height to topY, both shifted up by
                    // another height in the item-0 case.
                    rect.top = topY - height - if (isTopItem(childAdapterPosition0)) height else 0
                    rect.right = parent.width
                    rect.bottom = topY - if (isTopItem(childAdapterPosition0)) height else 0
                    c.drawRect(rect, paint)
                }
            }
            //写文字 baseLine
            textPaint.textSize = textSize
            textColor?.let {
                textPaint.color = textColor!!
            }
            // Baseline centering: with ascent -40 and descent 10, textHeight is 30, and in a 99 px
            // bar the baseline sits (99-30)/2 = 34.5 px above the bar's bottom.
            val fm = textPaint.fontMetrics
            //去掉下面空出部分距离放到中间位置
            val textHeight = abs(fm.ascent) - fm.descent
            c.drawText(
                if (isUpTop) "${topBean.topCount}个置顶聊天" else "折叠置顶聊天",
                (viewLeft + avatarW + nameMarginLeft).toFloat(),
                (topY - (height - textHeight) / 2 - if (isTopItem(childAdapterPosition0)) height.toFloat() else 0f),
                textPaint
            )
            //置顶icon
            imagBitmap?.let {
                // Centers the pin icon horizontally in the avatar column and vertically by the
                // scaled bitmap's height, then draws it into an imageWidth square.
                val imageLeft = viewLeft + (avatarW - imageWidth) / 2
                val imageBottom = topY - (height - it.height) / 2
                c.drawBitmap(
                    it, imageSrcRect, Rect(
                        imageLeft, imageBottom - imageWidth - if (isTopItem(childAdapterPosition0)) height else 0,
                        imageLeft + imageWidth, imageBottom - if (isTopItem(childAdapterPosition0)) height else 0
                    ), paint
                )
            }
            //展开/收起icon
            drawArrowIcon(
                parent,
                topY - if (isTopItem(childAdapterPosition0)) height else 0,
                c,
                if (isUpTop) openupBitmap else packupBitmap
            )
        } else if (topBean.lastTopPosition == -1 && topBean.firstTopPosition == 0 && isUpTop) {
            // No end to the pinned range but the first pinned at position 0 and expanded: the bar
            // is drawn fixed at the list's top, from 0 to height, with the open-up arrow.
            drawTopBar(parent, c)
        }
    }

    // 绘制置顶栏
    private fun drawTopBar(parent: RecyclerView, c: Canvas) {
        bgColor?.let {
            paint.color = it
            rect.left = 0
            rect.top = 0
            rect.right = parent.width
            rect.bottom = height
            c.drawRect(rect, paint)
        }
        // 绘制文本
        textPaint.textSize = textSize
        textColor?.let {
            textPaint.color = textColor!!
        }
        val fm = textPaint.fontMetrics
        val textHeight = abs(fm.ascent) - fm.descent
        // Baseline at (height + textHeight)/2, the same centering as in onDrawOver, applied to a
        // bar whose bottom is height.
        c.drawText(
            if (isUpTop) "${topBean.topCount}个置顶聊天" else "折叠置顶聊天",
            (viewLeft + avatarW + nameMarginLeft).toFloat(),
            ((height + textHeight) / 2),
            textPaint
        )

        // 绘制置顶图标
        imagBitmap?.let {
            // imageTop holds the left x and imageBottom the top inset; the square runs from that
            // inset to height minus it, so it is vertically centered.
            val imageTop = viewLeft + (avatarW - imageWidth) / 2
            val imageBottom = (height - imageWidth) / 2
            c.drawBitmap(
                it, imageSrcRect, Rect(
                    imageTop, imageBottom,
                    imageTop + imageWidth, height - imageBottom
                ), paint
            )
        }

        // 绘制展开图标
        drawArrowIcon(parent, height, c, openupBitmap)
    }

    // 绘制箭头图标
    private fun drawArrowIcon(parent: RecyclerView, y: Int, c: Canvas, bitmap: Bitmap?) {
        bitmap?.let {
            // Right-aligns the arrow inside the child's right padding; y is the bar's bottom, the
            // arrow is centered by its bitmap height, and it is arrowW wide and as tall as the
            // scaled bitmap.
            val right = parent.width - viewRight
            val top = y - (height - it.height) / 2
            val rect = Rect(
                right - arrowW,
                top - it.height,
                right,
                top
            )
            c.drawBitmap(it, upSrcRect, rect, paint)
        }
    }

    //获取可见view上的item 且添加了置顶 且是第一个置顶会话
    private fun isTopItem(childAdapterPosition0: Int): Boolean {
        // True only for adapter position 0 when the first pinned conversation is at 0, the bar is
        // expanded and hasTop is set; both getItemOffsets and onDrawOver use it to choose the gap
        // above item 0.
        return topBean.firstTopPosition == 0
                && childAdapterPosition0 == 0
                && isUpTop
                && topBean.hasTop
    }
}
