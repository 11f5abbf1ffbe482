/*
 * Makes one request, page 1 with 20 users around the position in the extras, and shows the result
 * as rows. No later pages are requested.
 */
package com.lormedex.calridex.social.ui;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.itemviewbinder.NearbyUserViewBinder;
import com.lormedex.calridex.social.model.NearbyUser;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

/** Users near me (extras "lat", "lng": my position): the first page, NearbyUserViewBinder rows. */
public class NearbyUsersActivity extends ProfileScreen {

    @Override
    protected void initView() {
        super.initView();
        adapter.register(NearbyUser.class, new NearbyUserViewBinder(this));
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // A missing "lat" or "lng" extra reads as 0, so the request still goes out, with 0 for
        // that coordinate.
        SocialApi.getInstance().getNearbyUsers(1, 20, getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<NearbyUser>>() {
                    @Override
                    public void onNext(List<NearbyUser> users) {
                        // The received list is shown as is; the activity keeps no copy of it.
                        showItems(users);
                    }
                });
    }
}
