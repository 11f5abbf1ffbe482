package com.lormedex.calridex.live.model.event;

/** Posted when the user's own level changed (UserInfoConfig.level). */
public class UserLevelChangeEvent {
}
