package com.lormedex.calridex.user.model;

/** My auto-greet settings. */
public class AutoPickupSettingResponse {
}
