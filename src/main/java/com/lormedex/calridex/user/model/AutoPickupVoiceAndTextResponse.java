/*
 * list starts as an empty ArrayList, so a new instance holds an empty list, not null.
 */
package com.lormedex.calridex.user.model;

import java.util.ArrayList;
import java.util.List;

/** My auto-greet voice and text messages. */
public class AutoPickupVoiceAndTextResponse {
    public List<AutoPickupVoiceAndTextData> list = new ArrayList<>();
}
