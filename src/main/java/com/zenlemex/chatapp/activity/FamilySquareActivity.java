package com.zenlemex.chatapp.activity;

import androidx.fragment.app.FragmentActivity;

/** The family square (shortest form; the page itself comes with its issue). */
public class FamilySquareActivity extends FragmentActivity {
}
