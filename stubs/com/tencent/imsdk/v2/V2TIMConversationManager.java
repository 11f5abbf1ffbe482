// Stand-in for Tencent IM (no IM server here): C2C conversations ("c2c_" + peer id) of the local
// store: snapshots, the list (pinned first, then most recent first, paged), drafts, pins, delete,
// the total unread count, and listeners. Callbacks run on the main thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {

    private static final String C2C_PREFIX = "c2c_";

    private final LocalIMStore store = LocalIMStore.INSTANCE;

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !store.conversationListeners.contains(listener)) {
            store.conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        store.conversationListeners.remove(listener);
    }

    /** A conversation with no messages yet comes back empty. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String userID = peerOf(conversationID);
        if (userID == null) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid conversation id: " + conversationID);
            return;
        }
        store.succeed(callback, store.snapshot(userID));
    }

    /** Pages of count conversations; nextSeq 0 is the first page, then the result's nextSeq. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (nextSeq < 0 || count <= 0) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        List<V2TIMConversation> all = store.list();
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        List<V2TIMConversation> page = new ArrayList<>(all.subList(from, to));
        store.succeed(callback, new V2TIMConversationResult(to, to >= all.size(), page));
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String userID = peerOf(conversationID);
        if (userID == null) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid conversation id: " + conversationID);
            return;
        }
        boolean created = store.setDraft(userID, draftText);
        store.notifyConversation(userID, created);
        store.succeed(callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String userID = peerOf(conversationID);
        if (userID == null) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid conversation id: " + conversationID);
            return;
        }
        boolean created = store.setPinned(userID, isPinned);
        store.notifyConversation(userID, created);
        store.succeed(callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String userID = peerOf(conversationID);
        if (userID == null) {
            store.fail(callback, LocalIMStore.ERR_INVALID_PARAMETERS, "invalid conversation id: " + conversationID);
            return;
        }
        store.deleteConversation(userID);
        store.succeed(callback);
    }

    private static String peerOf(String conversationID) {
        // Only "c2c_" ids pass here, so a "group_" conversation id, which the real SDK accepts,
        // fails as invalid in this stub.
        if (conversationID == null || !conversationID.startsWith(C2C_PREFIX) || conversationID.length() == C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(C2C_PREFIX.length());
    }
}
