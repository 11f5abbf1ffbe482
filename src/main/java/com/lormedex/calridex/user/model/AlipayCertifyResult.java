package com.lormedex.calridex.user.model;

/** The result of an Alipay real-name check. */
public class AlipayCertifyResult {
}
