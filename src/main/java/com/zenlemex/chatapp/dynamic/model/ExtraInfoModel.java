package com.zenlemex.chatapp.dynamic.model;

/** More of a user's info (moments and the like). */
public class ExtraInfoModel {
}
