package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/** The first card-matching animation (shortest form: the entry point and its extras; the page itself comes with its issue). */
public class CardAnimationFirstActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardAnimationFirstActivity.class));
    }
}
