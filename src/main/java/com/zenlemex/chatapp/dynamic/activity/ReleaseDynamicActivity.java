package com.zenlemex.chatapp.dynamic.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/** Writes and publishes a dynamic (shortest form: the entry point and its extras; the page itself comes with its issue). */
public class ReleaseDynamicActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReleaseDynamicActivity.class));
    }
}
