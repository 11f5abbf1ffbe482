/*
 * autoGreet is false in a new instance until a response fills it.
 */
package com.lormedex.calridex.user.model;

/** My auto-greet settings: whether greets go out by themselves. */
public class AutoPickupSettingResponse {
    public boolean autoGreet;
}
