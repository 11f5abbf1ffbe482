package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/** Asks a new user to upload an avatar (shortest form: the entry point and its extras; the page itself comes with its issue). */
public class UploadAvatarActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, UploadAvatarActivity.class));
    }
}
