/*
 * Fetches page 1 of the users who liked me, once, when the page's data is set up, and shows that
 * page's list as it is. No further pages are ever requested.
 */
package com.lormedex.calridex.user.act;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.user.api.UserApi;
import com.lormedex.calridex.user.itembinder.WhoSeenMeItemBinder;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.lormedex.calridex.user.model.WhoLikeMeResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/** Who liked (viewed) me: the first page, one WhoSeenMeItemBinder row each. */
public class WhoLikedMeActivity extends ProfileScreen {

    @Override
    protected void initView() {
        super.initView();
        // WhoLikeMeData needs a binder before showItems hands those objects to the MultiType
        // adapter, which otherwise has none for that class.
        adapter.register(WhoLikeMeData.class, new WhoSeenMeItemBinder());
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        UserApi.getInstance().getWhoLikeMe(1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<WhoLikeMeResponse>() {
                    @Override
                    public void onNext(WhoLikeMeResponse page) {
                        // The list from the response is shown directly, not copied.
                        showItems(page.list);
                    }
                });
    }
}
