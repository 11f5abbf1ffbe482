/*
 * Lists beauty stickers with MultiType and lets the user pick or download one. The shown list
 * object is BeautyEffectRepository.effects: it appears at once and is replaced when
 * LiveRoomRepository's beautyEffects answers. Download results come back as EventBus events,
 * handled on the main thread while the activity is registered, from onCreate to onDestroy.
 * Choosing a sticker writes its ename to LiveEffectSettings and moves the isSelect flag in the
 * shared list.
 */
package com.zenlemex.chatapp.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beauty.effect.BeautyEffectRepository
import app.beauty.effect.EffectDownloadDoneEvent
import app.beauty.effect.EffectDownloadFailedEvent
import app.beauty.effect.EffectMissingEvent
import app.beauty.effect.LiveEffectSettings
import com.gj.basemodule.model.LiveBeautyEffect
import com.gj.basemodule.network.ApiObserver
import com.lormedex.calridex.R
import com.lormedex.calridex.live.api.LiveRoomRepository
import kotlinx.android.synthetic.main.activity_sense_beauty_settings.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AppUtils

/**
 * The camera beauty settings: the stickers (/effect/index, kept by BeautyEffectRepository), the
 * chosen one marked. A tap on a sticker not on the phone downloads it; a tap on one that is
 * chooses it (LiveEffectSettings).
 */
class SenseBeautySettingsActivity : FragmentActivity() {
    private val repository = BeautyEffectRepository.getInstance()
    private val adapter = MultiTypeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sense_beauty_settings)
        adapter.register(LiveBeautyEffect::class.java, EffectViewBinder())
        // Shows whatever the repository already holds, so the screen is not empty while the
        // request runs.
        adapter.items = repository.effects
        rv_beauty_effects.layoutManager = LinearLayoutManager(this)
        rv_beauty_effects.adapter = adapter
        EventBus.getDefault().register(this)
        LiveRoomRepository.getInstance().beautyEffects.subscribe(object : ApiObserver<List<LiveBeautyEffect>>() {
            override fun onNext(effects: List<LiveBeautyEffect>) {
                // The answer is copied into a new ArrayList before the repository keeps it. The
                // adapter is then pointed at the repository's list again and fully redrawn.
                repository.setEffects(ArrayList(effects))
                adapter.items = repository.effects
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches the activity once it is being
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A sticker already on the phone is chosen at once. Otherwise downloadEffect decides: when it
     * returns true, the row is marked loading and redrawn, and when it returns false the tap
     * changes nothing on screen.
     */
    private fun onEffectClick(effect: LiveBeautyEffect, position: Int) {
        if (effect.isExist) {
            choose(effect.ename)
        } else if (repository.downloadEffect(effect, position)) {
            effect.isLoading = true
            adapter.notifyItemChanged(position)
        }
    }

    private fun choose(ename: String) {
        val settings = LiveEffectSettings.getInstance()
        // Only the name changes. effectType and maxFace are saved back with their current values.
        settings.save(ename, settings.effectType, settings.maxFace)
        // Every row whose ename matches is selected and all others are cleared, so with unique
        // names exactly one row shows the check.
        repository.effects.forEach { it.isSelect = it.ename == ename }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloaded(event: EffectDownloadDoneEvent) {
        // Redraws only the row at the event's position. Its label then follows the item's current
        // flags.
        adapter.notifyItemChanged(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadFailed(event: EffectDownloadFailedEvent) {
        AppUtils.showToast("下载失败")
        // After the toast, the same single-row redraw makes the label follow the item's flags
        // again.
        adapter.notifyItemChanged(event.position)
    }

    /** The chosen sticker's file is gone: "none" is chosen in its place. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEffectMissing(event: EffectMissingEvent) {
        // Takes the first entry of repository.effects, so the list must not be empty when this
        // event arrives.
        choose(repository.effects[0].ename)
    }

    /** A sticker row: its name and whether it is chosen, downloading or still to download. */
    private inner class EffectViewBinder : ItemViewBinder<LiveBeautyEffect, EffectViewBinder.Holder>() {
        inner class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        /**
         * Rows are bare TextViews with fixed padding in pixels.
         */
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(TextView(parent.context).apply { setPadding(40, 30, 40, 30) })

        override fun onBindViewHolder(holder: Holder, item: LiveBeautyEffect) {
            // The first true case wins. A selected item shows the check even while loading or
            // missing, and a loading item shows the loading label rather than the download prompt.
            // An item that exists and is neither selected nor loading shows its name alone.
            holder.text.text = item.name + when {
                item.isSelect -> " ✓"
                item.isLoading -> " 下载中"
                !item.isExist -> " 点击下载"
                else -> ""
            }
            // adapterPosition is read at click time, so the position given to downloadEffect is
            // the row's current one.
            holder.text.setOnClickListener { onEffectClick(item, holder.adapterPosition) }
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SenseBeautySettingsActivity::class.java))
        }
    }
}
