package com.lormedex.calridex.user.model;

/** A QQ-wallet prepaid order. */
public class QQPrepaidData {
}
