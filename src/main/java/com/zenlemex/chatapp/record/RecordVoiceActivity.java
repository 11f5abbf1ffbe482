package com.zenlemex.chatapp.record;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/** Records my voice card (shortest form: the entry point and its extras; the page itself comes with its issue). */
public class RecordVoiceActivity extends FragmentActivity {

    /** from: where it was opened from (0 = main screen). */
    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, RecordVoiceActivity.class).putExtra("from", from));
    }
}
