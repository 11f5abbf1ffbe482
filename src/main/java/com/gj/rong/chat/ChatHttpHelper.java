/*
 * Picks a server send call by message type, subscribes to it, and on either outcome records the
 * send state on the IM message, posts a MessageUpdateEvent for the row and posts a ChatResult2 for
 * the open chat. The helper is one process-wide instance. emoticonMd5 pulls the md5 that an
 * emoticon send needs from the message's own payload. done is the single exit that both the
 * success and the error path go through.
 */
package com.gj.rong.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.gj.rong.message.MessageSendState;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.CustomExtra;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import app.brivivex.ImRepository;
import app.chat.base.message.MessageExtras;
import chat.model.MessageUpdateEvent;
import app.logging.ImLog;
import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;

/**
 * Sends a chat message (already shown from the local IM store) through the server, which relays it
 * to the peer: /mf/business/sendMsg. The message's send state becomes 2 (sent) or 3 (failed), the
 * row is redrawn (MessageUpdateEvent), and the server's extra or error goes to ChatResultSource.
 */
public class ChatHttpHelper {
    private static final String TAG = "ChatHttpHelper";
    private static final ChatHttpHelper INSTANCE = new ChatHttpHelper();
    /**
     * Weak, so holding the activity here does not keep it alive after it is finished.
     */
    private WeakReference<Activity> host = new WeakReference<>(null);

    public static ChatHttpHelper getInstance() {
        return INSTANCE;
    }

    /** The activity that stays while chats come and go (the main screen). */
    public void register(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /**
     * @param type      TxtMsg | CardMsg | ImgMsg | EmoMsg | AudioMsg
     * @param content   the text (or emoticon url)
     * @param localPath the image or voice file; empty for an auto-greet part the server already has
     */
    public void sendMessage(Activity activity, V2TIMMessage message, String type, String targetId, String content,
                            String localPath, String toUid, boolean isFastReply, ChatInfo chatInfo,
                            AutoGreetContentBean greetBean, boolean quickReplyMessage) {
        // The server takes the quick-reply mark as a number: true becomes 1 and false becomes 0.
        int isQuickReply = quickReplyMessage ? 1 : 0;
        Observable<CustomExtra> send;
        // Voice sends pass localPath as given, even when it is empty, and go through their own
        // upload call.
        if ("AudioMsg".equals(type)) {
            send = ImRepository.getInstance().sendVoiceMessage(type, toUid, content, localPath, greetBean, isQuickReply);
        } else if ("EmoMsg".equals(type)) {
            // Emoticons send no file; the server gets the emoticon's md5 read from the message, or
            // null when none can be read.
            send = ImRepository.getInstance().sendPrivateMessageFull(type, toUid, content, null,
                    emoticonMd5(message), greetBean, isQuickReply);
        } else {
            // Other types such as TxtMsg or ImgMsg send a file only when localPath has text; for
            // example, TxtMsg with an empty path sends the content alone with a null path.
            send = ImRepository.getInstance().sendPrivateMessageFull(type, toUid, content,
                    TextUtils.isEmpty(localPath) ? null : localPath, null, greetBean, isQuickReply);
        }
        // No scheduler is set here, so done runs on whatever thread the repository's observable
        // emits on. Success gives state 2 with the server's extra and no error.
        send.subscribe(extra -> done(targetId, message, 2, extra, null), e -> {
            ImLog.error(TAG, "send failed: " + e, true);
            // Only ApiException errors reach listeners; any other failure gives state 3 with both
            // extra and error null.
            done(targetId, message, 3, null, e instanceof ApiException ? (ApiException) e : null);
        });
    }

    /**
     * Only a CustomerMessage carries a JSON payload, which is parsed here with a new Gson to read
     * its md5. Any other content, or a payload that parses to null, gives null.
     */
    private static String emoticonMd5(V2TIMMessage message) {
        com.gj.rong.rongTim.MessageContent content = com.gj.rong.utils.MessageUtils.getContent(message);
        if (content instanceof com.gj.rong.message.CustomerMessage) {
            com.gj.rong.message.MessagePayload payload = new com.google.gson.Gson().fromJson(
                    ((com.gj.rong.message.CustomerMessage) content).getContent(), com.gj.rong.message.MessagePayload.class);
            return payload == null ? null : payload.getMd5();
        }
        return null;
    }

    /**
     * The state is written before the update event so the redrawn row already shows sent or
     * failed, and the result goes out last.
     */
    private void done(String targetId, V2TIMMessage message, int state, CustomExtra extra, ApiException error) {
        MessageExtras.setSendState(message, new MessageSendState(state, null, null));
        EventBus.getDefault().post(new MessageUpdateEvent(message));
        ChatResultSource.getInstance().post(new ChatResult2(targetId, message, extra, error));
    }
}
