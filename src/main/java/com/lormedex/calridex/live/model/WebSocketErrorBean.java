/*
 * Extends Result, so a socket failure can travel as a Result value, with the reason in one public
 * string.
 */
package com.lormedex.calridex.live.model;

import com.gj.basemodule.model.Result;

/** ON_WEBSOCKET_ERROR: the message socket failed; errorMessage tells why. */
public class WebSocketErrorBean extends Result {
    public String errorMessage;
}
