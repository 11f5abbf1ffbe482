package com.zenlemex.chatapp.activity;

import androidx.fragment.app.FragmentActivity;

/** The rank list of a chat room (extra roomId) (shortest form; the page itself comes with its issue). */
public class ChatRoomRankActivity extends FragmentActivity {
}
