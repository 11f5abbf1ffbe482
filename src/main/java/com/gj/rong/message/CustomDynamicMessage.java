/*
 * Wraps a CustomDynamicExtra; obtainDynamic stores the given extra as is, and chat rows show it as
 * "[动态]" whatever it holds.
 */
package com.gj.rong.message;

import com.gj.rong.rongTim.MessageContent;

/** A message showing the peer's new dynamic. */
public class CustomDynamicMessage extends MessageContent {
    public CustomDynamicExtra extra;

    public static CustomDynamicMessage obtainDynamic(CustomDynamicExtra extra) {
        CustomDynamicMessage message = new CustomDynamicMessage();
        message.extra = extra;
        return message;
    }
}
