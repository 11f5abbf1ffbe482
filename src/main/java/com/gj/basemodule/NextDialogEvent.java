package com.gj.basemodule;

/** EventBus event: the pop-up shown last was closed; show the next one in the queue. */
public class NextDialogEvent {
}
