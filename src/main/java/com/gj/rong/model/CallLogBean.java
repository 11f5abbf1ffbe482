package com.gj.rong.model;

/** One call in the call log. */
public class CallLogBean {
}
