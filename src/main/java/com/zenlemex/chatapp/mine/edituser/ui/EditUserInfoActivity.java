/*
 * Adds EditUserInfoFragment to the window's content view on first creation and builds a new
 * EditUserInfoPresenter with it. Results for the listed request codes arrive here and are passed
 * on to whatever fragment sits in that content view.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.select_photo.PhotoSelector;
import com.zenlemex.chatapp.mine.mvp.presenter.EditUserInfoPresenter;

/**
 * Edit my profile (/chat/EditUserInfoActivity): hosts EditUserInfoFragment with its presenter.
 * The nickname, bio, personality, ideal-type, voice and base-info editors, the photo picker and the
 * crop page are started from this activity (as the fragment does), so their results are handed on
 * to the fragment.
 */
@Route(path = "/chat/EditUserInfoActivity")
public class EditUserInfoActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it only when there
        // is no saved state keeps a single copy.
        if (savedInstanceState == null) {
            EditUserInfoFragment fragment = EditUserInfoFragment.newInstance();
            // The presenter is built with the fragment and not kept in a field here.
            new EditUserInfoPresenter(fragment);
            // commitNow adds the fragment at once, so it is in place when onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request codes are passed on; any other result stops here.
        if (requestCode == 100 || requestCode == 101 || requestCode == PhotoSelector.REQUEST_ALBUM || requestCode == PhotoSelector.REQUEST_CROP || requestCode == PhotoSelector.REQUEST_CAMERA
                || requestCode == 0x68 || requestCode == 0x69 || requestCode == 0x6A || requestCode == 0x6b) {
            // The fragment is found by the container it was added to rather than held in a field,
            // so a restored fragment is reached too.
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** For a caller that wants to know whether the profile changed (RESULT_OK). */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }
}
