/*
 * FileProvider whose authority is the package name plus ".camera.fileprovider". For package a.b it
 * is "a.b.camera.fileprovider", which must match the provider declared in the manifest.
 */
package com.gj.rong.album.utils;

import android.content.Context;

import androidx.core.content.FileProvider;

/** Hands the camera app a content URI for the photo file (res/xml/camera_file_paths). */
public class CameraFileProvider extends FileProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".camera.fileprovider";
    }
}
