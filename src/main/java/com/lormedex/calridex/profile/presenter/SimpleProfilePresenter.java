/*
 * Holds an AlbumListContract view and registers itself with it; it makes no requests, and start
 * does nothing.
 */
package com.lormedex.calridex.profile.presenter;

import com.lormedex.calridex.social.contract.AlbumListContract;

public class SimpleProfilePresenter implements AlbumListContract.Presenter {

    private AlbumListContract.View view;

    public SimpleProfilePresenter(AlbumListContract.View view) {
        this.view = view;

        view.setView(this);
    }

    @Override
    public void start() {

    }
}
