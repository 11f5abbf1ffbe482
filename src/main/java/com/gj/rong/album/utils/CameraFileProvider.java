package com.gj.rong.album.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/** Hands the camera app the file a photo is written to (paths in res/xml/camera_file_paths.xml). */
public class CameraFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".camera.provider";
    }
}
