/*
 * Holds a single long id read from the server.
 */
package com.zenlemex.chatapp.dynamic.model;

/** Server data. */
public class DynamicInfo {
    public long id;
}
