/*
 * Forwards analytics events, with or without attributes, to MobclickAgent through one shared
 * instance. Every path ends in the privacy check, so events raised before consent are dropped
 * rather than queued.
 */
package com.gj.basemodule.common;

import java.util.HashMap;
import java.util.Map;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.AppUtils;

/**
 * Reports what the user does (analytics events) to Umeng. Nothing is sent before the privacy
 * gate is passed.
 */
public class OperationHelper {
    private static final OperationHelper INSTANCE = new OperationHelper();

    public static OperationHelper build() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        if (PrivacyUtils.canInitSDK()) {
            MobclickAgent.onEvent(AppUtils.getContext(), eventId);
        }
    }

    /** An event of the old naming scheme; reported like any other. */
    public void onOldEvent(String eventId) {
        onEvent(eventId);
    }

    /** An event about another user (e.g. a profile action), with that user's id. */
    public void onTargetUserEvent(String eventId, String targetUid) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a null uid into the text "null" instead of failing, so a null
        // targetUid is sent as "null".
        map.put("targetUid", String.valueOf(targetUid));
        onEvent(eventId, map);
    }

    /** A gift sent: its price, its id and who received it. */
    public void onEventSendGift(long price, String giftId, String targetUid) {
        Map<String, String> map = new HashMap<>();
        // Example: price 100, gift "g7" and user "42" become the attributes price=100, giftId=g7,
        // targetUid=42 under the event "send_gift".
        map.put("price", String.valueOf(price));
        map.put("giftId", String.valueOf(giftId));
        map.put("targetUid", String.valueOf(targetUid));
        onEvent("send_gift", map);
    }

    private void onEvent(String eventId, Map<String, String> attributes) {
        if (PrivacyUtils.canInitSDK()) {
            MobclickAgent.onEvent(AppUtils.getContext(), eventId, attributes);
        }
    }
}
