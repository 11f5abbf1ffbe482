/*
 * Keeps a queue of gift effects and a playing slot. playGift and playGiftQueue add to the queue
 * and start playback only when idle. playNext takes the head and schedules itself on the main
 * handler after PLAY_MILLIS. The view is an empty FrameLayout; subclasses hook in through
 * initViewModel, initData and observeGiftPlays, called in that order once the view exists, and
 * choose the page type.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import java.util.concurrent.LinkedBlockingQueue

/**
 * Plays gift effects one after another over the screen it sits on (chat or call). Subclasses feed
 * it through observeGiftPlays; each effect shows for PLAY_MILLIS, the rest wait in the queue.
 */
open class ChatGiftPlayFragment : Fragment() {
    private val pending = LinkedBlockingQueue<GiftPlayData>()
    private val handler = Handler(Looper.getMainLooper())
    /** The effect on show, null when idle. */
    var playing: GiftPlayData? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initData(arguments)
        observeGiftPlays(arguments)
    }

    open fun initViewModel() {}

    open fun initData(bundle: Bundle?) {}

    open fun observeGiftPlays(bundle: Bundle?) {}

    /** 1 call page, 2 chat page. */
    open fun getGiftPageType(): Int = 1

    open fun shouldUseFullScreen(): Boolean = true

    /**
     * With the default page type 1, call mode is true and chat mode is false.
     */
    open fun isCallMode(): Boolean = getGiftPageType() == 1

    open fun isChatMode(): Boolean = getGiftPageType() == 2

    fun showGiftPlay(data: GiftPlayData) = playGift(data)

    fun playGift(data: GiftPlayData) {
        pending.offer(data)
        // Example: three gifts added while idle show at 0, 3000 and 6000 ms, and playing is null
        // again at 9000 ms.
        if (playing == null) playNext()
    }

    fun playGiftQueue(queue: LinkedBlockingQueue<GiftPlayData>) {
        pending.addAll(queue)
        if (playing == null) playNext()
    }

    /** The effects not played yet. */
    fun getPendingGifts(): List<GiftPlayData> = ArrayList(pending)

    /**
     * Leaves the effect on show in place; it ends on its scheduled turn.
     */
    fun clearGifts() {
        pending.clear()
    }

    private fun playNext() {
        // poll gives null on an empty queue, which marks the fragment idle and stops the chain.
        playing = pending.poll()
        if (playing != null) handler.postDelayed({ playNext() }, PLAY_MILLIS)
    }

    override fun onDestroyView() {
        // Stops the chain and clears playing, but queued effects stay, so the next playGift
        // restarts playback.
        handler.removeCallbacksAndMessages(null)
        playing = null
        super.onDestroyView()
    }

    companion object {
        const val PLAY_MILLIS = 3000L
    }
}
