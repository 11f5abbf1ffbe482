/*
 * Holds only the status code that the check returns.
 */
package com.zenlemex.chatapp.friends.model;

/** Whether video speed dating may start now (/mf/dating/recommendList). */
public class CheckVideoSpeedBean {
    public int status;
}
