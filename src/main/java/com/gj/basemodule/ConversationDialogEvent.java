package com.gj.basemodule;

/** EventBus event: the server asks the main screen to show the conversation dialog. */
public class ConversationDialogEvent {
}
