package com.gj.basemodule.select_photo;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtils;

/**
 * Picking photos: from the gallery (result REQUEST_ALBUM, the picture's Uri in the data), with the
 * camera (result REQUEST_CAMERA; the file was handed to the callback before the camera opened), or
 * several from the album; and cropping one (result REQUEST_CROP, the cropped file's path in the
 * extra "image_path"). The camera asks for the camera permission first.
 */
public class PhotoSelector {
    public static final int REQUEST_ALBUM = 4113;
    public static final int REQUEST_CROP = 4128;
    public static final int REQUEST_CAMERA = 4129;

    /** Hears about a camera shot: the file it will be saved to, or why it could not start. */
    public abstract static class TakePhotoCallback {
        protected final Activity activity;

        public TakePhotoCallback(Activity activity) {
            this.activity = activity;
        }

        public abstract void onCameraFileCreated(File file);

        public void onPermissionDenied(List<String> permissions) {
            AppUtils.showToast("无相机权限");
        }

        public void onFailed() {
            AppUtils.showToast("无法打开相机");
        }
    }

    /** A camera shot; onFileCreated gets the file the photo will be saved to. */
    public abstract static class CameraCallback extends TakePhotoCallback {
        public CameraCallback(Activity activity) {
            super(activity);
        }

        public abstract void onFileCreated(File file);

        @Override
        public final void onCameraFileCreated(File file) {
            onFileCreated(file);
        }
    }

    /** A camera shot; onCaptured gets the file the photo will be saved to. */
    public abstract static class PhotoCallback extends TakePhotoCallback {
        public PhotoCallback(Activity activity) {
            super(activity);
        }

        public abstract void onCaptured(File file);

        @Override
        public final void onCameraFileCreated(File file) {
            onCaptured(file);
        }
    }

    public static void openGallery(Activity activity) {
        try {
            activity.startActivityForResult(galleryIntent(), REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast("无法打开相册");
        }
    }

    public static void pickFromGallery(Activity activity) {
        openGallery(activity);
    }

    static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    public static void openCamera(Activity activity, CameraCallback callback) {
        takePhoto(activity, (TakePhotoCallback) callback);
    }

    public static void takePhoto(Activity activity, PhotoCallback callback) {
        takePhoto(activity, (TakePhotoCallback) callback);
    }

    /** Asks for the camera permission, then opens the camera on a new file. */
    public static void takePhoto(Activity activity, TakePhotoCallback callback) {
        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(granted -> {
                    File file = startCamera(activity);
                    if (file == null) {
                        callback.onFailed();
                    } else {
                        callback.onCameraFileCreated(file);
                    }
                })
                .onDenied(callback::onPermissionDenied)
                .start();
    }

    /** Opens the camera saving to a new file in the cache; null when there is no camera app. */
    static File startCamera(Activity activity) {
        File dir = new File(activity.getCacheDir(), "photos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".photos", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
            return file;
        } catch (ActivityNotFoundException e) {
            return null;
        }
    }

    /** Several pictures from the album; the action gets the chosen files. */
    public static void selectMultiple(Activity activity, Action<ArrayList<AlbumFile>> action) {
        Album.image(activity).multipleChoice().columnCount(4).selectCount(9).camera(false).onResult(action).start();
    }

    /** Crops the picture (square when asked); the result REQUEST_CROP carries "image_path". */
    public static void cropImage(Activity activity, Uri uri, boolean square) {
        activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                .setData(uri).putExtra(CropImageActivity.EXTRA_SQUARE, square), REQUEST_CROP);
    }

    public static void cropImage(Activity activity, String path, boolean square) {
        cropImage(activity, Uri.fromFile(new File(path)), square);
    }
}
