/*
 * Plays a queue of voice companions in order through one MediaPlayer held by a single shared
 * instance. playList clears the queue and stops any current voice before queuing the new list.
 * Each voice's completion, or a failure to start it, moves on to the next one. Every start and
 * finish flips the companion's isPlaying flag and posts an event with it.
 */
package com.gj.rong.message

import android.media.MediaPlayer
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent

/**
 * Plays voice messages one after another (the tapped one and the unplayed ones after it); each
 * start and end is posted as OnIMVoiceMsgPlayEvent so the rows redraw.
 */
class VoicePlayerManager private constructor() {
    /**
     * Holds the voices still to play. The voice now playing has already been taken off this queue.
     * So while the last voice plays, the queue is empty and isPlayingUnread returns false.
     */
    private val queue = ArrayList<IMVoiceMsgCompanion>()
    private var player: MediaPlayer? = null
    private var current: IMVoiceMsgCompanion? = null

    fun playList(list: List<IMVoiceMsgCompanion>) {
        stop()
        queue.addAll(list)
        playNext()
    }

    /** Whether a list of unplayed voices is playing (new received voices join it). */
    fun isPlayingUnread(): Boolean = current != null && queue.isNotEmpty()

    fun appendUnread(list: List<IMVoiceMsgCompanion>) {
        queue.addAll(list)
    }

    fun stop() {
        queue.clear()
        finishCurrent()
    }

    private fun finishCurrent() {
        player?.release()
        player = null
        current?.let {
            it.isPlaying = false
            RxBus.getInstance().post(OnIMVoiceMsgPlayEvent(it))
        }
        current = null
    }

    private fun playNext() {
        finishCurrent()
        // An empty queue ends playback here, and current stays null after finishCurrent.
        val next = queue.removeFirstOrNull() ?: return
        val path = if (next.localPath.isNullOrEmpty()) next.source else next.localPath
        current = next
        next.isPlaying = true
        next.playState = 1
        RxBus.getInstance().post(OnIMVoiceMsgPlayEvent(next))
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener { playNext() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            playNext()
        }
    }

    object VoicePlayerHolder {
        @JvmStatic
        fun getInstance(): VoicePlayerManager = Companion.getInstance()
    }

    companion object {
        private val player by lazy { VoicePlayerManager() }

        fun getInstance(): VoicePlayerManager = player
    }
}
