package com.lormedex.calridex.user.model;

/** A user of a fans or following list. */
public class UserBean {
}
