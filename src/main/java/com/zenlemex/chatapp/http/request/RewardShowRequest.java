/*
 * Holds one integer task id as the parameter of a BaseRequest.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** The reward of a task. */
public class RewardShowRequest extends BaseRequest {
    public int taskId;
}
