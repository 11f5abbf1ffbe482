/*
 * messages is typed Object, so the delay-to-line map must be read by cast or conversion. msgList
 * reuses OnSendMsgBean.
 */
package com.lormedex.calridex.live.model;

import java.util.List;

/**
 * The config before a social live: messages maps a delay in seconds to a welcome line; msgList are
 * chat lines to show once three of them have shown.
 */
public class SocialLiveConfig {
    public Object messages;
    public List<OnSendMsgBean> msgList;
}
