// Stand-in for the Album library (not usable here): the choice mode of an album request.
package com.yanzhenjie.album.api.choice;

import android.app.Activity;

import com.yanzhenjie.album.api.AlbumMultipleWrapper;

public class Choice {

    private final Activity activity;
    private final int function;

    public Choice(Activity activity, int function) {
        this.activity = activity;
        this.function = function;
    }

    public AlbumMultipleWrapper multipleChoice() {
        return new AlbumMultipleWrapper(activity, function);
    }
}
