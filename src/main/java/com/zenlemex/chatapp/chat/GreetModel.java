/*
 * Plain holder filled by PickupHttpHelper: each post sets exactly one of response and exception,
 * and pickupHashCode lets a listener match the result to the page that asked.
 */
package com.zenlemex.chatapp.chat;

import com.zenlemex.chatapp.friends.model.PickupResult;

import lib.net.core.http.response.ModelResult;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * The outcome of one greet ("pickup") request as ChatModelBus carries it: the ids greeted, the
 * moment it was for (0: none), the hash code of the page that sent it, and either the server's
 * reply or the error (whose data is the reply's data as a JSONObject).
 */
public class GreetModel {
    public String[] ids;
    public long dynamicId;
    public int pickupHashCode;
    public ModelResult<PickupResult> response;
    public ApiException exception;
}
