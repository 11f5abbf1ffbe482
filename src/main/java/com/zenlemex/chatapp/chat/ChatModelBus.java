package com.zenlemex.chatapp.chat;

import io.reactivex.u0.e_2;
import io.reactivex.z;

public class ChatModelBus {

    /**
     * One shared instance, though the public constructor lets other code build separate buses that
     * do not share this field.
     */
    private static final ChatModelBus instance = new ChatModelBus();
    public static ChatModelBus getInstance() {
        return instance;
    }

    private e_2<GreetModel> modelSubject;

    public ChatModelBus() {
        this.modelSubject = e_2.U8();
    }

    // 出错后换用新的 subject 继续发射
    private e_2<GreetModel> resetSubject(Throwable t) throws Exception {
        // Later post calls reach whatever subject this field holds at that moment, so this
        // assignment sends them to the returned one.
        this.modelSubject = e_2.U8();
        return modelSubject;
    }

    public z<GreetModel> observeModels() {
        return modelSubject
                .L4(this::resetSubject)
                .O7();
    }

    public void post(GreetModel model) {
        modelSubject.onNext(model);
    }

}
