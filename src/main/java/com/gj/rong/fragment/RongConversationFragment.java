/*
 * Drives a one-to-one chat screen that shows message history, sends text, emoticons, images, voice
 * clips, quick replies and greetings, starts audio and video calls, and plays gift effects. The
 * fragment acts as the presenter's view. It forwards user actions to RongConversationPresenter,
 * which calls back into the view methods here (showMessages, onChatInfoLoaded, updateIntimacyView
 * and others) to redraw. initMembers must create the presenter and voice view model, and
 * initWidgets must bind views, adapters and child fragments, before initData reads the arguments
 * and starts loading and before setEventsListener wires listeners and Rx streams. Much of the
 * input bar's behaviour rests on shared flags: inputMode, singleLineMode with the selected state
 * of gifButton, the emojiTab selection and whether bottomToolbar is visible. The static
 * currentChatId and lastIntimacyReward are set while a chat is open and reset in onDestroy.
 */
package com.gj.rong.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.im.chat.OnPanelChangeListener;
import app.im.chat.R;
import app.im.chat.contract.ConversationContract;
import app.im.chat.event.BlockStatusEvent;
import app.im.chat.event.ConversationListEvent;
import app.im.chat.event.GiftQueueEvent;
import app.im.chat.event.ReadStateEvent;
import app.im.chat.event.RefreshMessagesEvent;
import app.im.chat.event.RongModelEvent;
import app.im.chat.event.UnreadBadgeEvent;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.lormedex.calridex.ui.dialog.DialogHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lormedex.calridex.common.NumberUtils;
import com.lormedex.calridex.stubs.NicknameEvent;
import com.lormedex.calridex.live.model.LiveGift;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.GiftDeleteEvent;
import com.calridex.audiochat.onevone.viewmodel.CallStatusViewModel;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.NotificationTipEvent;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.ChatLocalConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.IMUserInfoDao;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent;
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent;
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.ui.KeyboardHeightUtils;
import com.gj.basemodule.ui.LiveRoomState;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.ui.widget.VoiceTextView;
import com.gj.basemodule.ui.widget.VoiceView;
import com.gj.basemodule.utils.DisplayNameResolver;
import com.gj.basemodule.utils.FragmentHelper;
import com.gj.basemodule.utils.NotificationUtils;
import com.gj.basemodule.utils.PermissionUtils;
import com.gj.rong.bean.RongModel;
import com.gj.rong.bean.UserCardMessage;
import com.gj.rong.conversations.provider.CustomerServiceConversation;
import com.gj.rong.conversations.provider.GroupConversationProvider;
import com.gj.rong.conversations.viewmodel.ImVoiceMsgViewModel;
import com.gj.rong.dialog.GreetDialog;
import com.gj.rong.dialog.IntimacyPanelDialog;
import com.gj.rong.dialog.UserMoreInfoBottomDialog;
import com.gj.rong.dialog.UserProfileDialog;
import com.gj.rong.emoji.EmojiExpressionParser;
import com.gj.rong.emoji.EmojiPanelHelper;
import com.gj.rong.gift.GiftBottomSheetFragment;
import com.gj.rong.gift.GiftPlayData;
import com.gj.rong.gift.RongConversationGiftPlayFragment;
import com.gj.rong.itembinder.DynamicMessageItemBinder;
import com.gj.rong.itembinder.EmoticonItemBinder;
import com.gj.rong.itembinder.NotifItemBinder;
import com.gj.rong.itembinder.QuickReplyItemBinder;
import com.gj.rong.itembinder.ReceivedMessageItemBinder;
import com.gj.rong.itembinder.RongDynamicNotifyItemBinder;
import com.gj.rong.itembinder.SameCityMessageItemBinder;
import com.gj.rong.itembinder.SentMessageItemBinder;
import com.gj.rong.itembinder.UserInfoMessageItemBinder;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomCallMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomDynamicNotifyMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageCompanionMapper;
import com.gj.rong.message.MessageTypes;
import com.gj.rong.message.VoiceDownloader;
import com.gj.rong.message.VoicePlayerManager;
import com.gj.rong.model.ActivityItem;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.ChatInfo;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.EmoticonItem;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftSendResponse;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.UserProfileInfo;
import com.gj.rong.model.VoiceClip;
import com.gj.rong.presenter.RongConversationPresenter;
import com.gj.rong.rongTim.Conversation;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.TimManager;
import com.gj.rong.utils.AlbumHelper;
import com.gj.rong.utils.ClipboardUtils;
import com.gj.rong.utils.MessageSender;
import com.gj.rong.utils.MessageUtils;
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel;
import com.gj.rong.widget.ChatActivityLayout;
import com.gj.rong.widget.IntimacyViewContainer;
import com.zenlemex.chatpay.common.ui.RechargeHelper;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import com.jakewharton.rxbinding2.widget.RxTextView;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.github.florent37.viewanimator.ViewAnimator;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import kotlin.Unit;

import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.image.ImageRequest;
import app.logging.ImLog;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.AppUtils;

/**
 * Screen for a single conversation, driven by RongConversationPresenter through the
 * ConversationContract.IView callbacks, with EventBus, RxBus and MessageSender streams feeding it
 * updates while it lives.
 */
public class RongConversationFragment extends BaseFragment implements ConversationContract.IView {
    /**
     * newInstance puts the first three keys into the fragment arguments. The gift-panel,
     * cancel-dialog and call-type keys are read from the host activity's intent extras instead, in
     * onGiftsLoaded and initData.
     */
    public static final String EXTRA_INVITE_KEY = "extra_invite";
    public static final String EXTRA_OTHER_USER_INFO_KEY = "extra_other_user_info";
    public static final String EXTRA_IS_SHOW_RIGHT_ICON_KEY = "extra_is_show_right_icon";
    public static final String EXTRA_IS_SHOW_GIFT_PANEL_KEY = "extra_is_show_gift_panel";
    public static final String EXTRA_IS_SHOW_CANCEL_DIALOG_KEY = "extra_is_show_cancel_dialog";
    public static final String EXTRA_IS_HISTORY_CALL_TYPE_KEY = "extra_is_history_call_type";
    public static final String EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT_KEY = "extra_is_show_cancel_dialog_content";
    /**
     * Set to targetUserId at the end of initData's setup and cleared to an empty string in
     * onDestroy; being static it reflects only the most recently initialized fragment.
     */
    public static String currentChatId = "";
    /**
     * Receives the value presenter.checkIntimacyNotice returns when the displayed intimacy rises
     * in updateIntimacyView; reset to 0 in onDestroy.
     */
    public static int lastIntimacyReward;
    private ImageView voiceModeIcon;
    private LinearLayout inputBarLayout;
    private View textInputLayout;
    private RelativeLayout reportTipLayout;
    private VoiceTextView voiceRecordText;
    private View plusButton;
    private VoiceView voiceWaveView;
    private V2TIMConversation imConversation;
    private ImageView videoCallIcon;
    private IMUserInfo otherUserInfo;
    private ImageView quickReplyIcon;
    private String targetUserId;
    private RecyclerView messageList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Padding in pixels that showActivities' decoration adds below the last message (75dp);
     * scrollToBottomIfNeeded subtracts it so the list still counts as at the bottom. Stays 0 until
     * showActivities runs.
     */
    private int bottomOffset;
    private CustomerMessage inviteMessage;
    private TextView reportText;
    private boolean showRightIcon;
    private ImageView reportTipClose;
    private ViewGroup bottomContainer;
    private TextView singleLineTip;
    private RelativeLayout intimacyLayout;
    private ChatInfo chatInfo;
    private ImageView otherAvatar;
    private View bottomToolbar;
    private ImageView myAvatar;
    private View moreMenuView;
    private TextView intimacyText;
    private ImageView moreButton;
    private IntimacyViewContainer intimacyContainer;
    private View moreActionView;
    private View intimacyEntry;
    private EmojiPanelHelper emojiPanelHelper;
    private SVGAImageView heartEffectView;
    /**
     * Largest vertical scroll offset seen; the scroll listener raises it when scrolling settles,
     * and scrollToBottom seeds it from the scroll range while it is not yet positive.
     */
    private int maxScrollOffset;
    private KPSwitchPanelLinearLayout switchPanel;
    private RecyclerView gifList;
    private ViewGroup emojiPanelContainer;
    private RecyclerView quickReplyList;
    private View extraPanelView;
    private ReceivedMessageItemBinder receivedBinder;
    /**
     * Lets shouldSendDraft drop exactly one GIF search, the one triggered by the restored draft
     * text.
     */
    private boolean draftSent;
    private SentMessageItemBinder sentBinder;
    private View emojiTab;
    private DynamicMessageItemBinder dynamicBinder;
    private View albumButton;
    private RongDynamicNotifyItemBinder dynamicNotifyBinder;
    private View dynamicEntry;
    private SameCityMessageItemBinder sameCityBinder;
    private ChatActivityLayout activityBanner;
    private BackClickListener backListener;
    private ImageButton infoButton;
    private ListPopupWindow popupMenu;
    private GiftBottomSheetFragment giftSheet;
    private RongConversationGiftPlayFragment giftPlayFragment;
    private CommonDialog confirmDialog;
    private CommonDialog secondConfirmDialog;
    private IntimacyPanelDialog intimacyPanel;
    private OnPanelChangeListener panelChangeListener;
    /**
     * onTouchDrag stores the ACTION_DOWN y here and compares later moves against it.
     */
    private float touchStartY;
    /**
     * Makes the collapse-on-drag in onTouchDrag run at most once per gesture; reset on each
     * ACTION_DOWN.
     */
    private boolean dragHandled;
    private RongConversationPresenter presenter;
    /**
     * Number of mark-read retries already run; onMarkReadResult stops scheduling more once it
     * reaches 5.
     */
    private int unreadRetryCount;
    private ImVoiceMsgViewModel voiceMsgViewModel;
    /**
     * Cleared in onPause and set in onResume; showGifs ignores results while it is false.
     */
    private boolean isResumed;
    private MultiTypeAdapter messageAdapter;
    private MultiTypeAdapter gifAdapter;
    private ImageView unreadBadge;
    private TextView titleText;
    private TextView banStatusTextView;
    @NonNull
    private RechargeHelper rechargeHelper;
    private View banStatusView;
    private RongConversationGiftPlayViewModel giftPlayViewModel;
    private View sendGreetView;
    private GreetDialog greetDialog;
    private TextView sendButton;
    private EditText inputEdit;
    private ImageView backButton;
    private ImageView giftButton;
    private ImageView gifButton;
    private String chatId;
    /**
     * True right after entering GIF search mode; onTextChanged uses it to let the first empty-text
     * event keep the GIF list visible, then clears it.
     */
    boolean singleLineMode = false;
    /**
     * Chat permission level from the user info and later from ChatInfo; the value 2 enables the
     * video call icon and the automatic gift panel opening.
     */
    private int chatStatus = 0;
    private boolean firstResumeDone = false;
    /**
     * Lets showMessages defer its first non-empty redraw by 300 ms; cleared on that first load.
     */
    private boolean firstLoad = true;
    /**
     * Last intimacy shown in the header; updateIntimacyView compares new values against it to
     * decide whether to show the increase and update the text, and showIntimacyPanel passes it to
     * the panel.
     */
    private IntimacyEntity intimacyEntityHolder = new IntimacyEntity();
    private final String MODE_TEXT = "1";
    private final String MODE_VOICE = "2";
    /**
     * Either MODE_TEXT or MODE_VOICE; onVoiceClick reads it to decide which way to switch.
     */
    private String inputMode = MODE_TEXT;
    /**
     * Starts as PRIVATE and is changed in initData when the target id is the customer-service or
     * group target; several features (report tip, profile dialog, info button, quick replies) run
     * only for PRIVATE.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Set by onGiftsLoaded; the next openGiftPanel forces the gift sheet to reload its list once
     * and then clears it.
     */
    private boolean pendingGiftPanel = false;
    /**
     * Item count taken just before a pull-to-refresh; showMessages uses the growth to keep the
     * previously first message in view.
     */
    private int lastItemCount = 0;
    /**
     * Built once from the first available user info and reused for later taps.
     */
    UserMoreInfoBottomDialog userMoreDialog = null;

    /**
     * Opens the report screen for targetUserId with the user report type; the fast-click guard
     * drops repeated taps.
     */
    private void openReport(View v) {
        if (AppUtils.isFastClick()) return;
        ARouter.getInstance().build("/chat/ReportActivity")
                .withString("report_type", Constants.COMMON_REPORT_TYPE_USER)
                .withString("report_id", targetUserId)
                .withBoolean("is_from_other_info", true)
                .navigation();
    }

    /**
     * Publishes the IM conversation together with the other user's info; nothing is posted until
     * loadConversation has succeeded and filled imConversation.
     */
    private void sendConversationEvent() {
        if (imConversation != null) {
            EventBus.getDefault().post(new RongModelEvent(new RongModel(imConversation, otherUserInfo)));
        }
    }

    /**
     * A missing call-type extra reads as 0, which onCallTypeSelected treats as a video call.
     */
    private void showCancelDialogFromExtras(final String content, final Bundle extras) {
        showCallCancelDialog(content, extras.getInt(EXTRA_IS_HISTORY_CALL_TYPE_KEY));
    }

    /**
     * Ignored while the call view model reports busy. In text mode it asks for the microphone
     * permission, whose grant handler performs the switch to voice; in voice mode it returns to
     * text and opens the keyboard.
     */
    private void onVoiceClick(View v) {
        if (CallStatusViewModel.Companion.isBusy()) return;
        if (inputMode.equals(MODE_TEXT)) {
            requestRecordAudio(true);
        } else {
            switchToTextMode(true);
        }
    }

    /**
     * Shows a call-back dialog prefixed with the other user's nickname; the positive button
     * repeats the call of the given type through onCallTypeSelected.
     */
    private void showCallCancelDialog(final String content, final int callType) {
        if (!TextUtils.isEmpty(otherUserInfo.nickname)) {
            String message = otherUserInfo.nickname + content;
            new CommonDialog.Builder(hostActivity)
                    .setTitle(R.string.call_cancel_title)
                    .setMessage(message)
                    .setPositiveText(R.string.call_back)
                    .setPositiveListener(view -> onCallTypeSelected(callType, view))
                    .setNegativeText(R.string.cancel)
                    .build().show();
        } else {
            // While the nickname is still empty the method re-posts itself every 500 ms on a
            // Handler for the current thread's looper, so the dialog appears once a nickname is
            // present.
            new Handler().postDelayed(() -> delayedShowCancelDialog(content, callType), 500L);
        }
    }

    /**
     * Hides the report tip now and stores the preference so initData keeps it hidden in later
     * chats.
     */
    private void onCloseBannerClick(View v) {
        UserPrefs.getInstance().setShowReportTip(false);
        reportTipLayout.setVisibility(View.GONE);
    }

    /**
     * Each guard returns silently except canCall being false, which shows the server-provided
     * callDisabledTip; unlike the video paths there is no same-sex check here.
     */
    private void startAudioCall() {
        if (CallStatusViewModel.Companion.isBusy()) return;
        if (presenter.getChatInfo() == null) return;
        if (presenter.getChatInfo().canCall) {
            if (presenter.getChatInfo().userProfile == null) return;
            if (otherUserInfo == null) return;
            ActionSheetDialog dialog = new ActionSheetDialog(hostActivity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            addAudioSheetItem(dialog);
            dialog.show();
        } else {
            AppUtils.showToast(presenter.getChatInfo().callDisabledTip);
        }
    }

    /**
     * Retry callback given to SentMessageItemBinder for messages whose sending failed.
     */
    private void resendMessage(Object message) {
        presenter.resendMessage(message);
    }

    /**
     * Receives record-button states from VoiceTextView and returns Unit because the callback is a
     * Kotlin function type. During a call only status 1 gets a toast and nothing else happens.
     */
    private Unit onVoiceStatusChanged(Integer status) {
        if (ChatCallManger.getInstance().isInCall()) {
            if (status == 1) {
                AppUtils.showToast("通话中，无法使用此功能");
            }
            return Unit.INSTANCE;
        }
        Log.d("TAG", "setEventsListener() called status: " + status);
        // Every status reaches the wave view; only 1, 4 and 5 drive the recorder below.
        voiceWaveView.setStatus(status);
        switch (status) {
            case 1:
                voiceRecordText.setText("松开 取消");
                // Playback of any voice message is stopped before recording starts, and the list
                // is scrolled down so the newest messages stay in view.
                VoicePlayerManager.Companion.getInstance().stop();
                voiceMsgViewModel.startRecord();
                scrollToBottom();
                break;
            case 4:
                voiceMsgViewModel.cancelRecord();
                break;
            case 5:
                voiceMsgViewModel.finishRecord();
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Same guards as startVideoCall, but the sheet offers both a video and an audio item. The sex
     * check compares the profile's sex string with the local sex turned into a string: profile "1"
     * and local 1 give "1" equals "1", so a toast is shown and no sheet opens.
     */
    private void showVideoCallMenu() {
        if (CallStatusViewModel.Companion.isBusy()) return;
        if (presenter.getChatInfo() == null) return;
        if (presenter.getChatInfo().canCall) {
            if (presenter.getChatInfo().userProfile == null) return;
            if (otherUserInfo == null) return;
            if (TextUtils.equals(presenter.getChatInfo().userProfile.sex, "" + UserInfoConfig.getInstance().sex)) {
                AppUtils.showToastRes(R.string.call_same_sex_tip);
                return;
            }
            ActionSheetDialog dialog = new ActionSheetDialog(hostActivity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            addVideoSheetItem(dialog);
            addAudioSheetItem(dialog);
            dialog.show();
        } else {
            AppUtils.showToast(presenter.getChatInfo().callDisabledTip);
        }
    }

    /**
     * The input is trimmed before the empty check, so text of only spaces counts as empty. The
     * final argument is false here while quick replies pass true.
     */
    private void onSendClick(View v) {
        if (TextUtils.isEmpty(getInputText())) {
            AppUtils.showToastRes(R.string.msg_empty_tip);
            return;
        }
        presenter.sendText(getInputText(), true, false);
        clearInputText();
        markInfoRead();
    }

    /**
     * Only the first picked file is used, in onImagesPicked.
     */
    private void pickImage() {
        AlbumHelper.selectImage(getActivity(), list -> onImagesPicked(list));
    }

    /**
     * Observer for the view model's finished recordings. A duration below 1 is rejected: the clip
     * file is deleted if it exists and nothing is sent; otherwise the presenter sends the clip by
     * its absolute path.
     */
    private void onVoiceRecorded(VoiceClip result) {
        if (result.getDuration() < 1L) {
            AppUtils.showToast("说话时间太短");
            if (result.getFile() != null && result.getFile().exists()) {
                result.getFile().delete();
            }
            return;
        }
        presenter.sendVoice(result.getDuration(), result.getFile().getAbsolutePath());
    }

    /**
     * Entry for video calls from intents, message cards and the call-back dialog. Guards run in
     * order: busy call state, no ChatInfo yet, calls disabled (toast), missing profile or user,
     * same sex (toast).
     */
    private void startVideoCall() {
        if (CallStatusViewModel.Companion.isBusy()) return;
        if (presenter.getChatInfo() == null) return;
        if (presenter.getChatInfo().canCall) {
            if (presenter.getChatInfo().userProfile == null) return;
            if (otherUserInfo == null) return;
            if (TextUtils.equals(presenter.getChatInfo().userProfile.sex, "" + UserInfoConfig.getInstance().sex)) {
                AppUtils.showToastRes(R.string.call_same_sex_tip);
                return;
            }
            ActionSheetDialog dialog = new ActionSheetDialog(hostActivity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            addVideoSheetItem(dialog);
            dialog.show();
        } else {
            AppUtils.showToast(presenter.getChatInfo().callDisabledTip);
        }
    }

    /**
     * Timer callback from onMarkReadResult; the counter is raised first so the limit check in
     * onMarkReadResult eventually stops retrying, and the unread flag is recomputed from the
     * current conversation.
     */
    private void retryCheckUnread(Long aLong) throws Exception {
        unreadRetryCount++;
        boolean hasUnread = imConversation != null && imConversation.getUnreadCount() > 0;
        presenter.markRead(hasUnread);
    }

    private void notifyAdapterChanged() {
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the presenter has a gift list. The sheet is refilled when it has no data
     * or a reload is pending, and the pending flag is consumed here; keyboard and emoji panel are
     * hidden before the sheet opens.
     */
    private void openGiftPanel() {
        if (presenter.getGifts() == null) return;
        giftSheet.setForceRefresh(pendingGiftPanel);
        if (giftSheet.isDataEmpty() || pendingGiftPanel) {
            giftSheet.setShowLoading(true);
            giftSheet.setGiftList(presenter.getGifts());
            giftSheet.refreshGifts();
            pendingGiftPanel = false;
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
        giftSheet.open();
    }

    /**
     * RxBus handler for finished voice downloads. It scans the adapter for the voice or auto-greet
     * voice item whose companion has the same message id, copies the local path and download state
     * into it, writes the content back into the message and redraws only that row. The loop stops
     * at the first match.
     */
    private void onVoiceMsgDownloaded(OnIMVoiceMsgDownloadedEvent event) throws Exception {
        List<?> list = messageAdapter.getItems();
        for (int index = 0; index < list.size(); index++) {
            Object item = list.get(index);
            IMVoiceMsgCompanion companion = null;
            MessageContent content = null;
            if (MessageTypes.isVoiceMessage(item)) {
                content = MessageUtils.getContent(item);
                companion = ((CustomerMessage) content).getExtra().msgInfo.voiceCompanion;
            } else if (MessageTypes.isAutoGreetVoice(item)) {
                content = MessageUtils.getContent(item);
                companion = ((CustomAutoGreetMessage) content).getExtra().msgInfo.voiceCompanion;
            }

            if (companion != null && companion.getMsgId() == event.getCmp().getMsgId()) {
                Log.d("TAG", "setEventsListener() called 下载完成  绑定成功");
                companion.setLocalPath(event.getCmp().getLocalPath());
                companion.setDownloadState(event.getCmp().getDownloadState());
                MessageUtils.updateContent(item, content);
                messageAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * Non-private chats always hide the info button; private chats show it only when the arguments
     * asked for it and otherwise keep what initWidgets set.
     */
    private void updateRightIconVisibility() {
        if (conversationType != Conversation.ConversationType.PRIVATE) {
            infoButton.setVisibility(View.GONE);
        } else {
            if (showRightIcon) infoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the single-line tip closes the panel; since the tip is visible, togglePanel(false)
     * also leaves GIF search mode.
     */
    private void onKeyboardToggleClick(View v) {
        togglePanel(false);
    }

    /**
     * Long-press menu requested by the message binders with their own item list. A new
     * ListPopupWindow is built on each call and stored so dismissPopup and the item handler can
     * close it.
     */
    private void showPopupMenu(View anchor, List<String> items, boolean hasCopyMenu, Object msg, String text) {
        popupMenu = new ListPopupWindow(hostActivity, null, -1, R.style.PopupMenuStyle);
        popupMenu.setListSelector(AppUtils.getResources().getDrawable(R.drawable.bg_popup_selector));
        ArrayAdapter adapter = new ArrayAdapter<>(hostActivity,
                R.layout.item_popup_menu,
                items);
        popupMenu.setAdapter(adapter);
        popupMenu.setAnchorView(anchor);
        popupMenu.setWidth(AppUtils.dp2px(115));
        popupMenu.setOnItemClickListener((view, view1, position, id) -> onPopupItemClick(hasCopyMenu, text, msg, view, view1, position, id));
        popupMenu.show();
    }

    /**
     * The dialog instance is created with the first user info and kept; later calls still pass the
     * current otherUserInfo to show.
     */
    private void showUserMoreInfo() {
        IMUserInfo info = otherUserInfo;
        if (info == null) return;
        //用户信息弹窗
        if (userMoreDialog == null) {
            userMoreDialog = UserMoreInfoBottomDialog.newInstance(info);
        }

        userMoreDialog.show(getChildFragmentManager(), "UserMoreInfoDialog", otherUserInfo);
    }

    private void onVideoClick(View v) {
        if (AppUtils.isFastClick()) return;
        showVideoCallMenu();
    }

    /**
     * Explains a denied permission; the positive button opens the app's permission settings and
     * the negative one shows a denial toast.
     */
    private void showPermissionDialog(String msg) {
        new CommonDialog.Builder(hostActivity)
                .setMessage(msg)
                .setMessageGravity(3)
                .setPositiveText(R.string.go_setting)
                .setPositiveListener(view -> openPermissionSetting(view))
                .setNegativeListener(v -> AppUtils.showToastRes(R.string.permission_denied_tip))
                .build().show();
    }

    /**
     * Skipped in check mode. The panel is created once and shown with the latest intimacy held in
     * intimacyEntityHolder.
     */
    private void showIntimacyPanel() {
        if (AppConfig.getInstance().isCheckMode()) return;
        if (intimacyPanel == null)
            intimacyPanel = new IntimacyPanelDialog(hostActivity);

        intimacyPanel.show(intimacyEntityHolder, otherUserInfo);
    }

    private void hideSendButton() {
        sendButton.setVisibility(View.GONE);
    }

    private void onQuickReplyClick(View v) {
        showQuickReplySheet();
    }

    /**
     * A greeting with a voice URL is downloaded by the presenter before sending; one without a
     * voice URL is sent as text right away.
     */
    private void sendAutoGreet(final AutoGreetContentBean bean, View v) {
        Log.d("TAG", "showAutoGreetDialog() called with: bean = [" + bean + "]");
        if (bean.getVoice() != null && !TextUtils.isEmpty(bean.getVoice().getUrl())) {
            presenter.downloadAutoGreetAudio(bean);
        } else {
            presenter.sendAutoGreetText(bean);
        }
    }

    /**
     * Closes the keyboard and emoji panel before showing the quick-reply sheet. Opening reports
     * panel type 2 as shown, and the sheet's dismiss listener reports it as hidden through
     * onDialogDismiss.
     */
    private void showQuickReplySheet() {
        if (AppUtils.isFastClick()) return;
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
        togglePanel(false);
        QuickReplyBottomSheetFragment fragment = new QuickReplyBottomSheetFragment();
        fragment.setOnReplyListener(s1 -> sendQuickReply(s1));
        fragment.setOnDismissListener(di -> onDialogDismiss(di));
        fragment.show(getChildFragmentManager(), "xxx");
        notifyPanelChange(2, true, quickReplyIcon);
    }

    /**
     * Rationale callback for the video permissions; the request executor is not resumed, and the
     * user is pointed to the settings instead.
     */
    private void onVideoRationale(Context context, List data, RequestExecutor executor) {
        showPermissionDialog(AppUtils.getString(R.string.permission_video_tip));
    }

    /**
     * Callback from KeyboardUtil.attach. Showing the keyboard scrolls to the latest message;
     * hiding it collapses the panel only when the emoji tab is not selected.
     */
    private void onKeyboardVisibilityChanged(boolean isShowing) {
        ImLog.info("mmmm", "显示键盘:" + isShowing);
        if (isShowing) {
            scrollToBottom();
        } else {
            if (!emojiTab.isSelected()) {
                togglePanel(false);
            }
        }
    }

    /**
     * Callback from the call-cancel dialog: type 0 starts the video flow, 1 the audio flow, other
     * values do nothing.
     */
    private void onCallTypeSelected(final int callType, View v) {
        if (AppUtils.isFastClick()) return;
        if (callType == 0) {
            startVideoCall();
        } else if (callType == 1) {
            startAudioCall();
        }
    }

    /**
     * Showing hides the toolbar, selects the emoji tab and forces text mode. Hiding leaves
     * single-line GIF mode when it is on, which restores the toolbar unless the emoji tab is
     * selected.
     */
    private void togglePanel(boolean show) {
        bottomToolbar.setVisibility(show ? View.GONE : View.VISIBLE);
        extraPanelView.setVisibility(show ? View.VISIBLE : View.GONE);
        switchPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            emojiTab.setSelected(true);
            gifButton.setSelected(false);
            scrollToBottom();
            KeyboardUtil.hideKeyboard(inputEdit);
            KPSwitchConflictUtil.showPanel(switchPanel);
            switchToTextMode(false);
            // Panel type 1 hides the keyboard, turns off ImmersionBar keyboard handling and
            // notifies the panel listener.
            notifyPanelChange(1, true, plusButton);
        } else if (singleLineTip.getVisibility() == View.VISIBLE) {
            exitSingleLineMode();
        }
    }

    /**
     * Adds an audio item only when the profile carries an audio state or price. Females see income
     * unless the state is "-1"; others see unavailable for "-1", the free label for price "0" and
     * the price otherwise. For a male viewer with state "" and price "20", the subtitle is the
     * price string with 20.
     */
    private void addAudioSheetItem(ActionSheetDialog actionSheetDialog) {
        UserProfileInfo profile = presenter.getChatInfo().userProfile;
        if (!TextUtils.isEmpty(profile.audioState) || !TextUtils.isEmpty(profile.audioPrice)) {
            String subTitle = UserInfoConfig.getInstance().isFemale() ? "-1".equals(profile.audioState) ? getString(R.string.audio_call_unavailable) : getString(R.string.audio_call_income, profile.audioIncome) :
                    "-1".equals(profile.audioState) ? getString(R.string.audio_call_unavailable) : "0".equals(profile.audioPrice) ? getString(R.string.audio_call_free) : getString(R.string.audio_call_price, profile.audioPrice);
            int drawableId = R.drawable.ic_audio_call;

            actionSheetDialog.addSheetItem(subTitle, ActionSheetDialog.SheetItemColor.BLACK, drawableId, i -> onAudioCallItemClick(i));
        }
    }

    /**
     * Shows the text input and voice icon. Only a user tap opens the keyboard and stores the text
     * preference for this chat, so internal switches leave the saved choice alone.
     */
    private void switchToTextMode(boolean isClick) {
        inputMode = MODE_TEXT;
        voiceRecordText.setVisibility(View.GONE);
        textInputLayout.setVisibility(View.VISIBLE);
        if (isClick) {
            KeyboardUtil.showKeyboard(inputEdit);
            UserPrefs.getInstance().setVoiceInput(chatId, false);
        }
        voiceModeIcon.setImageResource(R.drawable.ic_voice_input);
        inputBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors addAudioSheetItem for video: the item appears only with a video state or price, and
     * the subtitle follows the same state, income and price rules.
     */
    private void addVideoSheetItem(ActionSheetDialog actionSheetDialog) {
        UserProfileInfo profile = presenter.getChatInfo().userProfile;
        if (!TextUtils.isEmpty(profile.videoState) || !TextUtils.isEmpty(profile.videoPrice)) {
            String videoTitle = UserInfoConfig.getInstance().isFemale() ? "-1".equals(profile.videoState) ? getString(R.string.video_call_unavailable) : getString(R.string.video_call_income, profile.videoIncome) :
                    "-1".equals(profile.videoState) ? getString(R.string.video_call_unavailable) : "0".equals(profile.videoPrice) ? getString(R.string.video_call_free) : getString(R.string.video_call_price, profile.videoPrice);
            int drawableId = R.drawable.ic_video_call;
            actionSheetDialog.addSheetItem(videoTitle, ActionSheetDialog.SheetItemColor.BLACK, drawableId, i -> onVideoCallItemClick(i));
        }
    }

    /**
     * From API 23 on the granted callback is taken as proof; on older versions both permissions
     * are checked again before calling. Call type 0 is used for video and 1 for audio.
     */
    private void onVideoCallGranted(List data) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) hostActivity, otherUserInfo.uid, 0);
        } else if (PermissionUtils.hasAudioPermission() && PermissionUtils.hasCameraPermission()) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) hostActivity, otherUserInfo.uid, 0);
        }
    }

    /**
     * Acts only when the tab is not yet selected. It opens the emoji panel in place of the
     * keyboard, forces text mode, hides GIF results and leaves GIF mode.
     */
    private void onEmojiPanelClick(View v) {
        if (!v.isSelected()) {
            v.setSelected(true);
            KeyboardUtil.hideKeyboard(inputEdit);
            KPSwitchConflictUtil.showPanel(switchPanel);
            switchToTextMode(false);
            notifyPanelChange(1, true, v);
            gifList.setVisibility(View.GONE);
            exitSingleLineMode();
        }
    }

    private void delayedShowCancelDialog(final String content, final int callType) {
        showCallCancelDialog(content, callType);
    }

    /**
     * Gates run in order: version, intimacy of at least 60 for non-female users outside check
     * mode, verification for females, busy call state, open live room. Only the verification gate
     * shows its dialog even when showToast is false.
     */
    private void switchToVoiceMode(boolean isShowToast) {
        if (!checkVersion()) {
            if (isShowToast) {
                AppUtils.showToastRes(R.string.version_too_low);
            }
            return;
        }
        if (!UserInfoConfig.getInstance().isFemale() && !isIntimacyEnough() && !AppConfig.getInstance().isCheckMode()) {
            if (isShowToast) {
                AppUtils.showToastRes(R.string.voice_intimacy_not_enough);
            }
            return;
        }
        if (UserInfoConfig.getInstance().isFemale() && UserInfoConfig.getInstance().isTPAuth != 2) {
            DialogHelper.showAuthDialog(hostActivity);
            return;
        }
        if (ChatCallManger.getInstance().isCallBusy()) {
            if (isShowToast) {
                AppUtils.showToastRes(R.string.call_busy_tip);
            }
            return;
        }
        if (isInLiveActivity()) {
            if (isShowToast) {
                AppUtils.showToastRes(R.string.in_live_room_tip);
            }
            return;
        }
        inputMode = MODE_VOICE;
        // ends any touch sequence still running on the message list
        MotionEvent event;
        long uptimeMillis = SystemClock.uptimeMillis();
        // The list gets a finger lift at (0,0), with both down time and event time set to the
        // current uptime. Obtained events come from a shared pool, so the event is recycled once it
        // has been dispatched.
        event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        messageList.dispatchTouchEvent(event);
        event.recycle();
        textInputLayout.setVisibility(View.GONE);
        voiceRecordText.setVisibility(View.VISIBLE);
        voiceModeIcon.setImageResource(R.drawable.ic_keyboard_input);
        UserPrefs.getInstance().setVoiceInput(chatId, true);
    }

    /**
     * Attaches a voice companion to a message before display. The current adapter item for the
     * same message is tried first, and the last such match wins. Then the mapper's stored entry,
     * and finally a new companion built from the timestamp, sender, local path or URL and an
     * own-message flag, which is saved and read back through the mapper.
     */
    private void prepareVoiceMsgCompanion(Object message) {
        MessageContent content = MessageUtils.getContent(message);
        GiftMsgInfo giftInfo = MessageTypes.isVoiceMessage(message) ? ((CustomerMessage) content).getExtra().msgInfo
                : ((CustomAutoGreetMessage) content).getExtra().msgInfo;
        MessageCompanionMapper mapper = new MessageCompanionMapper();
        List list = messageAdapter.getItems();
        IMVoiceMsgCompanion companion = null;
        for (Object item : list) {
            if (MessageUtils.isSameMessage(message, item)) {
                MessageContent itemContent = MessageUtils.getContent(item);
                companion = MessageTypes.isVoiceMessage(item)
                        ? ((CustomerMessage) itemContent).getExtra().msgInfo.voiceCompanion
                        : ((CustomAutoGreetMessage) itemContent).getExtra().msgInfo.voiceCompanion;
            }
        }

        if (companion == null) companion = mapper.find(message);
        if (companion == null) {
            String senderId = MessageUtils.isSelf(message) ? UserInfoConfig.getInstance().id : targetUserId;
            companion = new IMVoiceMsgCompanion(0,
                    MessageUtils.getTimestamp(message),
                    senderId,
                    "",
                    TextUtils.isEmpty(giftInfo.voicePath) ? giftInfo.voiceUrl : giftInfo.voicePath,
                    TextUtils.equals(senderId, UserInfoConfig.getInstance().id) ? 1 : 0, -1L);
            mapper.save(companion);
            companion = mapper.find(message);
        }

        // A stored local path takes priority over the path in the message, so already downloaded
        // clips play from disk.
        if (companion != null && !TextUtils.isEmpty(companion.getLocalPath())) {
            giftInfo.voicePath = companion.getLocalPath();
        }
        giftInfo.voiceCompanion = companion;
        // The changed content is written back into the message object so the binders see the
        // companion.
        MessageUtils.updateContent(message, content);
    }

    /**
     * Compares raw screen coordinates against the view's on-screen rectangle, so it works for
     * views in different parents. A view at (100,200) sized 50x40 covers x 100..150 and y
     * 200..240, so a touch at (120,230) is inside.
     */
    private boolean isTouchInside(MotionEvent e, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        RectF viewRect = new RectF(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
        return viewRect.contains(e.getRawX(), e.getRawY());
    }

    private void onVideoDenied(List denied) {
        showPermissionDialog(AppUtils.getString(R.string.permission_video_tip));
    }

    /**
     * After hiding the keyboard, the release screen opens 200 ms later, and only when
     * checkDoorAuth passes.
     */
    private void onDynamicClick(View v) {
        if (AppUtils.isFastClick()) return;
        KeyboardUtil.hideKeyboard(inputEdit);
        if (checkDoorAuth(getContext())) {
            rootView.postDelayed(() -> ARouter.getInstance().build("/chat/ReleaseDynamicActivity").navigation(), 200L);
        }
    }

    /**
     * Female users with door type 1 need verification status 2 or get an auth dialog (the
     * check-mode variant in check mode). Everyone else is decided by femaleAuditDoor when it is
     * set (false shows the audit dialog), otherwise by whether they have a picture (no picture
     * shows the upload tip).
     */
    private boolean checkDoorAuth(Context context) {
        if (!UserInfoConfig.getInstance().isFemale() || MFConfig.getInstance().doorType != 1) {
            if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
                if (!UserInfoConfig.getInstance().femaleAuditDoor) {
                    showAuditDialog();
                    return false;
                } else {
                    return true;
                }
            }

            if (UserInfoConfig.getInstance().hasPic) {
                return true;
            } else {
                showUploadPicDialog();
                return false;
            }
        } else {
            if (UserInfoConfig.getInstance().isTPAuth != 2) {
                if (AppConfig.getInstance().isCheckMode()) {
                    DialogHelper.showCheckModeAuthDialog(hostActivity);
                } else {
                    DialogHelper.showAuthDialog(hostActivity);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Public entry used by posted runnables and other callers to jump to the newest message.
     */
    public void scrollToLatest() {
        scrollToBottom();
    }

    private void clearInputText() {
        inputEdit.setText("");
    }

    private void onAudioRationale(Context context, List data, RequestExecutor executor) {
        showPermissionDialog(AppUtils.getString(R.string.permission_audio_tip));
    }

    /**
     * Toggles the more menu, updates the icon to match the new visibility and hides the keyboard.
     */
    private void toggleExtraPanel(View v) {
        moreMenuView.setVisibility(moreMenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        moreButton.setImageResource(moreMenuView.getVisibility() == View.VISIBLE ? R.drawable.ic_more_close : R.drawable.ic_more_open);
        KeyboardUtil.hideKeyboard(inputEdit);
    }

    /**
     * Shows the success toast only when ClipboardUtils reports the copy worked.
     */
    private void copyText(String text) {
        if (ClipboardUtils.copy(AppUtils.getApplicationContext(), text)) {
            AppUtils.showToastRes(R.string.copy_success);
        }
    }

    /**
     * An empty or null result sends nothing; otherwise only the first file's path is sent.
     */
    private void onImagesPicked(ArrayList result) {
        if (result != null && result.size() > 0) {
            AlbumFile albumFile = (AlbumFile) result.get(0);
            presenter.sendImage(albumFile.getPath());
            markInfoRead();
        }
    }

    /**
     * Account status 3 wins over the block flag and keeps its own text. For any other status, a
     * blocked event shows the blocked text and an unblocked event hides the banner. Nothing
     * happens before ChatInfo with a profile has arrived.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (chatInfo != null && chatInfo.userProfile != null) {
            int status = chatInfo.userProfile.accountStatus;
            if (status != 3) {
                if (isBlock) {
                    banStatusTextView.setText("该账号已拉黑");
                    banStatusView.setVisibility(View.VISIBLE);
                } else {
                    banStatusView.setVisibility(View.GONE);
                }
            } else if (status == 3) {
                banStatusTextView.setText("该账号已封号");
                banStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Audio counterpart of onVideoCallGranted: only the microphone is rechecked on older versions,
     * and call type 1 is passed.
     */
    private void onAudioCallGranted(List data) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) hostActivity, otherUserInfo.uid, 1);
        } else if (PermissionUtils.hasAudioPermission()) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) hostActivity, otherUserInfo.uid, 1);
        }
    }

    /**
     * Hides the keyboard and asks the presenter to load pending chats; repeated taps are dropped.
     */
    private void onTrailingClick(View v) {
        if (AppUtils.isFastClick()) return;
        KeyboardUtil.hideKeyboard(inputEdit);
        presenter.loadPendingChats();
    }

    private void onCancelClick(View dialog) {
        insertUrl(true, "");
    }

    /**
     * Popup delete action; the presenter removes the message with its second argument set to true.
     */
    private void deleteMessage(Object msg) {
        presenter.deleteMessage(msg, true);
    }

    private void onAudioDeniedList(List denied) {
        showPermissionDialog(AppUtils.getString(R.string.permission_audio_tip));
    }

    /**
     * Safe to call when no popup was ever built or it is already closed.
     */
    private void dismissPopup() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    /**
     * Filter in the GIF search stream. When the debounced text equals the restored draft and no
     * draft search was skipped yet, the flag is set and the search is dropped; later identical
     * text passes. Without a conversation or draft every value passes.
     */
    private boolean shouldSendDraft(CharSequence charSequence) throws Exception {
        if (imConversation != null && !TextUtils.isEmpty(imConversation.getDraftText())) {
            if (imConversation.getDraftText().equals(inputEdit.getText().toString())) {
                if (!draftSent) {
                    draftSent = true;
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Enters GIF search mode: single-line input capped at 10 characters, matching the search
     * stream's limit of fewer than 11. It opens the keyboard, shows the GIF hint, and asks the
     * presenter for emoticons with no keyword.
     */
    private void enterSingleLineMode() {
        switchToTextMode(false);
        singleLineTip.setVisibility(View.VISIBLE);
        singleLineMode = true;
        gifButton.setSelected(true);
        // Clearing the text here fires onTextChanged with empty text, which the singleLineMode
        // flag set above turns into only clearing the flag, so the GIF list can stay visible.
        inputEdit.setText("");
        inputEdit.setSingleLine(true);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        KeyboardUtil.showKeyboard(inputEdit);
        presenter.searchEmoticons(null, true);
        inputEdit.setHint(R.string.gif_search_hint);
    }

    /**
     * Posted from the sticky UnreadBadgeEvent handler; a positive count shows the badge, zero or
     * below hides it.
     */
    private void updateUnreadBadge(UnreadBadgeEvent event) {
        unreadBadge.setVisibility(event.count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends a contact as a card message through the presenter.
     */
    private Unit sendContactMessage(String contact) {
        presenter.sendCardMessage(contact, true);
        return null;
    }

    /**
     * Leaves GIF search mode: clears the text, restores multi-line input with a 10000-character
     * cap and the configured or default hint, and hides GIF results. The toolbar comes back only
     * when the emoji tab is not selected.
     */
    private void exitSingleLineMode() {
        singleLineTip.setVisibility(View.GONE);
        singleLineMode = false;
        gifButton.setSelected(false);
        inputEdit.setText("");
        inputEdit.setSingleLine(false);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
        if (!TextUtils.isEmpty(MFConfig.getInstance().defaultTxt)) {
            inputEdit.setHint(MFConfig.getInstance().defaultTxt);
        } else {
            inputEdit.setHint(R.string.input_hint);
        }
        gifList.setVisibility(View.GONE);
        if (!emojiTab.isSelected()) {
            bottomToolbar.setVisibility(View.VISIBLE);
            extraPanelView.setVisibility(View.GONE);
        }
    }

    /**
     * Search-stream filter that drops keywords containing any punctuation from the set in
     * containsPunctuation.
     */
    private boolean hasNoPunctuation(CharSequence charSequence) throws Exception {
        return !containsPunctuation(charSequence.toString());
    }

    /**
     * Returns trimmed text, or an empty string before the input view is bound.
     */
    private String getInputText() {
        if (inputEdit == null) return "";
        return inputEdit.getText().toString().trim();
    }

    private void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * With a copy menu, position 0 copies the text and every other position deletes. Without one,
     * any item deletes. The popup is dismissed first in every case.
     */
    private void onPopupItemClick(final boolean hasCopyMenu, final String text, final Object msg, AdapterView parent, View view, int position, long id) {
        popupMenu.dismiss();
        if (hasCopyMenu) {
            if (position == 0) {
                copyText(text);
            } else {
                deleteMessage(msg);
            }

        } else {
            deleteMessage(msg);
        }
    }

    /**
     * Voice input for non-female users needs intimacy of at least 60 with this user: 59 gives
     * false and 60 gives true; an unknown user gives false.
     */
    private boolean isIntimacyEnough() {
        if (otherUserInfo == null) return false;

        return otherUserInfo.intimacy >= 60;
    }

    /**
     * Sends the debounced keyword to the presenter with whether GIF mode is on.
     */
    private void onInputChanged(String s) throws Exception {
        presenter.searchEmoticons(s, gifButton.isSelected());
    }

    private void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    /**
     * Confirm callback from the photo tip; forwards to insertUrl with the captured flag and URL.
     */
    private void onInsertUrlClick(final boolean isNeedInsert, final String url, View dialog) {
        insertUrl(isNeedInsert, url);
    }

    /**
     * Child fragments are looked up by their container id first, so existing instances are reused
     * instead of adding duplicates. The gift sheet's send, load and recharge callbacks go to the
     * presenter and showRechargeDialog.
     */
    private void initFragments() {
        if ((giftPlayFragment = (RongConversationGiftPlayFragment) getChildFragmentManager().findFragmentById(R.id.fl_gift_play)) == null) {
            giftPlayFragment = RongConversationGiftPlayFragment.newInstance();
            FragmentHelper.add(getChildFragmentManager(), giftPlayFragment, R.id.fl_gift_play);
        }

        if ((giftSheet = (GiftBottomSheetFragment) getChildFragmentManager().findFragmentById(R.id.fl_gift_sheet)) == null) {
            giftSheet = new GiftBottomSheetFragment();
            giftSheet.setOnGiftActionListener(new GiftBottomSheetFragment.GiftSendListener() {
                @Override
                public void onGiftSent(LiveGift gift, String num) {
                    presenter.sendGiftFromPanel(gift, num);
                }

                @Override
                public void onGiftSendRequested() {
                    presenter.loadGifts();
                }

                @Override
                public void onRechargeRequested() {
                    showRechargeDialog();
                }
            });
            FragmentHelper.add(getChildFragmentManager(), giftSheet, R.id.fl_gift_sheet);
        }

    }

    /**
     * Debounced 50 ms text handler. Empty text hides the send button and GIF list, except that the
     * first empty text after entering GIF mode only clears singleLineMode. Non-empty text hides
     * GIF results and fades the send button in when it is hidden outside GIF mode.
     */
    private void onTextChanged(CharSequence s) throws Exception {
        if (s.length() == 0) {
            if (gifButton.isSelected()) {
                if (singleLineMode) {
                    singleLineMode = false;
                } else {
                    gifList.setVisibility(View.GONE);
                }
            } else {
                gifList.setVisibility(View.GONE);
            }
            hideHintView();
        } else {
            if (sendButton.getVisibility() == View.GONE && !gifButton.isSelected()) {
                showHintAnimated();
            }
            gifList.setVisibility(View.GONE);
        }

    }

    /**
     * Microphone granted: attempts voice mode (which can still be refused by its gates) and keeps
     * the input bar visible.
     */
    private void onAudioGranted(final boolean showToast, List data) {
        switchToVoiceMode(showToast);
        inputBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system settings page for this app's runtime permissions.
     */
    private void openPermissionSetting(View v) {
        AndPermission.with(hostActivity).runtime().setting().start(0);
    }

    /**
     * Builds the message binders and the type linker, then the horizontal GIF strip. The binders
     * are kept in fields because initData, showMessages and onChatInfoLoaded push items and user
     * info into them, so this must run before those.
     */
    private void initRecyclerViews() {
        receivedBinder = new ReceivedMessageItemBinder((view, menuItems, hasCopyMenu, message, text) -> showPopupMenu(view, menuItems, hasCopyMenu, message, text));
        sentBinder = new SentMessageItemBinder(message -> resendMessage(message), (view, menuItems, hasCopyMenu, message, text) -> showPopupMenu(view, menuItems, hasCopyMenu, message, text));
        dynamicBinder = new DynamicMessageItemBinder();
        dynamicNotifyBinder = new RongDynamicNotifyItemBinder(new RongDynamicNotifyItemBinder.ClickListener() {
            @Override
            public void onMomentReply(long momentID, long replyId, String nickname) {
                if (!AppUtils.isFastClick()) {
                    UserCardMessage card = UserCardMessage.forMoment(momentID, replyId, nickname);
                    MessageSender.getInstance().post(card);
                }
            }

            @Override
            public void onUserClick(String uid) {
                if (!AppUtils.isFastClick()) {
                    UserCardMessage card = new UserCardMessage("user");
                    card.userId = uid;
                    MessageSender.getInstance().post(card);
                }
            }
        });
        sameCityBinder = new SameCityMessageItemBinder();
        messageAdapter = new MultiTypeAdapter();
        messageAdapter.register(Object.class).
                to(receivedBinder,
                        sentBinder,
                        new NotifItemBinder(),
                        dynamicBinder,
                        dynamicNotifyBinder,
                        new UserInfoMessageItemBinder(),
                        sameCityBinder
                ).withClassLinker((position, message) -> {
            // Custom types choose their binder first. Call messages follow changeDirection,
            // auto-greets split between same-city and sent, and plain messages with a same-city
            // extra use the same-city binder. Everything else falls back to the sender: other
            // users to received, own to sent.
            MessageContent content = MessageUtils.getContent(message);

            if (content instanceof CustomNotifMessage) {
                return NotifItemBinder.class;
            } else if (content instanceof CustomDynamicMessage) {
                return DynamicMessageItemBinder.class;

            } else if (content instanceof CustomUserInfoMessage) {
                return UserInfoMessageItemBinder.class;

            } else if (content instanceof CustomDynamicNotifyMessage) {
                return RongDynamicNotifyItemBinder.class;

            } else if (content instanceof CustomCallMessage) {
                if (((CustomCallMessage) content).changeDirection) {
                    return SentMessageItemBinder.class;
                }
                return ReceivedMessageItemBinder.class;
            } else if (content instanceof CustomAutoGreetMessage) {
                if (MessageTypes.isSameCity(((CustomAutoGreetMessage) content).getExtra())) {
                    return SameCityMessageItemBinder.class;
                } else {
                    return SentMessageItemBinder.class;
                }
            } else if (content instanceof CustomerMessage) {

                if (MessageTypes.isSameCity(((CustomerMessage) content).getExtra())) {
                    return SameCityMessageItemBinder.class;
                }
            }

            if (!MessageUtils.isSelf(message)) {
                return ReceivedMessageItemBinder.class;
            } else {
                return SentMessageItemBinder.class;
            }

        }
        );

        // No item animator runs, so the frequent notifyItemChanged calls for voice state redraw
        // rows in place.
        messageList.setItemAnimator(null);
        messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        messageList.setAdapter(messageAdapter);

        gifAdapter = new MultiTypeAdapter();

        gifAdapter.register(EmoticonItem.class, new EmoticonItemBinder(item -> onEmoticonSelected(item)));

        // Each GIF gets 8dp above, below and to its left, and only the last one also gets 8dp on
        // its right, so neighbouring items are separated by a single 8dp gap.
        gifList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = AppUtils.dp2px(8);
                outRect.top = AppUtils.dp2px(8);
                outRect.left = AppUtils.dp2px(8);
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = AppUtils.dp2px(8);
                }
            }
        });
        gifList.setItemAnimator(null);
        gifList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gifList.setAdapter(gifAdapter);

    }

    /**
     * Stores the new remark in the local user table, updating an existing row or inserting the
     * current user info when none exists. The title is then recomputed through setTitle, which
     * takes the remark into account.
     */
    private void onNicknameUpdated(NicknameEvent event) throws Exception {
        IMUserInfoDao dao = AppDatabase.getInstance().imUserInfoDao();
        IMUserInfo info = dao.query(event.getUserId());
        if (info == null) {
            if (otherUserInfo != null) {
                otherUserInfo.remark = event.getNickname();
                dao.insert(otherUserInfo);
            }
        } else {
            info.remark = event.getNickname();
            dao.update(info);
        }

        setTitle(event.getTitle());
    }

    /**
     * Sends the URL as an image only when asked to and not in check mode.
     */
    private void insertUrl(boolean isNeedInsert, String url) {
        if (!AppConfig.getInstance().isCheckMode() && isNeedInsert) {
            presenter.sendImage(url);
        }
    }

    /**
     * Microphone denied: a toast only when requested, and the input bar stays visible.
     */
    private void onAudioDenied(final boolean showToast, List data) {
        if (showToast) {
            AppUtils.showToastRes(R.string.record_permission_denied);
        }
        inputBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks each character against a fixed set of full-width and ASCII punctuation characters and
     * the space; an empty or null string has none.
     */
    private boolean containsPunctuation(String str) {
        if (TextUtils.isEmpty(str)) return false;
        char[] cs = str.toCharArray();
        for (char c : cs) {
            if ("：，。？！：、@……“”；‘’~（）·《》*&￥%【】 -——#+={},.?!:/@^''\"\";`~()<>[]#$%&*…-_+={}´".contains(String.valueOf(c))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Title tap opens the profile dialog for private chats only, once user info is present.
     */
    private void onSummaryClick(View v) {
        if (AppUtils.isFastClick()) return;
        if (otherUserInfo == null) return;
        if (conversationType != Conversation.ConversationType.PRIVATE) return;
        UserProfileDialog profileDialog = new UserProfileDialog(requireContext());
        profileDialog.show(otherUserInfo.uid, otherUserInfo.nickname);
    }

    /**
     * Quick replies pass true as the final argument, unlike the send button.
     */
    private void sendQuickReply(String text) {
        presenter.sendText(text, true, true);
    }

    /**
     * True when any open activity has the live player's simple class name or the live room state
     * says in-room. Both tests sit inside the loop, so an empty activity list returns false.
     */
    private boolean isInLiveActivity() {
        for (Activity activity : BaseApp.getActivities()) {
            if (activity.getClass().getSimpleName().equals("LiveMediaPlayerActivity") || LiveRoomState.isInRoom()) {
                return true;
            }
        }
        return false;
    }

    private void onRecordClick(View v) {
        if (AppUtils.isFastClick()) return;
        pickImage();
    }

    private boolean checkVersion() {
        ChatInfo info = presenter.getChatInfo();
        if (info == null) return true;

        Integer.parseInt(info.userProfile.appVersion.replaceAll("\\.", ""));
        return true;
    }

    /**
     * For a play-state event, finds the voice and auto-greet voice items whose companion has the
     * event's message id. Each match takes the event's companion and is written back, and the
     * stream emits its adapter index for markItemRead and notifyItemChanged.
     */
    private ObservableSource<Integer> mapPlayEvent(OnIMVoiceMsgPlayEvent cmp) throws Exception {
        Log.d("TAG", "setEventsListener() called " + cmp.getCmp());
        List<?> list = messageAdapter.getItems();
        return Observable.fromIterable(list)
                .filter(msg -> MessageTypes.isVoiceMessage(msg) || MessageTypes.isAutoGreetVoice(msg))
                .filter(msg -> {
                    MessageContent content = MessageUtils.getContent(msg);
                    if (MessageTypes.isVoiceMessage(msg)) {
                        GiftMsgInfo giftInfo = ((CustomerMessage) content).getExtra().msgInfo;
                        boolean isMatch = giftInfo.voiceCompanion.getMsgId() == cmp.getCmp().getMsgId();
                        if (isMatch) {
                            giftInfo.voiceCompanion = cmp.getCmp();
                            MessageUtils.updateContent(msg, content);
                        }

                        return isMatch;
                    }

                    GiftMsgInfo giftInfo = ((CustomAutoGreetMessage) content).getExtra().msgInfo;
                    boolean isMatch = giftInfo.voiceCompanion.getMsgId() == cmp.getCmp().getMsgId();
                    if (isMatch) {
                        giftInfo.voiceCompanion = cmp.getCmp();
                        MessageUtils.updateContent(msg, content);
                    }

                    return isMatch;
                })
                .map(msg -> list.indexOf(msg));
    }

    /**
     * Reports the quick-reply sheet as closed (panel type 2) so the keyboard handling is
     * re-enabled.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        notifyPanelChange(2, false, quickReplyIcon);
    }

    /**
     * Opens the other user's profile screen by uid.
     */
    private void onAvatarClick(View v) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", otherUserInfo.uid).navigation();
    }

    /**
     * Posts a read event only for the last item in the list, taking the companion from that
     * message's extra.
     */
    private void markItemRead(Integer pos) throws Exception {
        if (pos == (messageAdapter.getItemCount() - 1)) {
            IMVoiceMsgCompanion companion = ((CustomerMessage)
                    MessageUtils.getContent(messageAdapter.getItems().get(pos)))
                    .getExtra().msgInfo.voiceCompanion;
            EventBus.getDefault().post(new OnIMVoiceMsgReadEvent(companion));
        }
    }

    /**
     * Opens the more-info dialog once the other user's info is known, dropping fast repeated taps.
     */
    private void onInfoClick(View v) {
        if (AppUtils.isFastClick() || otherUserInfo == null) return;
        showUserMoreInfo();

    }

    /**
     * The user info and invite message are stored as parcelables in the arguments; initData reads
     * them back under the same keys.
     */
    public static RongConversationFragment newInstance(IMUserInfo otherInfo, boolean isShowRightIcon, CustomerMessage msg) {
        RongConversationFragment fragment = new RongConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_OTHER_USER_INFO_KEY, otherInfo);
        bundle.putBoolean(EXTRA_IS_SHOW_RIGHT_ICON_KEY, isShowRightIcon);
        bundle.putParcelable(EXTRA_INVITE_KEY, msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The sheet index is not used. In a call a toast is shown; otherwise the microphone permission
     * is requested, with a settings dialog on rationale or denial.
     */
    private void onAudioCallItemClick(int which) {
        if (ChatCallManger.getInstance().isInCall()) {
            AppUtils.showToastRes(app.audio.call.R.string.calling_tip);
        } else {
            AndPermission.with(this).runtime()
                    .permission("android.permission.RECORD_AUDIO")
                    .rationale((context, list, executor) -> onAudioRationale(context, list, executor))
                    .onGranted(list -> onAudioCallGranted(list))
                    .onDenied(list -> onAudioDeniedList(list))
                    .rationaleText("需要获取您的录音权限，以正常使用语音通话功能").start();
        }
    }

    /**
     * A user may be greeted once: the count kept in preferences plus the count stored for this
     * user in the database must be 0. With preferences 0 and a stored count of 1 the sum is 1, so
     * a toast is shown; a missing row counts as 0.
     */
    private void onSendGreetClick(View v) {
        if (AppUtils.isFastClick()) return;
        if (otherUserInfo == null) return;
        int greetCount = UserPrefs.getInstance().getGreetCount(otherUserInfo.uid);
        IMUserInfo info = AppDatabase.getInstance().imUserInfoDao().query(otherUserInfo.uid);
        if (greetCount + (info != null ? info.greetCount : 0L) > 0L) {
            AppUtils.showToast("一名用户只能发一次哦");
            return;
        }
        presenter.loadAutoGreetContent();
    }

    /**
     * The heart animation opens the same intimacy panel as the entry icon.
     */
    private void onHeartEffectClick(View v) {
        showIntimacyPanel();
    }

    /**
     * Clearing the input afterwards lets onTextChanged hide the GIF strip.
     */
    private void onEmoticonSelected(EmoticonItem model) {
        presenter.sendEmoticon(model);
        inputEdit.setText("");
        markInfoRead();
    }

    /**
     * Video counterpart of onAudioCallItemClick, asking for both microphone and camera.
     */
    private void onVideoCallItemClick(int which) {
        if (ChatCallManger.getInstance().isInCall()) {
            AppUtils.showToastRes(app.audio.call.R.string.calling_tip);
        } else {
            AndPermission.with(this).runtime()
                    .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA")
                    .rationale((context, list, executor) -> onVideoRationale(context, list, executor))
                    .onGranted(list -> onVideoCallGranted(list))
                    .onDenied(list -> onVideoDenied(list))
                    .rationaleText("需要获取您的录音和相机权限，以正常使用视频聊天功能")
                    .start();
        }
    }

    private void onDismissBannerClick(View v) {
        UserPrefs.getInstance().setShowReportTip(false);
        reportTipLayout.setVisibility(View.GONE);
    }

    /**
     * Callers use type 1 for the emoji panel, 2 for the quick-reply sheet and 3 for the keyboard.
     * Type 3 always enables ImmersionBar keyboard handling; the others disable it while shown. The
     * listener is told next, and showing anything scrolls smoothly to the last message.
     */
    private void notifyPanelChange(int type, boolean show, View view) {
        if (1 == type && show) {
            KeyboardUtil.hideKeyboard(inputEdit);
        }

        if (3 != type) {
            setKeyboardEnabled(!show);
        } else {
            setKeyboardEnabled(true);
        }
        if (panelChangeListener != null) {
            panelChangeListener.onPanelChange(type, show, view);
        }

        if (show && messageAdapter.getItemCount() > 0) {
            messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    private void onIntimacyEntryClick(View v) {
        showIntimacyPanel();
    }

    /**
     * The video icon appears only for chat status 2 outside check mode; the dynamic entry ends up
     * hidden.
     */
    private void updateVoiceButtons() {
        if (!AppConfig.getInstance().isCheckMode() && chatStatus == 2) {
            videoCallIcon.setVisibility(View.VISIBLE);
        } else {
            videoCallIcon.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isCheckMode()) {
            dynamicEntry.setVisibility(View.GONE);
        } else {
            dynamicEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the send button out while shrinking it from 64dp to zero width over 170 ms, then hides
     * it, the reverse of showHintAnimated.
     */
    private void animateHideView(final View view) {
        ViewAnimator.animate(view).alpha(0.0F)
                .width(AppUtils.dp2px(64), 0.0F)
                .duration(170L)
                .onStop(() -> hideSendButton())
                .start();
    }

    /**
     * Reports by otherUserInfo.uid, whereas openReport uses targetUserId.
     */
    private void onReportClick(View v) {
        if (AppUtils.isFastClick()) return;
        if (otherUserInfo != null && otherUserInfo != null) {
            ARouter.getInstance().build("/chat/ReportActivity")
                    .withString("report_type", Constants.COMMON_REPORT_TYPE_USER)
                    .withString("report_id", otherUserInfo.uid)
                    .withBoolean("is_from_other_info", true)
                    .navigation();
        }
    }

    /**
     * Card clicks arrive through MessageSender. Audio and video types start the call flows. Cards
     * without a voice companion only act for the video dating list type, finishing the activity
     * outside check mode. Voice cards start playback and downloads from the clicked position,
     * disposed on ON_DESTROY.
     */
    private void subscribeEvents() {
        MessageSender.getInstance().toObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver<UserCardMessage>() {
                    @Override
                    public void onNext(UserCardMessage clickMessage) {
                        if ("audio".equals(clickMessage.type)) {
                            startAudioCall();
                        } else if ("video".equals(clickMessage.type)) {
                            startVideoCall();
                        } else if (clickMessage.msgInfo == null || clickMessage.msgInfo.voiceCompanion == null) {
                            if ("videoDatingList".equals(clickMessage.type)) {
                                Activity activity = getActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    if (!AppConfig.getInstance().isCheckMode()) {
                                        activity.finish();
                                    }
                                }
                            }

                        } else {
                            IMVoiceMsgCompanion companion = clickMessage.msgInfo.voiceCompanion;
                            ImLog.debug("mmm", companion.toString());
                            List<?> list = messageAdapter.getItems();
                            // Items are taken from the clicked position onward, and the timestamp
                            // test keeps only messages not older than the clicked one.
                            Object clickedItem = list.get(clickMessage.position);
                            // Clicking the newest message also posts a read event for its
                            // companion.
                            if (clickMessage.position == (messageAdapter.getItemCount() - 1)) {
                                Log.d("TAG", "onNext() called with: clickMessage = [" + clickMessage + "]");
                                EventBus.getDefault().post(new OnIMVoiceMsgReadEvent(companion));
                            }

                            // plays the clicked voice and the unplayed voices after it
                            Observable.fromIterable(list.subList(clickMessage.position, list.size()))
                                    .filter(msg1 -> MessageTypes.isVoiceMessage(msg1)
                                            && MessageUtils.getTimestamp(msg1) >= MessageUtils.getTimestamp(clickedItem))
                                    .map(msg1 -> ((CustomerMessage) MessageUtils.getContent(msg1)).getExtra().msgInfo.voiceCompanion)
                                    .filter(cmp -> cmp == companion
                                            || cmp.getPlayState() == 0)
                                    .toList()
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(list1 -> VoicePlayerManager.Companion.getInstance().playList(list1));

                            // downloads those of them that are not stored locally yet
                            Observable.fromIterable(list.subList(clickMessage.position, list.size()))
                                    .filter(msg1 -> MessageTypes.isVoiceMessage(msg1)
                                            && MessageUtils.getTimestamp(msg1) >= MessageUtils.getTimestamp(clickedItem))
                                    .map(msg1 -> ((CustomerMessage) MessageUtils.getContent(msg1)).getExtra().msgInfo.voiceCompanion)
                                    .filter(cmp -> cmp == companion
                                            || cmp.getPlayState() == 0)
                                    .filter(cmp -> TextUtils.isEmpty(cmp.getLocalPath()))
                                    .toList()
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(list1 -> VoiceDownloader.INSTANCE.download(list1, false));
                        }
                    }
                });
    }

    /**
     * Gift button tap; all checks are in openGiftPanel.
     */
    private void onGiftPanelClick(View v) {
        openGiftPanel();
    }

    /**
     * Microphone request used by the voice toggle; showToast decides whether refusals and
     * voice-mode gates show toasts.
     */
    private void requestRecordAudio(boolean showToast) {
        AndPermission.with(this).runtime()
                .permission("android.permission.RECORD_AUDIO")
                .onGranted(list -> onAudioGranted(showToast, list))
                .onDenied(list -> onAudioDenied(showToast, list))
                .rationaleText("需要获取您的录音权限，以正常使用录音功能").start();
    }

    /**
     * Queues every stored gift effect for this user for playback, then removes the stored rows so
     * the same effects are not queued again next time.
     */
    private void loadGiftHistory(List giftEffectBeans) throws Exception {
        for (GiftEffectBean bean : (List<GiftEffectBean>) giftEffectBeans) {
            giftPlayViewModel.enqueue(giftPlayViewModel.fromEffect(bean));
        }
        deleteGiftHistory();
    }

    /**
     * The count is taken before loading so showMessages can keep the old top message in place.
     */
    private void onRefresh() {
        lastItemCount = messageAdapter.getItemCount();
        presenter.loadHistoryMessages(false);
    }

    /**
     * Fetches the c2c conversation for the target, for example "c2c_1001" for target "1001". On
     * success it stores the conversation, marks it read with the unread flag, and restores a
     * non-empty draft with emoji parsing and the caret at the draft length. On error
     * imConversation stays null, so draft checks and the conversation event are skipped.
     */
    private void loadConversation() {
        TimManager.Companion.getInstance().getConversation(String.format("c2c_%s", targetUserId),
                new V2TIMValueCallback<V2TIMConversation>() {
                    @Override
                    public void onSuccess(V2TIMConversation timConversation) {
                        if (timConversation != null) {
                            imConversation = timConversation;
                            presenter.markRead(imConversation.getUnreadCount() > 0);
                            String draftText = timConversation.getDraftText();
                            if (!TextUtils.isEmpty(draftText)) {
                                inputEdit.setText(EmojiExpressionParser.parse(draftText));
                                inputEdit.setSelection(draftText.length());
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
    }

    /**
     * Enters GIF search mode only when it is not already on, deselecting the emoji tab first.
     */
    private void onStickerClick(View v) {
        if (!gifButton.isSelected()) {
            emojiTab.setSelected(false);
            enterSingleLineMode();
        }
    }

    /**
     * Runs only while replied is 0. It marks the user via the presenter and posts ReadStateEvent,
     * whose handler sets replied to 1 and hides quick replies, so later sends skip it.
     */
    private void markInfoRead() {
        if (otherUserInfo.replied == 0) {
            presenter.markUserFlag(otherUserInfo.uid);
            EventBus.getDefault().post(new ReadStateEvent());
        }
    }

    /**
     * A listener set through setBackListener replaces the activity's back handling.
     */
    private void onBackClick(View v) {
        if (backListener == null) {
            getActivity().onBackPressed();
        } else {
            backListener.onBack();
        }
    }

    /**
     * A vertical drag of more than 50px collapses keyboard, emoji panel, GIF list and GIF mode
     * once per gesture; lifting the finger does the same again. It returns false so the list still
     * scrolls.
     */
    private boolean onTouchDrag(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getY();
            dragHandled = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(event.getY() - touchStartY) > 50.0F && !dragHandled) {
                KeyboardUtil.hideKeyboard(inputEdit);
                KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
                dragHandled = true;
                gifList.setVisibility(View.GONE);
                togglePanel(false);
                if (gifButton.isSelected()) {
                    exitSingleLineMode();
                }

            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyboardUtil.hideKeyboard(inputEdit);
            KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
            gifList.setVisibility(View.GONE);
            togglePanel(false);
            if (gifButton.isSelected()) {
                exitSingleLineMode();
            }

        }
        return false;
    }

    /**
     * The plus button opens the emoji/extra panel.
     */
    private void onRecordToggle(View v) {
        togglePanel(true);
    }

    /**
     * Positive intimacy and level outside check mode show the intimacy header with the heart
     * effect on request and no increase badge. Otherwise the header shows the plain title with an
     * arrow.
     */
    @Override
    public void updateIntimacy(ChatInfo chatInfo, boolean isAnimation) {
        if (chatInfo.intimacy > 0 && chatInfo.intimacyLevel > 0 && !AppConfig.getInstance().isCheckMode()) {
            updateIntimacyView(new IntimacyEntity(chatInfo.userProfile.uid, chatInfo.intimacy, chatInfo.intimacyLevel, chatInfo.levelStart, chatInfo.levelEnd), isAnimation, false);
            return;
        }

        intimacyLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_title_arrow, 0);
    }

    /**
     * Plays the user's own sent gift when it has an effect or SVGA URL. The main effect is queued
     * first with the local user as sender, then one entry per extra URL numbered from 1.
     */
    @Override
    public void playSentGift(GiftSendResponse giftResponse) {
        if (giftPlayViewModel == null || giftResponse == null) return;
        GiftInfo gift = giftResponse.gift;
        if (gift == null) return;
        if (TextUtils.isEmpty(gift.effectUrl) && TextUtils.isEmpty(giftResponse.gift.svgaUrl)) {
            return;
        }

        MsgUserInfo info = new MsgUserInfo();
        info.avatar = UserInfoConfig.getInstance().headPic;
        info.nickname = UserInfoConfig.getInstance().nickname;
        info.userId = UserInfoConfig.getInstance().id;
        GiftPlayData data = giftPlayViewModel.fromGift(giftResponse.gift, info);
        giftPlayViewModel.enqueue(data);
        if (giftResponse.gift.extraUrls == null || giftResponse.gift.extraUrls.isEmpty()) return;
        int index = 1;

        for (String extraUrl : giftResponse.gift.extraUrls) {
            data = giftPlayViewModel.fromExtraUrl(giftResponse.gift, info, extraUrl, index);
            giftPlayViewModel.enqueue(data);
            index++;
        }
    }

    @Override
    public void setPresenter(RongConversationPresenter presenter) {
        // Called back from the presenter's constructor, which initMembers invokes.
        this.presenter = presenter;
    }

    @Override
    public void showAuditDialog() {
        DialogHelper.showAuditDialog(hostActivity);
    }

    /**
     * A change in chat status updates the binders (when the stored user differs), the call buttons
     * and the gift button. The user flag, title, chatId and ban banner are refreshed on every
     * load. Status 2, 3, 4 and 5 each show their own banner text; any other value hides the
     * banner.
     */
    @Override
    public void onChatInfoLoaded(ChatInfo chatInfo) {
        if (chatInfo != null) {
            this.chatInfo = chatInfo;
            if (chatStatus != chatInfo.chatStatus) {
                chatStatus = chatInfo.chatStatus;
                if (otherUserInfo != null && otherUserInfo.chatStatus != chatStatus) {
                    otherUserInfo.chatStatus = chatStatus;
                    receivedBinder.setOtherUserInfo(otherUserInfo);
                    dynamicBinder.setOtherUserInfo(otherUserInfo);
                    sentBinder.setOtherUserInfo(otherUserInfo);
                }

                updateVoiceButtons();
                if (bottomContainer.getVisibility() == View.VISIBLE && !AppConfig.getInstance().isCheckMode()) {
                    giftButton.setVisibility(View.VISIBLE);
                }
            }

            otherUserInfo.userFlag = chatInfo.userFlag;
            if (chatInfo.userProfile != null) {
                setTitle(chatInfo.userProfile.displayName);
                chatId = chatInfo.userProfile.uid;
                switch (chatInfo.userProfile.accountStatus) {
                    case 2:
                        banStatusTextView.setText("该账号已禁言");
                        banStatusView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        banStatusTextView.setText("该账号已封号");
                        banStatusView.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        banStatusTextView.setText("该账号近期在境外活跃，请谨防被骗");
                        banStatusView.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        banStatusTextView.setText("该账号已拉黑");
                        banStatusView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        banStatusView.setVisibility(View.GONE);
                        break;
                }
            }

        }
    }

    /**
     * Prepares each item before handing the list over. Voice items get companions, items due for
     * auto-deletion are deleted when the greeting state is not -1, and pending reply texts from
     * the presenter's reply map are attached and removed. The same list object is then given to
     * the binders and the adapter.
     */
    @Override
    public void showMessages(List<Object> newItems, boolean isLoad) {
        for (Object item : newItems) {
            if (MessageTypes.isVoiceMessage(item) || MessageTypes.isAutoGreetVoice(item)) {
                prepareVoiceMsgCompanion(item);
            }

            if (presenter.getChatInfo() != null && presenter.getChatInfo().userProfile != null
                    && presenter.getChatInfo().userProfile.greetState != -1) {
                if (MessageTypes.isAutoDeleteMessage(item)) {
                    presenter.deleteMessage(item, true);
                    UserPrefs.getInstance().markAutoDeleted(presenter.getChatInfo().userProfile.uid);
                }

            }

            if (presenter.getReplyMap().size() > 0) {
                MessageContent content = MessageUtils.getContent(item);
                if (content instanceof CustomerMessage) {
                    CustomExtra extra = ((CustomerMessage) content).getExtra();
                    if (extra != null && extra.msgInfo != null) {
                        ReplyMsgInfo info = (ReplyMsgInfo) presenter.getReplyMap().get(extra.msgInfo.msgKey);
                        if (info != null) {
                            extra.msgInfo.replyContent = info.content;
                            presenter.getReplyMap().remove(extra.msgInfo.msgKey);
                        }
                    }
                }
            }

        }
        receivedBinder.setItems(newItems);
        sentBinder.setItems(newItems);
        dynamicBinder.setItems(newItems);
        dynamicNotifyBinder.setItems(newItems);
        dynamicBinder.setOtherUserInfo(otherUserInfo);
        messageAdapter.setItems(newItems);
        ImLog.debug("TAG", "itemCount: " + messageAdapter.getItemCount());
        // The first non-empty list is redrawn 300 ms later instead of right away; later updates
        // redraw at once.
        if (firstLoad && messageAdapter.getItemCount() > 0) {
            firstLoad = false;
            messageList.postDelayed(() -> notifyAdapterChanged(), 300L);
        } else {
            messageAdapter.notifyDataSetChanged();
            // After a pull-to-refresh the old first message keeps its place: with 20 items before
            // and 35 now, the list scrolls to position 15, where the old item 0 now sits.
            if (isLoad && lastItemCount != messageAdapter.getItemCount()) {
                ((LinearLayoutManager) messageList.getLayoutManager()).scrollToPositionWithOffset(messageAdapter.getItemCount() - lastItemCount, 0);

            }
        }
        scrollToBottomIfNeeded();
        // Auto-greet voices are downloaded one by one as they pass. Incoming voice messages
        // without a local file are collected; they are appended to the unread playlist and
        // downloaded with the second flag while unread playback runs, and downloaded plainly
        // otherwise.
        Observable.fromIterable(newItems).doOnNext(msg -> {
                    if (MessageTypes.isAutoGreetVoice(msg)) {
                        IMVoiceMsgCompanion companion = ((CustomAutoGreetMessage) MessageUtils.getContent(msg)).getExtra().msgInfo.voiceCompanion;
                        List<IMVoiceMsgCompanion> list = new ArrayList<>();
                        list.add(companion);
                        VoiceDownloader.INSTANCE.download(list);
                    }
                })
                .filter(msg -> MessageTypes.isVoiceMessage(msg)
                        && !MessageUtils.isSelf(msg))
                .map(msg -> ((CustomerMessage) MessageUtils.getContent(msg)).getExtra().msgInfo.voiceCompanion)
                .filter(cmp -> TextUtils.isEmpty(cmp.getLocalPath()))
                .toList()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> {
                    VoicePlayerManager.Companion playerCompanion = VoicePlayerManager.Companion;
                    if (playerCompanion.getInstance().isPlayingUnread()) {
                        Log.d("TAG", "subscribe() called isUnreadList: true");
                        playerCompanion.getInstance().appendUnread(items);
                        VoiceDownloader.INSTANCE.download(items, true);
                    } else {
                        Log.d("TAG", "subscribe() called isUnreadList: false");
                        VoiceDownloader.INSTANCE.download(items);
                    }
                });

    }

    @Override
    public void showMessageDialog(String message) {
        DialogHelper.showMessageDialog(hostActivity, message);
    }

    /**
     * Fades the send button in while widening it from 32dp to 64dp over 170 ms, run from the
     * button's message queue.
     */
    void showHintAnimated() {
        View button = sendButton;
        button.post(() -> {
            button.setAlpha(0.0F);
            button.setVisibility(View.VISIBLE);
            ViewAnimator.animate(button).alpha(1.0F)
                    .width(AppUtils.dp2px(32), AppUtils.dp2px(64))
                    .duration(170L).start();

        });
    }

    /**
     * Only acts when the tip is enabled and notifications are off. 8.64E07 is the milliseconds in
     * one day, so four days since the last showing gives 4.0 and posts the event; two days gives
     * 2.0 and posts nothing.
     */
    @Override
    public void checkNotificationTip() {
        if (!UserPrefs.getInstance().isNotificationTipEnabled() || NotificationUtils.isEnabled(hostActivity)) {
            return;
        }

        long lastTimes = ChatLocalConfig.getInstance().getLastShowNotificationTime();
        long currentTimes = System.currentTimeMillis();
        float day = (currentTimes - lastTimes) / 8.64E07F;
        if (day > 3.0F) {
            EventBus.getDefault().post(new NotificationTipEvent());
        }
    }

    /**
     * The shown name comes from DisplayNameResolver, which is given the uid, the proposed title
     * and the stored remark; nothing changes before user info exists.
     */
    public void setTitle(String title) {
        if (otherUserInfo == null) return;
        String displayName = DisplayNameResolver.resolveUserDisplayName(otherUserInfo.uid, title, otherUserInfo.remark);
        titleText.setText(displayName);
    }

    @Override
    public void showAuthDialog() {
        if (AppConfig.getInstance().isCheckMode()) {
            DialogHelper.showCheckModeAuthDialog(hostActivity);
        } else {
            DialogHelper.showAuthDialog(hostActivity);
        }
    }

    @Override
    public void showRechargeTip() {
        // Uses a different mode argument from showRechargeDialog, and unlike it does not check the
        // activity type before casting.
        rechargeHelper.showRechargeDialog((BaseMFragmentActivity) hostActivity, 0);
    }

    @Override
    public void requestVideoCall() {
        startVideoCall();
    }

    @Override
    public void updateBalance(String balance) {
        if (giftSheet != null) {
            giftSheet.updateBalance(balance);
        }
    }

    /**
     * The greeting dialog is built once with a callback bound to this fragment and reused.
     */
    @Override
    public void showGreetDialog() {
        if (greetDialog == null) {
            greetDialog = new GreetDialog(hostActivity, new GreetDialogCallback(this));
        }
        greetDialog.show();
    }

    @Override
    public void showTipDialog(String msg) {
        DialogHelper.showTipDialog(hostActivity, msg);
    }

    /**
     * Deletes the stored gift effects for this target on the io scheduler; the subscription is
     * disposed at ON_DESTROY. Called after history is queued and again in onDestroy.
     */
    public void deleteGiftHistory() {
        if (!TextUtils.isEmpty(targetUserId)) {
            Logger.e("\u5220\u9664\u793c\u7269\u6d88\u606f" + targetUserId);
            AppDatabase.getInstance().giftEffectDao().deleteByTarget(targetUserId)
                    .subscribeOn(Schedulers.io())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(),
                            Lifecycle.Event.ON_DESTROY))).subscribe();
        }
    }

    @Override
    public void showIntimacyCardTip(int cardIntimacy) {
        AppUtils.showToast(AppUtils.formatString(R.string.intimacy_card_tip, cardIntimacy));
    }

    /**
     * Marks the gift sheet for a reload and, when the launching intent asked for the gift panel
     * and chat status is 2, opens it 200 ms later.
     */
    @Override
    public void onGiftsLoaded() {
        pendingGiftPanel = true;
        Bundle extras = hostActivity.getIntent().getExtras();
        if (extras != null && extras.getBoolean(EXTRA_IS_SHOW_GIFT_PANEL_KEY, false)) {
            if (chatStatus == 2) {
                rootView.postDelayed(() -> openGiftPanel(), 200L);
            }

        }
    }

    /**
     * Shows the activity banner with click-through to a URL screen, and adds a 75dp gap under the
     * last message, stored in bottomOffset for the at-bottom check, before scrolling to the latest
     * message.
     */
    @Override
    public void showActivities(List<ActivityItem> activityLists) {

        activityBanner.setVisibility(View.VISIBLE);
        activityBanner.setData(activityLists);
        activityBanner.setOnItemClickListener(activity -> {
            if (!TextUtils.isEmpty(activity.linkUrl) && !AppUtils.isFastClick()) {
                ARouter.getInstance().build("/chat/UrlActivity")
                        .withString("extra_url", activity.linkUrl).navigation();
            }
        });
        messageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    bottomOffset = AppUtils.dp2px(75);
                    outRect.bottom = bottomOffset;
                }

            }
        });

        messageAdapter.notifyDataSetChanged();
        rootView.post(() -> scrollToLatest());
    }

    @Override
    public void onGiftMessageReceived(MessageContent message, String targetId) {
        // Nothing plays for empty messages, empty target ids or before a target user is known.
        if (message == null) return;
        if (TextUtils.isEmpty(targetId)) return;
        int index = 1;
        Logger.d("收到新会话了" + targetId);
        if (TextUtils.isEmpty(targetUserId)) return;
        boolean myGiftPlay;

        // gifts of the user in the current call are not played here
        myGiftPlay = !ChatCallManger.getInstance().isCallMinimized() && ChatCallManger.getInstance().isCallConnected()
                && ChatCallManger.getInstance().isCallPageShowing() && targetId.equals(ChatCallManger.getInstance().getCallTargetId());

        // The message is cast to CustomerMessage; the main gift effect is queued, then one entry
        // per extra URL numbered from 1, as in playSentGift.
        if (!myGiftPlay) {
            CustomerMessage customMessage = (CustomerMessage) message;
            if (customMessage.getExtra() == null) return;
            if (customMessage.getUser() == null) return;
            GiftPlayData data = giftPlayViewModel.fromGift(customMessage.getExtra().giftInfo, customMessage.getUser());
            giftPlayViewModel.enqueue(data);
            List<String> extraUrls = customMessage.getExtra().giftInfo.extraUrls;
            if (extraUrls == null || extraUrls.isEmpty())
                return;
            for (String extraUrl : extraUrls) {
                data = giftPlayViewModel.fromExtraUrl(customMessage.getExtra().giftInfo, customMessage.getUser(), extraUrl, index);
                giftPlayViewModel.enqueue(data);
                index++;
            }

        }

    }

    /**
     * Shows the photo tip only for the expected activity type; confirming routes through insertUrl
     * with the captured flag and URL.
     */
    @Override
    public void showPhotoTip(String url, boolean isNeedInsert) {
        if (hostActivity instanceof BaseMFragmentActivity) {
            rechargeHelper.showPhotoTip((BaseMFragmentActivity) hostActivity, view -> onInsertUrlClick(isNeedInsert, url, view));
        }
    }

    /**
     * Updates the value that isIntimacyEnough checks for voice input.
     */
    @Override
    public void updateIntimacyValue(int intimacy) {
        if (otherUserInfo != null) {
            otherUserInfo.intimacy = intimacy;
        }
    }

    /**
     * A null image is passed to the tip as an empty string.
     */
    @Override
    public void showAvatarTip(String img) {
        if (hostActivity instanceof BaseMFragmentActivity) {
            rechargeHelper.showAvatarTip((BaseMFragmentActivity) hostActivity, img == null ? "" : img, view -> onCancelClick(view));
        }
    }

    /**
     * Hides the send button only while the input is empty, deferring the animation to the button's
     * queue.
     */
    void hideHintView() {
        if (!TextUtils.isEmpty(inputEdit.getText())) return;
        View button = sendButton;
        button.post(() -> animateHideView(button));
    }

    @Override
    public void hideRefreshing() {
        // Posted so the refresh spinner changes on the layout's own queue.
        refreshLayout.post(() -> stopRefresh());
    }

    /**
     * Jumps to the last message by the presenter's list size. The first call that finds
     * maxScrollOffset not positive seeds it with the full scroll range.
     */
    @Override
    public void scrollToBottom() {
        messageList.scrollToPosition(presenter.getMessageList().size() - 1);
        if (maxScrollOffset <= 0) {
            maxScrollOffset = messageList.computeVerticalScrollRange();
            ImLog.verbose("RongConversationFragment", "mMaxOffsetY:" + maxScrollOffset);
        }
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * Turns ImmersionBar's keyboard handling on or off for the host activity.
     */
    protected void setKeyboardEnabled(boolean enable) {
        ImmersionBar.with(hostActivity).keyboardEnable(enable).init();
    }

    /**
     * A failed mark-read schedules another attempt one second later while fewer than 5 retries
     * have run. Each retry raises the counter, so after the fifth failed retry the counter is 5
     * and no more are scheduled.
     */
    @Override
    public void onMarkReadResult(boolean success) {
        if (!success && unreadRetryCount < 5) {
            Observable.timer(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(l1 -> retryCheckUnread(l1), throwable -> throwable.printStackTrace());
        }
    }

    /**
     * New messages arriving live; isLoad is false, so no refresh position restore happens.
     */
    @Override
    public void appendMessages(List<Object> newItems) {
        showMessages(newItems, false);
    }

    @Override
    public void showHintDialog(String msg) {
        DialogHelper.showHintDialog(requireContext(), msg);
    }

    @Override
    public void showRefreshing() {
        refreshLayout.post(() -> startRefresh());
    }

    /**
     * Drops results that no longer fit the screen. That means results after onPause, empty results
     * (a toast only in GIF mode), results outside GIF mode when the input is empty, and results
     * whose keyword differs from the current text. Typing "cat" then "cats" shows only the "cats"
     * list.
     */
    @Override
    @SuppressLint("AutoDispose")
    public void showGifs(List<EmoticonItem> gifModels, String keyword) {
        if (!isResumed) return;
        if (gifModels == null || gifModels.size() == 0) {
            if (gifButton.isSelected()) {
                AppUtils.showToastRes(R.string.gif_not_found);
            }
            return;
        }

        if (!gifButton.isSelected() && TextUtils.isEmpty(inputEdit.getText().toString()))
            return;
        if (!TextUtils.isEmpty(keyword) && !keyword.equals(inputEdit.getText().toString())) return;
        gifList.setVisibility(View.VISIBLE);
        gifAdapter.setItems(gifModels);
        gifList.scrollToPosition(0);
        gifAdapter.notifyDataSetChanged();
    }

    /**
     * The gift button is left alone in check mode; the greet entry and bottom container still
     * follow the flag.
     */
    @Override
    public void showGreetEntry(boolean isShow) {
        bottomContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        sendGreetView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (AppConfig.getInstance().isCheckMode()) return;
        giftButton.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    /**
     * Reloads history with the same true argument as initData's first load.
     */
    public void reloadMessages() {
        presenter.loadHistoryMessages(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes this chat's stored gift effects, clears the static chat markers and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteGiftHistory();
        currentChatId = "";
        lastIntimacyReward = 0;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hides the keyboard and releases the intimacy container before the views go away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtil.hideKeyboard(inputEdit);
        intimacyContainer.release();
    }

    /**
     * On finger lift outside the more button, the more menu closes when the touch is outside it or
     * on its dynamic entry. While the panel is open and the touch misses its controls, a tap on
     * the input with the emoji tab selected brings the toolbar back and leaves GIF mode without
     * clearing text. Any other tap that avoids the back button and input closes the panel.
     */
    private void onDispatchTouchEventGeneric(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (moreMenuView.getVisibility() == View.VISIBLE &&
                    !isTouchInside(event, moreButton) &&
                    (!isTouchInside(event, moreMenuView) || isTouchInside(event, dynamicEntry))) {
                moreButton.performClick();
            }

            if (bottomToolbar.getVisibility() == View.GONE) {
                if (!isTouchInside(event, plusButton) &&
                        !isTouchInside(event, extraPanelView) && !isTouchInside(event, switchPanel) && !isTouchInside(event, gifList) && !isTouchInside(event, sendButton)) {
                    if (emojiTab.isSelected() && isTouchInside(event, inputEdit)) {
                        bottomToolbar.setVisibility(View.VISIBLE);
                        extraPanelView.setVisibility(View.GONE);
                        inputEdit.setSingleLine(false);
                        singleLineTip.setVisibility(View.GONE);
                        singleLineMode = false;
                        gifButton.setSelected(false);
                        inputEdit.setSingleLine(false);
                        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
                    } else {
                        if (!isTouchInside(event, backButton) && !isTouchInside(event, inputEdit)) {
                            togglePanel(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent e) {
        // Runs before the base class so panel state is updated before the touch reaches the views.
        onDispatchTouchEventGeneric(e);
        super.onDispatchTouchEvent(e);
    }

    /**
     * For this chat's target, copies the gifts still waiting to play into a queue, posts it with
     * the target id and clears the play fragment's queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftDeleteEvent event) {
        if (!TextUtils.isEmpty(targetUserId)) {
            if (targetUserId.equals(event.getUserId())) {
                if (giftPlayFragment != null) {
                    LinkedBlockingQueue<GiftPlayData> queue = new LinkedBlockingQueue<>();
                    queue.addAll(giftPlayFragment.getPendingGifts());
                    EventBus.getDefault().post(new GiftQueueEvent(queue, targetUserId));
                    giftPlayFragment.clearGifts();
                }
            }
        }
    }

    /**
     * Hides quick replies and records that the user has replied, so markInfoRead does not repeat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadStateEvent event) {
        quickReplyList.setVisibility(View.GONE);
        otherUserInfo.replied = 1;
    }

    /**
     * Stops GIF results from showing while paused and halts voice playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        VoicePlayerManager.Companion.getInstance().stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance shown in the gift sheet on every resume.
        presenter.loadBalance();
        firstResumeDone = true;
        isResumed = true;
    }

    /**
     * Returns false when the back press only closed the emoji panel or the gift sheet. Otherwise
     * it hides the keyboard panel, closes the popup, saves the trimmed draft, posts the
     * conversation event and returns true.
     */
    public boolean handleBackPressed() {
        if (bottomToolbar.getVisibility() == View.GONE) {
            togglePanel(false);
            return false;
        }

        if (giftSheet.isOpened()) {
            giftSheet.close();
            return false;
        }

        if (switchPanel.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
        }
        dismissPopup();
        presenter.saveDraft(getInputText());
        sendConversationEvent();
        return true;
    }

    @Override
    public void requestAudioCall() {
        startAudioCall();
    }

    @Override
    public void scrollToTop() {
        messageList.scrollToPosition(0);
    }

    @Override
    public void showRechargeDialog() {
        if (hostActivity instanceof BaseMFragmentActivity) {
            rechargeHelper.showRechargeDialog((BaseMFragmentActivity) hostActivity, 1);
        }
    }

    /**
     * Read by the presenter and others through the view contract; null until initData has read the
     * arguments.
     */
    @Override
    public IMUserInfo getOtherUserInfo() {
        return otherUserInfo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_rong_conversation;
    }

    /**
     * Skipped in check mode. Shows both avatars and clamps the level to 1..8 for the color name
     * and SVGA asset, so level 11 uses "intimacy_level_8.svga". The text, holder and reward notice
     * change only when intimacy rises; going from 30 to 45 shows "15" when the plus effect is
     * requested.
     */
    @Override
    public void updateIntimacyView(IntimacyEntity intimacyEntity, boolean isHeartEffect, boolean isPlusEffect) {
        if (AppConfig.getInstance().isCheckMode()) return;
        intimacyLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ImageRequest request = ImageLoader.getInstance().newRequest();
        int avatarRes = R.drawable.ic_default_avatar;
        request.placeholder(avatarRes).error(avatarRes).load(otherUserInfo.headPic).into(hostActivity, otherAvatar);
        ImageLoader.getInstance().newRequest().placeholder(avatarRes).error(avatarRes)
                .load(UserInfoConfig.getInstance().headPic).into(hostActivity, myAvatar);
        int level = NumberUtils.clamp(intimacyEntity.getLevel(), 1, 8);
        int intimacy = intimacyEntity.getIntimacy();
        if (intimacy > intimacyEntityHolder.getIntimacy()) {
            if (isPlusEffect) {
                intimacyContainer.showPlus(String.valueOf(intimacy - intimacyEntityHolder.getIntimacy()));
            }
            lastIntimacyReward = presenter.checkIntimacyNotice(targetUserId, intimacyEntityHolder.getIntimacy(), intimacyEntity.getIntimacy());
            intimacyEntityHolder = intimacyEntity;
            intimacyText.setText(AppUtils.formatString(R.string.intimacy_value, Integer.valueOf(intimacy)));
            intimacyText.setTextColor(AppUtils.getColorByName("color_intimacy_level_" + level));
        }
        if (isHeartEffect) {
            new SVGAParser(hostActivity).decodeFromAssets("intimacy_level_" + level + ".svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    heartEffectView.setImageDrawable(drawable);
                    heartEffectView.setLoops(0);
                    heartEffectView.startAnimation();
                    heartEffectView.setVisibility(View.VISIBLE);
                    heartEffectView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                        @Override
                        public void onStep(int i, double v) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onPause() {
                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
        }
        // Re-shows an open intimacy panel so it reflects the new values.
        if (intimacyPanel != null && intimacyPanel.isShowing()) {
            showIntimacyPanel();
        }
    }

    @Override
    public void showAutoGreetDialog(AutoGreetContentBean bean) {
        // The dialog cannot be dismissed by back or outside taps and has only a send button, which
        // calls sendAutoGreet.
        new CommonDialog.Builder(hostActivity)
                .setMessage("\u5c06\u4ece\u4f60\u8bbe\u7f6e\u7684\u62db\u547c\u6587\u6848\u4e2d\u968f\u673a\u9009\u62e9\u8fdb\u884c\u53d1\u9001\uff0c\u786e\u5b9a\u7ed9\u5bf9\u65b9\u53d1\u9001\u6d88\u606f\u5417\uff1f")
                .setPositiveText(R.string.send)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveListener(view -> sendAutoGreet(bean, view))
                .build().show();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData(Bundle bundle) {
        // Guarded so a second call does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        otherUserInfo = bundle.getParcelable(EXTRA_OTHER_USER_INFO_KEY);
        inviteMessage = bundle.getParcelable(EXTRA_INVITE_KEY);
        showRightIcon = bundle.getBoolean(EXTRA_IS_SHOW_RIGHT_ICON_KEY, true);
        // Without user info or a uid the rest of setup, including loading, is skipped.
        if (otherUserInfo == null) return;
        if (TextUtils.isEmpty(targetUserId = otherUserInfo.uid)) return;
        chatStatus = otherUserInfo.chatStatus;
        if (CustomerServiceConversation.getTargetId().equals(targetUserId)) {
            conversationType = CustomerServiceConversation.getConversationType();
        } else if (GroupConversationProvider.getTargetId().equals(targetUserId)) {
            conversationType = GroupConversationProvider.getConversationType();
        }

        if (conversationType == Conversation.ConversationType.PRIVATE) {
            reportTipLayout.setVisibility(UserPrefs.getInstance().isShowReportTip() ? View.VISIBLE : View.GONE);
        }

        // Quick replies appear only in private chats that are not customer service, when replies
        // are configured, the user has not replied and is not flagged. The list starts with a
        // fixed greeting, then up to two distinct picks from the configured list.
        if (!CustomerServiceConversation.getTargetId().equals(otherUserInfo.uid)
                && MFConfig.getInstance().quickReplyText.size() != 0
                && otherUserInfo.replied != 1 && !presenter.isUserFlagged(otherUserInfo.uid)
                && conversationType == Conversation.ConversationType.PRIVATE) {
            // a fixed greeting plus random picks from the configured quick replies
            Random random = new Random();
            List<String> quickReplies = new ArrayList<>();
            quickReplies.add(AppUtils.getString(R.string.quick_reply_hello));
            List<String> candidates = new ArrayList<>();
            for (String t : MFConfig.getInstance().quickReplyText) {
                if (!quickReplies.contains(t) && !candidates.contains(t)) {
                    candidates.add(t);
                }
            }
            // pickCount counts only configured texts that differ from the greeting. Picks are
            // drawn from the whole configured list, and a repeat undoes the loop step and draws
            // again. With config ["A","B"] the result is the greeting plus A and B in random
            // order.
            int pickCount = Math.min(2, candidates.size());
            for (int i = 0; i < pickCount; i++) {
                int nextInt = random.nextInt(MFConfig.getInstance().quickReplyText.size());
                String reply = MFConfig.getInstance().quickReplyText.get(nextInt);
                if (quickReplies.contains(reply)) {
                    --i;
                } else {
                    quickReplies.add(reply);
                }
            }
            quickReplyList.setVisibility(View.VISIBLE);
            MultiTypeAdapter adapter = new MultiTypeAdapter();
            adapter.register(String.class, new QuickReplyItemBinder(new QuickReplyItemBinder.Listener() {
                @Override
                public void onQuickReply(String s) {
                    presenter.sendText(s, true, true);
                    markInfoRead();
                }
            }));
            adapter.setItems(quickReplies);
            LinearLayoutManager li = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            quickReplyList.setLayoutManager(li);
            quickReplyList.setAdapter(adapter);
            quickReplyList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the first chip gets the 16dp left inset; every chip gets 8dp on its
                    // right.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = AppUtils.dp2px(16);
                    }
                    outRect.right = AppUtils.dp2px(8);
                }
            });
        } else {
            quickReplyList.setVisibility(View.GONE);
        }

        currentChatId = targetUserId;
        // The view model is scoped to the host activity, so components asking the same activity's
        // provider share this instance.
        giftPlayViewModel = new ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel.class);
        // Queued gift effects stored for this target are loaded off the main thread and played
        // back through loadGiftHistory; errors are only logged.
        AppDatabase.getInstance()
                .giftEffectDao()
                .queryByTarget(targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> loadGiftHistory(list), throwable -> Logger.e("获取历史礼物消息出错" + throwable.getMessage()));

        presenter.initConversation(targetUserId);
        presenter.loadHistoryMessages(true);
        voiceMsgViewModel.setTargetId(targetUserId);
        setTitle(otherUserInfo.nickname);
        // The greet entry is shown only when the config enables it outside check mode.
        int visible = MFConfig.getInstance().showSendGreet && !AppConfig.getInstance().isCheckMode() ?
                View.VISIBLE : View.GONE;

        sendGreetView.setVisibility(visible);
        receivedBinder.setOtherUserInfo(otherUserInfo);
        dynamicNotifyBinder.setOtherUserInfo(otherUserInfo);
        sameCityBinder.setOtherUserInfo(otherUserInfo);
        sentBinder.setOtherUserInfo(otherUserInfo);
        loadConversation();
        updateRightIconVisibility();
        updateVoiceButtons();
        presenter.loadChatInfo(false);
        presenter.loadActivities();
        messageList.setOnTouchListener((view, event) -> onTouchDrag(view, event));
        // An invite message passed in the arguments is added to the conversation by the presenter.
        if (inviteMessage != null) {
            presenter.addCustomerMessage(inviteMessage);
        }

        new MultiTransformation<>(
                new CenterCrop(),
                new BlurTransformation(25, 1),
                new ColorFilterTransformation(855638016)
        );
        // When the launching intent asks for it, the call-cancel dialog opens 500 ms after setup
        // with the supplied content.
        Bundle extras = hostActivity.getIntent().getExtras();
        if (extras != null) {
            final String cancelContent = extras.getString(EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT_KEY, "");
            if (extras.getBoolean(EXTRA_IS_SHOW_CANCEL_DIALOG_KEY, false)) {
                rootView.postDelayed(() -> showCancelDialogFromExtras(cancelContent, extras), 500L);
            }
        }
    }

    /**
     * Counts as at the bottom when the visible extent plus offset reaches the range minus
     * bottomOffset. Extent 1000, offset 2000, range 3100 and bottomOffset 150 give 3000 >= 2950,
     * so it scrolls; with offset 1500 it gives 2500 and leaves the user's position.
     */
    @Override
    public void scrollToBottomIfNeeded() {
        if (messageList.computeVerticalScrollExtent() + messageList.computeVerticalScrollOffset()
                >= messageList.computeVerticalScrollRange() - bottomOffset) {
            ImLog.info("RongConversationFragment", "到底了  进行置底操作");
            scrollToBottom();
        }
    }

    @Override
    protected void initMembers() {
        // A new RechargeHelper is created on each call.
        rechargeHelper = new RechargeHelper();
        if (presenter == null) {
            // the presenter hands itself back through setPresenter
            new RongConversationPresenter(this);
            // Fragment-scoped view model built with the application factory; setEventsListener
            // observes its recordings and initData gives it the target id.
            voiceMsgViewModel = new ViewModelProvider(this,
                    new ViewModelProvider.AndroidViewModelFactory((Application) BaseApp.application))
                    .get(ImVoiceMsgViewModel.class);
        }
    }

    /**
     * Binds every view, sets the initial info button, emoji tab and gift button state, builds
     * adapters and child fragments, and watches keyboard height. Keyboard shown or hidden is
     * reported as panel type 3, and hiding it also leaves GIF mode.
     */
    @Override
    protected void initWidgets() {
        titleText = rootView.findViewById(R.id.tv_title);
        banStatusTextView = rootView.findViewById(R.id.tv_ban_status);
        banStatusView = rootView.findViewById(R.id.layout_ban_status);
        sendGreetView = rootView.findViewById(R.id.tv_send_greet);
        backButton = rootView.findViewById(R.id.iv_back);
        messageList = rootView.findViewById(R.id.rv_messages);
        giftButton = rootView.findViewById(R.id.iv_gift);
        gifButton = rootView.findViewById(R.id.iv_gif);
        voiceModeIcon = rootView.findViewById(R.id.iv_voice_mode);
        textInputLayout = rootView.findViewById(R.id.layout_text_input);
        voiceRecordText = rootView.findViewById(R.id.tv_voice_record);
        voiceWaveView = rootView.findViewById(R.id.voice_view);
        videoCallIcon = rootView.findViewById(R.id.iv_video_call);
        quickReplyIcon = rootView.findViewById(R.id.iv_quick_reply);
        inputEdit = rootView.findViewById(R.id.et_input);
        sendButton = rootView.findViewById(R.id.btn_send);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        bottomContainer = rootView.findViewById(R.id.layout_bottom);
        emojiPanelContainer = rootView.findViewById(R.id.layout_emoji_panel);
        extraPanelView = rootView.findViewById(R.id.layout_panel);
        switchPanel = rootView.findViewById(R.id.panel_root);
        gifList = rootView.findViewById(R.id.rv_gifs);
        quickReplyList = rootView.findViewById(R.id.rv_quick_reply);
        infoButton = rootView.findViewById(R.id.ib_more_info);
        singleLineTip = rootView.findViewById(R.id.tv_gif_cancel);
        intimacyLayout = rootView.findViewById(R.id.layout_intimacy);
        otherAvatar = rootView.findViewById(R.id.iv_other_avatar);
        myAvatar = rootView.findViewById(R.id.iv_my_avatar);
        intimacyText = rootView.findViewById(R.id.tv_intimacy);
        intimacyContainer = rootView.findViewById(R.id.intimacy_container);
        intimacyEntry = rootView.findViewById(R.id.iv_intimacy_entry);
        heartEffectView = rootView.findViewById(R.id.svga_heart);
        activityBanner = rootView.findViewById(R.id.activity_layout);
        unreadBadge = rootView.findViewById(R.id.iv_unread);
        inputBarLayout = rootView.findViewById(R.id.layout_input_bar);
        reportTipLayout = rootView.findViewById(R.id.layout_report_tip);
        reportText = rootView.findViewById(R.id.tv_report);
        reportTipClose = rootView.findViewById(R.id.iv_report_tip_close);
        emojiPanelContainer.setVisibility(View.VISIBLE);

        if (showRightIcon) {
            infoButton.setVisibility(View.VISIBLE);
        } else {
            infoButton.setVisibility(View.GONE);
        }

        plusButton = rootView.findViewById(R.id.iv_plus);
        emojiTab = rootView.findViewById(R.id.iv_emoji);
        albumButton = rootView.findViewById(R.id.iv_album);
        dynamicEntry = rootView.findViewById(R.id.tv_dynamic);
        bottomToolbar = rootView.findViewById(R.id.layout_toolbar);
        moreMenuView = rootView.findViewById(R.id.layout_more_menu);
        moreButton = rootView.findViewById(R.id.iv_more);
        moreActionView = rootView.findViewById(R.id.tv_more_action);
        // The emoji tab starts selected, so the first keyboard hide does not collapse the panel in
        // onKeyboardVisibilityChanged.
        emojiTab.setSelected(true);
        initRecyclerViews();
        if (emojiPanelHelper == null) {
            emojiPanelHelper = new EmojiPanelHelper(hostActivity, emojiPanelContainer);
        }
        inputEdit.setHintTextColor(hostActivity.getResources().getColor(R.color.input_hint_color));
        if (!TextUtils.isEmpty(MFConfig.getInstance().defaultTxt)) {
            inputEdit.setHint(MFConfig.getInstance().defaultTxt);
        } else {
            inputEdit.setHint(R.string.input_hint);
        }

        if (AppConfig.getInstance().isCheckMode()) {
            giftButton.setVisibility(View.GONE);
        } else {
            giftButton.setVisibility(View.VISIBLE);
        }
        initFragments();

        KeyboardHeightUtils.observe(getActivity(), new KeyboardHeightUtils.KeyboardHeightListener() {
            @Override
            public void onKeyboardHidden(int height) {
                notifyPanelChange(3, false, inputEdit);
                if (gifButton.isSelected()) {
                    exitSingleLineMode();
                }

            }

            @Override
            public void onKeyboardShown(int height) {
                notifyPanelChange(3, true, inputEdit);
            }
        });

    }

    @Override
    public void showUploadPicDialog() {
        DialogHelper.showTipDialog(hostActivity, AppUtils.getString(R.string.upload_pic_tip));
    }

    /**
     * Wires clicks, scroll tracking, voice recording, download and play events, the emoji panel,
     * the two debounced text streams and nickname updates. It reads voiceMsgViewModel,
     * emojiPanelHelper and the adapters, so initMembers and initWidgets must have run first.
     */
    @Override
    protected void setEventsListener() {
        subscribeEvents();
        titleText.setOnClickListener(view -> onSummaryClick(view));
        refreshLayout.setOnRefreshListener(() -> onRefresh());
        backButton.setOnClickListener(view -> onBackClick(view));
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling settles the largest offset seen is kept; before any value exists,
                // onScrolled seeds it from the current offset.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offsetY = messageList.computeVerticalScrollOffset();
                    if (offsetY > maxScrollOffset) {
                        maxScrollOffset = offsetY;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (maxScrollOffset <= 0) {
                    int offsetY = messageList.computeVerticalScrollOffset();
                    maxScrollOffset = offsetY;
                }
            }
        });
        rootView.findViewById(R.id.tv_report)
                .setOnClickListener(view -> openReport(view));

        rootView.findViewById(R.id.iv_report_tip_close)
                .setOnClickListener(view -> onCloseBannerClick(view));
        sendButton.setOnClickListener(view -> onSendClick(view));
        albumButton.setOnClickListener(view -> onRecordClick(view));
        otherAvatar.setOnClickListener(view -> onAvatarClick(view));
        infoButton.setOnClickListener(view -> onInfoClick(view));
        heartEffectView.setOnClickListener(view -> onHeartEffectClick(view));
        intimacyEntry.setOnClickListener(view -> onIntimacyEntryClick(view));
        giftButton.setOnClickListener(view -> onGiftPanelClick(view));
        gifButton.setOnClickListener(view -> onStickerClick(view));
        plusButton.setOnClickListener(view -> onRecordToggle(view));
        voiceModeIcon.setOnClickListener(view -> onVoiceClick(view));
        // The record button's states go through onVoiceStatusChanged; finished clips come back
        // through the view model to onVoiceRecorded.
        voiceRecordText.setOnStatusChanged(integer -> onVoiceStatusChanged(integer));
        voiceMsgViewModel.getRecordResult().observe(this, result -> onVoiceRecorded(result));
        Observable downloadedEvents = RxBus.getInstance().toObservable(OnIMVoiceMsgDownloadedEvent.class)
                .subscribeOn(AndroidSchedulers.mainThread());
        Lifecycle.Event event = Lifecycle.Event.ON_DESTROY;
        ((ObservableSubscribeProxy) downloadedEvents.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event))))
                .subscribe((Consumer<OnIMVoiceMsgDownloadedEvent>) downloaded -> onVoiceMsgDownloaded(downloaded));
        singleLineTip.setOnClickListener(view -> onKeyboardToggleClick(view));
        videoCallIcon.setOnClickListener(view -> onVideoClick(view));
        quickReplyIcon.setOnClickListener(view -> onQuickReplyClick(view));
        KeyboardUtil.attach(hostActivity, switchPanel, isShowing -> onKeyboardVisibilityChanged(isShowing));
        emojiTab.setOnClickListener(view -> onEmojiPanelClick(view));
        dynamicEntry.setOnClickListener(view -> onDynamicClick(view));
        moreButton.setOnClickListener(view -> toggleExtraPanel(view));
        moreActionView.setOnClickListener(view -> onTrailingClick(view));
        emojiPanelHelper.setOnEmojiClickListener(new EmojiPanelHelper.OnEmojiClickListener() {
            @Override
            public void onDelete() {
                // Deletes one character before the caret, or a whole bracketed emoji. With
                // "hi[smile]" and the caret at 9, index 8 is the final "]", the matching "[" is at
                // 2, so 2..9 is removed and "hi" remains. Since substring(index) must equal "]",
                // the whole-emoji case applies only when the caret is at the end of the text.
                int selectionStart = inputEdit.getSelectionStart();
                String text;
                if (inputEdit == null) {
                    text = "";
                } else {
                    text = inputEdit.getText().toString();
                }
                if (selectionStart > 0) {
                    int index = selectionStart - 1;
                    if (index < text.length()) {
                        // an emoji is written as "[name]" and is removed as a whole
                        if ("]".equals(text.substring(index))) {
                            int lastIndexOf = text.lastIndexOf("[", index);
                            if (lastIndexOf >= 0 && text.indexOf("]", lastIndexOf) == index) {
                                inputEdit.getText().delete(lastIndexOf, selectionStart);
                                return;
                            }
                        }
                        inputEdit.getText().delete(index, selectionStart);
                    }
                }
            }

            @Override
            public void onEmojiClick(SpannableString emoji) {
                // Inserts the emoji span at the caret.
                inputEdit.getText().insert(inputEdit.getSelectionStart(), emoji);
            }
        });
        // Starts with both the keyboard and the emoji panel closed.
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchPanel);
        Observable<CharSequence> textChanges = RxTextView.textChanges(inputEdit);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // GIF search: after 1 s without typing, the trimmed text must have 1 to 10 characters,
        // must not be the first restored draft and must have no punctuation. "hello" is searched;
        // "hello world!" and "hi!" are not.
        textChanges.debounce(1000L, unit)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(charSequence -> charSequence.toString().trim().length() > 0
                        && charSequence.toString().trim().length() < 11)
                .filter(sequence -> shouldSendDraft(sequence))
                .filter(sequence -> hasNoPunctuation(sequence))
                .map(CharSequence::toString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), event)))
                .subscribe(keyword -> onInputChanged(keyword));
        // A faster 50 ms stream updates the send button and GIF strip as text changes.
        RxTextView.textChanges(inputEdit).debounce(50L, unit).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getLifecycleOwner(), event)))
                .subscribe(sequence -> onTextChanged(sequence));
        RxBus.getInstance().toObservable(NicknameEvent.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event)))
                .subscribe(nicknameEvent -> onNicknameUpdated(nicknameEvent));
        // Each play event becomes the adapter positions of matching voice items; the newest one is
        // marked read, and each position is redrawn.
        RxBus.getInstance().toObservable(OnIMVoiceMsgPlayEvent.class)
                .flatMap(playEvent -> mapPlayEvent(playEvent))
                .doOnNext(position -> markItemRead(position))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, event)))
                .subscribe(messageAdapter::notifyItemChanged);
        sendGreetView.setOnClickListener(view -> onSendGreetClick(view));
        reportTipClose.setOnClickListener(view -> onDismissBannerClick(view));
        reportText.setOnClickListener(view -> onReportClick(view));
    }

    /**
     * A listener set here takes over the back button instead of the activity's onBackPressed.
     */
    public void setBackListener(BackClickListener listener) {
        backListener = listener;
    }

    /**
     * Receives every panel change from notifyPanelChange with its type, visibility and view.
     */
    public void setPanelChangeListener(OnPanelChangeListener onPanelChangeListener) {
        panelChangeListener = onPanelChangeListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlockStatusEvent event) {
        updateBlockStatus(event.isBlocked());
    }

    /**
     * Sticky, so the last posted count arrives right after registration; the badge updates 500 ms
     * later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadBadgeEvent event) {
        Logger.d("iv_unread_chat" + event.count);
        rootView.postDelayed(() -> updateUnreadBadge(event), 500L);
    }

    /**
     * A "Meeting" group conversation with unread messages shows the badge; this handler never
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationListEvent event) {
        for (V2TIMConversation conversation : event.getConversations()) {
            if ("Meeting".equals(conversation.getGroupType()) && conversation.getUnreadCount() > 0) {
                unreadBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads only chat info, not the message list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshMessagesEvent event) {
        presenter.loadChatInfo(false);
    }

    @Override
    public void onFollowStateCleared() {
    }

    @Override
    public void onFollowChanged(boolean follow) {
    }

    /**
     * Public entry for sending a contact card.
     */
    public Unit sendContact(String contact) {
        sendContactMessage(contact);
        return null;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // AutoDispose scopes here use the fragment itself, not its view lifecycle.
        return this;
    }

    /**
     * Lets the host replace the default back handling of the back button.
     */
    public interface BackClickListener {
        void onBack();
    }
}
