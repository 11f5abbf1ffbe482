package com.lormedex.calridex.stubs;

/** EventBus event: my own info (UserInfoConfig) was read anew from the server. */
public class UserInfoChangedEvent {
}
