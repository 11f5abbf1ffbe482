package com.gj.basemodule.select_photo;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/** Photo picking as the verification screens use it (see PhotoSelector for the results). */
public class PhotoHelper {

    /** Hears about the camera shot started from the select dialog. */
    public abstract static class PhotoCallback extends PhotoSelector.TakePhotoCallback {
        public PhotoCallback(Activity activity) {
            super(activity);
        }
    }

    /** Opens the camera on a new file and returns it (null when there is no camera app). */
    public static File takePhoto(Activity activity) {
        return PhotoSelector.startCamera(activity);
    }

    /** Opens the gallery for the fragment (its onActivityResult gets REQUEST_ALBUM). */
    public static void openAlbum(Fragment fragment) {
        fragment.startActivityForResult(PhotoSelector.galleryIntent(), PhotoSelector.REQUEST_ALBUM);
    }

    /** "Take a photo" or "pick from the gallery", each after its permission. */
    public static void showSelectDialog(Activity activity, PhotoCallback callback) {
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(R.string.take_photo, ActionSheetDialog.SheetItemColor.BLACK,
                        which -> PhotoSelector.takePhoto(activity, callback))
                .addSheetItem(R.string.pick_up_photo, ActionSheetDialog.SheetItemColor.BLACK,
                        which -> AndPermission.with(activity).runtime()
                                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .onGranted(granted -> PhotoSelector.openGallery(activity))
                                .onDenied(callback::onPermissionDenied)
                                .start())
                .show();
    }

    public static void cropImage(Activity activity, Uri uri, boolean square) {
        PhotoSelector.cropImage(activity, uri, square);
    }
}
