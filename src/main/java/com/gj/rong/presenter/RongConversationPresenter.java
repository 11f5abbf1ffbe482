/*
 * Drives a one-to-one chat screen: it holds the in-memory message list the view renders, pages
 * older messages in from Tencent IM local history, and turns user actions (text, image, emoticon,
 * voice, gift, greeting, card) into custom IM messages. Those messages are first inserted into
 * local storage and then handed to ChatHttpHelper for delivery. Send results come back through
 * ChatResultSource and EventBus events; these are filtered by conversationId and merged into the
 * same list by message ID. Profile, gifts and balance are loaded with AutoDispose bound to the
 * view's ON_DESTROY. initConversation must run before the load and send methods, since they read
 * conversationId and conversationType.
 */
package com.gj.rong.presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.ConfigConstants;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.db.model.IntimacyUpdate;
import com.gj.basemodule.model.OnSendMessageSuccessEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.chat.ChatPendingLoader;
import com.gj.rong.chat.ChatResult2;
import com.gj.rong.chat.ChatResultSource;
import com.gj.rong.conversations.ConversationHelper;
import com.gj.rong.conversations.provider.CustomerServiceConversation;
import com.gj.rong.conversations.provider.GroupConversationProvider;
import com.gj.rong.conversations.provider.ReadTimeCache;
import com.gj.rong.conversations.provider.UserInfoProvider;
import com.gj.rong.message.AudioDownloader;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessagePayload;
import com.gj.rong.message.MessageSendState;
import com.gj.rong.message.MessageTypes;
import com.gj.rong.message.TypedMessageBody;
import com.gj.rong.message.VoicePlayerManager;
import com.gj.rong.model.ActivityItem;
import com.gj.rong.model.Audio;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.BalanceInfo;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.ConnectionChecker;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.EmoticonItem;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftSendResponse;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.Txt;
import com.gj.rong.rongTim.Conversation;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TextMessage;
import com.gj.rong.utils.MessageUtils;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import app.chat.base.R;
import app.rong.chat.RongChatContract;
import app.im.chat.contract.ConversationContract;
import app.brivivex.ChatFlagStore;
import app.brivivex.ImRepository;
import app.brivivex.ReplyHistoryLoader;
import chat.model.AntiFraudEvent;
import chat.model.CallbackEvent;
import chat.model.ChatRefreshEvent;
import chat.model.CustomerServiceEvent;
import chat.model.EditUserInfoEvent;
import chat.model.GiftEffectEvent;
import chat.model.GiftEvent;
import chat.model.MessageEvent;
import chat.model.MessagePair;
import chat.model.MessageUpdateEvent;
import chat.model.RealVerifyEvent;
import chat.model.RechargeEvent;
import chat.model.RefreshEvent;
import chat.model.TaskCenterEvent;
import app.chat.base.message.MessageExtras;
import app.logging.Logger;
import app.logging.ImLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import top.zibin.luban.Luban;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.KvStoreProvider;

/**
 * Acts as both the chat contract implementation the view calls into and a lifecycle observer. Its
 * ON_CREATE and ON_DESTROY hooks register and unregister the EventBus subscriber methods below.
 */
public class RongConversationPresenter implements RongChatContract.ChatView, LifecycleObserver {

    /**
     * Tag passed to ImLog for most log lines here; some callbacks log under other ad-hoc tags
     * instead.
     */
    private static final String LOG_TAG = "RongConversationPresenter";
    /**
     * Number of messages requested per history page. A page shorter than this is taken to mean the
     * oldest message has been reached, which sets noMoreHistory.
     */
    private static final int PAGE_SIZE = 20;

    //方便记录缓存目录
    private String chatPicDir = FileUtils.getDirPath(AppUtils.getContext(), "chat/chatPic/");
    /**
     * View this presenter drives. It also supplies the lifecycle owner that every AutoDispose
     * scope and the observer registration use.
     */
    private ConversationContract.IView conversationView;
    private LiveRoomGifts roomGifts;
    private ChatInfo chatInfo;
    private List<EmoticonItem> emoticonList;
    private volatile boolean isLoadingMessages;
    /**
     * Prevents overlapping history requests. It is set just before the SDK call and cleared in
     * both the success and error callbacks.
     */
    private volatile boolean isHistoryLoading;
    /**
     * Peer user ID of the open chat, assigned in initConversation. Every incoming-event handler
     * compares message user IDs against it to drop traffic for other chats.
     */
    private String conversationId;
    /**
     * Becomes true when a history page returns fewer than PAGE_SIZE messages. It stops further
     * paging, and it is one of the two conditions that allow the profile card to be prepended.
     */
    private boolean noMoreHistory = false;
    /**
     * Set once the profile card has been prepended, so that a later history merge or chat-info
     * load does not add a second card.
     */
    boolean profileCardShown = false;
    private int pendingErrorIndex = -1;
    private Disposable searchDisposable;
    /**
     * Oldest message of the previous history page, used as the anchor for the next request. Null
     * asks the SDK for the newest page and is restored on refresh.
     */
    V2TIMMessage historyCursor = null;
    /**
     * Messages in display order, oldest first. removeLocalMessage and the replace branch of
     * upsertMessage swap in a copy before changing it, while appends and the history merge change
     * it in place.
     */
    private List<Object> messageList = new ArrayList<>();
    /**
     * Quoted-message references keyed by msgId, filled by fetchReplyMessages. The view reads it
     * through getReplyMap.
     */
    private HashMap<String, ReplyMsgInfo> replyMsgMap = new HashMap<>();
    private UserInfoProvider userInfoProvider = new UserInfoProvider();
    /**
     * Intimacy value at or above which checkIntimacyNotice inserts the one-time intimacy notice;
     * the same number is formatted into that notice's text.
     */
    private int intimacyThreshold = 1000;
    /**
     * Receives the timestamp, in milliseconds, of each message inserted locally for this
     * conversation, through updateLastMessageTime.
     */
    private ReadTimeCache readTimeCache = new ReadTimeCache();
    /**
     * Starts as PRIVATE and is switched only by initConversation for the customer-service and
     * group IDs. Network loads and the top status bar are skipped for any non-private type.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;

    /**
     * Links view and presenter in both directions, then adds itself to the view's lifecycle so the
     * ON_CREATE and ON_DESTROY hooks below fire.
     */
    public RongConversationPresenter(ConversationContract.IView conversationView) {
        this.conversationView = conversationView;
        conversationView.setPresenter(this);

        this.conversationView.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * A null keyword means the default emoticon set: it is cached in emoticonList so later null
     * searches skip the network, and its first item is preselected. Keyword results are shown but
     * not cached.
     */
    private void onEmoticonSearchResult(String keyword, List emoticons) throws Exception {
        if (keyword == null){
            emoticonList = emoticons;
            if (emoticons != null && emoticons.size() > 0) {
                ((EmoticonItem) emoticons.get(0)).selected = true;
            }
        }
        conversationView.showEmoticons(emoticons, keyword);
    }

    private void onPendingLoaded(List chatInfo) {
        conversationView.showPendingList(chatInfo);
    }

    /**
     * Runs on the io scheduler from loadChatInfo before the result reaches the main thread. It
     * first copies the fetched profile onto the view's target-user object and saves the anti-cheat
     * URL that the AntiFraudEvent handler later opens. When showMessage is false it also updates
     * the current user's mbId and vipLevel. Nothing happens when the view has no target user.
     */
    private void saveChatInfo(boolean showMessage, ChatInfo info) throws Exception {
        IMUserInfo infoVo = conversationView.getTargetUserInfo();
        if (infoVo != null){
            infoVo.nickname = info.profile.nickname;
            infoVo.level = info.profile.level;
            infoVo.avatar = info.profile.avatar;
            infoVo.noble = info.profile.noble;
            infoVo.relation = info.relation;
            infoVo.intimacy = info.intimacy;
            infoVo.blackState = info.profile.blackState;
            infoVo.reportState = info.profile.reportState;
            UserPrefs.getInstance().setAvoidCheatUrl(info.avoidCheatUrl);
            if (!showMessage) {
                UserInfoConfig.getInstance().mbId = info.mbId;
                UserInfoConfig.getInstance().vipLevel = info.vipLevel;
            }
            // 插入或更新数据库
            IMUserInfoDao imUserInfoDao = AppDatabase.getInstance().imUserInfoDao();
            // The row lookup by uid decides between inserting the whole freshly filled target-user
            // object and updating an existing row.
            IMUserInfo dbInfo = imUserInfoDao.getByUid(infoVo.uid);

            Logger.debug("去数据库查询用户：" + infoVo.uid + " 的信息");
            Logger.debug("当前数据库里面的数据：" + (dbInfo == null ? "null" : dbInfo.toString()));

            if (dbInfo == null) {
                Logger.debug("插入一条新的数据：" + infoVo.toString());
                imUserInfoDao.insert(infoVo);
            } else {
                // The update path copies only intimacy, black and report state, noble, level and
                // relation, so an existing row keeps its stored nickname and avatar.
                dbInfo.intimacy = info.intimacy;
                dbInfo.blackState = info.profile.blackState;
                dbInfo.reportState = info.profile.reportState;
                dbInfo.noble = info.profile.noble;
                dbInfo.level = info.profile.level;
                dbInfo.relation = info.relation;
                Logger.debug("更新用户信息为：" + dbInfo.toString());
                imUserInfoDao.update(dbInfo);
            }
        }
    }

    private void onBalanceChanged(Long aLong) throws Exception {
        conversationView.updateBalance(aLong + "");
    }

    /**
     * Marks the whole C2C conversation with the message's sender as read, not just this one
     * message. The result is only logged.
     */
    private void markMessageRead(V2TIMMessage message) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(message.getUserID(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ImLog.info(LOG_TAG, "设置腾讯消息状态成功");
            }
            @Override
            public void onError(int code, String desc) {
                ImLog.log(LOG_TAG, "设置腾讯消息状态失败 code: " + code + " ,msg: " + desc);
            }
        });
    }

    /**
     * Luban's ignoreBy(1000) sets the size threshold, in KB, under which the picture is not
     * compressed, and output goes to chatPicDir. get(...) runs synchronously, which is why
     * sendImageMessage calls this on the io scheduler.
     */
    private File compressImage(String content, String picDir) throws Exception {
        return Luban.with(AppUtils.getContext())
                .ignoreBy(1000)
                .setTargetDir(chatPicDir)
                .get(content);
    }

    /**
     * Sends the compressed file's absolute path as image content, continuing the sendImageMessage
     * chain on the main thread.
     */
    private void sendCompressedImage(boolean isFastReply, AutoGreetContentBean greetBean, File file) throws Exception {
        sendImgMessage(isFastReply, file.getAbsolutePath(), greetBean);

    }

    /**
     * Handles a live incoming message for this chat. It drops messages for other peers and, on the
     * KS channel, hidden notifications. It then starts reply lookups, replaces an equal entry or
     * appends, and pushes the list to the view. Finally it applies any intimacy change the content
     * carries.
     */
    private void onNewMessageReceived(Object imMessage,String imUserId,MessageContent content) {
        Logger.info("新收到的消息：" + imMessage);
        if (TextUtils.isEmpty(conversationId) ||
                !conversationId.equals(imUserId)) {
            return;
        }
        if (AppConfig.getInstance().isKsChannel && isHiddenNotification(content)){
            return;
        }
        cacheReplyInfos(imMessage);
        //判断是否存在过，存在则替换
        int index = messageList.indexOf(imMessage);
        if (index == -1) {
            messageList.add(imMessage);
        } else {
            messageList.set(index, imMessage);
        }
        conversationView.setMessages(messageList);
        conversationView.onMessageReceived();


        // The intimacy amount is computed for every message, but the view counter is only updated
        // when MessageExtras marks the content as countable.
        boolean isCountable = MessageExtras.shouldUpdateIntimacy(content);
        int num = MessageExtras.getIntimacy(content, conversationId);
        if (isCountable) {
            conversationView.updateIntimacy(num);
        }

        if (content instanceof CustomerMessage){
            CustomerMessage customerMessage = (CustomerMessage) content;
            CustomExtra customExtra = customerMessage.getExtra();
            // 处理亲密度信息
            if (num > 0 && customExtra.intimacyLevel > 0) {
                IntimacyUpdate ic = new IntimacyUpdate(conversationId, num, customExtra.intimacyLevel, customExtra.levelName, customExtra.levelIcon);
                conversationView.showIntimacyChange(ic, hasIntimacy(1), true);
            }
        }
    }

    /**
     * Allows the card only after the oldest history page has arrived and only once. It also needs
     * chat info whose profile enables the card. Because the card sits at index 0, showing it
     * earlier would leave it below messages loaded later. Whichever of history end or chat info
     * arrives last is the point where the card appears.
     */
    private boolean canShowProfileCard() {
        if (!noMoreHistory || profileCardShown) {
            return false;
        } else if (chatInfo == null || chatInfo.profile == null) {
            return false;
        }
        return chatInfo.profile.showProfileCard;
    }

    /**
     * Prepends one history page (already oldest first) to messageList. Live messages that also
     * appear in the page are first removed from messageList. For example, with messageList [X] and
     * a page [W, X], X is dropped from messageList, giving [W, X] instead of [W, X, X].
     */
    private void mergeHistoryMessages(List<?> data, boolean isRefresh, boolean isRong) {
        isLoadingMessages = false;
        conversationView.finishRefresh();

        List<Object> historyList = new ArrayList<>(data);
        if (historyList.size() == 0) {
            if (pendingErrorIndex != -1) {
                AppUtils.showToast(R.string.no_more_messages);
            }
        } else {
            //处理历史消息与实时消息重复的
            List<Object> tempMessage = new ArrayList<>(messageList);
            // Loops over a copy so that removing from messageList does not disturb the iteration.
            // The inner break stops after the first match for each live message.
            for (Object message : tempMessage) {
                for (Object im_history : historyList) {
                    if (MessageUtils.isSameMessage(message, im_history)) {
                        messageList.remove(message);
                        break;
                    }
                }
            }

            //处理历史消息删除不显示的通知或卡片
            if (AppConfig.getInstance().isKsChannel) {
                List<Object> tempHistoryMessage = new ArrayList<>(historyList);
                for (Object message : tempHistoryMessage) {
                    if (isHiddenNotification(MessageUtils.getContent(message))){
                        historyList.remove(message);
                    }
                }
            }
        }
        appendProfileCard(historyList, false);
        messageList.addAll(0, historyList);
        // The view gets a copy, so later in-place changes to messageList do not alter the list it
        // is showing.
        conversationView.showHistoryMessages(new ArrayList<>(messageList), true);
    }

    /**
     * Shared success path for gifts. sendGift calls it with a null message, which makes it build a
     * gift CustomerMessage from the response. The GiftEvent handler passes the IM message it
     * already has, which is reused as is. It shows the intimacy level banner and the new balance.
     */
    private void onGiftSent(GiftSendResponse response, LiveGift gift, String giftNum, @Nullable V2TIMMessage message) {
        ImLog.log("mmmm", "送礼成功");
        int num = response.intimacy;
        //礼物送成功后，记录亲密度

        if (num>0&& response.intimacyLevel>0) {
            IntimacyUpdate ic = new IntimacyUpdate(conversationId, num, response.intimacyLevel, response.levelName, response.levelIcon);
            conversationView.showIntimacyChange(ic, hasIntimacy(response.intimacy), true);
        }
        conversationView.updateBalance(response.balance);

        sendGiftIfNeeded(message == null? buildGiftMessage(response.gift,giftNum) : null, message, response);
    }

    /**
     * True for any positive amount; used as the show flag for the intimacy views.
     */
    private boolean hasIntimacy(int num) {
        return num > 0;
    }

    /**
     * Updates the view counter and uploads the amount with the message time in milliseconds. The
     * upload result is discarded by EmptyObserver.
     */
    private void reportIntimacy(long timeStamp, int num) {
        conversationView.updateIntimacy(num);
        AntiFraudEvent
                .uploadIntimacy(conversationId, num, timeStamp)
                .subscribe(new EmptyObserver<>());
    }

    /**
     * Posts a package gift to the server for this conversation. On success the gift's effect is
     * taken from effectUrl when it is non-empty, otherwise from imgEffect, before onGiftSent
     * builds and inserts the local gift message. A GiftEffectEvent carrying the remaining count is
     * posted only for gifts that have a pkgItemsetId.
     */
    private void sendGift(final LiveGift gift, final String giftNum) {
        ImRepository.getInstance().sendPackageGift(conversationId,
                gift.id, gift.pkgItemsetId, giftNum)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<GiftSendResponse>() {
                    @Override
                    public void onNext(GiftSendResponse giftSendResponse) {
                        conversationView.onGiftSendSuccess(giftSendResponse);
                        conversationView.onMessageSendSuccess();
                        if (giftSendResponse.gift.effectUrl != null && !giftSendResponse.gift.effectUrl.isEmpty()) {
                            gift.imgEffect = giftSendResponse.gift.effectUrl;
                        } else {
                            gift.imgEffect = giftSendResponse.gift.imgEffect;
                        }
                        onGiftSent(giftSendResponse, gift, giftNum, null);
                        if (!TextUtils.isEmpty(gift.pkgItemsetId)){
                            EventBus.getDefault().post(new GiftEffectEvent(gift.pkgItemsetId, giftSendResponse.remainCount));
                        }
                    }

                    // Each listed code shows its own prompt. Code 60000 shows the verify tip yet
                    // returns true like unlisted codes, while the other listed codes return false.
                    // For 50203 the recharge dialog appears only when the error data is a
                    // JSONObject.
                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        if (e.getCode() == 10013) {
                            conversationView.showBalanceNotEnough();
                            return false;
                        } else if (e.getCode() == 50202) {
                            conversationView.showSendLimitTip(e.getMessage());
                            return false;
                        } else if (e.getCode() == 60000) {
                            conversationView.showVerifyTip();
                        } else if (e.getCode() == 60003) {
                            conversationView.showAccountLimitTip();
                            return false;
                        } else if (e.getCode() == 50203) {
                            if (e.getData() != null && e.getData() instanceof JSONObject) {
                                conversationView.showRechargeDialog();
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ImLog.error("mmmm", "送礼失败", true);
                    }
                });

    }

    /**
     * A voice greeting goes out as an image message built from the audio's cover path. Since the
     * greet bean is non-null, sendImageMessage skips compression and the bean travels with the
     * message.
     */
    private void sendVoiceGreet(AutoGreetContentBean bean) {
        sendImageMessage(bean.getAudio().getCoverPath(),
                true, bean);
    }

    /**
     * Final hand-off for messages already inserted locally. When the IM SDK is not logged in, the
     * message's send state is set to 3 and the message is upserted so the view redraws it, and
     * nothing is sent. Otherwise ChatHttpHelper performs the send, receiving conversationId both
     * as the conversation and as the target, plus the current chatInfo. Its outcome returns via
     * onChatResult.
     */
    private void sendMessageByTim(V2TIMMessage timMessage, String type, String content, String localpath, boolean isFastReply, AutoGreetContentBean greetBean, boolean quickReplyMessage) {
        //连接失败
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            MessageSendState sendState = MessageExtras.getSendState(timMessage);
            if (sendState != null) {
                sendState.setStatus(3);
                MessageExtras.setSendState(timMessage, sendState);
            }
            ImLog.error(LOG_TAG, "消息发送失败 checkPrivateMessageByServer，融云断开连接"
                    + "targetId:" + conversationId + "content: " + content + " pic:" + localpath, true);
            upsertMessage(timMessage);
            return;
        }

        ImLog.debug(LOG_TAG, "发送消息，" + " type = " + type);
        ChatHttpHelper.getInstance().sendMessage(conversationView.getHostActivity(), timMessage, type, conversationId, content,
                localpath, conversationId, isFastReply, chatInfo, greetBean, quickReplyMessage);

    }

    /**
     * Emoticons go through the non-text CustomerMessage form with an EmoMsg payload holding the
     * md5. insertAndSend routes this into the type -2 branch.
     */
    private void sendEmoticonMessage(String fullPath, String md5, boolean isFastReply) {
        MessagePayload customContent = new MessagePayload("EmoMsg", md5, null);
        sendCustomMessage(  CustomerMessage.obtainTextOrImgMessage(false, fullPath, JsonUtils.getInstance().toJson(customContent)), isFastReply, null);
    }

    /**
     * Applies the server's answer for a sent message. Results for empty or other conversation IDs
     * are ignored. A non-intercepted extra is serialized into the IM message's local custom data
     * so the bubble can render the server's gift, message and reply info. Then replies are looked
     * up, intimacy is shown and reported, and the balance is refreshed. An intercepted extra
     * changes nothing.
     */
    private void onChatResult(ChatResult2 result) {
        if (TextUtils.isEmpty(result.getTargetId())) {
            return;
        } else if (!result.getTargetId().equals(conversationId)) {
            ImLog.log(LOG_TAG, "不是当前会话的ID:" + result.getTargetId() + " 当前会话的id:" + conversationId);
            return;
        }

        CustomExtra fb = result.getExtra();
        if (fb != null) {
            if (!fb.isIntercepted()) {
                CustomerMessage message = CustomerMessage.obtainWithExtra(fb.giftInfo, fb.msgInfo, fb.replyMsgInfos);

                V2TIMMessage timMessage = result.getMessage();
                timMessage.setLocalCustomData(JsonUtils.getInstance().toJson(message));
                cacheReplyInfos(timMessage);
                if (fb.intimacy!=null&&fb.intimacy>0&& fb.intimacyLevel >0) {
                    IntimacyUpdate ic = new IntimacyUpdate(conversationId, fb.intimacy, fb.intimacyLevel, fb.levelName, fb.levelIcon);
                    conversationView.showIntimacyChange(ic, hasIntimacy(fb.intimacy), true);
                }
                //上报刚发出的消息亲密度
                if (fb.intimacy != null) {
                    // The SDK timestamp is in seconds and the report takes milliseconds. For
                    // example, 1500 becomes 1,500,000.
                    reportIntimacy(timMessage.getTimestamp() * 1000, fb.intimacy);
                }
                conversationView.updateBalance(fb.balance);
            }
        }else if (result.getError() != null) {

            ApiException error = result.getError();
            if (error.getCode() == 50202) {
                conversationView.showSendLimitTip(error.getMessage());
            } else if (error.getCode() == 50214) {
                conversationView.showSensitiveTip(error.getMessage());
            } else if (error.getCode() == 10013) {
                conversationView.showBalanceNotEnough();
            } else if (error.getCode() == 60000) {
                conversationView.showVerifyTip();
            } else if (error.getCode() == 60003) {
                conversationView.showAccountLimitTip();
            } else if (error.getCode() == 50203) {
                conversationView.showRechargeTip();
            } else if (error.getCode() == 50219) {
                    conversationView.showRestrictTip(error.getMessage());
            }
        }
    }

    /**
     * Empty paths are ignored. Greeting images are sent straight away; other images are first
     * compressed on the io scheduler and sent on the main thread, with compression failures only
     * logged.
     */
    private void sendImageMessage(String content, boolean isFastReply, AutoGreetContentBean greetBean) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (greetBean != null) {
            sendImgMessage(isFastReply, content, greetBean);
        } else {
            Observable.just(content)
                    .subscribeOn(Schedulers.io()).map(s -> compressImage(content, s)).observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(file -> sendCompressedImage(isFastReply, greetBean, file), throwable -> ImLog.error(LOG_TAG, "send fail compress image fail", true));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 从服务器拉取引用的消息
    ///////////////////////////////////////////////////////////////////////////
    private void fetchReplyMessages(@NonNull List<ReplyMsgInfo> infoList) {
        // Each reference not yet flagged in ChatFlagStore is recorded in replyMsgMap and searched
        // for through ReplyHistoryLoader. onReplyMsgFound flags a reference only when it is
        // missing or a gift was inserted for it. Any other found reference is searched again the
        // next time a message carrying it is processed.
        for (ReplyMsgInfo info : infoList) {
            if (!ChatFlagStore.getInstance().isMsgMarked(conversationView.getHostActivity(), info.msgId)) {
                replyMsgMap.put(info.msgId, info);

                ReplyHistoryLoader.getInstance().findMessage(conversationId,999999, info.msgId, 20, s -> onReplyMsgFound(info, s));
            }
        }
    }

    /**
     * Only V2TIMMessage objects are parsed. For CustomerMessage and CustomNotifMessage contents, a
     * non-empty replyMsgInfos list starts fetchReplyMessages; anything else is ignored.
     */
    private void cacheReplyInfos(Object message) {
        MessageContent content = null;
        if (message instanceof V2TIMMessage) {
            content = ConversationHelper.parseContent((V2TIMMessage) message);
        }
        if (content instanceof CustomerMessage) {
            CustomerMessage m = (CustomerMessage) content;
            if (m.getExtra() != null && m.getExtra().replyMsgInfos != null && m.getExtra().replyMsgInfos.size() > 0) {
                fetchReplyMessages(m.getExtra().replyMsgInfos);
            }
        } else if (content instanceof CustomNotifMessage) {
            CustomNotifMessage m = (CustomNotifMessage) content;
            if (m.getExtra() != null && m.getExtra().replyMsgInfos != null && m.getExtra().replyMsgInfos.size() > 0) {
                fetchReplyMessages(m.getExtra().replyMsgInfos);
            }
        }
    }


    /**
     * Regular sends are not quick-reply messages, hence the false flag.
     */
    private void sendCustomMessage(MessageContent customMessage, boolean isFastReply, AutoGreetContentBean greetBean) {
        insertAndSend(customMessage,isFastReply,greetBean,false);
    }


    /**
     * Rebuilds an image or emoticon send from the message's raw JSON, as resendMessage does for
     * type -2. A payload with an md5 becomes an emoticon. Otherwise the path comes, in order of
     * preference, from the greet bean's cover, the URI, or the local picture. Parse or send
     * exceptions are printed and dropped.
     */
    private void sendRawImage(String localPic,Uri uri, String rawJson,boolean isRCImageMsgType) {
        try {
            MessagePayload content = JsonUtils.getInstance().fromJson(rawJson, MessagePayload.class);
            if (content != null && !TextUtils.isEmpty(content.getMd5())) {
                sendEmoticonMessage(isRCImageMsgType?uri.toString():localPic, content.getMd5(), false);
            } else {
                String localPath;
                if (content != null && content.getGreetBean() != null) {
                    localPath = content.getGreetBean().getAudio().getCoverPath();
                } else if (isRCImageMsgType){
                    localPath = uri.getPath();
                }else {
                    localPath = localPic;
                }
                sendImageMessage(localPath,true,content == null ? null : content.getGreetBean());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Common send path. The content is serialized into a custom IM message with send state 1 and
     * inserted into local C2C storage for this conversation, sent by the current user. After that
     * the time is recorded, the message is shown and, depending on the CustomerMessage type, it is
     * dispatched to sendMessageByTim. Contents that are not CustomerMessage, or types with no
     * branch, are shown but not sent. An insert failure is only logged.
     */
    private void insertAndSend(MessageContent customMessage,boolean isFastReply, AutoGreetContentBean greetBean,boolean quickReplyMessage){
        V2TIMMessage message = V2TIMManager.getMessageManager() .createCustomMessage(JsonUtils.getInstance().toJson(customMessage).getBytes());
        MessageExtras.setSendState(message, new MessageSendState(1,null,null ));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, conversationId,
                UserInfoConfig.getInstance().id, new V2TIMValueCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage message) {
                        ImLog.info("mmmm", "tim 插入消息成功", true);
                        updateLastMessageTime(message.getTimestamp() * 1000);
                        upsertMessage(message);
                        if (customMessage instanceof CustomerMessage) {
                            CustomerMessage cm = (CustomerMessage) customMessage;
                            String messageType;
                            // Type -1 (text form) reads the message type from the content JSON,
                            // falling back to TxtMsg if parsing throws, and sends the plain text.
                            if (cm.type == -1) {
                                String plain = cm.getExtra().msgInfo.content;
                                String event_key = cm.getContent();
                                try {
                                    TypedMessageBody content = JsonUtils.getInstance().fromJson(event_key, TypedMessageBody.class);
                                    messageType = content.getType();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    messageType = "TxtMsg";
                                }
                                sendMessageByTim(message, messageType, plain, null, isFastReply,greetBean,quickReplyMessage);
                            }else if (cm.type == -2) {
                                String plain = cm.getExtra().msgInfo.content;
                                String event_key = cm.getContent();
                                try {
                                    MessagePayload content = JsonUtils.getInstance().fromJson(event_key, MessagePayload.class);
                                    messageType = content.getType();
                                    if ("EmoMsg".equals(messageType)) {
                                        sendMessageByTim(message, messageType, plain, null, isFastReply,greetBean, quickReplyMessage);
                                    } else if ("ImgMsg".equals(messageType)) {
                                        String localImagePath = greetBean != null ? "" : plain;
                                        sendMessageByTim(message, messageType, null, localImagePath, isFastReply, greetBean,quickReplyMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (MessageTypes.isAudioMessage(message)) {
                                GiftMsgInfo giftMsgInfo = cm.getExtra().msgInfo;
                                String url = giftMsgInfo.audioUrl;
                                sendMessageByTim(message, "AudioMsg", null, url, isFastReply,greetBean,quickReplyMessage);
                            }
                        }
                    }
                    @Override
                    public void onError(int code, String desc) {
                        ImLog.error("mmmm", "tim 插入消息失败 code = " + code + "  s = " + desc, true);
                    }
                });

    }

    /**
     * Resends text-like content according to its stored JSON type. CardMsg resends a card; plain
     * text is resent as a fast reply; text with a greet bean goes through sendAutoGreetText. Parse
     * failures are printed and nothing is sent.
     */
    private void resendTextOrCard(String plain, String event_key) {
        try {
            TypedMessageBody content = JsonUtils.getInstance().fromJson(event_key, TypedMessageBody.class);
            if (TextUtils.equals(content.getType(), "CardMsg")) { // 资料卡
                sendCardMessage(plain,false);
            } else {
                if (content.getGreetBean() == null) { // 普通文本
                    sendText(plain,true);
                } else
                    sendAutoGreetText(content.getGreetBean());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds a voice CustomerMessage stamped with the user's vipLevel and mbId and attaches the
     * greet bean. The message is sent only outside the customer-service and group conversations;
     * elsewhere it is built and dropped.
     */
    private void sendVoiceMessage(Long duration, String filePath, boolean isFastReply, AutoGreetContentBean greetBean) {
        CustomerMessage customMessage = CustomerMessage.obtainVoice(
                AppUtils.getString(R.string.voice_message), duration, filePath,
                UserInfoConfig.getInstance().vipLevel, UserInfoConfig.getInstance().mbId);
        customMessage.getExtra().greetBean = greetBean;
        if (!CustomerServiceConversation.getTargetId().equals(conversationId)
                && !GroupConversationProvider.getTargetId().equals(conversationId)) {
            sendCustomMessage(customMessage, isFastReply,greetBean);
        }
    }


    /**
     * The SDK timestamp is converted to milliseconds by callers before it reaches this method.
     */
    private void updateLastMessageTime(long timeStamp) {
        readTimeCache.saveLastTime(conversationId, timeStamp) ;
    }

    /**
     * Removes a message from the shown list after SDK deletion. For audio with a local file,
     * playback is stopped if that clip is playing. The file itself is deleted only when
     * isTimRemove is true. resendMessage passes false, so the file stays on disk while the same
     * content is sent again.
     */
    private void removeLocalMessage(Object targetMessage, boolean isTimRemove) {
        MessageContent content = null;
        if (targetMessage instanceof V2TIMMessage) {
            content = ConversationHelper.parseContent((V2TIMMessage) targetMessage);
        }
        if (MessageTypes.isAudioMessage(targetMessage)) {
            CustomerMessage cm = (CustomerMessage) content;
            IMVoiceMsgCompanion imVoiceMsgCompanion = cm.getExtra().msgInfo.voiceCompanion;
            if (!TextUtils.isEmpty(imVoiceMsgCompanion.getLocalPath())) {
                if (imVoiceMsgCompanion.isPlaying()) {
                    VoicePlayerManager.VoicePlayerHolder.getInstance().stop();
                }
                if (isTimRemove) {
                    FileUtils.deleteFile(imVoiceMsgCompanion.getLocalPath());
                }
            }
        }
        messageList = new ArrayList<>(messageList);
        messageList.remove(targetMessage);
        conversationView.setMessages(messageList);

    }

    /**
     * Wraps a local image path in the non-text CustomerMessage form with an ImgMsg payload
     * carrying the greet bean.
     */
    private void sendImgMessage(boolean isFastReply, String content, AutoGreetContentBean greetBean) {
        MessagePayload customContent = new MessagePayload("ImgMsg",null,greetBean);
        sendCustomMessage( CustomerMessage.obtainTextOrImgMessage(false, content, JsonUtils.getInstance().toJson(customContent)), isFastReply,greetBean);
    }

    /**
     * Copies the gift with the chosen count and addresses it to the peer, stamped with the current
     * user's vipLevel and mbId. Only local custom data is built here; onGiftSent inserts it.
     */
    private CustomerMessage buildGiftMessage(GiftInfo giftInfo, String giftNum) {
        GiftInfo giftInfoNew = GiftInfo.create(giftInfo.id,
                giftNum,giftInfo.imgType,giftInfo.img,giftInfo.imgUrl,
                giftInfo.effectUrl,giftInfo.imgEffect,giftInfo.name,giftInfo.goldCost);
        GiftMsgInfo msgInfo = GiftMsgInfo.create();
        msgInfo.targetId = conversationId;//对方ID
        msgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        msgInfo.mbId = UserInfoConfig.getInstance().mbId;
        return CustomerMessage.obtainWithExtra(giftInfoNew, msgInfo, null);
    }

    /**
     * Skipped in check mode. The moment card is inserted locally with its own description and
     * extension tags and excluded from the conversation's last message, so the chat list preview
     * is unaffected. It is shown but not passed on for sending.
     */
    private void sendDynamicMessage(CustomDynamicExtra momentInfo) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        CustomDynamicMessage message = CustomDynamicMessage.obtainDynamic(momentInfo);
        V2TIMMessage timMessage = V2TIMManager.getMessageManager() .createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes(), "动态", "GJ:Sess:DynamicCustom".getBytes());
        timMessage.setExcludedFromLastMessage(true);
        MessageExtras.setSendState(timMessage, new MessageSendState(1,null,null ));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(timMessage, conversationId, UserInfoConfig.getInstance().id, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                upsertMessage(message);
                ImLog.info(LOG_TAG, "插入自定义动态成功, 刷新界面:");
            }
            @Override
            public void onError(int code, String desc) {
                ImLog.error(LOG_TAG, "插入自定义动态失败 code = " + code + "  s = " + desc, true);
            }
        });

    }

    /**
     * Differs from insertGiftRight in two ways. The message's targetId is the current user rather
     * than the peer. The local insert also passes the current user's ID as the conversation and
     * conversationId as the sender, the reverse of insertGiftRight. Empty effect fields are
     * normalized to "" and the send state is 2.
     */
    private void insertGiftLeft(GiftInfo giftInfo, String giftNum) {
        GiftInfo giftInfoNew = GiftInfo.create(giftInfo.id,
                giftNum, giftInfo.imgType, giftInfo.img, giftInfo.imgUrl,
                TextUtils.isEmpty(giftInfo.effectUrl) ? "" : giftInfo.effectUrl ,
                TextUtils.isEmpty(giftInfo.imgEffect) ? "" : giftInfo.imgEffect , giftInfo.name, giftInfo.goldCost);
        GiftMsgInfo msgInfo = GiftMsgInfo.create();
        msgInfo.targetId = UserInfoConfig.getInstance().id;//己方id
        msgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        msgInfo.mbId = UserInfoConfig.getInstance().mbId;
        CustomerMessage message = CustomerMessage.obtainWithExtra(giftInfoNew, msgInfo, null);
        V2TIMMessage timMessage = V2TIMManager.getMessageManager() .createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes());
        MessageExtras.setSendState(timMessage, new MessageSendState(2,null,null ));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(timMessage, UserInfoConfig.getInstance().id, conversationId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                updateLastMessageTime(message.getTimestamp() * 1000);
                upsertMessage(message);
                ImLog.log(LOG_TAG, "往左侧插入礼物成功, 刷新界面:" + message);
            }
            @Override
            public void onError(int code, String desc) {
                ImLog.error(LOG_TAG, "往左侧插入礼物失败 code = " + code, true);
            }
        });
    }

    /**
     * Puts a local-only notice into this chat with send state 2, excluded from the last-message
     * preview. It also updates the read-time cache and shows it. It is not sent to the peer.
     */
    private void insertNotifMessage(CustomNotifMessage customNoneMessage) {
        V2TIMMessage timMessage = V2TIMManager.getMessageManager() .createCustomMessage(JsonUtils.getInstance().toJson(customNoneMessage).getBytes(), "通知", "GJ:Sess:TxtCustom".getBytes());
        MessageExtras.setSendState(timMessage, new MessageSendState(2,null,null ));
        //不保存最后一条记录
        timMessage.setExcludedFromLastMessage(true);
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(timMessage, conversationId, UserInfoConfig.getInstance().id, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                updateLastMessageTime(message.getTimestamp() * 1000);
                upsertMessage(message);
                ImLog.log(LOG_TAG, "插入通知成功, 刷新界面:" + customNoneMessage);
            }
            @Override
            public void onError(int code, String desc) {
                ImLog.error(LOG_TAG, "插入通知失败 code = " + code + "  s = " + desc, true);
            }
        });
    }

    /**
     * Inserts or replaces by IM message ID. Non-V2TIMMessage entries never match, so such input is
     * always appended. For example, with [A(id1), B(id2)] and a new B' with id2, index 1 is
     * replaced through a copied list. Both branches push the list and scroll to the newest
     * message.
     */
    private void upsertMessage(Object imMessage) {
        int index = -1;
        for (int i = 0; i < messageList.size(); i++) {
            // 判断是否为 V2TIMMessage 对象
            if (messageList.get(i) instanceof V2TIMMessage && imMessage instanceof V2TIMMessage) {
                V2TIMMessage existingMessage = (V2TIMMessage) messageList.get(i);
                V2TIMMessage newMessage = (V2TIMMessage) imMessage;

                if (newMessage.getMsgID().equals(existingMessage.getMsgID())) {
                    index = i;
                    break;
                }
            }
        }
        if (index==-1){
            messageList.add(imMessage);
            conversationView.setMessages(messageList);
            conversationView.scrollToLatest();
        }else {
            messageList = new ArrayList<>(messageList);
            messageList.set(index, imMessage);
            conversationView.setMessages(messageList);
            conversationView.scrollToLatest();
        }
    }

    /**
     * Mirror of insertGiftLeft with the peer as targetId and the normal argument order
     * (conversationId as the conversation, current user as sender). The message is local only and
     * not sent.
     */
    private void insertGiftRight(GiftInfo giftInfo, String giftNum) {
        GiftInfo giftInfoNew = GiftInfo.create(giftInfo.id,
                giftNum, giftInfo.imgType, giftInfo.img, giftInfo.imgUrl,
                TextUtils.isEmpty(giftInfo.effectUrl) ? "" : giftInfo.effectUrl,
                TextUtils.isEmpty(giftInfo.imgEffect) ? "" : giftInfo.imgEffect, giftInfo.name, giftInfo.goldCost);
        GiftMsgInfo msgInfo = GiftMsgInfo.create();
        msgInfo.targetId = conversationId;//对方ID
        msgInfo.vipLevel = UserInfoConfig.getInstance().vipLevel;
        msgInfo.mbId = UserInfoConfig.getInstance().mbId;
        CustomerMessage message = CustomerMessage.obtainWithExtra(giftInfoNew, msgInfo, null);
        V2TIMMessage timMessage = V2TIMManager.getMessageManager() .createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes());
        MessageExtras.setSendState(timMessage, new MessageSendState(2,null,null ));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(timMessage, conversationId, UserInfoConfig.getInstance().id, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                updateLastMessageTime(message.getTimestamp() * 1000);
                upsertMessage(message);
                ImLog.log(LOG_TAG, "往右侧插入礼物成功, 刷新界面:" + message);
            }

            @Override
            public void onError(int code, String desc) {
                ImLog.error(LOG_TAG, "往左侧插入礼物失败 code = " + code + "  s = " + desc, true);
            }

        });
    }

    /**
     * With no IM message, one is created from the gift CustomerMessage and inserted locally. After
     * the insert, intimacy is reported with the insert time, reply lookups run and the message is
     * shown. A message supplied by the caller is only scanned for replies and shown; no intimacy
     * report is made on that path.
     */
    private void sendGiftIfNeeded(CustomerMessage message, V2TIMMessage timMessage, GiftSendResponse response) {
        if (timMessage==null) {
            timMessage = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes());
            MessageExtras.setSendState(timMessage, new MessageSendState(2,null,null ));
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(timMessage, conversationId, UserInfoConfig.getInstance().id, new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage inserted) {
                    reportIntimacy(inserted.getTimestamp() * 1000, response.intimacy);
                    cacheReplyInfos(inserted);
                    upsertMessage(inserted);
                }
                @Override
                public void onError(int code, String desc) {
                    ImLog.error(LOG_TAG, "插入礼物消息失败 code = " + code + "  s = " + desc, true);
                }
            });
        } else {
            cacheReplyInfos(timMessage);
            upsertMessage(timMessage);
        }

    }

    /**
     * Builds a profile-card message from chatInfo and puts it at index 0 of the given list.
     * mergeHistoryMessages passes false because it pushes the list itself. loadChatInfo passes
     * true with messageList so the view is refreshed at once.
     */
    private void appendProfileCard(List<Object> data, boolean addToList) {
        if (canShowProfileCard()) {
            profileCardShown = true;
            ImLog.debug(LOG_TAG, "插入一条用户资料卡消息");
            CustomUserInfoMessage customMsg = CustomUserInfoMessage.obtain(chatInfo);
            V2TIMMessage imMessage = V2TIMManager.getMessageManager()
                    .createCustomMessage(
                            JsonUtils.getInstance().toJson(customMsg).getBytes(),
                            "资料卡",
                            "GJ:Sess:UserInfoCustom".getBytes()
                    );
            // 加载到聊天页面 用户资料的条数默认在顶部 不会插入到数据库
            data.add(0, imMessage);
            if (addToList) {
                conversationView.setMessages(data);
            }
        }
    }
    /**
     * Identifies CustomNotifMessage contents whose extra type is 17; the callers apply this filter
     * only on the KS channel.
     */
    private boolean isHiddenNotification(MessageContent content) {
        return content instanceof CustomNotifMessage
                && ((CustomNotifMessage) content).getExtra() != null
                && ((CustomNotifMessage) content).getExtra().type == 17;
    }

    /**
     * Called by ReplyHistoryLoader for one quoted reference. A null result flags the msgId so it
     * is not searched again. A found gift with info.type 1 is flagged and a local gift message is
     * inserted: insertGiftLeft when the original was sent by the current user, insertGiftRight
     * otherwise. Other found content is left unflagged.
     */
    private void onReplyMsgFound(final ReplyMsgInfo info, Object msg) {
        // 有为 null 数据的情况
        if (msg == null) {
            ImLog.log("mmmm", "找不到" + info.msgId);
            ChatFlagStore.getInstance().markMsg(conversationView.getHostActivity(), info.msgId);
        } else {
            MessageContent content = MessageUtils.getContent(msg);
            ImLog.log("mmmm", "找到了:" + content + "后台的msgid：" + info.msgId);
            if (content instanceof CustomerMessage) {
                CustomerMessage customMessage = (CustomerMessage) content;

                if (MessageTypes.isGiftExtra(customMessage.getExtra())
                        && info.type == 1 && customMessage.getExtra().giftInfo != null) {
                    ChatFlagStore.getInstance()
                            .markMsg(conversationView.getHostActivity(), info.msgId);

                    if (msg instanceof V2TIMMessage && ((V2TIMMessage) msg).isSelf()) {
                        insertGiftLeft(customMessage.getExtra().giftInfo, customMessage.getExtra().giftInfo.num);
                    } else {
                        insertGiftRight(customMessage.getExtra().giftInfo, customMessage.getExtra().giftInfo.num);
                    }
                }
            }
        }
    }

    /**
     * The downloader's emitted bean is not used; the original bean is passed to sendAutoGreet.
     */
    private void onVoiceDownloaded(AutoGreetContentBean bean, AutoGreetContentBean greetContentBean) throws Exception {
        sendAutoGreet(bean);
    }

    /**
     * After the failure toast the greeting is still sent. Text and cover-image parts go out, and
     * the reply voice part only if its local path was already set.
     */
    private void onVoiceDownloadFailed(AutoGreetContentBean bean, Throwable throwable) throws Exception {
        AppUtils.showToast("语音招呼下载失败");
        sendAutoGreet(bean);
    }

    /**
     * Passes the greeting configuration to the view. Code 60003 shows the account-limit tip
     * instead of the default failure handling.
     */
    @Override
    public void loadAutoGreetContent() {
        Log.d("TAG", "getAutoGreetContent() called");
        ImRepository.getInstance().getAutoGreetConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<AutoGreetContentBean>() {
                    @Override
                    public void onNext(AutoGreetContentBean autoGreetContentBean) {
                        conversationView.onAutoGreetContent(autoGreetContentBean);
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        if (e.getCode() == 60003) {
                            conversationView.showAccountLimitTip();
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Reads the peer's stored row. If its notice is still pending and intimacy has reached
     * intimacyThreshold, the row is marked and a local notice quoting the threshold is inserted,
     * and the DAO's markNotice result is returned. For example, intimacy 1200 with a pending
     * notice inserts it, while 900 returns 0. With the default threshold, exactly 1000 qualifies.
     */
    @Override
    public int checkIntimacyNotice(String targetId, int oldIntimacy, int intimacy) {
        IMUserInfoDao userInfoDao = AppDatabase.getInstance().imUserInfoDao();
        IMUserInfo userInfo = userInfoDao.getByUid(targetId);

        if (userInfo.isNoticePending() && intimacy >= intimacyThreshold) {
            int position = userInfoDao
                    .markNotice(targetId, 1);
            // 插入文字通知
            CustomNotifMessage notifMessage = CustomNotifMessage
                    .obtainNone(AppUtils.getString(R.string.intimacy_notice, intimacyThreshold));
            insertNotifMessage(notifMessage);
            return position;
        }
        return 0;
    }


    /**
     * Inserts a local recharge-task notice built from the bonus amount; nothing is sent.
     */
    @Override
    public void insertRechargeTaskNotice(String bonusAmount) {
        CustomNotifMessage notifMessage = CustomNotifMessage.obtainRechargeTask(bonusAmount);
        insertNotifMessage(notifMessage);
    }


    /**
     * Downloads the greeting audio, then sends the greeting whether the download succeeded or
     * failed. The subscription ends with the view's ON_DESTROY.
     */
    @Override
    public void downloadAutoGreetAudio(AutoGreetContentBean bean) {
        Log.d("TAG", "downloadAutoGreetAudio() called with: bean = [" + bean + "]");
        AudioDownloader.download(bean)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(greetContentBean -> onVoiceDownloaded(bean, greetContentBean), throwable -> onVoiceDownloadFailed(bean, throwable));
    }

    /**
     * Compares the peer's stored intimacy with chatInfo.intimacyLimit, or with 1000 before chat
     * info has loaded. Check mode bypasses the limit. For example, a limit of 500 and an intimacy
     * of 300 call showIntimacyLimit(500).
     */
    @Override
    public void checkIntimacyLimit() {
        IMUserInfo userInfo = conversationView.getTargetUserInfo();
        if (userInfo == null) {
            return;
        }

        final int intimacy = chatInfo == null ? 1000 : chatInfo.intimacyLimit;

        if (AppConfig.getInstance().isCheckMode() || userInfo.intimacy >= intimacy) {
            conversationView.onIntimacyEnough();
        } else {
            conversationView.showIntimacyLimit(intimacy);
        }
    }


    /**
     * Contract entry point; sends an ordinary text that is not a quick-reply message.
     */
    @Override
    public void sendText(String plain,boolean isFastReply) {
        sendText(plain, isFastReply,false);
    }

    /**
     * Shows a ready-made CustomerMessage by inserting it locally with send state 2, without
     * sending it to the peer.
     */
    @Override
    public void addCustomerMessage(CustomerMessage message) {
        V2TIMMessage timMessage = V2TIMManager.getMessageManager().createCustomMessage(JsonUtils.getInstance().toJson(message).getBytes());
        MessageExtras.setSendState(timMessage, new MessageSendState(2,null,null ));
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(timMessage, conversationId, UserInfoConfig.getInstance().id, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage t) {
                upsertMessage(t);
            }
            @Override
            public void onError(int code, String desc) {
                ImLog.error(LOG_TAG, "tim 插入系统家族邀请是吧 code = " + code + "  s = " + desc, true);
            }
        });
    }

    /**
     * The three greeting parts are independent. Text is sent when non-empty. The voice part is
     * sent, as its cover image, when it has a URL. The reply voice is sent only when it has both a
     * URL and a downloaded local path.
     */
    @Override
    public void sendAutoGreet(AutoGreetContentBean bean) {
        ImLog.debug("TAG", "sendAutoGreetMessage() called with: bean = [" + bean + "]",true);
        // 文字招呼语
        Txt greetTxt = bean.getTxt();
        if (greetTxt != null && !TextUtils.isEmpty(greetTxt.getText())) {
            sendAutoGreetText(bean);
        }
        // 语音招呼
        Audio greetVoice = bean.getAudio();
        if (greetVoice != null && !TextUtils.isEmpty(greetVoice.getUrl())) {
            sendVoiceGreet(bean);
        }
        // 回复招呼语音
        Audio replyVoice = bean.getReplyAudio();
        if (replyVoice != null && !TextUtils.isEmpty(replyVoice.getUrl()) && !TextUtils.isEmpty(replyVoice.getLocalPath())) {
            sendReplyGreetVoice(bean);
        }
    }

    /**
     * Sends the greeting text as a fast reply. The TxtMsg body embeds the whole bean, which lets
     * resendTextOrCard recognize a greeting on resend.
     */
    @Override
    public void sendAutoGreetText(AutoGreetContentBean bean) {
        ImLog.debug(LOG_TAG, "sendInputAutoGreetTextMessage() called with: bean = [" + bean + "]");
        if (bean != null && bean.getTxt() != null) {
            sendCustomMessage(CustomerMessage.obtainTextOrImgMessage(true, bean.getTxt().getContent(),
                    JsonUtils.getInstance().toJson(new TypedMessageBody("TxtMsg", bean))), true, bean);
        }
    }

    /**
     * A card is a text-form message whose body type is CardMsg. That tag is what resendTextOrCard
     * checks to resend it as a card.
     */
    @Override
    public void sendCardMessage(String content, boolean isFastReply) {
        sendCustomMessage(CustomerMessage.obtainTextOrImgMessage(true, content,
                JsonUtils.getInstance().toJson(new TypedMessageBody("CardMsg", null))), isFastReply, null);
    }

    /**
     * Images picked by the user have no greet bean, so they go through compression before sending.
     */
    @Override
    public void sendImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        sendImageMessage(path, true, null);
    }


    /**
     * Private chats only. The momentId last stored for this conversation in MMKV (0 if none) goes
     * to the server with the request. The result is first written to the database on the io
     * scheduler, then applied on the main thread. There it sets the attention flag, stores
     * chatInfo, may prepend the profile card, refreshes the view, handles any moment card, and
     * shows the ban notice once.
     */
    @Override
    public void loadChatInfo(boolean showMessage) {
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }


        MMKV kv = KvStoreProvider.INSTANCE.getMmkv();
        int momentId = kv.getInt(conversationId, 0);
        ImRepository.getInstance().getMomentInfo(conversationId, momentId)
                .observeOn(Schedulers.io())
                .doOnNext(info ->{
                     saveChatInfo(showMessage, info);
                }).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ChatInfo>() {
                    @Override
                    public void onNext(ChatInfo info) {
                        // Relation values 1 and 3 set the attention flag; any other value clears
                        // it.
                        ChatFlagStore.getInstance().setAttention(conversationView.getHostActivity(), conversationId, info.relation == 1 || info.relation == 3);
                        chatInfo = info;
                        appendProfileCard(messageList, true);
                        if (conversationView!=null) {
                            conversationView.showChatInfo(chatInfo);
                            conversationView.updateChatInfo(chatInfo, hasIntimacy(chatInfo.intimacy));
                            conversationView.updateIntimacy(info.intimacy);
                        }
                        //保存momentId
                        if (chatInfo.dynamic != null) {
                            // The new momentId is stored so the next loadChatInfo for this
                            // conversation sends it, and the moment card is inserted into the
                            // chat.
                            kv.putInt(conversationId, chatInfo.dynamic.momentId);
                            sendDynamicMessage(chatInfo.dynamic);
                        }
                        // The ban notice is inserted only when the profile status is -1 and
                        // UserPrefs has not yet recorded it for this uid, so it appears once per
                        // user.
                        if(chatInfo.profile.status == -1&&!UserPrefs.getInstance().isBanNoticeShown(chatInfo.profile.uid)){
                            CustomNotifMessage notifMessage = CustomNotifMessage.obtainNone(AppUtils.getString(R.string.ban_notice));
                            insertNotifMessage(notifMessage);
                            UserPrefs.getInstance().addShowBanNotice(chatInfo.profile.uid);
                        }
                    }
                });
    }

    /**
     * Private chats only. The result is cached for getGifts, which returns null until this request
     * has completed.
     */
    @Override
    public void loadGifts() {
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }

        ImRepository.getInstance().getGifts()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomGifts>() {
                    @Override
                    public void onNext(LiveRoomGifts liveRoomGifts) {
                        roomGifts = liveRoomGifts;
                        conversationView.onGiftsLoaded();
                    }
                });
    }

    @Override
    public LiveRoomGifts getGifts() {
        return roomGifts;
    }


    /**
     * A still-running search is disposed first, so only the latest keyword's result reaches the
     * view. A null keyword with a cached default set is answered without a request. Search errors
     * toast only when the search came from a click. This subscription is tied to searchDisposable
     * rather than to the view lifecycle.
     */
    @Override
    public void searchEmoticons(String keyword, boolean isByClick) {
        if (searchDisposable != null) {
            if (!searchDisposable.isDisposed()) {
                searchDisposable.dispose();
                searchDisposable = null;
            }
        }
        if (keyword == null && emoticonList != null) {
            conversationView.showEmoticons(emoticonList, null);
        } else {
            searchDisposable = ImRepository.getInstance().searchEmoji(keyword)
                    .subscribe(list -> onEmoticonSearchResult(keyword, list),
                            throwable -> {
                                ImLog.log("mmm", "throwable"+ throwable.getMessage());
                                if (isByClick){
                                    AppUtils.showToast(R.string.emoji_search_failed);
                                }

                            });
        }
    }

    /**
     * Private chats only. Fetches the coin log with argument 0 and shows only its balance field.
     */
    @Override
    public void loadBalance() {
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }
        ImRepository.getInstance().getCoinLog(0)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver< BalanceInfo>() {
                    @Override
                    public void onNext(BalanceInfo mfBalanceBean) {
                        conversationView.updateBalance(mfBalanceBean.balance);
                    }
                });
    }
    @Override
    public List<Object> getMessageList() {
        return messageList;
    }
    /**
     * A refresh clears the list, the cursor and the error index before loading from the newest
     * message. Paging stops once noMoreHistory is set. The clearing happens before the in-flight
     * check, so a refresh during a load empties the list without issuing a second request. On
     * error the flag is cleared and the failure logged.
     */
    public void loadHistoryMessages(final boolean isRefresh) {
        if (isRefresh == false && noMoreHistory) {
            conversationView.finishRefresh();
            return;
        }

        if (isRefresh == true) {
            messageList.clear();
            conversationView.setMessages(messageList);
            pendingErrorIndex = -1;
            historyCursor = null;
        }

        if(isHistoryLoading == true){
            return;
        }
        isHistoryLoading = true;

        conversationView.showLoading();

        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                conversationId, PAGE_SIZE, historyCursor, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        // The SDK page runs from newer to older, so its last element is the oldest
                        // and becomes the next anchor. The page is then reversed before merging.
                        // For example, 20 messages m20…m1 leave the cursor at m1 and are prepended
                        // as m1…m20, while a page of 15 sets noMoreHistory.
                        noMoreHistory = v2TIMMessages.size() < PAGE_SIZE;
                        if(v2TIMMessages.size() > 0){
                            historyCursor = v2TIMMessages.get(v2TIMMessages.size() - 1);
                        }
                        Collections.reverse(v2TIMMessages);
                        for (V2TIMMessage message : v2TIMMessages) {
                            cacheReplyInfos(message);
                        }
                        isHistoryLoading = false;

                        conversationView.finishRefresh();
                        mergeHistoryMessages(v2TIMMessages, isRefresh, false);
                        if(isRefresh){
                            conversationView.scrollToLatest();
                        }
                    }
                    @Override
                    public void onError(int code, String desc) {
                        isHistoryLoading = false;
                        ImLog.error(LOG_TAG, "getHistoryMessageList error code: " + code + " ,msg: " + desc, true);
                    }


                }
        );
    }
    /**
     * Draft storage uses the IM SDK's conversation ID form for one-to-one chats, "c2c_" followed
     * by the peer user ID. No result callback is set.
     */
    @Override
    public void saveDraft(String plain) {
        String draft = plain;
        V2TIMManager.getConversationManager().setConversationDraft(String.format("c2c_%s",conversationId),draft,null);
    }

    /**
     * Does nothing unless the caller reports unread IM messages; the success or failure of marking
     * is reported back to the view.
     */
    public void markRead(boolean hasTimUnread) {
        if (hasTimUnread) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationId, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    conversationView.onMarkReadResult(true);
                }
                @Override
                public void onError(int code, String desc) {
                    conversationView.onMarkReadResult(false);
                }
            });
        }
    }


    /**
     * Marks the chat read on exit without a view callback; only failures are logged.
     */
    public void markReadOnExit() {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onError(int code, String source) {
                ImLog.error(LOG_TAG, "私聊退出标记已读失败" + code + "," + source, true);
            }
        });
    }

    /**
     * Text goes out in the text CustomerMessage form with a TxtMsg body and no greet bean.
     * insertAndSend carries the quickReplyMessage flag through to ChatHttpHelper.
     */
    public void sendText(String plain, boolean isFastReply, boolean quickReplyMessage) {
        String event_key = "";
        event_key = JsonUtils.getInstance().toJson(new TypedMessageBody("TxtMsg", null));
        insertAndSend( CustomerMessage.obtainTextOrImgMessage(true, plain, event_key), isFastReply,null, quickReplyMessage);
    }

    /**
     * Expects a V2TIMMessage; the cast throws for anything else. The entry is removed from the
     * shown list only after the SDK deletion succeeds, and a failure leaves it in place with only
     * a log entry.
     */
    public void deleteMessage(Object t, boolean isTimRemove) {
        List<V2TIMMessage> messages = new ArrayList<>();
        messages.add((V2TIMMessage) t);
        V2TIMManager.getMessageManager().deleteMessages(messages, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                removeLocalMessage(t, isTimRemove);
            }
            @Override
            public void onError(int code, String desc) {
                ImLog.error(LOG_TAG, "删除TIM消息失败" + code+desc, true);
            }
        });
    }


    /**
     * Opens the Sobot customer-service chat, and only when the user has a beautyId. The visitor
     * nickname combines the app name, the user's nickname, sex and the package ID. Sex value 1
     * maps to 男 and anything else to 女, and the same text is sent as a custom field. Voice and the
     * robot are turned off and a fixed title is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void go2ServiceUI(CustomerServiceEvent event) {
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId)){
            return;
        }
        MobclickAgent.onEvent(AppUtils.getContext(),"contactWithCustomerService");
        //设置客服基本信息
        Information info = new Information();
        info.setPartnerid(UserInfoConfig.getInstance().beautyId);
        String sex = UserInfoConfig.getInstance().sex == 1 ? "男":"女";
        String newId = AppUtils.getString(R.string.app_name);
        info.setUser_nick("交友-" + UserInfoConfig.getInstance().nickname + "-"+sex+"-"+newId+Constants.PACKAGE_ID);
        info.setUser_tels(UserInfoConfig.getInstance().mobile);
        info.setApp_key(ConfigConstants.INSTANCE.getSobotAppKey());
        //设置标题显示模式
        SobotApi.setChatTitleDisplayMode(BaseApp.appContext, SobotChatTitleDisplayMode.ShowFixedText, "官方客服", true);
        info.setIsVip("0");
        info.setArtificialIntelligence(false);
        info.setUseVoice(false);
        info.setService_mode(2);
        Map<String, String> customerFields = new HashMap<>();
        customerFields.put("user_sex", sex);
        info.setCustomer_fields(customerFields);
        //跳转默认聊天界面
        ZCSobotApi.openZCChat(BaseApp.appContext, info);
    }

    /**
     * A user with no stored row counts as unflagged; otherwise the stored flag must equal 1.
     */
    public boolean isUserFlagged(String userId){
        IMUserInfo imUserInfo = AppDatabase.getInstance().imUserInfoDao().getByUid(userId);
        if (imUserInfo==null){
            return false;
        }
        return imUserInfo.flag == 1;
    }
    public void markUserFlag(String userId){
        AppDatabase.getInstance().imUserInfoDao().setFlag(userId, 1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
        ChatResultSource.getInstance().observe().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onChatResult);
        RechargeHelper.observeBalance().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBalanceChanged);
    }

    /**
     * Undoes the constructor's observer registration and onCreate's EventBus registration.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        conversationView.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }
    /**
     * Updates to messages in this chat are merged by ID. An intimacy level change carried in a
     * CustomerMessage extra shows the level banner, which needs a non-null, positive amount and a
     * positive level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        V2TIMMessage message = event.message;
        if (!TextUtils.isEmpty(conversationId) && conversationId.equals(message.getUserID())) {
            upsertMessage(message);
            MessageContent content = ConversationHelper.parseContent(message);
            if (content instanceof CustomerMessage){
                CustomerMessage customerMessage = (CustomerMessage) content;
                CustomExtra customExtra = customerMessage.getExtra();
                // 处理亲密度信息
                if (customExtra.intimacy != null && customExtra.intimacy > 0 && customExtra.intimacyLevel > 0) {
                    IntimacyUpdate ic = new IntimacyUpdate(conversationId, customExtra.intimacy, customExtra.intimacyLevel, customExtra.levelName, customExtra.levelIcon);
                    conversationView.showIntimacyChange(ic, hasIntimacy(1), true);
                }
            }
        }
    }
    /**
     * Asks the view to refresh its state; the event carries nothing that is read here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RefreshEvent event) {
        conversationView.refreshState();
    }

    @Override
    public ChatInfo getChatInfo() {
        return chatInfo;
    }


    /**
     * Picked emoticons send the item's URL with its md5 as a fast reply.
     */
    @Override
    public void sendEmoticon(EmoticonItem emoticonItem) {
        sendEmoticonMessage(emoticonItem.url, emoticonItem.md5, true);
    }

    /**
     * An empty local path sends nothing; otherwise the recording goes out as a fast-reply voice
     * message without a greet bean.
     */
    @Override
    public void sendVoice(Long duration, String localPath) {
        if (TextUtils.isEmpty(localPath )) {
            return;
        }
        sendVoiceMessage(duration, localPath, true, null);
    }

    @Override
    public HashMap<String, ReplyMsgInfo> getReplyMap() {
        return replyMsgMap;
    }

    /**
     * Sends the downloaded reply audio from its local path. sendAutoGreet only calls this after
     * checking that the reply audio exists with a URL and local path.
     */
    @Override
    public void sendReplyGreetVoice(AutoGreetContentBean bean) {
        Audio replyBean = bean.getReplyAudio();
        sendVoiceMessage(replyBean.getDuration(), replyBean.getLocalPath(), true, bean);
    }

    @Override
    public void sendGiftFromPanel(LiveGift gift, String giftNum) {
        sendGift(gift, giftNum);
    }

    /**
     * Without a network connection only a toast is shown. Otherwise the old message's SDK deletion
     * is started, while the entry is dropped from the list at once through a copy. The content is
     * then sent again as a new message by type: text or card, image or emoticon via sendRawImage,
     * or any other CustomerMessage re-sent as is with its greet bean.
     */
    @Override
    public void resendMessage(Object t) {
        Logger.info("重新发送消息：" + t);
        if (!ConnectionChecker.isConnected()) {
            AppUtils.showToast(R.string.network_unavailable);
            return;
        }

        deleteMessage(t, false);
        messageList = new ArrayList<>(messageList);
        messageList.remove(t);

        MessageContent content = MessageUtils.getContent(t);
        if (content instanceof TextMessage) {
            TextMessage message = (TextMessage) content;
            resendTextOrCard(message.getContent(), message.getExtra());
        } else if (content instanceof CustomerMessage) {
            CustomerMessage customMessage = (CustomerMessage) content;
            if (customMessage.type == -1){
                String plain = customMessage.getExtra().msgInfo.content;
                String event_key = customMessage.getContent();
                resendTextOrCard(plain, event_key);
            }else if (customMessage.type == -2){
                String rawImagePath = customMessage.getExtra().msgInfo.content;
                sendRawImage(rawImagePath,null,customMessage.getContent(),false);
            }else {
                CustomExtra extra = customMessage.getExtra();
                AutoGreetContentBean bean = extra == null ? null : extra.greetBean;
                sendCustomMessage(content, true, bean);
            }
        }
        ImLog.debug("重新发送消息:", content.toString(), true);
    }

    /**
     * Skipped for non-private chats and in check mode; the loaded list is passed to the view once
     * ChatPendingLoader delivers it.
     */
    @Override
    public void loadPendingChats() {
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }

       ChatPendingLoader.getInstance().load(conversationView.getLifecycleOwner(),
               list -> onPendingLoaded(list)
       );
    }

    //初始化会话
    @Override
    public void initConversation(String targetId) {
        // The customer-service and group IDs switch conversationType away from PRIVATE, which
        // hides the top status bar and turns off the network loads guarded by the type checks.
        conversationId = targetId;
        //说明是客服消息
        if (CustomerServiceConversation.getTargetId().equals(conversationId)) {
            conversationType = CustomerServiceConversation.getConversationType();
        }else if (GroupConversationProvider.getTargetId().equals(conversationId)) {  // 系统站内公告会话
            conversationType = GroupConversationProvider.getConversationType();
        }

        if (conversationType != Conversation.ConversationType.PRIVATE){
            conversationView.showTopStatus(false);
            return;
        }
        //显示顶部状态信息
        conversationView.showTopStatus(true);
    }

    /**
     * Asks the view to reload the peer's user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ChatRefreshEvent event) {
        conversationView.refreshUserInfo();
    }
    /**
     * Shows the in-app recharge dialog when the event asks for it; otherwise it opens the recharge
     * web page through the routed ChatNormalService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent event) {
        ImLog.log("mmmm", "前往充值界面");
        if (event.showDialog) {
            conversationView.showRechargeDialog();
        } else {
            String webUrl = WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL);
            ARouter.getInstance()
                    .navigation(ChatNormalService.class)
                    .openUrl(conversationView.getHostActivity(), webUrl, true);
        }
    }
    /**
     * Opens the task-center web page through the routed ChatNormalService.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TaskCenterEvent event) {
        ImLog.log("mmmm", "前往任务中心h5");
        String webUrl = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .openUrl(conversationView.getHostActivity(), webUrl, false);
    }
    /**
     * Ignores updates that arrive before initConversation, without a message, or for other chats;
     * everything else is merged by message ID.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageUpdateEvent event) {
        if (conversationId == null)
            return;

        if (event.message == null) {
            return;
        }

        if (!conversationId.equals(event.message.getUserID())) {
            return;
        }

        upsertMessage(event.message);
    }

    /**
     * Opens the anti-cheat URL that saveChatInfo stored in UserPrefs from the last chat-info load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(AntiFraudEvent event) {
        ImLog.log("mmmm", "前往防诈骗H5");
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .openUrl(conversationView.getHostActivity(), UserPrefs.getInstance().avoidCheatUrl, false);
    }

    /**
     * Relays a successful send to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSendMessageSuccessEvent event) {
        conversationView.onMessageSendSuccess();
    }

    /**
     * Event type 0 refreshes the view state and any other type reloads the user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallbackEvent event) {
        ImLog.log("mmmm", "回拨");
        if (event.getType() == 0) {
            conversationView.refreshState();
        }else {
            conversationView.refreshUserInfo();
        }

    }

    /**
     * Navigates to the edit-profile screen by route path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent event) {
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
    }

    /**
     * Navigates to the real-name verification screen by route path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RealVerifyEvent event) {
        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();
    }

    /**
     * Entry point for live incoming messages. Messages without an ID or for another chat are
     * dropped. The chat is marked read after 500 ms when the message is excluded from the unread
     * count, otherwise on the next post. Command messages are also handed to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessagePair event) {
        V2TIMMessage timMessage = event.timMessage;
        if (TextUtils.isEmpty(timMessage.getMsgID())) {
            return;
        }
        if (conversationId == null || !conversationId.equals(timMessage.getUserID()))
            return;

        MessageContent content = ConversationHelper.parseContent(timMessage);
        onNewMessageReceived(timMessage, timMessage.getUserID(),content);

        long markReadDelay = timMessage.isExcludedFromUnreadCount() ? 500 : 0;
        AppUtils.postDelayed(() -> markMessageRead(timMessage), markReadDelay);

        if (MessageTypes.isCommandMessage(content)) {
            conversationView.onCommandMessage(content, timMessage.getUserID());
        }
    }

    /**
     * Gift results raised elsewhere for this chat reuse their IM message, so onGiftSent does not
     * build and insert a second gift message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftEvent event) {
        V2TIMMessage message = event.getMessage();
        if (TextUtils.isEmpty(message.getUserID()))
            return;
        if (message.getUserID().equals(conversationId)) {
            onGiftSent(event.getResponse(), event.getGift(), event.getGiftNum(),message);
        }
    }

    /**
     * The activity banners over a private chat (/mf/index/getActivities); none are shown when the
     * list is empty.
     */
    public void loadActivities() {
        // Non-private chats make no request, and results are observed on the main thread before
        // reaching the view.
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            return;
        }
        ImRepository.getInstance().getActivities()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(conversationView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<ActivityItem>>() {
                    @Override
                    public void onNext(List<ActivityItem> activities) {
                        if (activities != null && !activities.isEmpty()) {
                            conversationView.showActivities(activities);
                        }
                    }
                });
    }

    @Override
    public void onFollowChanged(boolean follow, String userId) {}
}
