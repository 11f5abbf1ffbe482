package com.gj.basemodule;

/**
 * EventBus event: a prompt of the main screen finished; go on with the next step. It is a
 * NextDialogEvent, so the main screen's pop-up queue moves on when a prompt posts it.
 */
public class NextEvent extends NextDialogEvent {
}
