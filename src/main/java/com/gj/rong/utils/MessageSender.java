/*
 * Process-wide bus for card taps in chat rows, built on one PublishRelay. Every post variant fills
 * in the fields that readers need and then emits the message. Both observe methods return that
 * same relay. It replays nothing, so a subscriber gets only messages posted after it subscribed.
 */
package com.gj.rong.utils;

import com.gj.rong.bean.UserCardMessage;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

/** Taps inside chat rows, sent to the screens that act on them. */
public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();
    private final PublishRelay<UserCardMessage> clicks = PublishRelay.create();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void post(UserCardMessage message) {
        // the chat rows name a card by type and userId, the main screen reads action and targetId
        if (message.action == null) message.action = message.type;
        // The passed message itself is changed, and fields that are already set are kept.
        if (message.targetId == null) message.targetId = message.userId;
        clicks.accept(message);
    }

    public void sendMessage(UserCardMessage message) {
        post(message);
    }

    public void send(UserCardMessage message) {
        post(message);
    }

    public Observable<UserCardMessage> toObservable() {
        return clicks;
    }

    public Observable<UserCardMessage> observeCardClicks() {
        return clicks;
    }
}
