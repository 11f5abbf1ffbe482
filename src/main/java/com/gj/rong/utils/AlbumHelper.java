/*
 * Opens the Album library's image picker, limited to one image and no camera, and hands the chosen
 * files to the caller's RxJava Consumer.
 */
package com.gj.rong.utils;

import android.app.Activity;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

/** Picks one image from the album. */
public final class AlbumHelper {
    private AlbumHelper() {
    }

    public static void selectImage(Activity activity, Consumer<ArrayList<AlbumFile>> onPicked) {
        Album.image(activity).multipleChoice().selectCount(1).camera(false)
                .onResult(result -> {
                    // Consumer.accept declares a checked Exception that the picker's callback
                    // cannot throw, so any failure is rethrown unchecked as IllegalStateException.
                    try {
                        onPicked.accept(result);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }).start();
    }
}
