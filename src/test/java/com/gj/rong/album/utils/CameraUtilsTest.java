package com.gj.rong.album.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Taking a photo: the camera gets a content URI of the app's file provider for the output file. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void theCameraWritesIntoTheGivenFileThroughTheProvider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File out = new File(activity.getExternalFilesDir(null), "shot.jpg");
        CameraUtils.startCaptureFromActivity(activity, 7, out);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(CameraFileProvider.getAuthority(activity), output.getAuthority());
        assertEquals("/external_files/shot.jpg", output.getPath());
    }
}
