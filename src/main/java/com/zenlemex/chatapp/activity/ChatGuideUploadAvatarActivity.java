/*
 * Creates the guide fragment in the content container on first creation only, and links a
 * presenter to it. Photo results that later arrive at this activity are handed on to whatever
 * fragment sits in that container.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.select_photo.PhotoSelector;
import com.zenlemex.chatapp.fragments.ChatGuideUploadAvatarFragment;
import com.zenlemex.chatapp.redenvelope.RedEnvelopeImagePresenter;

/**
 * Guides the user to upload an avatar (extra "from": where it was opened from, 0 = a chat card):
 * hosts ChatGuideUploadAvatarFragment with its presenter, RedEnvelopeImagePresenter.
 */
public class ChatGuideUploadAvatarActivity extends FragmentActivity {

    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            ChatGuideUploadAvatarFragment fragment = new ChatGuideUploadAvatarFragment();
            new RedEnvelopeImagePresenter(fragment);
            // commitNow attaches the fragment at once, so findFragmentById finds it as soon as
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /** The picker and crop pages are started from this activity; their results go on to the page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only the album, crop and camera codes are passed on; any other result stops here.
        if (fragment != null && (requestCode == PhotoSelector.REQUEST_ALBUM || requestCode == PhotoSelector.REQUEST_CROP || requestCode == PhotoSelector.REQUEST_CAMERA)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
