/*
 * Searches one-to-one chat history for a message id through the Tencent IM message manager,
 * working backwards one page at a time. findMessage starts at the newest page, with a null cursor.
 * Each successful page is scanned, then findFrom calls itself with the page's last message as the
 * next cursor and a budget reduced by the page size. The callback runs once, from an SDK callback
 * thread, with either the match or null.
 */
package app.brivivex;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Looks for a quoted message in the local history of a chat, page by page (pageSize a page, at
 * most maxCount messages): the callback gets the message whose id matches, or null.
 */
public class ReplyHistoryLoader {
    private static final ReplyHistoryLoader INSTANCE = new ReplyHistoryLoader();

    public static ReplyHistoryLoader getInstance() {
        return INSTANCE;
    }

    public void findMessage(String userId, int maxCount, String msgId, int pageSize, Consumer<Object> callback) {
        findFrom(userId, null, maxCount, msgId, pageSize, callback);
    }

    /**
     * left is the remaining budget. With maxCount 100 and pageSize 30, the pages leave 70, 40 and
     * 10; a fourth full page is still fetched because 10 is positive, and the search ends at -20,
     * so up to 120 messages can be examined.
     */
    private void findFrom(String userId, V2TIMMessage last, int left, String msgId, int pageSize, Consumer<Object> callback) {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, pageSize, last, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                for (V2TIMMessage message : page) {
                    // A null msgId never matches, so such a search reads pages until the budget or
                    // the history runs out and then answers null.
                    if (msgId != null && msgId.equals(message.getMsgID())) {
                        answer(callback, message);
                        return;
                    }
                }
                // A page shorter than pageSize means the history has run out.
                if (page.size() < pageSize || left - page.size() <= 0) {
                    answer(callback, null);
                } else {
                    findFrom(userId, page.get(page.size() - 1), left - page.size(), msgId, pageSize, callback);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // SDK errors are reported as null, the same answer as not found.
                answer(callback, null);
            }
        });
    }

    /**
     * Consumer.accept declares a checked exception, so it is rethrown unchecked, on whatever
     * thread the SDK used for the callback.
     */
    private static void answer(Consumer<Object> callback, Object message) {
        try {
            callback.accept(message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
