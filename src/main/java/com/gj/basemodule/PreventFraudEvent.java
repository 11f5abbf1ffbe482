package com.gj.basemodule;

/** EventBus event and pop-up queue item: show the anti-fraud notice. */
public class PreventFraudEvent {
}
