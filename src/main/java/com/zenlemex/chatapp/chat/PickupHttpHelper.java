package com.zenlemex.chatapp.chat;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Sends greetings ("pickup") and hands their results to ChatModelBus; the screen registered here
 * shows the prompts a result calls for (minimal form: the greeting issue brings the sending).
 */
public class PickupHttpHelper {
    private static final PickupHttpHelper INSTANCE = new PickupHttpHelper();

    private WeakReference<FragmentActivity> host = new WeakReference<>(null);

    public static PickupHttpHelper getInstance() {
        return INSTANCE;
    }

    public void register(FragmentActivity activity) {
        host = new WeakReference<>(activity);
    }
}
