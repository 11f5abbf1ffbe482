/*
 * Feeds a call screen's gift animations through two relays. From construction until onCleared it
 * listens on the default EventBus. A GiftQueueEvent for toUid hands over the queued effects, and
 * every GiftEvent becomes a GiftPlayData with the current user as sender. The relays replay
 * nothing, so the screen must subscribe before events arrive or it misses them.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.im.chat.event.GiftQueueEvent
import chat.model.GiftEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.gift.GiftPlayData
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import java.util.concurrent.LinkedBlockingQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The gift effects of the call with toUid: the gifts sent during the call, one by one, and the
 * effects still waiting in the chat with toUid, handed over as a queue when the call starts.
 */
class CallGiftPlayViewModel(private val toUid: String) : ViewModel() {
    private val gifts = PublishRelay.create<GiftPlayData>()
    private val queues = PublishRelay.create<LinkedBlockingQueue<GiftPlayData>>()

    val giftObservable: Observable<GiftPlayData>
        get() = gifts

    val giftQueueObservable: Observable<LinkedBlockingQueue<GiftPlayData>>
        get() = queues

    init {
        // This registration needs the matching unregister in onCleared; otherwise the bus keeps
        // the model and keeps calling it.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftQueue(event: GiftQueueEvent) {
        if (event.userId == toUid) {
            // The queue object itself is passed on, not copied.
            queues.accept(event.queue)
        }
    }

    /** A gift this user sent in the call (from the call's gift panel). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGiftSent(event: GiftEvent) {
        val gift = event.gift
        val me = UserInfoConfig.getInstance()
        // Loose strings get defaults: giftNum "3" gives 3 and "x" gives 1, price "9.9" gives 9,
        // and a missing or non-numeric id gives 0. Every GiftEvent is taken, and the sender is
        // always the logged-in user from UserInfoConfig.
        gifts.accept(GiftPlayData(
            num = event.giftNum.toIntOrNull() ?: 1,
            effect = gift.imgEffect ?: "",
            comboNum = 1,
            id = gift.id?.toIntOrNull() ?: 0,
            name = gift.name ?: "",
            price = gift.price?.toDoubleOrNull()?.toInt() ?: 0,
            iosEffect = gift.imgEffect ?: "",
            senderName = me.nickname ?: "",
            senderAvatar = me.headPic ?: "",
            senderUid = me.id ?: "",
            avatarFrame = "",
            achievementIcon = "",
            count = 1,
        ))
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }
}

/** Makes the CallGiftPlayViewModel of the call with toUid. */
class CallGiftPlayViewModelFactory(private val toUid: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CallGiftPlayViewModel(toUid) as T
}
