package com.lormedex.calridex.user.model;

/** More of a user's info. */
public class UserExtraInfo {
}
