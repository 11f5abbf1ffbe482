/*
 * Exposes the results of FriendsRepository calls to observers as LiveData: each request method
 * subscribes an ApiObserver to a repository stream and writes the outcome into a private
 * MutableLiveData that is read through a read-only getter or property. The callers drive it by
 * calling checkCouldBeStartVideo, getRecommendUser or openOrCloseAutoPickup, then observing the
 * matching LiveData. All writes use setValue, which LiveData only allows on the main thread, so
 * the observers must be called back there.
 */
package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.ImLog
import lib.net.core.http.response.ApiResult
import com.gj.basemodule.NextEvent
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.prefs.UserPrefs
import com.zenlemex.chatapp.friends.FriendsRepository
import com.yujianba.jiaoyou.R
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AppUtils

class HomeTopViewModel : ViewModel() {
    private val _recommendUserList = MutableLiveData<List<RecommendUserBean>?>()
    val recommendUserList: LiveData<List<RecommendUserBean>?>
        get() = _recommendUserList

    private val _canMatch = MutableLiveData<ApiResult?>()
    fun getCanMatch(): LiveData<ApiResult?> {
        return _canMatch
    }

    private val _disMatch = MutableLiveData<Int?>()
    fun getDisMatch(): LiveData<Int?> {
        return _disMatch
    }

    private val friendsRepository: FriendsRepository = FriendsRepository.getInstance()

    // 查询自己是否能连接
    fun checkCouldBeStartVideo() {
        // The failure code goes into _disMatch before any filtering, so observers see every
        // failure, with null when the exception or its code is null.
        friendsRepository.datingStatus.subscribe(object : ApiObserver<ApiResult>() {
            override fun onApiFailed(e: ApiException?): Boolean {
                _disMatch.value = e?.code
                val code = e?.code
                if (null != code) {
                    // Code 60003 and the five codes below return false without the base observer's
                    // handling; any other code, or a null code, is passed to super.
                    if (code == 60003) {
                        return false
                    }
                    when (code) {
                        50203, 50202, 50215, 50214, 50213 -> return false
                        else -> {
                            return super.onApiFailed(e)
                        }
                    }
                } else {
                    return super.onApiFailed(e)
                }
            }

            override fun onNext(t: ApiResult) {
                _canMatch.value = t
            }
        })
    }

    fun getRecommendUser() {
        // When not logged in, no request is made and recommendUserList keeps its last value.
        if (!UserPrefs.getInstance().logged) {
            return
        }

        friendsRepository.getRecommendUsers().subscribe(object : ApiObserver<List<RecommendUserBean>>() {
            // On error the list LiveData is left untouched; after the base handling a toast shows
            // the message and a NextEvent is posted on the default EventBus.
            override fun onError(e: Throwable) {
                super.onError(e)
                AppUtils.showToast(e.message)
                ImLog.e("mmmm", "发送下一个事件123")
                EventBus.getDefault().post(NextEvent())
            }

            override fun onNext(t: List<RecommendUserBean>) {
                _recommendUserList.value = t
            }
        })
    }

    private val _isAutoGreetOpened = MutableLiveData<Boolean>()
    val isAutoGreetOpened: LiveData<Boolean>
        get() = _isAutoGreetOpened

    fun openOrCloseAutoPickup(open: Boolean) {
        friendsRepository.switchAutoPickup(open).subscribe(object : ApiObserver<ApiResult>() {
            override fun onError(e: Throwable) {
                super.onError(e)
                AppUtils.showToast(e.message)
            }

            override fun onNext(t: ApiResult) {
                // Only code 0 counts as success: for example, open=true with code 0 shows
                // auto_pickup_is_open, stores true in UserInfoConfig and sets isAutoGreetOpened to
                // true. A nonzero code shows the server message and changes nothing.
                if (t.code == 0) {
                    AppUtils.showToastRes(if (open) R.string.auto_pickup_is_open else R.string.auto_pickup_is_close)
                    UserInfoConfig.getInstance().updateAutoPickupSwitch(open)
                    _isAutoGreetOpened.value = open
                } else {
                    AppUtils.showToast(t.msg)
                }
            }
        })
    }
}
