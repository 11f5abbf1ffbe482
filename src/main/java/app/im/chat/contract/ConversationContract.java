/*
 * Defines the view side of the chat screen for RongConversationPresenter. A view implements the
 * abstract methods. The default methods map the presenter's call names onto them, so a view writes
 * one method per job. Intimacy keeps state across calls: updateChatInfo stores each view's latest
 * ChatInfo in the shared CHAT_INFOS map, and showIntimacyChange later reads its level range, so
 * updateChatInfo has to run first.
 */
package app.im.chat.contract;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.db.model.IntimacyUpdate;
import com.gj.rong.model.ActivityItem;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.EmoticonItem;
import com.gj.rong.model.GiftSendResponse;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.MessageContent;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.im.chat.event.RefreshMessagesEvent;

/** The private chat screen as its presenter drives it. */
public interface ConversationContract {

    /**
     * The conversation view. The presenter calls some of its methods under other names; those are
     * defaults here that point at the method doing that job.
     */
    interface IView {
        void setPresenter(RongConversationPresenter presenter);

        LifecycleOwner getLifecycleOwner();

        Activity getHostActivity();

        IMUserInfo getOtherUserInfo();

        void showMessages(List<Object> messages, boolean isLoad);

        void appendMessages(List<Object> messages);

        void scrollToBottom();

        void scrollToBottomIfNeeded();

        void scrollToTop();

        void showRefreshing();

        void hideRefreshing();

        void onChatInfoLoaded(ChatInfo chatInfo);

        void updateIntimacy(ChatInfo chatInfo, boolean isAnimation);

        void updateIntimacyValue(int intimacy);

        void updateIntimacyView(IntimacyEntity entity, boolean isHeartEffect, boolean isPlusEffect);

        void showIntimacyCardTip(int cardIntimacy);

        void showGifs(List<EmoticonItem> gifs, String keyword);

        void onGiftsLoaded();

        void playSentGift(GiftSendResponse response);

        void onGiftMessageReceived(MessageContent message, String targetId);

        void updateBalance(String balance);

        void showAutoGreetDialog(AutoGreetContentBean bean);

        void showGreetDialog();

        void showGreetEntry(boolean isShow);

        void showActivities(List<ActivityItem> activities);

        void onMarkReadResult(boolean success);

        void checkNotificationTip();

        void showRechargeDialog();

        void showRechargeTip();

        void showAuditDialog();

        void showAuthDialog();

        void showUploadPicDialog();

        void showTipDialog(String msg);

        void showHintDialog(String msg);

        void showMessageDialog(String msg);

        void showPhotoTip(String url, boolean isNeedInsert);

        void showAvatarTip(String img);

        void requestAudioCall();

        void requestVideoCall();

        void onFollowChanged(boolean follow);

        void onFollowStateCleared();

        void onDispatchTouchEvent(MotionEvent event);

        void onEventMainThread(RefreshMessagesEvent event);

        void reloadMessages();

        default IMUserInfo getTargetUserInfo() {
            return getOtherUserInfo();
        }

        /**
         * Always a full replace, because isLoad is passed as false.
         */
        default void setMessages(List<Object> messages) {
            showMessages(messages, false);
        }

        default void showHistoryMessages(List<Object> messages, boolean isLoad) {
            showMessages(messages, isLoad);
        }

        void scrollToLatest();

        default void showLoading() {
            showRefreshing();
        }

        default void finishRefresh() {
            hideRefreshing();
        }

        default void onMessageReceived() {
            scrollToBottomIfNeeded();
        }

        default void onMessageSendSuccess() {
            checkNotificationTip();
        }

        default void showChatInfo(ChatInfo chatInfo) {
            onChatInfoLoaded(chatInfo);
        }

        /** The chat info each view was given last: its level range stays through intimacy changes. */
        Map<IView, ChatInfo> CHAT_INFOS = Collections.synchronizedMap(new WeakHashMap<>());

        default void updateChatInfo(ChatInfo chatInfo, boolean isAnimation) {
            // The ChatInfo is stored before the view updates, so a showIntimacyChange started from
            // updateIntimacy already finds it.
            CHAT_INFOS.put(this, chatInfo);
            updateIntimacy(chatInfo, isAnimation);
        }

        default void updateIntimacy(int intimacy) {
            updateIntimacyValue(intimacy);
        }

        default void showIntimacyChange(IntimacyUpdate update, boolean isHeartEffect, boolean isPlusEffect) {
            // Without an earlier updateChatInfo for this view, the level range falls back to 0 and
            // 0. For example, an update with intimacy 50 and level 3 becomes
            // IntimacyEntity(conversationId, 50, 3, 0, 0).
            ChatInfo info = CHAT_INFOS.get(this);
            updateIntimacyView(new IntimacyEntity(update.conversationId, update.intimacy, update.level,
                    info == null ? 0 : info.levelStart, info == null ? 0 : info.levelEnd), isHeartEffect, isPlusEffect);
        }

        default void showEmoticons(List<EmoticonItem> emoticons, String keyword) {
            showGifs(emoticons, keyword);
        }

        default void onGiftSendSuccess(GiftSendResponse response) {
            playSentGift(response);
        }

        default void onAutoGreetContent(AutoGreetContentBean bean) {
            showAutoGreetDialog(bean);
        }

        default void onCommandMessage(MessageContent content, String targetId) {
            onGiftMessageReceived(content, targetId);
        }

        default void showTopStatus(boolean show) {
            showGreetEntry(show);
        }

        default void refreshState() {
            reloadMessages();
        }

        default void refreshUserInfo() {
            // A new RefreshMessagesEvent goes straight to this view's handler instead of through
            // EventBus, so only this view reloads.
            onEventMainThread(new RefreshMessagesEvent());
        }

        default void showBalanceNotEnough() {
            showRechargeDialog();
        }

        default void showSendLimitTip(String msg) {
            showTipDialog(msg);
        }

        default void showSensitiveTip(String msg) {
            showHintDialog(msg);
        }

        default void showRestrictTip(String msg) {
            showMessageDialog(msg);
        }

        default void showVerifyTip() {
            showAuthDialog();
        }

        default void showAccountLimitTip() {
            showAuditDialog();
        }

        /** Voice input is open to this user (nothing to show). */
        default void onIntimacyEnough() {
        }

        default void showIntimacyLimit(int limit) {
            showIntimacyCardTip(limit);
        }

        /** Chats waiting for an answer (not shown on this screen). */
        default void showPendingList(List<?> list) {
        }
    }
}
