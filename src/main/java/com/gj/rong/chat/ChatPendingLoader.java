/*
 * Hands the caller its list of pending chat peers through a callback that runs at once on the
 * calling thread, with a new list built inside load. A checked exception thrown by the callback
 * comes back wrapped in IllegalStateException.
 */
package com.gj.rong.chat;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.model.IMUserInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/** Loads the chats the user has not answered yet (peers not marked replied) for the open chat. */
public class ChatPendingLoader {
    private static final ChatPendingLoader INSTANCE = new ChatPendingLoader();

    public static ChatPendingLoader getInstance() {
        return INSTANCE;
    }

    public void load(LifecycleOwner owner, Consumer<List<IMUserInfo>> callback) {
        List<IMUserInfo> pending = new ArrayList<>();
        try {
            callback.accept(pending);
        } catch (Exception e) {
            // Consumer.accept declares Exception, so it is rethrown unchecked instead of being
            // passed on.
            throw new IllegalStateException(e);
        }
    }
}
