/*
 * Holds voice companions in one static map shared by every instance, keyed by sender and timestamp
 * joined as "sender@timestamp". save gives each stored companion the next id and files it under
 * its own sender and time; find and mapToCompanion rebuild the key from a V2TIMMessage and look it
 * up. Access to the map and counter is synchronized.
 */
package com.gj.rong.message;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.rong.utils.MessageUtils;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the playing companions of voice messages (local file, download and play state), found by
 * the message's sender and time; each saved companion gets its own msgId.
 */
public class MessageCompanionMapper {
    /**
     * Static, so all mapper instances see the same companions; entries are never removed here.
     */
    private static final Map<String, IMVoiceMsgCompanion> COMPANIONS = new HashMap<>();
    private static long nextId = 1;

    public IMVoiceMsgCompanion find(Object message) {
        if (!(message instanceof V2TIMMessage)) {
            return null;
        }
        V2TIMMessage m = (V2TIMMessage) message;
        synchronized (COMPANIONS) {
            return COMPANIONS.get(key(m.getSender(), MessageUtils.getTimestamp(m)));
        }
    }

    /** The companion kept for a message (a gift's voice), or null. */
    public IMVoiceMsgCompanion mapToCompanion(V2TIMMessage message) {
        return find(message);
    }

    public void save(IMVoiceMsgCompanion companion) {
        synchronized (COMPANIONS) {
            // Ids start at 1 and rise by one per save, even when the key already exists; saving a
            // second companion under the same key replaces the first.
            companion.setMsgId(nextId++);
            COMPANIONS.put(key(companion.getSenderId(), companion.getTimestamp()), companion);
        }
    }

    /**
     * "u1" at 1234 gives "u1@1234"; the message's timestamp from MessageUtils and the companion's
     * timestamp must use the same unit for a lookup to hit.
     */
    private static String key(String sender, long timestamp) {
        return sender + "@" + timestamp;
    }
}
