package com.zenlemex.chatapp.event;

/** EventBus event: show the auto-greet dialog (its turn in the main screen's pop-up queue). */
public class ShowAutoGreetEvent {
}
