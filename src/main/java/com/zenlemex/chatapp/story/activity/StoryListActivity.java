package com.zenlemex.chatapp.story.activity;

import androidx.fragment.app.FragmentActivity;

/** The list of love stories (shortest form; the page itself comes with its issue). */
public class StoryListActivity extends FragmentActivity {
}
