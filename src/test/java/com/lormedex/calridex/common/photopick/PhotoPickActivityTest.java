/*
 * Installs three media files in two folders, opens the picker with EXTRA_MAX set to 1, and finds
 * its views by child index: root child 1 is the folder list, 2 the photo grid and 3 the confirm
 * button. Folder row 0 counts all three photos, and row 2 is the Camera folder with its two.
 * Clicking a folder loads its photos into the grid. The grid is measured and laid out by hand so
 * that its cells exist, and then two cells are checked. The second check is refused, and the
 * result carries only the first cell's photo, b.jpg, so the grid lists that folder in reverse of
 * install order.
 */
package com.lormedex.calridex.common.photopick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.lormedex.calridex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testsupport.FakeMediaStore;
import testsupport.TestServer;

/** Picking photos from the phone: a folder's photos, up to the maximum, back as paths. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickActivityTest {

    @Test
    public void picksAFoldersPhotosUpToTheMaximum() {
        FakeMediaStore.install("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg", "/sdcard/Pictures/Weixin/c.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickActivity.class).putExtra(PhotoPickActivity.EXTRA_MAX, 1);
        PhotoPickActivity page = Robolectric.buildActivity(PhotoPickActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ListView folders = (ListView) root.getChildAt(1);
        GridView grid = (GridView) root.getChildAt(2);
        assertEquals(3, folders.getAdapter().getCount());
        assertEquals(3, ((FolderInfo) folders.getAdapter().getItem(0)).getCount());

        shadowOf(folders).performItemClick(2);
        // Lets the queued folder load run on the main looper before the grid's count is read.
        TestServer.idleUntil(() -> true);
        assertEquals(2, grid.getAdapter().getCount());
        // A GridView creates no child views until it is measured and laid out, so getChildAt would
        // return null without these two calls.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        grid.getChildAt(1).findViewById(R.id.check).performClick();
        // With a maximum of 1, the second check is refused and a toast reports the limit.
        assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());

        // The confirm button ends the page with RESULT_OK and returns the checked paths as a
        // string list under EXTRA_PHOTOS.
        root.getChildAt(3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/b.jpg"),
                shadowOf(page).getResultIntent().getStringArrayListExtra(PhotoPickActivity.EXTRA_PHOTOS));
    }
}
