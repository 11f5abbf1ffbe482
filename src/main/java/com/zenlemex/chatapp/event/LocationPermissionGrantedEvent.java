package com.zenlemex.chatapp.event;

/** EventBus event: location permission was granted; the main screen starts locating. */
public class LocationPermissionGrantedEvent {
}
