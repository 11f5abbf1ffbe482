package com.zenlemex.chatapp.mine.setting;

import androidx.fragment.app.FragmentActivity;

/** My message settings (shortest form; the page itself comes with its issue). */
public class MsgSettingsActivity extends FragmentActivity {
}
