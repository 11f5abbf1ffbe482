package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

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
        if (savedInstanceState == null) {
            ChatGuideUploadAvatarFragment fragment = new ChatGuideUploadAvatarFragment();
            new RedEnvelopeImagePresenter(fragment);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
