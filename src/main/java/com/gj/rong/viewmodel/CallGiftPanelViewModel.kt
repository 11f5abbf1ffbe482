/*
 * Backs a gift panel used during a call with the user toUid, publishing the gift catalogue, the
 * coin balance and several send-failure signals as LiveData. Sending a gift goes to the repository
 * first. On success it writes the new balance, wraps the gift in a custom IM message inserted into
 * local C2C storage, and only then updates intimacy and posts EventBus events. The balance has
 * three writers (the init observer, loadBalance and a successful send), so whichever emits last is
 * what the UI sees. Subscriptions registered through doOnSubscribe are collected in one
 * CompositeDisposable that is cleared in onCleared.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.api.EmptyObserver
import com.gj.basemodule.network.ApiObserver
import com.gj.rong.conversations.provider.UserInfoProvider
import com.gj.rong.message.CustomerMessage
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.GiftMsgInfo
import com.gj.rong.model.GiftSendResponse
import com.zenlemex.chatpay.common.pay.PayRepository
import com.zenlemex.chatpay.common.ui.RechargeHelper
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

import chat.model.MessageEvent
import chat.model.GiftEvent
import app.brivivex.ImRepository as IMRepository
import app.logging.Logger
import app.logging.ImLog

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.JsonUtils

class CallGiftPanelViewModel(private val toUid: String) : ViewModel() {


    /**
     * Receives the subscriptions from init, loadBalance and loadGiftList through doOnSubscribe, so
     * onCleared can dispose them together.
     */
    private val disposable = CompositeDisposable()

    private var mutableGiftList = MutableLiveData<LiveRoomGifts>()

    val giftList: LiveData<LiveRoomGifts>
        get() = mutableGiftList

    private var mutableBalance = MutableLiveData<String>()

    val balance: LiveData<String>
        get() = mutableBalance

    /**
     * Only ever set to 0; observers react to the emission itself, not to the value.
     */
    private var mutableNeedRecharge = MutableLiveData<Byte>()

    val needRecharge: LiveData<Byte>
        get() = mutableNeedRecharge

    /**
     * Carries the server's error message, or "" when it has none.
     */
    private var mutableNoAvatar: MutableLiveData<String> = MutableLiveData()
    val noAvatar: LiveData<String> get() = mutableNoAvatar

    /**
     * Set to 0 only as a signal, like needRecharge.
     */
    private var mutableAuditAvatar: MutableLiveData<Byte> = MutableLiveData()
    val auditAvatar: LiveData<Byte> get() = mutableAuditAvatar

    /**
     * Carries the server's error message for code 60003, or "" when it has none.
     */
    private var mutableShowRealPersonAuth: MutableLiveData<String> = MutableLiveData()
    val showRealPersonAuth: LiveData<String> get() = mutableShowRealPersonAuth

    private var mutableAuditVoiceOrRealPeople: MutableLiveData<Byte> = MutableLiveData()
    val auditVoiceOrRealPeople: LiveData<Byte> get() = mutableAuditVoiceOrRealPeople

    private val userInfoProvider = UserInfoProvider()

    init {
        Logger.withTag(TAG).d("正在和 $toUid 通话中.....")
        // Subscribes for the whole ViewModel lifetime, so every balance change pushed by
        // RechargeHelper overwrites the displayed balance.
        RechargeHelper.observeBalance().doOnSubscribe {
            disposable.add(it)
        }.doOnNext {
            mutableBalance.value = it.toString()
        }.subscribe(EmptyObserver())
    }

    /**
     * Fetches the coin balance on the io scheduler and hops to the main thread before writing it,
     * because LiveData.value may only be set there.
     */
    fun loadBalance() {
        PayRepository.getInstance()
            .getUserInfoByColumn(true, false)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { disposable.add(it) }
            .doOnNext {
                mutableBalance.value = it.coin
            }
            .subscribe(EmptyObserver())
    }

    /**
     * Each call fetches again and replaces the whole list value.
     */
    fun loadGiftList() {
        IMRepository.getInstance().gifts
            .doOnSubscribe { disposable.add(it) }
            .subscribe(object : ApiObserver<LiveRoomGifts>() {
                override fun onNext(liveRoomGifts: LiveRoomGifts) {
                    mutableGiftList.value = liveRoomGifts
                }
            })
    }

    /**
     * Passes giftNum through unchanged; no parsing or range check happens here.
     */
    fun sendGift(liveGift: LiveGift, giftNum: String) {
        requestSendGift(liveGift, giftNum)
    }

    private fun requestSendGift(
        liveGift: LiveGift,
        giftNum: String
    ) {
        // The request identifies the gift by its id together with its pkgItemsetId.
        IMRepository.getInstance()
            .sendPackageGift(toUid, liveGift.id, liveGift.pkgItemsetId, giftNum)
            .subscribe(object : ApiObserver<GiftSendResponse>() {
                override fun onNext(giftSendResponse: GiftSendResponse) {
                    insertGiftMessage(giftSendResponse, liveGift, giftNum)
                }

                // Each handled code sets one LiveData for the UI. The Boolean goes back to
                // ApiObserver: codes 60003 and 50203 return false, while every other code, listed
                // or not, returns true.
                override fun onApiFailed(e: ApiException): Boolean {
                    if (e.code == 10013) {
                        mutableAuditAvatar.value = 0.toByte()
                        return true
                        // 未上传图像
                    } else if (e.code == 50202) {
                        mutableNoAvatar.value = e.message ?: ""
                        return true
                        // 去审核
                    } else if (e.code == 60000) {
                        mutableAuditVoiceOrRealPeople.value = 0.toByte()
                        return true
                    } else if (e.code == 60003) {
                        mutableShowRealPersonAuth.value = e.message ?: ""
                        return false
                    } else if (e.code == 50203) {
                        // The recharge signal fires only when the error payload is a JSONObject;
                        // the method returns false either way.
                        if (e.data != null && e.data is JSONObject) {
                            mutableNeedRecharge.value = 0.toByte()
                        }
                        return false
                    }
                    return true
                }
            })
    }

    private fun insertGiftMessage(
        giftSendResponse: GiftSendResponse,
        liveGift: LiveGift,
        giftNum: String
    ) {
        ImLog.print("mmmm", "送礼成功")
        // The server's remaining coins replace the balance before the message is built, so the
        // balance stays updated even if the local insert later fails.
        mutableBalance.value = giftSendResponse.coin
        val giftInfo = giftSendResponse.giftInfo
        val giftId = giftInfo.giftId
        val giftName = giftInfo.giftName
        val mGif = giftInfo.gif
        val picgif = giftInfo.picGif
        // A null desc or effectUrl becomes "" so GiftInfo.create always gets non-null strings.
        val giftDesc: String = if (giftInfo.desc != null) giftInfo.desc else ""
        val giftEffectUrl: String = if (giftInfo.effectUrl != null) giftInfo.effectUrl else ""
        // Combines server-side gift data with the locally chosen count giftNum and the panel's
        // showType.
        val newGiftInfo = GiftInfo.create(
            giftId,
            giftNum,
            giftName,
            mGif,
            picgif,
            giftDesc,
            giftEffectUrl,
            giftInfo.extra,
            liveGift.showType
        )
        // Tags the message with the receiver toUid and the current user's VIP level and mbId.
        val giftMsgInfo = GiftMsgInfo.obtain()
        giftMsgInfo.targetId = toUid
        giftMsgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel
        giftMsgInfo.mbId = UserInfoConfig.getInstance().mbId
        val customerMessage = CustomerMessage.obtainWithExtra(newGiftInfo, giftMsgInfo, null)
        // The payload is the JSON form of the CustomerMessage, turned into bytes with the platform
        // default charset.
        val timMessage = V2TIMManager.getMessageManager()
            .createCustomMessage(JsonUtils.getInstance().toJson(customerMessage).toByteArray())
        // Stores the message only in the local conversation with toUid, with the current user as
        // sender; nothing is sent to the receiver here.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
            timMessage,
            toUid,
            UserInfoConfig.getInstance().id,
            object : V2TIMValueCallback<V2TIMMessage?> {
                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                    ImLog.record("mmmm", "tim 插入礼物消息成功", true)
                    // 更新好友亲密度
                    if (v2TIMMessage != null) {
                        updateUserIntimacy(v2TIMMessage, giftSendResponse.intimacy)
                        // 收发消息通知
                        EventBus.getDefault().post(MessageEvent(v2TIMMessage))
                        EventBus.getDefault().post(
                            GiftEvent(
                                giftSendResponse,
                                liveGift,
                                giftNum,
                                v2TIMMessage
                            )
                        )
                    }
                }

                // Failure is only logged; the balance written earlier is not rolled back and no
                // events are posted.
                override fun onError(code: Int, s: String) {
                    ImLog.record("mmmm", "tim 插入礼物消息失败code = $code  s = $s", true)
                }
            })
    }

    /**
     * The IM timestamp is in seconds and is multiplied by 1000 to give milliseconds, e.g. 1,000 s
     * becomes 1,000,000 ms.
     */
    private fun updateUserIntimacy(timMessage: V2TIMMessage, intimacy: Int) {
        userInfoProvider.updateIntimacy(timMessage.userID, intimacy, timMessage.timestamp * 1000)
            .subscribe(EmptyObserver())
    }

    /**
     * Disposes the subscriptions gathered in disposable, stopping balance updates once the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }


    companion object {
        private const val TAG = "CallGiftViewModel"
    }

}
