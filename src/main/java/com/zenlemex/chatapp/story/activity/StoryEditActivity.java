package com.zenlemex.chatapp.story.activity;

import androidx.fragment.app.FragmentActivity;

/** Writes a love story (shortest form; the page itself comes with its issue). */
public class StoryEditActivity extends FragmentActivity {
}
