/*
 * Shows the verification page as a fragment in the window's content view. It is added once on
 * first creation and restored by the fragment manager after that. Album, camera and crop results
 * come back to this activity and are passed to that fragment; other results stop here.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.select_photo.PhotoSelector;

/** Real-person verification (/chat/RealVerifyActivity): hosts RealVerifyFragment. */
@Route(path = "/chat/RealVerifyActivity")
public class RealVerifyActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RealVerifyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment is already there, so a
        // second add would stack two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, RealVerifyFragment.newInstance()).commitNow();
        }
    }

    /** The camera and crop pages are started from this activity; their results go on to the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fragment is looked up by its container when the result arrives, so a restored
        // fragment still gets the photo.
        if (fragment != null && (requestCode == PhotoSelector.REQUEST_ALBUM || requestCode == PhotoSelector.REQUEST_CROP || requestCode == PhotoSelector.REQUEST_CAMERA)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
