package com.lormedex.calridex;

/** EventBus event: switch the main screen to the dynamic tab. */
public class SwitchDynamicTabEvent {
}
