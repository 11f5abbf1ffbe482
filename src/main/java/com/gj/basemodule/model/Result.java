/*
 * errno is a string, so success is tested by comparing it with "0".
 */
package com.gj.basemodule.model;

/** The head of a message pushed by the server: errno "0" is success, msg tells why not. */
public class Result {
    public String errno;
    public String msg;
}
