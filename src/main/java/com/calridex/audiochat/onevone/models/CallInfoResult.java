/*
 * Wraps a CallInfo under data, which stays null until something sets it.
 */
package com.calridex.audiochat.onevone.models;

/** A pushed call step ("onAcceptCall", "onRefuseCall", "onStopCall"). */
public class CallInfoResult {
    public CallInfo data;
}
