package com.gj.basemodule;

/** Pop-up queue item of the main screen: the conversation dialog. */
public class ConversationDialogItem {
}
