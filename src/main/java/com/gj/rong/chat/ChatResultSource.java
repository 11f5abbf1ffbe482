/*
 * Single relay between ChatHttpHelper's post calls and the chat's observe(). A PublishRelay keeps
 * nothing, so only subscribers present at post time get a result. It never completes or errors,
 * and accept delivers on the poster's thread.
 */
package com.gj.rong.chat;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

/** Where the results of sent chat messages go out to the open chat. */
public class ChatResultSource {
    private static final ChatResultSource INSTANCE = new ChatResultSource();
    private final PublishRelay<ChatResult2> results = PublishRelay.create();

    public static ChatResultSource getInstance() {
        return INSTANCE;
    }

    public Observable<ChatResult2> observe() {
        return results;
    }

    public void post(ChatResult2 result) {
        results.accept(result);
    }
}
