/*
 * Declares two interface contracts and contains no running code. ChatView gathers calls that send
 * content (text, images, voice, emoticons, gifts, cards, greetings), load data (chat info, gifts,
 * balance, pending chats) and return current state. ConversationView gathers display calls for the
 * message list, header, panels, loading states and input. The two are linked only through types
 * they share, such as ChatInfo, AutoGreetContentBean and EmoticonItem, and through bindPresenter.
 */
package app.rong.chat;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyUpdate;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.ChatResult;
import com.gj.rong.model.EmoticonItem;
import com.gj.rong.model.GiftSendResponse;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;

import java.util.HashMap;
import java.util.List;

/**
 * Groups the interfaces for the chat screens: ChatView is what a screen can ask of its presenter,
 * and ConversationView is what a presenter can call on a screen.
 */
public interface RongChatContract {

    /**
     * What a single chat screen asks of its presenter (RongConversationPresenter): sending and
     * resending messages, loading chat data, and handing back state such as gifts, the message
     * list and the reply map.
     */
    interface ChatView {
        void checkIntimacyLimit();

        void initConversation(String targetId);

        void loadChatInfo(boolean showMessage);

        /**
         * The isFastReply flag also appears on sendCardMessage, so both text paths carry the same
         * marker for where the text came from.
         */
        void sendText(String plain, boolean isFastReply);

        LiveRoomGifts getGifts();

        void sendCardMessage(String content, boolean isFastReply);

        void insertRechargeTaskNotice(String bonusAmount);

        /**
         * isByClick separates a search started by a click from other searches.
         * ConversationView.showImages takes the matching EmoticonItem list together with an image
         * url.
         */
        void searchEmoticons(String keyword, boolean isByClick);

        void sendImage(String path);

        void saveDraft(String draft);

        void loadPendingChats();

        void loadGifts();

        void sendEmoticon(EmoticonItem emoticonItem);

        // 获取界面联系人基础信息
        ChatInfo getChatInfo();

        /**
         * These greeting calls and sendReplyGreetVoice all take the same AutoGreetContentBean,
         * which is also the type ConversationView.showAutoReply displays.
         */
        void sendAutoGreet(AutoGreetContentBean bean);
        //发送自动打招呼文字
        void sendAutoGreetText(AutoGreetContentBean bean);
        //下载自动打招呼语音
        void downloadAutoGreetAudio(AutoGreetContentBean bean);

        /**
         * The gift count is passed as a String, not a number.
         */
        void sendGiftFromPanel(LiveGift gift, String giftNum);

        /**
         * Duration is a boxed Long, so the signature allows null, unlike the primitive values
         * elsewhere in this contract.
         */
        void sendVoice(Long duration, String localPath);

        /**
         * The element type is Object, so messages of different types share one list. showMessages
         * and appendMessages take the same element type.
         */
        List<Object> getMessageList();

        void addCustomerMessage(CustomerMessage customMessage);

        /**
         * Takes a plain Object, matching the element type of getMessageList, so any list entry can
         * be handed back for resending.
         */
        void resendMessage(Object message);

        HashMap<String, ReplyMsgInfo> getReplyMap();

        /**
         * Takes the target id with the old and new intimacy values and returns an int whose
         * meaning the implementation defines.
         */
        int checkIntimacyNotice(String targetId, int oldIntimacy, int intimacy);

        void sendReplyGreetVoice(AutoGreetContentBean bean);

        void loadAutoGreetContent();

        void loadBalance();

        void onFollowChanged(boolean follow, String userId);
    }

    /**
     * Conversation view; bindPresenter attaches a RongConversationPresenter, and getHostActivity and
     * getLifecycleOwner give access to the host screen.
     */
    interface ConversationView {
        void scrollToLatest();

        void showMessages(List<Object> messages);

        void appendMessages(List<Object> messages, boolean isDesc);

        void refreshList();

        void showConversationInfo(ChatInfo conversationInfo);

        /**
         * Takes the same ChatInfo as showConversationInfo, plus an isSync flag.
         */
        void updateConversation(ChatInfo conversationInfo, boolean isSync);

        void hideWelcome();

        void showWelcome();

        void setTitleText(String title);

        void showName(String name);

        void setHeader(String header);

        void setCurrentTab(int index);

        void setUnreadCount(int count);

        void setTyping(boolean isTyping);

        void showSuggestions(List<ChatResult> results);

        void showAutoReply(AutoGreetContentBean autoReply);

        void showImages(List<EmoticonItem> images, String imageUrl);

        void showHint(String hint);

        void showMenu();

        void dismissPanel();

        void hideKeyboard();

        void hideMenu();

        void showRechargeDialog();

        void clearInput();

        void showEmpty();

        void showError(String hint);

        void showLoading();

        void hideLoading();

        void setRefreshing(boolean show);

        void setInputEnabled(boolean enable);

        void updateOnlineState(String findModel, boolean isOnline);

        void refreshUnread();

        void clearUnread();

        void showRoomMessage(GiftSendResponse response);

        /**
         * The only method in either interface that names a presenter class, which ties this view
         * to RongConversationPresenter rather than to ChatView.
         */
        void bindPresenter(RongConversationPresenter presenter);

        /**
         * conversationType is a plain String, not an enum, so any value compiles.
         */
        void sendMessage(MessageContent chatMessage, String conversationType);

        void showSendFailed();

        Activity getHostActivity();

        /**
         * An androidx LifecycleOwner lets callers observe the host screen's lifecycle state.
         */
        LifecycleOwner getLifecycleOwner();

        /**
         * Takes an IntimacyUpdate and two flags. It pairs with getUserInfo, which returns an
         * IMUserInfo from the same db model package.
         */
        void updateUserInfo(IntimacyUpdate intimacyUpdate, boolean isMode, boolean criteria);

        IMUserInfo getUserInfo();
    }
}
