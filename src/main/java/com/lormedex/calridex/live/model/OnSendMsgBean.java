/*
 * Filled from onSendMsg data, and it is also the item type of SocialLiveConfig.msgList.
 */
package com.lormedex.calridex.live.model;

/** onSendMsg: a chat line; msgId is "uid_time". */
public class OnSendMsgBean {
    public String msgId;
    public String nickname;
    public String msg;
    public int fromLevel;
    public boolean isNew;

    @Override
    public String toString() {
        // Leaves out nickname and msg, printing only the id, level and isNew.
        return "OnSendMsgBean{msgId=" + msgId + ", fromLevel=" + fromLevel + ", isNew=" + isNew + "}";
    }
}
