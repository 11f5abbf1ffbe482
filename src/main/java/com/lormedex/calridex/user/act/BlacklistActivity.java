/*
 * Loads the first page of blocked users and draws one tappable text row for each. A tap sends an
 * unblock request and, once it succeeds, reloads the whole list, so after an unblock the rows come
 * fresh from the server. Requests end with the activity's ON_DESTROY.
 */
package com.lormedex.calridex.user.act;

import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiObserver;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.social.model.http.Person;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import lib.net.core.http.response.ApiResult;

/** My blacklist: one line per blocked user; a tap unblocks that user. */
public class BlacklistActivity extends ProfileScreen {

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        load();
    }

    void load() {
        // Page 1 only; users beyond the first page are not fetched here.
        UserApi.getInstance().getPersonPage(1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Person>>() {
                    @Override
                    public void onNext(List<Person> people) {
                        // Removing the old rows first lets a reload rebuild the list instead of
                        // appending duplicates.
                        column.removeAllViews();
                        for (Person person : people) {
                            TextView row = addText(person.nickname);
                            // Each lambda captures its own person, so each row unblocks its own
                            // uid.
                            row.setOnClickListener(v -> unblock(person.uid));
                        }
                    }
                });
    }

    void unblock(String uid) {
        UserApi.getInstance().removeBlack(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onNext(ApiResult result) {
                        // Reloads instead of removing the row locally, so the shown list stays the
                        // server's.
                        load();
                    }
                });
    }
}
