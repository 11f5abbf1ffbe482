package com.lormedex.calridex;

/** EventBus event: open the editor of my profile tags. */
public class EditBaseInfoEvent {
}
