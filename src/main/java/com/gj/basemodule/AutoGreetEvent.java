package com.gj.basemodule;

/** EventBus event: the server asks the main screen to offer the auto-greet dialog. */
public class AutoGreetEvent {
}
