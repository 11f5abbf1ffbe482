/*
 * Queries MediaStore on a worker thread and posts the results to a Handler. Each result is a
 * Message whose what is the caller's value and whose obj is an ArrayList of ImageFolderBean.
 * loadFolders turns image rows into one bean per folder bucket, while loadImagesInFolder lists
 * every image under a path with a content URI for each. Both send an empty list when nothing
 * matches, send nothing if the query throws, and close the cursor in either case. The Handler
 * decides which thread the results arrive on; the activities here create theirs on the main
 * thread.
 */
package com.gj.rong.album.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.gj.rong.album.bean.ImageFolderBean;

import java.util.ArrayList;

public class ImageUtils {
	public static void loadFolders(final Activity activity, final Handler handler,
			final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList arrayList = new ArrayList();
				ContentResolver contentResolver = activity.getContentResolver();
				// One row per image; the rows are grouped per bucket below, each folder counting its
				// images.
				String[] projection = new String[]{"_id", MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
				Cursor cursor = null;
				try {
					// no selection: Android 10+ rejects a GROUP BY slipped into it
					cursor = contentResolver
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									projection, null, null,
									MediaStore.Images.Media.DATE_MODIFIED);
					// No sort direction is given, so rows arrive oldest DATE_MODIFIED first, and
					// the last row seen for a bucket is its newest image.
					if ((cursor != null) && (cursor.moveToFirst())) {
						int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						int idIndex = cursor.getColumnIndex("_id");
						int nameIndex = cursor.getColumnIndex("bucket_display_name");
						int countIndex = cursor.getColumnIndex("count");
						// Maps BUCKET_ID to the first bean made for that bucket. A listed folder
						// is that same object, so later count and cover changes reach the list.
						java.util.Map<String, ImageFolderBean> buckets = new java.util.HashMap<>();
						do {
							ImageFolderBean imageFolderBean = new ImageFolderBean();
							imageFolderBean.thumbnailsPath = cursor
									.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							imageFolderBean.path = cursor.getString(dataIndex);
							imageFolderBean._id = cursor.getInt(idIndex);
							imageFolderBean.pisNum = 1;
							imageFolderBean.fileName = cursor.getString(nameIndex);
							// A later image of a known bucket counts in its folder and becomes its cover.
							ImageFolderBean folder = buckets.get(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
							if (folder != null) {
								folder.pisNum++;
								folder.path = imageFolderBean.path;
								folder.thumbnailsPath = imageFolderBean.thumbnailsPath;
								// In a do-while, continue jumps to the while condition, so
								// moveToNext still runs and the loop advances.
								continue;
							}
							buckets.put(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)), imageFolderBean);

							String rootDir = Environment.getExternalStorageDirectory().getPath();
							// A bucket's first image lists the folder unless the bucket name is a
							// substring of the storage root path; for example, with root
							// /storage/emulated/0, a bucket named 0 is counted in the map but
							// never listed.
							if (imageFolderBean.fileName == null || !rootDir.contains(imageFolderBean.fileName)) {
								// Inserting at index 0 reverses the order, so buckets first seen
								// as A, B, C are listed as C, B, A.
								arrayList.add(0, imageFolderBean);
							}
						} while (cursor.moveToNext());
					}
					// Sent even for an empty cursor, so the screen receives an empty list; an
					// exception earlier in the try skips the message.
					Message message = new Message();
					message.what = what;
					message.obj = arrayList;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (cursor != null) {
						cursor.close();
					}

				}
			}

		}).start();
	}

	public static void loadImagesInFolder(final Context context,
			final String folderPath, final Handler handler, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList arrayList = new ArrayList();
				String[] p = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATA};
				String selection = MediaStore.Images.Media.DATA + " like ?";
				// The LIKE pattern matches any DATA under the folder, subfolders included; for
				// example, /sdcard/DCIM/% matches /sdcard/DCIM/Camera/a.jpg.
				String[] selectionArgs = {folderPath + "/%"};

				Log.i("queryGalleryPicture", "galleryPath:" + folderPath
				);
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver()
							.query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									p, selection, selectionArgs, null);
					if ((cursor != null) && (cursor.getCount() > 0) && (cursor
							.moveToFirst())) {
						do {
							String path = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATA));
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.Images.Media._ID));
							ImageFolderBean imageFolderBean = new ImageFolderBean();
							imageFolderBean.thumbnailsPath = cursor
									.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							imageFolderBean.path = path;
							imageFolderBean._id = id;
							imageFolderBean.uri = Uri
									.withAppendedPath(Uri
											.parse("content://media/external/images/media"),
											id + "");
							// With no sort order given, inserting at 0 reverses the provider's
							// default row order.
							arrayList.add(0, imageFolderBean);
						} while (cursor.moveToNext());
					}
					Message message = new Message();
					message.what = what;
					message.obj = arrayList;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (cursor != null) {
						cursor.close();
					}

				}
			}
		}).start();
	}
}
