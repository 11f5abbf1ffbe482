/*
 * Base binder for every chat row: it makes a full-width TextView, fills it from textOf and, for
 * voice messages, posts a "voice" UserCardMessage to MessageSender on a tap. textOf reduces any
 * message to one line by its content class and type, and bindMenu uses that same text to build the
 * long-press menu. Subclasses call super and then change gravity, prefixes or listeners, or
 * replace the bind.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageTypes;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.utils.MessageSender;
import com.gj.rong.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A chat row: the message's text (or "[图片]", "[语音] Ns", the gift name, a notice) in a text view.
 * The binders keep the listed items (to group rows) and the peer's info.
 */
public abstract class ChatMessageItemBinder extends ItemViewBinder<Object, ChatMessageItemBinder.Holder> {
    /**
     * Starts as an empty list and is replaced, not copied, by setItems.
     */
    protected List<?> items = new ArrayList<>();
    /**
     * Null until setOtherUserInfo; subclasses reading it must allow for that.
     */
    protected IMUserInfo otherUserInfo;

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setOtherUserInfo(IMUserInfo otherUserInfo) {
        this.otherUserInfo = otherUserInfo;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull Object message) {
        holder.text.setText(textOf(message));
        // a tap on a voice row plays it (and the unplayed ones after it)
        holder.text.setOnClickListener(!MessageTypes.isVoiceMessage(message) ? null : v -> {
            UserCardMessage click = new UserCardMessage("voice");
            // The cast holds because isVoiceMessage already required CustomerMessage content of
            // voice type.
            click.msgInfo = ((CustomerMessage) MessageUtils.getContent(message)).getExtra().msgInfo;
            // Position is read at tap time, so it follows the row even after items move.
            click.position = getPosition(holder);
            MessageSender.getInstance().post(click);
        });
    }

    /** What a row shows of its message. */
    public static String textOf(Object message) {
        MessageContent content = MessageUtils.getContent(message);
        if (content instanceof CustomerMessage) {
            CustomerMessage m = (CustomerMessage) content;
            CustomExtra extra = m.getExtra();
            // Gifts are checked before the null and type checks, so any message carrying giftInfo
            // reads as a gift: name "Rose", num 3 gives "[礼物] Rose x3".
            if (MessageTypes.isGiftExtra(extra)) {
                return "[礼物] " + extra.giftInfo.name + " x" + extra.giftInfo.num;
            }
            if (extra == null || extra.msgInfo == null) {
                return "";
            }
            // Duration is shown as stored: 12 gives "[语音] 12s".
            if (m.type == MessageTypes.TYPE_VOICE) {
                return "[语音] " + extra.msgInfo.duration + "s";
            }
            if (m.type == MessageTypes.TYPE_IMAGE) {
                return "[图片]";
            }
            return extra.msgInfo.content == null ? "" : extra.msgInfo.content;
        } else if (content instanceof CustomNotifMessage) {
            return ((CustomNotifMessage) content).getContent() == null ? "" : ((CustomNotifMessage) content).getContent();
        } else if (content instanceof CustomDynamicMessage) {
            return "[动态]";
        }
        return "";
    }

    /** Long press offers copy (for text) and delete. */
    protected void bindMenu(View view, Object message, MessageMenuListener listener) {
        view.setOnLongClickListener(v -> {
            String text = textOf(message);
            // Copy is offered only when the row text does not begin with "[", which leaves out the
            // bracketed summaries of images, voice, gifts and dynamics, and also any text that
            // happens to begin with "[".
            boolean canCopy = !text.startsWith("[");
            List<String> menu = new ArrayList<>();
            if (canCopy) {
                menu.add("复制");
            }
            menu.add("删除");
            listener.onMenu(v, menu, canCopy, message, text);
            return true;
        });
    }
}
