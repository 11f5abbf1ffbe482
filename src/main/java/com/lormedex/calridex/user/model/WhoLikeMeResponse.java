/*
 * list has no initial value, so it stays null until it is filled.
 */
package com.lormedex.calridex.user.model;

import java.util.List;

/** A page of the users who liked me. */
public class WhoLikeMeResponse {
    public List<WhoLikeMeData> list;
}
