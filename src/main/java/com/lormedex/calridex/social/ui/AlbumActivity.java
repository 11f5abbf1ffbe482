/*
 * Loads one user's album when the screen starts, keeps it in albums and shows that list; each
 * finished upload appends the returned photo and redraws. albums is the one list everything
 * shares: initData replaces its contents, upload appends to it, and openPicture reads it, so a
 * tapped position matches the shown order. Every request is bound to the activity's ON_DESTROY.
 */
package com.lormedex.calridex.social.ui;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.model.AlbumBean;
import com.lormedex.calridex.profile.ui.PersonActivity;
import com.lormedex.calridex.profile.ui.ProfileScreen;
import com.lormedex.calridex.social.itemviewbinder.AlbumGalleryViewBinder;
import com.lormedex.calridex.user.api.UserApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's photo album (extra USER_ID, mine without it): AlbumGalleryViewBinder
 * rows, a tap opens the picture full screen; on my own album an add button uploads photos.
 */
public class AlbumActivity extends ProfileScreen {
    /**
     * Kept in display order; openPicture relies on its indexes matching the rows on screen.
     */
    private final List<AlbumBean> albums = new ArrayList<>();
    private String userId;

    @Override
    protected void initView() {
        super.initView();
        // Without the extra, the screen falls back to my own id, so it shows my album.
        userId = getIntent().getStringExtra(PersonActivity.USER_ID);
        if (userId == null) {
            userId = UserInfoConfig.getInstance().id;
        }
        // The add button exists only when the album is mine, and that includes the case with no
        // extra.
        if (userId.equals(UserInfoConfig.getInstance().id)) {
            addButton("+", () -> PhotoSelector.selectMultiple(this, this::upload));
        }
        adapter.register(AlbumBean.class, new AlbumGalleryViewBinder(this, this::openPicture));
        addList();
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // AutoDispose disposes the request at ON_DESTROY, so onNext never runs on a destroyed
        // screen.
        UserApi.getInstance().getAlbumList(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AlbumBean>>() {
                    @Override
                    public void onNext(List<AlbumBean> list) {
                        // Clearing first makes a reload replace the rows instead of duplicating
                        // them.
                        albums.clear();
                        albums.addAll(list);
                        showItems(albums);
                    }
                });
    }

    void upload(ArrayList<AlbumFile> files) {
        // Each picked file gets its own upload, and the uploads run independently; every result is
        // appended as it arrives, so the new photos can end up in a different order from the one
        // they were picked in.
        for (AlbumFile file : files) {
            UserApi.getInstance().uploadAlbumPhoto(new File(file.getPath()))
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<AlbumBean>() {
                        @Override
                        public void onNext(AlbumBean album) {
                            albums.add(album);
                            showItems(albums);
                        }
                    });
        }
    }

    void openPicture(int position) {
        // URLs are built from albums in the same order, so position indexes both; for example,
        // tapping the third row opens urls.get(2).
        ArrayList<String> urls = new ArrayList<>();
        for (AlbumBean album : albums) {
            urls.add(album.getUrl());
        }
        ImageBrowserActivity.start(this, urls, position, false);
    }
}
