/*
 * Backs a person's page. It loads that person's data, asks the server whether chatting is allowed,
 * works out block state from a blacklist fetch, adds or removes a block, and follows or unfollows.
 * The following field keeps the result of the last successful follow or unfollow made through this
 * presenter. Every request is bound to the view's lifecycle and disposed at ON_DESTROY.
 */
package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.contract.PersonContract;
import com.lormedex.calridex.social.model.ChatResult;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import java.util.List;

public class UserRelationPresenter implements PersonContract.Presenter {

    private PersonContract.View view;
    private UserApi userService;
    private SocialApi socialService;

    /**
     * Starts false and is changed only by a successful setFollowing, so isFollowing does not
     * reflect server state until one of those calls succeeds.
     */
    private boolean following;

    public UserRelationPresenter(PersonContract.View view) {
        this.view = view;
        view.setView(this);

        this.userService = UserApi.getInstance();
        this.socialService = SocialApi.getInstance();
    }

    @Override
    public boolean isFollowing() {
        return following;
    }


    @Override
    public void checkCanChat(String toUid) {//跟服务器进行一次checkchat 看一下是否可以聊天
        // When canChat is true the view opens the chat; otherwise the server's msg is passed to
        // showChatRefused. Only onNext is handled here, so failures get ApiObserver's default
        // handling.
        socialService.checkCanChat(toUid).as(AutoDispose.<ChatResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ChatResult>() {
                    @Override
                    public void onNext(ChatResult data) {
                        if (data.canChat) {
                            view.openChat();
                        } else {
                            view.showChatRefused(data.msg);
                        }
                    }
                });
    }

    @Override
    public void loadPerson(String userId) {//从服务器获取用户信息交给view
        userService.getPerson(userId).as(AutoDispose.<Person>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Person>() {
            @Override
            public void onNext(Person person) {
                view.showPerson(person);
            }
        });
    }

    @Override
    public void loadBlockState(String userId, final BlockStateCallback listener) {
        // Whether I blocked userId: whether the user is on my blacklist.
        userService.getPersonPage(1).as(AutoDispose.<List<Person>>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Person>>() {
                    @Override
                    public void onNext(List<Person> blacklist) {
                        // Only the list returned by getPersonPage(1) is checked, so a user who is
                        // not in that list reads as not blocked. An empty list gives false.
                        boolean blocked = false;
                        for (Person person : blacklist) {
                            // userId must be non-null, or equals throws. The |= keeps scanning
                            // after a match, but the result is the same as stopping early.
                            blocked |= userId.equals(person.uid);
                        }
                        listener.onSuccess(blocked);
                    }
                });
    }

    @Override
    public void setBlocked(String userId, boolean isBlockUser) {
        (isBlockUser ? userService.addBlack(userId) : userService.removeBlack(userId))
                .as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>());
    }

    @Override
    public void setFollowing(boolean isFollow, String personUid, final FollowCallback callback) {
        if (isFollow) {
            userService.addAttention(personUid).as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult response) {
                            // following is set before the callback runs, so a callback that calls
                            // isFollowing already sees the new value.
                            following = true;
                            // callback may be null; the flag is updated either way.
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        }
                    });
        } else {
            userService.removeAttention(personUid).as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResult>() {
                        @Override
                        public void onNext(ApiResult response) {
                            // Mirrors the follow branch; failures leave following unchanged, since
                            // only onNext is overridden.
                            following = false;
                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                    });
        }
    }


    @Override
    public void start() {

    }


    /**
     * Receives the blocked flag worked out in loadBlockState; it is called only on success.
     */
    public interface BlockStateCallback {
        void onSuccess(boolean isBlock);
    }

    /**
     * Receives true after a follow and false after an unfollow; it is called only on success.
     */
    public interface FollowCallback {
        void onSuccess(boolean isFollow);
    }
}
