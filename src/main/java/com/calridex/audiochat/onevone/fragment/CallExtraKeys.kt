package com.calridex.audiochat.onevone.fragment

/**
 * 用户id
 */
var KEY_UID: String = "KEY_UID"
/**
 * 费用
 */
var KEY_PRICE: String = "KEY_PRICE"
/**
 * 用户名
 */
var KEY_USER_NAME: String = "KEY_USER_NAME"
/**
 * head pic
 */
var KEY_HEAD_PIC: String = "KEY_HEAD_PIC"

/**
 * rtc mode
 */
var KEY_RTC_MODE: String = "KEY_RTC_MODE"
