/*
 * Lists a user's videos and deletes single videos for a PersonVideoListContract view. loadVideos
 * hands the fetched list to the view or signals a failure. deleteVideo first checks network
 * availability, then asks UserApi to delete the video. On success it removes that item from the
 * view; on failure it logs the error and shows a toast.
 */
package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.R;
import com.lormedex.calridex.social.contract.PersonVideoListContract;
import com.lormedex.calridex.social.model.http.PersonVideo;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import lib.net.core.http.response.ApiResult;

import java.util.List;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.NetworkUtil;

import io.reactivex.functions.Consumer;

public class VideoManagePresenter implements PersonVideoListContract.Presenter {

    private PersonVideoListContract.View view;
    private UserApi userService;

    public VideoManagePresenter(PersonVideoListContract.View view) {
        this.view = view;
        this.userService = UserApi.getInstance();

        view.setView(this);
    }

    @Override
    public void loadVideos(final int type, String uid) {
        // Fetches the list for the given uid, with the fixed third argument 1. A failure only
        // calls onLoadFailed; showVideoList is not called.
        userService.getUserVideoList(type, uid, 1)
                .as(AutoDispose.<List<PersonVideo>>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<PersonVideo>>() {
                    @Override
                    public void accept(List<PersonVideo> personVideos) throws Exception {
                        // type is passed back with the list so the view knows which list the
                        // result belongs to.
                        view.showVideoList(type, personVideos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onLoadFailed();
                    }
                });
    }

    @Override
    public void deleteVideo(final String videoId) {
        // With no network, no request is made and only a toast is shown, so removeItem is never
        // called.
        if (NetworkUtil.isNetworkAvailable(AppUtils.getContext())) {
            userService.deleteVideo(videoId)
                    .as(AutoDispose.<ApiResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new Consumer<ApiResult>() {
                        @Override
                        public void accept(ApiResult response) throws Exception {
                           // The item is removed by the videoId that was passed in. The ApiResult
                           // is not checked, so any emitted response counts as a deletion.
                           view.removeItem(videoId);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error is printed and a fixed string resource is shown instead of
                            // the throwable's message.
                            throwable.printStackTrace();
                            AppUtils.showToast(R.string.video_play_delete_fail);
                        }
                    });
        }else{
            AppUtils.showToast(R.string.video_play_net_inviable);
        }
    }

    @Override
    public void start() {

    }
}
