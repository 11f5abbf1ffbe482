/*
 * Builds GiftPlayData records either from a stored conversation report or from a gift plus its
 * sender, and broadcasts them through a PublishRelay. Callers convert with one of the from
 * methods, then pass the result to enqueue. Subscribers of onSendGift receive only items enqueued
 * after they subscribe, because the relay keeps no history.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import com.gj.basemodule.db.model.ConversationReport
import com.gj.rong.gift.GiftPlayData
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.MsgUserInfo
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class RongConversationGiftPlayViewModel : ViewModel() {

    /**
     * A relay has no error or completion signal, so the stream stays open for as long as this
     * ViewModel lives.
     */
    private val sendGiftRelay = PublishRelay.create<GiftPlayData>()
    /**
     * Typed as a plain Observable so outside code can only subscribe, and only enqueue can push
     * values.
     */
    private val onSendGiftStream: Observable<GiftPlayData> = sendGiftRelay

    val onSendGift: Observable<GiftPlayData>
        get() = onSendGiftStream

    /**
     * Null numeric fields default to "0" before parsing, and a non-numeric string throws
     * NumberFormatException. Price is parsed as a Double and truncated, so "9.99" becomes 9. The
     * report's androidEffect goes into iosEffect, and avatarFrame and achievementIcon are always
     * empty.
     */
    fun fromEffect(gift: ConversationReport): GiftPlayData {
        return GiftPlayData(
            num = (gift.num ?: "0").toInt(),
            effect = gift.effect ?: "",
            comboNum = (gift.comboNum ?: "0").toInt(),
            id = (gift.id ?: "0").toInt(),
            name = gift.giftName ?: "",
            price = (gift.price ?: "0").toDouble().toInt(),
            iosEffect = gift.androidEffect ?: "",
            senderName = gift.senderNickname ?: "",
            senderAvatar = gift.senderAvatar ?: "",
            senderUid = gift.senderUid ?: "",
            avatarFrame = "",
            achievementIcon = "",
            count = gift.count,
        )
    }

    fun fromGift(gift: GiftInfo, user: MsgUserInfo): GiftPlayData {
        // Uses androidEffect unless it is null or empty; then it falls back to iosEffect, or to an
        // empty string if that is null too.
        val androidEffect = if ((gift.androidEffect ?: "").isEmpty()) gift.iosEffect ?: "" else gift.androidEffect
        return GiftPlayData(
            num = gift.num.toInt(),
            effect = androidEffect,
            comboNum = gift.comboNum.toInt(),
            id = gift.id.toInt(),
            name = gift.name ?: "",
            price = gift.price.toDouble().toInt(),
            iosEffect = gift.effect ?: "",
            senderName = user.nickname ?: "",
            senderAvatar = user.avatar ?: "",
            senderUid = user.userId ?: "",
            avatarFrame = "",
            achievementIcon = "",
            count = gift.count,
        )
    }

    fun fromExtraUrl(gift: GiftInfo, user: MsgUserInfo, subEffect: String, index: Int): GiftPlayData {
        // sendTime is offset by index, so calls made within the same millisecond for several
        // sub-effects of one gift get increasing values: at 1000 ms, indexes 0, 1 and 2 give 1001,
        // 1002 and 1003.
        val base = System.currentTimeMillis() + 1L
        return GiftPlayData(
            num = gift.num.toInt(),
            effect = subEffect,
            comboNum = gift.comboNum.toInt(),
            id = gift.id.toInt(),
            name = gift.name ?: "",
            price = gift.price.toDouble().toInt(),
            iosEffect = gift.effect ?: "",
            senderName = user.nickname ?: "",
            senderAvatar = user.avatar ?: "",
            senderUid = user.userId ?: "",
            avatarFrame = "",
            achievementIcon = "",
            count = gift.count,
            sendTime = base + index,
        )
    }

    /**
     * Emits synchronously on the caller's thread to the current subscribers; with none subscribed,
     * the item is dropped.
     */
    fun enqueue(giftPlayData: GiftPlayData) {
        sendGiftRelay.accept(giftPlayData)
    }
}
