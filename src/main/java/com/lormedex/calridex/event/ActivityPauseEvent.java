package com.lormedex.calridex.event;

/** EventBus event: a screen left the front (posted by BaseMFragmentActivity.onPause). */
public class ActivityPauseEvent {
}
