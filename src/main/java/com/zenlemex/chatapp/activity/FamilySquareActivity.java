/*
 * Places one FamilySquareListFragment for the RANK_TYPE ranking in a container with a fixed id and
 * asks it to load from onStart. The fixed id lets the restored fragment be found again after
 * recreation.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zenlemex.chatapp.fragments.FamilySquareListFragment;

/** The family square: the families' ranking, from which one opens or joins a family. */
public class FamilySquareActivity extends FragmentActivity {
    /** The ranking the square shows. */
    public static final String RANK_TYPE = "week";
    private FamilySquareListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        if (savedInstanceState == null) {
            fragment = FamilySquareListFragment.newInstance(RANK_TYPE, 0);
            // commitNow attaches the fragment at once, before onStart calls into it.
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        } else {
            // After recreation the fragment manager has already restored the list; looking it up
            // keeps the field from staying null when onStart uses it.
            fragment = (FamilySquareListFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
    }

    /** The ranking loads once the list is shown (the fragment loads only once). */
    @Override
    protected void onStart() {
        super.onStart();
        fragment.startLoading();
    }
}
