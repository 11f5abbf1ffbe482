package com.gj.rong.album.bean;

import android.net.Uri;

/** An image folder (bucket: its name, one image as cover, how many), or one image of a folder (uri). */
public class ImageFolderBean {
    public int _id;
    public String fileName;
    public String path;
    public String thumbnailsPath;
    public int pisNum;
    public int position;
    public Uri uri;
}
