/*
 * Builds its layout in code and redraws the whole photo list from albums after every change.
 * Picked photos are appended as local entries that show their file path, and each is uploaded on
 * its own. AlbumUploadMapper is given each entry with its index, and onAlbumUploaded swaps the
 * entry for the server's copy. A delete waits for the server, then removes the photo and keeps the
 * returned full. AutoDispose ends both requests when the activity is destroyed, and finish always
 * returns RESULT_OK with the current albums and full.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.AlbumFile;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.SocialEditRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;

import java.io.File;

import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Edits my photo album: the photos of extra "gallery", an add button that picks
 * photos and uploads each one, and a long press that deletes a photo. Leaving hands the album back
 * as "albums" (with "full", how complete my profile is).
 */
@Route(path = "/chat/EditAlbumActivity")
public class EditAlbumActivity extends BaseMFragmentActivity {
    /**
     * Every view is drawn from this list; a missing "gallery" extra starts it empty.
     */
    private ArrayList<AlbumBean> albums;
    private LinearLayout list;
    /**
     * Null until a delete succeeds, so a result with no deletes carries a null full.
     */
    private String full;

    @Override
    protected int getLayoutId() {
        // No layout resource is used; initView builds the view and sets it itself.
        return -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        // The cast is unchecked, so a list of another element type would fail only when an element
        // is read as AlbumBean.
        albums = (ArrayList<AlbumBean>) getIntent().getSerializableExtra("gallery");
        if (albums == null) {
            albums = new ArrayList<>();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText("+");
        // The picked files arrive in upload.
        add.setOnClickListener(v -> PhotoSelector.selectMultiple(this, this::upload));
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(add);
        root.addView(scroll);
        setContentView(root);
        showAlbums();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void showAlbums() {
        // Every view is rebuilt from albums, so the list and albums match after each call.
        list.removeAllViews();
        for (AlbumBean album : albums) {
            ImageView photo = new ImageView(this);
            // A server photo shows its url, and a local entry whose upload has not finished shows
            // its file path.
            ImageLoader.getInstance().loadImage(this, photo, album.getUrl() != null ? album.getUrl() : album.getPath());
            photo.setOnLongClickListener(v -> {
                delete(album);
                return true;
            });
            // Each photo is 200 by 200 pixels.
            list.addView(photo, new LinearLayout.LayoutParams(200, 200));
        }
    }

    /** Adds each picked photo at the end and uploads it. */
    private void upload(ArrayList<AlbumFile> files) {
        // Each file gets its own entry and request. For example, with 3 photos already shown,
        // picking 2 adds them at indexes 3 and 4 and starts two uploads.
        for (AlbumFile file : files) {
            AlbumBean local = new AlbumBean();
            local.setPath(file.getPath());
            albums.add(local);
            // This is the index at the moment of adding; a later delete can shift it, which is why
            // onAlbumUploaded finds the entry by identity.
            int position = albums.size() - 1;
            Observable<Object> uploaded = SocialEditRepository.getInstance().uploadAlbumPic(new File(file.getPath()))
                    .map(new AlbumUploadMapper(this, local, position));
            // The subscription ends at ON_DESTROY, so a reply that comes after leaving does not
            // touch the destroyed activity.
            uploaded.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<Object>());
        }
        // Shows the local entries at once, before any upload answers.
        showAlbums();
    }

    /** An upload is done: the local entry, wherever it now sits, becomes the server's photo. */
    public void onAlbumUploaded(AlbumBean local, int position, AlbumBean uploaded) {
        for (int i = 0; i < albums.size(); i++) {
            // Compares by reference, so only the exact entry made in upload is replaced; if that
            // entry was deleted in the meantime, nothing changes.
            if (albums.get(i) == local) {
                albums.set(i, uploaded);
                break;
            }
        }
        showAlbums();
    }

    private void delete(AlbumBean album) {
        // The photo's id goes in a one-element list, and the photo stays shown until the server
        // confirms.
        SocialEditRepository.getInstance().deleteGalleryPics(Collections.singletonList(Integer.valueOf(album.getId())))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        // Only the full from the last successful delete is kept for the result.
                        full = result.full;
                        // remove goes by equals on the bean and runs only after the server agreed.
                        albums.remove(album);
                        showAlbums();
                    }
                });
    }

    @Override
    public void finish() {
        // RESULT_OK is set even when nothing changed, and albums may still hold local entries
        // whose upload has not answered.
        setResult(RESULT_OK, new android.content.Intent().putExtra("albums", albums).putExtra("full", full));
        super.finish();
    }
}
