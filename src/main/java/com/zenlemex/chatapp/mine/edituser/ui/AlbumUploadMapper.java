/*
 * Rx mapping step for an album upload: it passes each emitted AlbumBean to
 * EditAlbumActivity.onAlbumUploaded, along with the captured album and position, and then emits
 * the bean unchanged.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import io.reactivex.functions.Function;

public final class AlbumUploadMapper implements Function {
    public final EditAlbumActivity activity;
    public final AlbumBean album;
    public final int position;

    public AlbumUploadMapper(EditAlbumActivity activity, AlbumBean album, int position) {
        this.activity = activity;
        this.album = album;
        this.position = position;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast assumes the upstream emits AlbumBean; any other type throws ClassCastException.
        AlbumBean bean = (AlbumBean) obj;
        this.activity.onAlbumUploaded(this.album, this.position, bean);
        return bean;
    }
}
