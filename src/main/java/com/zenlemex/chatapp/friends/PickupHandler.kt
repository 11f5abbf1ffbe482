/*
 * Sends greeting requests for a set of user ids and turns a finished GreetModel into calls on a
 * PickupView. pickUpByIds and pickUpForDynamic both forward to PickupHttpHelper, the former with a
 * dynamicId of 0, tagged with the caller's hashCode. handlePickupResult takes a GreetModel holding
 * either a response or an ApiException. It drops the model when the Activity is finishing or
 * destroyed, or when the model's pickupHashCode differs from the hashCode passed in. Otherwise it
 * dispatches a response on its code, or parses an exception's data as a PickupResult and
 * dispatches on a parallel set of codes.
 */
package com.zenlemex.chatapp.friends

import android.app.Activity
import app.logging.ImLog
import lib.net.core.http.response.ModelResult as ApiResponse
import com.lormedex.calridex.stubs.RechargeEvent
import com.gj.basemodule.common.WebConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenlemex.chatapp.chat.GreetModel
import com.zenlemex.chatapp.chat.PickupHttpHelper
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicPickupCallback
import com.zenlemex.chatapp.friends.model.PickupResult
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.zenlemex.core.network.exception.ApiException

/**
 * 打捞结果处理
 */
class PickupHandler {

    companion object {

        /**
         * 根据ids打招呼
         */
        fun pickUpByIds(
            ids: Array<String>,
            hashCode: Int
        ) {
            // A dynamicId of 0 fails the dynamicId > 0 test in handlePickupResult, so a model
            // carrying it goes to pickupView.onPickupSuccess rather than the dynamic callback.
            pickUpForDynamic(ids, 0L, hashCode)
        }

        /**
         * 根据ids打招呼，并带上dynamicId
         */
        fun pickUpForDynamic(
            ids: Array<String>,
            dynamicId: Long,
            hashCode: Int
        ) {
            // This hashCode is the value handlePickupResult later compares against
            // model.pickupHashCode to decide whether a result is handled at all.
            PickupHttpHelper.instance.pickUp(ids, dynamicId, hashCode)
        }

        /**
         * 处理打招呼结果
         */
        fun <T> handlePickupResult(
            activity: Activity,
            model: GreetModel, pickupView: PickupView<T>,
            callback: DynamicPickupCallback<T>?,
            hashCode: Int
        ) {
            // These local helpers are reached only from the branch where model.response is
            // non-null, so their !! does not throw there; data is read back as a PickupResult.
            fun showImageView() {
                val result = model.response!!.data as PickupResult
                pickupView.showRechargeDialog(result.img)
            }

            fun showUrlDialog() {
                val result = model.response!!.data as PickupResult
                // A type of 0 opens the recharge URL in the view; any other type falls back to
                // showRechargeDialog with result.img.
                if (0 == result.type) {
                    pickupView.openRecharge(result.getRechargeUrl())
                } else {
                    showImageView()
                }
            }

            fun showRemovedDialog() {
                val result = model.response!!.data as PickupResult
                pickupView.showReward(result.getRedPackedId())
            }

            // Checked before anything else, so no dialog or view call is made on an Activity that
            // is going away.
            if (activity.isFinishing || activity.isDestroyed) {
                ImLog.e("mmm", "已销毁的Activity不再处理打招呼结果")
                return
            }

            // A model whose pickupHashCode differs from the caller's hashCode is logged and
            // ignored, leaving the view untouched.
            if (hashCode != model.pickupHashCode) {
                ImLog.e("mmm", "hashCode不一样，不播放打招呼动效")
                return
            } else {
                ImLog.e("mmm", "是顶部activity 并且hashCode一样，播放打招呼动效")
            }

            //返回结果
            if (model.response != null) {
                val response: ApiResponse<PickupResult>? = model.response

                ImLog.e("mmm", "pickUp end success bottom")
                val dynamicId: Long = model.dynamicId
                val ids: Array<String> = model.ids
                // Code 0 is success; each other listed code maps to exactly one view action, and
                // any unlisted code reaches onError with the server code and message.
                when (response!!.code) {
                    0 -> {
                        // Example: dynamicId 123 with a non-null callback goes to onDynamicPickup;
                        // dynamicId 0, or a null callback, goes to onPickupSuccess with the same
                        // message list and coin total.
                        if (dynamicId > 0 && callback != null) {
                            callback.onDynamicPickup(
                                dynamicId,
                                ids,
                                response.data.msgList,
                                response.data.totalMfCoin
                            )
                        } else {
                            pickupView.onPickupSuccess(
                                ids,
                                response.data.msgList,
                                response.data.totalMfCoin
                            )
                        }
                    }
                    50203 -> {
                        showUrlDialog()
                    }
                    50202 -> {
                        pickupView.showMessage(response.msg)
                    }
                    50204 -> {
                        showRemovedDialog()
                    }
                    10013 -> {
                        pickupView.showAvatarAuditDialog()
                    }
                    60000 -> {
                        pickupView.showLoading()
                    }
                    60003 -> {
                        pickupView.showCompleteInfoDialog()
                    }
                    else -> {
                        pickupView.onError(response.code, response.msg)
                    }
                }
            } else if (model.exception != null) {
                //在错误的时候解析一下
                ImLog.e("mmm", "pickUp end failure bottom")
                // This branch mirrors the response codes, except that 50203 posts a RechargeEvent
                // on EventBus instead of going through the view, and 50204 takes getRedPackedId
                // from the parsed error data.
                try {
                    val exception: ApiException? = model.exception
                    if (exception != null) {
                        // The error payload is read as a PickupResult. A failed parse lands in the
                        // catch below, where it is printed and the view gets onError.
                        val data: JSONObject? = exception.getData() as? JSONObject
                        val result = Gson().fromJson<PickupResult>(data.toString(), object : TypeToken<PickupResult>() {}.getType())
                        when (exception.code) {
                            50203 -> {
                                EventBus.getDefault().post(
                                        RechargeEvent(WebConstants.RECHARGE_WEB_URL_FOR_CHAT_HALF, result.getType())
                                )
                            }
                            50202 -> {
                                pickupView.showMessage(exception.message!!)
                            }
                            50204 -> {
                                pickupView.showReward(result.getRedPackedId())
                            }
                            10013 -> {
                                pickupView.showAvatarAuditDialog()
                            }
                            60000 -> {
                                pickupView.showLoading()
                            }
                            60003 -> {
                                pickupView.showCompleteInfoDialog()
                            }
                            else -> {
                                pickupView.onError(exception.code, exception.message)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception thrown while parsing or dispatching still ends in an onError
                    // call carrying the model exception's code and message.
                    model.exception?.let { pickupView.onError(it.code, it.message) }
                }
            }
        }
    }
}
