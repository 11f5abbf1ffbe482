/*
 * Hosts VideoSpeedDatingFemaleFragment in the content view and lets it handle back presses first.
 * When the activity is finishing, it posts a NextDialogEvent so that the next pop-up can show.
 */
package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.NextDialogEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The first card-matching page: video speed dating (VideoSpeedDatingFemaleFragment), opened by the
 * main screen's pop-up queue. Back goes to the page first; once it is closed, the queue goes on.
 */
public class CardAnimationFirstActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardAnimationFirstActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is added only on a fresh start, because after recreation the fragment manager
        // restores it and adding it again would stack a second copy. commitNow makes it findable
        // by id at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, VideoSpeedDatingFemaleFragment.newInstance()).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        VideoSpeedDatingFemaleFragment page = (VideoSpeedDatingFemaleFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The page consumes back by returning true; if it is missing or returns false, the
        // activity finishes as usual.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish moves the queue on, not a recreation such as a rotation.
        if (isFinishing()) {
            EventBus.getDefault().post(new NextDialogEvent());
        }
    }
}
