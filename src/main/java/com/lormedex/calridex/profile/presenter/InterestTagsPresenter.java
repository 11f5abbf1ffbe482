/*
 * Loads a user's tags for the interested or not-interested side and saves a chosen set back as a
 * comma-joined string of tag ids. loadTags passes the fetched list to the view. saveTags puts the
 * ids in the slot that matches the side and reports the save. A not-interested save also makes the
 * view reload its tags.
 */
package com.lormedex.calridex.profile.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.calridex.social.api.SocialApi;
import com.lormedex.calridex.social.contract.BlacklistContract;
import com.lormedex.calridex.social.model.SocialEditResult;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class InterestTagsPresenter implements BlacklistContract.Presenter {

    private BlacklistContract.View view;
    private SocialApi socialService;

    public InterestTagsPresenter(BlacklistContract.View view) {
        this.view = view;
        this.socialService = SocialApi.getInstance();

        view.setView(this);
    }

    @Override
    public void loadTags(boolean isInterested) {
        // The fetched list is passed unchanged to showTags; failures fall to ApiObserver's
        // default handling.
        socialService.getUserTags(isInterested, 1, 12).as(AutoDispose.<List<Tag>>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Tag>>() {
            @Override
            public void onNext(List<Tag> tags) {
                view.showTags(tags);
            }
        });
    }

    @Override
    public void saveTags(final boolean interest, List<Tag> tags) {
        // The ids go to one of two separate request fields, so the side is chosen by which
        // argument is filled, not by a flag.
        String interests;
        String unInterests;
        // Exactly one of interests and unInterests is filled, and the other is sent as null. A
        // null or empty tags list yields null for both.
        if (interest) {
            interests = joinTagIds(tags);
            unInterests = null;
        } else {
            unInterests = joinTagIds(tags);
            interests = null;
        }

        // The first and fourth arguments are null. BioEditPresenter fills the first one with the
        // bio text, so this call leaves the bio untouched.
        socialService.saveUserTags(null, interests, unInterests, null)
                .as(AutoDispose.<SocialEditResult>autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleProvider(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult socialEditResult) {
                        view.onTagsSaved();
                        // Both cases report the save first; only the not-interested save then
                        // reloads the tags.
                        if (!interest) {
                            view.reloadTags();
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Failures reach the view through onSaveFailed; onTagsSaved and reloadTags
                        // are not called then.
                        view.onSaveFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        view.onSaveFailed(e.getMessage());
                        return false;
                    }
                });
    }

    /**
     * Builds the id string in list order. Tags with ids 3, 7 and 9 give "3,7,9", and a single tag
     * with id 5 gives "5".
     */
    private String joinTagIds(List<Tag> tags) {
        if (tags == null || tags.size() == 0) {
            return null;
        }

        int size = tags.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            Tag tag = tags.get(i);
            stringBuilder.append(tag.id);
            // A comma goes only between ids, so the string has no trailing separator.
            if (i != size - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void start() {

    }
}
