/*
 * Payload of a per-viewer room notice. Its Extra also carries every RoomNotifyExtra field, such as
 * type, uid and jumps.
 */
package com.gj.rong.room.message;

import com.gj.rong.rongTim.MessageContent;

/**
 * A room notice told differently to each viewer (custom message "GJ:Room:HideCustom"), e.g. a
 * mic-seat action: the affected user (uid) sees selfMsg, the operator operatorMsg, everyone else
 * hideMsg.
 */
public class RoomHideMessage extends MessageContent {
    public Extra extra;

    /** The notice's texts; type 3 with jumps makes hideMsg's names clickable. */
    public static class Extra extends RoomNotifyExtra {
        public String action;
        public String operatorUid;
        /**
         * The three texts start as empty strings, so a field missing from the payload shows as
         * empty rather than null.
         */
        public String hideMsg = "";
        public String selfMsg = "";
        public String operatorMsg = "";
    }
}
