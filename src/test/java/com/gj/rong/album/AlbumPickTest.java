/*
 * Checks two ways the chat gets a picture: the album flow and the camera intent. The nested
 * Gallery provider answers the folder query when no selection arguments are given, and otherwise
 * answers the image query by path prefix. FolderListActivity lists its folders, and a tapped
 * folder opens ImageSelectActivity for a result, passing the folder path. The picked image's
 * content Uri then passes back through both activities. The camera test only checks that the
 * capture intent asks the camera to write to a Uri of the app's file provider.
 */
package com.gj.rong.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestServer.idleUntil;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.rong.album.activity.FolderListActivity;
import com.gj.rong.album.activity.ImageSelectActivity;
import com.gj.rong.album.utils.CameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import common.module.base.R;
import tv.zenlemex.core.util.AppUtils;

/** Picking an image folder by folder from the phone's gallery, and taking a photo for the chat. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** The gallery: two photos in /sdcard/DCIM/Camera and one in /sdcard/Pictures. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Null args marks the folder query; each row holds a cover path, bucket id, name and
            // count, and Camera's count of 2 matches the two images below.
            if (args == null) {
                MatrixCursor folders = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "count"});
                folders.addRow(new Object[]{1, "/sdcard/DCIM/Camera/a.jpg", 10, "Camera", 2});
                folders.addRow(new Object[]{3, "/sdcard/Pictures/c.jpg", 11, "Pictures", 1});
                return folders;
            }
            MatrixCursor images = new MatrixCursor(new String[]{"_id", "_data"});
            // The image query passes a path pattern ending in % as its first argument; only the
            // Camera pattern yields rows, and any other folder gets an empty cursor.
            if (args[0].equals("/sdcard/DCIM/Camera/%")) {
                images.addRow(new Object[]{1, "/sdcard/DCIM/Camera/a.jpg"});
                images.addRow(new Object[]{2, "/sdcard/DCIM/Camera/b.jpg"});
            }
            return images;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the remaining provider methods return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out by hand makes the RecyclerView create view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void aPhotoPickedInAFolderGoesBackAsItsContentUri() {
        // Registered under the MediaStore authority, so queries on media Uris reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialized with the application before any album activity is built.
        AppUtils.init(caller.getApplication());
        FolderListActivity.start(caller, 7);
        // The started intent is read back and used to build the folder list, so its extras are
        // kept.
        Intent toFolders = shadowOf(caller).getNextStartedActivity();
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class, toFolders).setup().get();
        idleUntil(() -> list(folders).getAdapter().getItemCount() == 2);

        // the folders come newest first; the Camera folder is the second row
        list(folders).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_folder).performClick();
        ShadowActivity.IntentForResult toImages = shadowOf(folders).getNextStartedActivityForResult();
        // The folder row passes its directory, which is the cover path without the file name, as
        // the "data" extra.
        assertEquals("/sdcard/DCIM/Camera", toImages.intent.getStringExtra("data"));

        ImageSelectActivity images = Robolectric.buildActivity(ImageSelectActivity.class, toImages.intent).setup().get();
        idleUntil(() -> list(images).getAdapter().getItemCount() == 2);
        // The cursor returns ids 1 then 2, yet position 0 yields id 2, so the grid shows the
        // second cursor row first.
        list(images).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A single tap both sets the result and finishes the activity; there is no confirm step.
        assertTrue(images.isFinishing());
        Uri picked = shadowOf(images).getResultIntent().getData();
        // Formed from the external images content Uri plus the row's _id.
        assertEquals("content://media/external/images/media/2", picked.toString());

        // Hands the image result back to the folder list as onActivityResult would; the folder
        // list must pass the Uri on and finish.
        shadowOf(folders).receiveResult(toImages.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(folders.isFinishing());
        assertEquals(picked, shadowOf(folders).getResultIntent().getData());
    }

    @Test
    public void theCameraWritesThePhotoThroughTheAppsFileProvider() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(chat.getExternalFilesDir(null), "photo.jpg");

        CameraUtils.startCaptureFromActivity(chat, 9, photo);

        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content Uri whose authority is the package name plus a fixed suffix, not
        // a raw file path.
        assertEquals(chat.getPackageName() + ".camera.fileprovider", output.getAuthority());
    }
}
