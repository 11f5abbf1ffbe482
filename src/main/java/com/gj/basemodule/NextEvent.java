package com.gj.basemodule;

/** EventBus event: a prompt of the main screen finished; go on with the next step. */
public class NextEvent {
}
