/*
 * Plain mutable holder with public fields and no logic; the one class serves both for folder rows
 * and for single images.
 */
package com.gj.rong.album.bean;

import android.net.Uri;

/**
 * An image folder (a MediaStore bucket: its name, image count and one image as cover) or one
 * image of a folder (its path, row id, content URI and grid position).
 */
public class ImageFolderBean {
    public int _id;
    public String path;
    public String thumbnailsPath;
    public String fileName;
    public int pisNum;
    public Uri uri;
    public int position;
}
