/*
 * Wraps the config as a plain Object, so subscribers must cast it to the type they expect.
 */
package com.lormedex.calridex.live.model.event;

/** Posted when a room's config (a SocialLiveConfig) has arrived. */
public class LiveRoomConfigEvent {
    public Object config;

    public LiveRoomConfigEvent(Object config) {
        this.config = config;
    }
}
