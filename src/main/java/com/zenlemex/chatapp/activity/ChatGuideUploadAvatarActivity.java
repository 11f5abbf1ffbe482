package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Guides the user to upload an avatar (shortest form: the entry point; the page,
 * ChatGuideUploadAvatarFragment, comes in with its avatar-upload contract).
 */
public class ChatGuideUploadAvatarActivity extends FragmentActivity {

    /** from: where it was opened from (0 = a chat card). */
    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }
}
