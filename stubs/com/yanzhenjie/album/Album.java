// Stand-in for the Album library (com.yanzhenjie:album, the app's fork; not usable here). No gallery
// exists here: start() opens a request that delivers nothing until a test or caller hands the picked
// files through deliverPicked(..) (before or after start()), or cancels it with cancelPicking().
package com.yanzhenjie.album;

import android.app.Activity;

import com.yanzhenjie.album.api.AlbumMultipleWrapper;
import com.yanzhenjie.album.api.choice.Choice;

import java.util.List;

public final class Album {

    public static final int FUNCTION_CHOICE_IMAGE = 0;
    public static final int FUNCTION_CHOICE_ALBUM = 2;

    private Album() {
    }

    /** Images and videos. */
    public static Choice album(Activity activity) {
        return new Choice(activity, FUNCTION_CHOICE_ALBUM);
    }

    /** Images only. */
    public static Choice image(Activity activity) {
        return new Choice(activity, FUNCTION_CHOICE_IMAGE);
    }

    /**
     * Hook: the files the user "picks". Goes to the open request if there is one, else to the next
     * start(). The request applies its own rules (media kind, MIME filter, select count).
     */
    public static void deliverPicked(List<AlbumFile> files) {
        AlbumMultipleWrapper.deliverPicked(files);
    }

    /** Hook: the user leaves the album without picking; the open (or next) request gets onCancel. */
    public static void cancelPicking() {
        AlbumMultipleWrapper.cancelPicking();
    }

    /** Hook: whether a started request waits for picked files. */
    public static boolean isPicking() {
        return AlbumMultipleWrapper.isPicking();
    }
}
