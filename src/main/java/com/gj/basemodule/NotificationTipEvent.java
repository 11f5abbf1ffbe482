package com.gj.basemodule;

/** EventBus event: show the tip that asks to turn notifications on. */
public class NotificationTipEvent {
}
