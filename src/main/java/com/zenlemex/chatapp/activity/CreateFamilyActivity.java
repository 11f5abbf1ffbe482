package com.zenlemex.chatapp.activity;

import androidx.fragment.app.FragmentActivity;

/** Creates a family (shortest form; the page itself comes with its issue). */
public class CreateFamilyActivity extends FragmentActivity {
}
