package com.gj.rong.utils;

import com.gj.rong.bean.UserCardMessage;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

/** Passes the cards tapped in chat pages to the main screen, which opens what they name. */
public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    private final PublishRelay<UserCardMessage> cardClicks = PublishRelay.create();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void post(UserCardMessage message) {
        cardClicks.accept(message);
    }

    public Observable<UserCardMessage> observeCardClicks() {
        return cardClicks;
    }
}
