/*
 * Holds a feedback message as four strings: content plus the contact, device and system text.
 */
package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;

/** A feedback message with the contact and the device. */
public class FeedbackRequest extends BaseRequest {
    public String contactWay;
    public String content;
    public String device;
    public String system;
}
