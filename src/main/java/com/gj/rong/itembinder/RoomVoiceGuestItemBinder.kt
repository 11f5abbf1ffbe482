/*
 * Binds each voice-room seat, a WheatInfoBean, into an item_room_voice_guest row for a multitype
 * RecyclerView adapter. The binder passes its optional click callback to every ViewHolder it
 * creates, and the holders read its level-badge array. Each bind picks a badge from the row's
 * adapter position, then shows either an empty seat or the occupant's avatar, frame, charm and
 * mute state. For a speaking, unmuted occupant, a voice_room.svga animation is decoded
 * asynchronously, and a per-holder token drops any result that arrives after the holder was
 * rebound.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.model.WheatInfoBean
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import me.drakeet.multitype.ItemViewBinder

import rong.chat.res.R

import tv.zenlemex.core.util.AppUtils

class RoomVoiceGuestItemBinder(val block: ((infoBean: WheatInfoBean) -> Unit)? = null) : ItemViewBinder<WheatInfoBean, RoomVoiceGuestItemBinder.ViewHolder>() {

    /**
     * Badges are indexed by adapter position, so only the first eight rows get a level badge from
     * this array.
     */
    val lvs =
            arrayOf(R.drawable.ic_guest_lv_1, R.drawable.ic_guest_lv_2, R.drawable.ic_guest_lv_3, R.drawable.ic_guest_lv_4, R.drawable.ic_guest_lv_5, R.drawable.ic_guest_lv_6, R.drawable.ic_guest_lv_7, R.drawable.ic_guest_lv_8)

    override fun onBindViewHolder(holder: ViewHolder, wheatInfoBean: WheatInfoBean) {
        holder.bind(wheatInfoBean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_room_voice_guest, viewGroup, false)
        // The binder's callback goes to every holder, so a tap reports the bean that the row last
        // bound.
        return ViewHolder(view,block)
    }

    inner class ViewHolder(itemView: View, val block: ((infoBean: WheatInfoBean) -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar by lazy { itemView.findViewById<CornerImageView>(R.id.iv_avatar) }
        val ivLv by lazy { itemView.findViewById<ImageView>(R.id.iv_lv) }
        val ivMute by lazy { itemView.findViewById<ImageView>(R.id.iv_mute) }
        val ivFamilyFrame by lazy { itemView.findViewById<ImageView>(R.id.iv_family_frame) }
        val tvCharm by lazy { itemView.findViewById<TextView>(R.id.tv_charm) }
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        val ivSonic by lazy { itemView.findViewById<SVGAImageView>(R.id.iv_sonic) }
        val parser: SVGAParser by lazy { SVGAParser(itemView.context) }
        /**
         * This counter goes up on every bind. A decode callback compares it with the value it
         * captured, so it can tell that the row now shows other data.
         */
        private var bindToken = 0

        fun bind(wheatInfoBean: WheatInfoBean) {
            val token = ++bindToken
            // An adapterPosition of -1 (no position) or 8 and above skips the badge, and the view
            // keeps its old image. An occupied seat with role 6 gets the role badge. Otherwise,
            // for example, position 2 shows ic_guest_lv_3.
            if (adapterPosition in lvs.indices) {
                ivLv.setImageResource(if (wheatInfoBean.uid.isNotEmpty() && wheatInfoBean.role == 6) R.drawable.ic_guest_lv_role else lvs[adapterPosition])
            }
            itemView.setOnClickListener {
                block?.invoke(wheatInfoBean)
            }
            // An empty uid marks a free seat. Charm, frame, mute icon and animation are all
            // cleared, so a recycled view keeps nothing from its previous occupant.
            if (wheatInfoBean.uid.isEmpty()) {
                //title
                tvCharm.visibility = View.GONE
                tvName.setText(R.string.voice_seat_empty)
                //image
                ivAvatar.setImageResource(R.drawable.ic_seat_empty)
                ivFamilyFrame.setImageDrawable(null)
                ivSonic.stopAnimation()
                ivMute.visibility = View.GONE
            } else {
                //title
                tvName.text = wheatInfoBean.nickname
                //image
                ImageLoader.getInstance().loadRoundedImage(ivAvatar.context, ivAvatar, wheatInfoBean.avatar, AppUtils.dpToPx(5))
                ImageLoader.getInstance().loadImage(ivFamilyFrame.context, ivFamilyFrame, wheatInfoBean.familyFrame)
                tvCharm.text = wheatInfoBean.charm.toString()
                tvCharm.visibility = View.VISIBLE
                // A muteState of 0 counts as unmuted. Any other value stops the animation and
                // shows the mute icon.
                if (wheatInfoBean.muteState == 0) {
                    ivMute.visibility = View.GONE
                    if (wheatInfoBean.isSpeaking) {
                        // The asset is decoded again on every bind while the occupant is speaking,
                        // using this holder's own parser.
                        parser.decodeFromAssets("voice_room.svga", object : SVGAParser.ParseCompletion {
                            override fun onError() {}
                            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                                // Example: a bind captures token 3, and a rebind then raises
                                // bindToken to 4, so the late completion is ignored.
                                if (token == bindToken) ivSonic?.let {
                                    ivSonic.setImageDrawable(SVGADrawable(svgaVideoEntity))
                                    ivSonic.startAnimation()
                                }
                            }
                        })
                    } else {
                        ivSonic.stopAnimation()
                    }
                } else {
                    ivSonic.stopAnimation()
                    ivMute.visibility = View.VISIBLE
                }
            }
        }
    }
}
