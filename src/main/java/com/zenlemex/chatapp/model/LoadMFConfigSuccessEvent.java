package com.zenlemex.chatapp.model;

/** EventBus event: the app config (MFConfig) was loaded after login. */
public class LoadMFConfigSuccessEvent {
}
