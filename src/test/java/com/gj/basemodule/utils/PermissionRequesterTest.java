/*
 * Exercises PermissionRequester.requestPermissionsWithNotice for the camera permission. While the
 * permission is missing, a notice dialog appears, and its buttons lead to onNoticeDenied or
 * onPermissionCanRequest. Once Robolectric grants the permission, the callback fires directly and
 * no new dialog is created. All outcomes are recorded in order in one string.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Granted permissions go straight on; otherwise a notice asks first, agree or object. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    /**
     * Each callback appends a marker, so the order and number of calls can be compared as a single
     * string.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final PermissionRequester.PermissionCallback callback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onPermissionCanRequest() {
            outcome.append("request;");
        }

        @Override
        public void onNoticeDenied() {
            outcome.append("denied;");
        }
    };

    @Test
    public void noticeOnlyWhenAPermissionIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionRequester.requestPermissionsWithNotice(activity, "The camera takes your photo", callback,
                Manifest.permission.CAMERA);
        Dialog notice = ShadowDialog.getLatestDialog();
        // Pressing h1 on the first notice is what produces denied; in the outcome.
        notice.findViewById(R.id.h1).performClick();
        PermissionRequester.requestPermissionsWithNotice(activity, "The camera takes your photo", callback,
                Manifest.permission.CAMERA);
        // Pressing i1 on the second notice produces request;.
        ShadowDialog.getLatestDialog().findViewById(R.id.i1).performClick();
        assertEquals("denied;request;", outcome.toString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Kept so the assert below can prove that no newer dialog was created once the permission
        // is granted.
        Dialog last = ShadowDialog.getLatestDialog();
        PermissionRequester.requestPermissionsWithNotice(activity, "The camera takes your photo", callback,
                Manifest.permission.CAMERA);
        assertEquals(last, ShadowDialog.getLatestDialog());
        // The third call appended only request;, with no notice in between.
        assertEquals("denied;request;request;", outcome.toString());
    }
}
