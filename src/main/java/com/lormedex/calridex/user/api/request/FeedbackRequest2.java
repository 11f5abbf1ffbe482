/*
 * Four public strings: the message, a contact, and the device name and OS version.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** A feedback message with the contact and the device. */
public class FeedbackRequest2 extends BaseRequest {
    public String content;
    public String contact;
    public String deviceName;
    public String osVersion;
}
