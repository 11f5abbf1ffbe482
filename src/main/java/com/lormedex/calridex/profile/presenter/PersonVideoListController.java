package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.contract.VideoContract;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.user.api.UserApi;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 个人视频列表(仅供浏览,不能删除)
 */
public class PersonVideoListController implements VideoContract.Presenter {

    private VideoContract.View view;
    private UserApi userService;

    public PersonVideoListController(VideoContract.View view) {
        this.view = view;
        this.userService = UserApi.getInstance();

        view.setView(this);
    }

    @Override
    public void loadVideos(final int type, String uid) {
        // The list is fetched for the uid given. The subscription is disposed at the view
        // lifecycle's ON_DESTROY, so no callback runs after that.
        userService.getUserVideoList(type, uid, 1)
                .as(AutoDispose.<List<PersonVideo>>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<PersonVideo>>() {
                    @Override
                    public void accept(List<PersonVideo> list) throws Exception {
                        // onLoadEnded runs on success and on failure, and always before any list
                        // is handed to showVideos.
                        view.onLoadEnded();
                        view.showVideos(type, list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onLoadEnded();
                    }
                });
    }
    @Override
    public void start() {

    }
}
