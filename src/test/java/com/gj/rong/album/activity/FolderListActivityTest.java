/*
 * Runs the album pick over FakeMediaStore, which is filled from plain file paths, and also checks
 * the text of the folder rows. Three paths in two directories give two folders. The test taps the
 * Camera folder, builds ImageSelectActivity from the intent that was started, taps the first cell,
 * and walks the result back to the folder list.
 */
package com.gj.rong.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.module.base.R;
import testsupport.FakeMediaStore;
import testsupport.TestServer;

/** Picking an image from an album folder: folders with their counts, a folder's images, the pick. */
@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {

    @Test
    public void pickedImageOfAFolderGoesBackToTheCaller() {
        // Three paths in two directories, so two folder rows are expected.
        FakeMediaStore.install("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg", "/sdcard/Pictures/Weixin/c.jpg");
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        RecyclerView folderList = folders.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> folderList.getAdapter().getItemCount() == 2);
        // Camera is the second row, at child 1.
        View camera = layout(folderList).getChildAt(1);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_folder_name)).getText().toString());
        // The count of the folder's images is shown in parentheses.
        assertEquals("(2)", ((TextView) camera.findViewById(R.id.tv_folder_count)).getText().toString());

        camera.findViewById(R.id.card_folder).performClick();
        Intent open = shadowOf(folders).getNextStartedActivityForResult().intent;
        assertEquals("/sdcard/DCIM/Camera", open.getStringExtra("data"));
        ImageSelectActivity images = Robolectric.buildActivity(ImageSelectActivity.class, open).setup().get();
        RecyclerView grid = images.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        layout(grid).getChildAt(0).performClick();

        assertTrue(images.isFinishing());
        Intent picked = shadowOf(images).getResultIntent();
        // The first grid cell maps to media id 2.
        assertEquals(Uri.parse("content://media/external/images/media/2"), picked.getData());
        // The image result is fed back through the same intent that opened it; the folder list
        // must forward the Uri and finish.
        shadowOf(folders).receiveResult(open, Activity.RESULT_OK, picked);
        assertTrue(folders.isFinishing());
        assertEquals(picked.getData(), shadowOf(folders).getResultIntent().getData());
    }

    private static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs give the list a real 1080x1920 size, so the rows are laid out as children
        // before getChildAt reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
