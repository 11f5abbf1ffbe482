/*
 * Builds the whole room screen in code on top of ProfileScreen: a horizontal seat strip, a message
 * list fed by three binders, and input rows with buttons. Every change to the list goes through
 * loadMessages, which refetches the newest page of group history and replaces the list. It runs on
 * start, after each own send whether or not the send worked, and on every new message of this
 * group that arrives through EventBus. Server calls go through call, which ties them to the
 * screen's lifetime.
 */
package com.gj.rong.room

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brivivex.ImRepository
import chat.model.MessagePair
import com.gj.basemodule.model.OnJump2ChatRoomRank
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiObserver
import com.gj.rong.R
import com.gj.rong.conversations.ConversationHelper
import com.gj.rong.itembinder.RoomVoiceGuestItemBinder
import com.gj.rong.message.CustomerMessage
import com.gj.rong.message.TypedMessageBody
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.GiftMsgInfo
import com.gj.rong.model.MsgUserInfo
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.itembinder.RoomMeMsgBinder
import com.gj.rong.room.itembinder.RoomMeMsgHolder
import com.gj.rong.room.itembinder.RoomMessageHolderBase
import com.gj.rong.room.itembinder.RoomNotifyMessageBinder
import com.gj.rong.room.itembinder.RoomOtherMsgBinder
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomNotifyExtra
import com.gj.rong.room.model.SimpleRoomData
import com.lormedex.calridex.android.util.ProfileNavigator
import com.lormedex.calridex.profile.ui.ProfileScreen
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.JsonUtils

/**
 * A family chat room (extra roomId: the family's id, which is also the room's IM group). It shows
 * the room's seats and its newest messages (mine, others', notices), and offers what the room's
 * calls do: a text; a red packet, sent into the room as a message that carries it (a tap on one
 * takes a share); a gift from the room's gift list to the user on the seat tapped last; the
 * room's rank. A tap on a name opens that user's profile. A room whose family is gone closes.
 */
class RoomChatActivity : ProfileScreen() {
    /**
     * Set in initView from the extra, and empty when the extra is missing. It serves both as the
     * history group id and as the room id for API calls.
     */
    private lateinit var roomId: String
    private val seats = MultiTypeAdapter()
    /**
     * The list shared by the adapter and all three binders. It is cleared and refilled in place
     * and never replaced, so they keep seeing the same items.
     */
    private val messages = ArrayList<Any>()
    private lateinit var list: RecyclerView
    /**
     * The occupied seat tapped last. Gifts go to it, and it stays null until such a tap.
     */
    private var receiver: WheatInfoBean? = null

    override fun initView() {
        super.initView()
        roomId = intent.getStringExtra("roomId").orEmpty()
        seats.register(WheatInfoBean::class.java, RoomVoiceGuestItemBinder { seat ->
            if (seat.uid.isNotEmpty()) {
                receiver = seat
                AppUtils.showToast(getString(R.string.room_gift_to, seat.nickname))
            }
        })
        column.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@RoomChatActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = seats
        })
        val onName = object : RoomMessageHolderBase.MsgListener {
            override fun onUserClick(uid: String) = ProfileNavigator.openUserProfile(this@RoomChatActivity, uid, 0)
        }
        val onBubble = object : RoomMessageHolderBase.MsgClickListener {
            override fun onMsgClick(message: V2TIMMessage) = openRedPacket(message)
        }
        val onError = object : RoomMeMsgHolder.ErrorIconClickListener {
            override fun onErrorIconClick(message: V2TIMMessage) {
                // The failed copy is removed first, and then its raw custom data is sent again
                // unchanged, keeping the sender info it was first stamped with.
                V2TIMManager.getMessageManager().deleteMessages(listOf(message), null)
                send(message.customElem.data)
            }
        }
        val mine = RoomMeMsgBinder(onBubble, onError, onName, 0, this)
        val others = RoomOtherMsgBinder(onBubble, onName, 0, this)
        val notices = RoomNotifyMessageBinder(object : RoomNotifyMessageBinder.RoomNotifyListener {
            override fun onUserClick(uid: String, userName: String, message: List<V2TIMMessage>, welcome: String) =
                    send(CustomerMessage.obtainTextOrImgMessage(true, "@$userName $welcome", TEXT_PAYLOAD))

            override fun onRoomClick(houseRid: String?) = start(this@RoomChatActivity, houseRid)

            override fun onVoiceCardClick(extra: RoomNotifyExtra) = ProfileNavigator.openUserProfile(this@RoomChatActivity, extra.uid, 0)
        })
        mine.setMessages(messages)
        others.setMessages(messages)
        notices.setMessages(messages)
        // The linker returns an index into to(mine, others, notices). Anything that does not parse
        // to a CustomerMessage goes to notices (2), own messages go to mine (0), and the rest go
        // to others (1).
        adapter.register<Any>(V2TIMMessage::class.java).to(mine, others, notices).withLinker { _, message ->
            val msg = message as V2TIMMessage
            if (ConversationHelper.parseContent(msg) !is CustomerMessage) 2 else if (msg.isSelf) 0 else 1
        }
        adapter.items = messages
        list = addList()

        val text = addInput("")
        addButton(getString(R.string.room_send)) {
            if (text.text.isNotBlank()) {
                send(CustomerMessage.obtainTextOrImgMessage(true, text.text.toString(), TEXT_PAYLOAD))
                text.setText("")
            }
        }
        val coin = addInput("").apply { setHint(R.string.room_red_packet_coin) }
        val num = addInput("").apply { setHint(R.string.room_red_packet_num) }
        addButton(getString(R.string.room_red_packet_send)) {
            // Text that is not a number becomes 0. For example, coin "abc" and num "3" are passed
            // on as 0 and 3 without any check here.
            sendRedPacket(coin.text.toString().toLongOrNull() ?: 0, num.text.toString().toIntOrNull() ?: 0)
        }
        addButton(getString(R.string.room_gift_send)) { chooseGift() }
        addButton(getString(R.string.room_rank)) { EventBus.getDefault().post(OnJump2ChatRoomRank(roomId)) }
        // TimManager hands the IM's new messages to EventBus (onMessage).
        TimManager.getInstance()
        // Registered here and unregistered in onDestroy, so onMessage only runs while the screen
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadSeats()
        loadMessages()
    }

    private fun loadSeats() {
        RoomRepository.getInstance().getSimpleRoomData(roomId, 0)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<SimpleRoomData>() {
                    override fun onNext(room: SimpleRoomData) {
                        seats.items = room.seats
                        seats.notifyDataSetChanged()
                    }

                    override fun onApiFailed(e: ApiException): Boolean {
                        // Any failure reported to onApiFailed for the seat request closes the
                        // screen.
                        finish()
                        return false
                    }
                })
    }

    /** Shows the room's newest messages, the newest last. */
    private fun loadMessages() {
        // PAGE limits the screen to the 50 newest messages. Each call starts again from the newest
        // message, with no paging to older ones.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(roomId, PAGE, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(page: List<V2TIMMessage>) {
                messages.clear()
                // History arrives newest first, so it is reversed before the list is filled, and
                // then the view scrolls to the bottom.
                messages.addAll(page.reversed())
                adapter.notifyDataSetChanged()
                list.scrollToPosition(messages.size - 1)
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: MessagePair) {
        // Messages of other groups, and private ones without a group id, are ignored. A match
        // reloads the whole page instead of inserting the single message.
        if (roomId == event.timMessage.groupID) {
            loadMessages()
        }
    }

    /** Sends the message to the room as me. */
    private fun send(message: CustomerMessage) {
        // Stamps the current user's id, nickname and picture into the extra, replacing any sender
        // set before, then sends the whole message as JSON bytes.
        val me = UserInfoConfig.getInstance()
        message.extra.user = MsgUserInfo().apply {
            uid = me.id
            nickname = me.nickname
            headPic = me.headPic
        }
        send(JsonUtils.getInstance().toJson(message).toByteArray())
    }

    private fun send(data: ByteArray) {
        // Success and error both reload the history, so the list shows whatever state the SDK kept
        // for the message.
        V2TIMManager.getInstance().sendGroupCustomMessage(data, roomId, V2TIMMessage.V2TIM_PRIORITY_NORMAL, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(message: V2TIMMessage) = loadMessages()

            override fun onError(code: Int, desc: String?) = loadMessages()
        })
    }

    private fun sendRedPacket(coin: Long, num: Int) {
        val title = getString(R.string.room_red_packet_title)
        // The packet the server returns becomes the message's JSON payload, and openRedPacket
        // later reads it back from there.
        call(ImRepository.getInstance().sendRoomRedPacket(roomId, coin, num, title)) { packet ->
            send(CustomerMessage.obtainTextOrImgMessage(true, getString(R.string.room_red_packet_text, title), JsonUtils.getInstance().toJson(packet)))
        }
    }

    /** A red packet's message carries the packet as its payload; a tap on it takes a share. */
    private fun openRedPacket(message: V2TIMMessage) {
        val payload = (ConversationHelper.parseContent(message) as? CustomerMessage)?.content ?: return
        val packet = JsonUtils.getInstance().fromJson(payload, RedPackageInfo::class.java)
        // Only a payload that parses to a packet with an id starts the open call. A tap on a plain
        // text bubble, whose TEXT_PAYLOAD has no redPackageId, does nothing.
        if (packet?.redPackageId != null) {
            call(ImRepository.getInstance().openRedPacket(packet.redPackageId, roomId)) { taken ->
                AppUtils.showToast(getString(R.string.room_red_packet_taken, taken.coin))
            }
        }
    }

    private fun chooseGift() {
        // Without a chosen seat it shows a hint and stops before any gift list is loaded.
        val to = receiver ?: return AppUtils.showToast(R.string.room_gift_pick_seat)
        call(ImRepository.getInstance().roomGifts) { gifts ->
            AlertDialog.Builder(this)
                    .setItems(gifts.gifts.map { "${it.name} ${it.price}" }.toTypedArray()) { _, which ->
                        val gift = gifts.gifts[which]
                        // The gift is sent with count "1". Only after the server accepts it is the
                        // gift message posted to the room and the seats reloaded.
                        call(ImRepository.getInstance().sendGift(roomId, to.uid, gift.id, "1")) {
                            val info = GiftMsgInfo.create()
                            info.targetId = to.uid
                            info.content = getString(R.string.room_gift_text, to.nickname, gift.name)
                            // The preview image is passed for both image slots and imgEffect for
                            // both effect slots.
                            send(CustomerMessage.obtainWithExtra(GiftInfo.create(gift.id, "1", null, gift.imgPreview, gift.imgPreview,
                                    gift.imgEffect, gift.imgEffect, gift.name, gift.price), info, null))
                            loadSeats()
                        }
                    }
                    .show()
        }
    }

    /**
     * Binds the request to ON_DESTROY through AutoDispose, so then is not called after the screen
     * is gone. Failures are left to ApiObserver's own handling, because only onNext is overridden.
     */
    private fun <T> call(request: Observable<T>, then: (T) -> Unit) {
        request.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<T>() {
                    override fun onNext(t: T) = then(t)
                })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val PAGE = 50
        /**
         * Built once as the JSON of a TxtMsg body with no greet, and used as the payload of every
         * plain text sent here.
         */
        private val TEXT_PAYLOAD = JsonUtils.getInstance().toJson(TypedMessageBody("TxtMsg", null))

        /**
         * A null roomId is stored as is, and initView then turns the missing value into an empty
         * id.
         */
        fun start(context: Context, roomId: String?) {
            context.startActivity(Intent(context, RoomChatActivity::class.java).putExtra("roomId", roomId))
        }
    }
}
