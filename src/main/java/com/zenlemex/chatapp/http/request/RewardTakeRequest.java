/*
 * Holds the task ids as one string parameter of a BaseRequest.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Takes the rewards of tasks (comma-separated ids). */
public class RewardTakeRequest extends BaseRequest {
    public String taskId;
}
