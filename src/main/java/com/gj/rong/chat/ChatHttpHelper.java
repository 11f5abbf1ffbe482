package com.gj.rong.chat;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Sends chat messages through the app server; the screen registered here shows the prompts its
 * answers call for (minimal form: the chat issue brings the sending).
 */
public class ChatHttpHelper {
    private static final ChatHttpHelper INSTANCE = new ChatHttpHelper();

    private WeakReference<FragmentActivity> host = new WeakReference<>(null);

    public static ChatHttpHelper getInstance() {
        return INSTANCE;
    }

    public void register(FragmentActivity activity) {
        host = new WeakReference<>(activity);
    }
}
