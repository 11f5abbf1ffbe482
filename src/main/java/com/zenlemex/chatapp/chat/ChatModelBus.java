/*
 * Sends GreetModel values from post callers to observeModels subscribers through one shared
 * PublishProcessor. Subscribers get only the models posted after they subscribe. If the chain
 * fails, resetSubject stores a fresh processor, and later posts go to it.
 */
package com.zenlemex.chatapp.chat;

import io.reactivex.processors.PublishProcessor;
import io.reactivex.Observable;

public class ChatModelBus {

    private static final ChatModelBus instance = new ChatModelBus();
    public static ChatModelBus getInstance() {
        return instance;
    }

    private PublishProcessor<GreetModel> modelSubject;

    public ChatModelBus() {
        this.modelSubject = PublishProcessor.create();
    }

    // 出错后换用新的 subject 继续发射
    private PublishProcessor<GreetModel> resetSubject(Throwable t) throws Exception {
        this.modelSubject = PublishProcessor.create();
        return modelSubject;
    }

    public Observable<GreetModel> observeModels() {
        // Each call builds on whichever processor the field holds at that moment.
        return modelSubject
                .onErrorResumeNext(this::resetSubject)
                .toObservable();
    }

    public void post(GreetModel model) {
        modelSubject.onNext(model);
    }

}
