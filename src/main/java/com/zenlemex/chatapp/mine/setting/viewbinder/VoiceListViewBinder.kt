/*
 * Binds one voice row in a MultiType RecyclerView list, showing its remark, review status,
 * duration, a width scaled by length, and either an idle icon or an SVGA play animation. The play
 * state comes in as a String payload ("start", "pause", "error"/"end", or empty on a full bind),
 * and the holder's updatePlayState applies it. The companion pos holds the id of the animating
 * voice, so a plain rebind restores the animation on that row alone. Delete taps, long presses and
 * voice taps go to the ItemListener. An attach listener kept in the row's tag replays the
 * animation when a row bound with "start" is attached again.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextData
import com.zenlemex.chatapp.listener.ItemListener
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yujianba.jiaoyou.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_voice_list.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

class VoiceListViewBinder(val context: Context, val listener: ItemListener) : ItemViewBinder<AutoPickupVoiceAndTextData, VoiceListViewBinder.ViewHolder>() {
    /**
     * pos lives in the companion, so it is shared by every binder instance and every holder.
     */
    companion object {
        // Id of the voice whose play animation is running, 0 when none
        @JvmStatic
        var pos = 0
    }
    /**
     * Assigned in onCreateViewHolder, so binding relies on a holder having been created first;
     * each new holder replaces the parser.
     */
    lateinit var svgaParser: SVGAParser

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter
        /**
         * The holder argument is passed on to onVoiceClick so the listener can later feed a
         * payload back for this row.
         */
        fun updatePlayState(data: AutoPickupVoiceAndTextData, listener: ItemListener, holder: ViewHolder, svgaParser: SVGAParser, type: String) {
            when (type) {
                "start" -> {
                    // pos is set only once decoding completes, so an asset that fails to decode
                    // leaves pos unchanged.
                    svgaParser.decodeFromAssets("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            svgaPlay?.visibility = View.VISIBLE
                            typePlay?.visibility = View.GONE
                            val drawable = SVGADrawable(videoItem)
                            svgaPlay?.setImageDrawable(drawable)
                            svgaPlay?.startAnimation()
                            pos = data.id
                        }

                        override fun onError() {
                        }

                    })
                }
                "pause" -> {
                    // Pause restores the idle icon but keeps pos set.
                    typePlay?.visibility = View.VISIBLE
                    svgaPlay?.visibility = View.GONE
                    svgaPlay?.stopAnimation()
                }
                "error", "end" -> {
                    typePlay?.visibility = View.VISIBLE
                    svgaPlay?.visibility = View.GONE
                    svgaPlay?.stopAnimation()
                    // Only "error" and "end" clear pos, so later full binds show no animation on
                    // any row.
                    pos = 0
                }
                else -> {
                    // An empty or unknown payload means a full bind, so the animation is shown
                    // only on the row whose id matches pos.
                    if (pos == data.id) {
                        svgaParser.decodeFromAssets("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                svgaPlay?.visibility = View.VISIBLE
                                typePlay?.visibility = View.GONE
                                val drawable = SVGADrawable(videoItem)
                                svgaPlay?.setImageDrawable(drawable)
                                svgaPlay?.startAnimation()
                            }

                            override fun onError() {
                            }

                        })
                    } else {
                        typePlay?.visibility = View.VISIBLE
                        svgaPlay?.visibility = View.GONE
                        svgaPlay?.stopAnimation()
                    }
                }
            }
            tvTitle.text = data.remark
            // A status other than 0 or 1 leaves tvStatus as a recycled view last had it.
            when (data.status) {
                0 -> {
                    tvStatus.text = "审核中"
                    tvStatus.visibility = View.VISIBLE
                }
                1 -> {
                    tvStatus.visibility = View.GONE
                }
            }
            tvVoiceDuration.text = "${data.length}''"

            // adapterPosition is read when the click happens, not when the row is bound.
            deleteTv.setOnClickListener { listener.onItemClick(adapterPosition) }
            containerView.setOnLongClickListener {
                listener.onItemLongClick(adapterPosition)
                // Returning true consumes the long press, so no click follows it.
                true
            }
            rlVoice.setOnClickListener { listener.onVoiceClick(data, holder) }
            val layoutParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParam.leftMargin = AppUtils.dp2px(14)
            layoutParam.height = AppUtils.dp2px(33)
            // Width grows with the voice length: 113dp at 3 seconds up to 180dp at 10 seconds
            val length = data.length
            // Lengths 3 and 10 are set directly, and others are interpolated at 67/7 dp per
            // second.
            if (length == 3)
                layoutParam.width = AppUtils.dp2px(113)
            else if (length == 10)
                layoutParam.width = AppUtils.dp2px(180)
            else {
                // Example: length 5 gives fl = 2 and 113 + 19.14 = 132.14, truncated to 132 dp.
                // Length 1 gives fl = -2 and 93 dp, and any length above 10 is capped at fl = 7.
                var fl = length - 3
                if (length > 10)
                    fl = 7
                layoutParam.width = AppUtils.dp2px((113 + 67f / 7 * fl).toInt())
            }
            rlVoice.layoutParams = layoutParam
        }

    }

    /**
     * MultiTypeAdapter calls this overload for both full and partial binds.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: AutoPickupVoiceAndTextData, payloads: MutableList<Any>) {
        var type = ""
        holder.adapter = adapter
        // Only the first payload is read, and only when it is a String.
        if (payloads.isNotEmpty() && payloads[0] is String) {
            type = payloads[0].toString()
        }
        holder.updatePlayState(item, listener, holder, svgaParser, type)
        // Removing the listener kept from the previous bind stops listeners from piling up on a
        // recycled row.
        if (holder.itemView.tag != null) {
            holder.itemView.removeOnAttachStateChangeListener(holder.itemView.tag as View.OnAttachStateChangeListener)
        }
        // Restarts the play animation when a playing item is attached again
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {

            }

            override fun onViewAttachedToWindow(v: View) {
                // type is captured at bind time, so only a row whose last bind carried "start"
                // replays on attach.
                if (holder.svgaPlay != null && type == "start") {
                    svgaParser.decodeFromAssets("sound_card_play.svga", object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            holder.svgaPlay?.visibility = View.VISIBLE
                            holder.typePlay?.visibility = View.GONE
                            val drawable = SVGADrawable(videoItem)
                            holder.svgaPlay?.setImageDrawable(drawable)
                            holder.svgaPlay?.startAnimation()
                        }

                        override fun onError() {
                        }

                    })
                }
            }
        }
        holder.itemView.addOnAttachStateChangeListener(listener)
        holder.itemView.tag = listener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Each created holder gets a fresh parser, which is also the one used by later binds.
        svgaParser = SVGAParser(context)
        return ViewHolder(inflater.inflate(R.layout.item_voice_list, parent, false))
    }

    /**
     * Left empty because the payload overload above does all of the binding.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: AutoPickupVoiceAndTextData) {
    }

}
