/*
 * Opens the private chat screen and builds its fragment. Every start overload funnels into
 * startFromCall, which writes all options into the intent. Plain starts pass no invite, no
 * call-back dialog, empty content and call type -1. On first creation initView reads the peer's
 * id, name, avatar and chat status back into an IMUserInfo. It then adds RongConversationFragment
 * into a container built in code, and back presses are offered to that fragment first.
 */
package com.gj.rong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.R;
import com.gj.rong.message.CustomerMessage;

/**
 * The private chat screen: hosts RongConversationFragment for the peer in the intent. Opened from
 * the message tab, a user's profile, a chat card or a call (which may ask for the call-back dialog
 * and the gift panel). Back first closes the chat's panels, then saves the draft and leaves.
 */
public class RongConversationActivity extends BaseMFragmentActivity {
    private static final String EXTRA_USER_ID = "extra_user_id";
    private static final String EXTRA_NICKNAME = "extra_nickname";
    private static final String EXTRA_AVATAR = "extra_avatar";
    private static final String EXTRA_CHAT_STATUS = "extra_chat_status";

    private RongConversationFragment fragment;

    public static void start(Context context, String targetId, boolean isShowGiftPanel, boolean showRightIcon) {
        // Passes no name, avatar or chat status, so nickname and avatar are null and chat status
        // is 0.
        start(context, targetId, null, null, isShowGiftPanel, showRightIcon, 0, null);
    }

    public static void startChat(Context context, String targetId, String nickname, String avatar, boolean isShowGiftPanel) {
        // Always shows the right icon, with chat status 0.
        start(context, targetId, nickname, avatar, isShowGiftPanel, true, 0, null);
    }

    /**
     * @param chatStatus the peer's chat status (2: calls and gifts open)
     * @param from       where the chat was opened from
     */
    public static void start(Context context, String targetId, String nickname, String avatar, boolean isShowGiftPanel,
                             boolean showRightIcon, int chatStatus, String from) {
        startFromCall(context, targetId, nickname, avatar, isShowGiftPanel, showRightIcon, chatStatus, null, false, "", -1);
    }

    /**
     * From a call: invite is sent into the chat; showCancelDialog asks to call back, with content
     * after the peer's name, for callType (0 video, 1 audio).
     */
    public static void startFromCall(Context context, String targetId, String nickname, String avatar, boolean isShowGiftPanel,
                                     boolean showRightIcon, int chatStatus, CustomerMessage invite, boolean showCancelDialog,
                                     String content, int callType) {
        // The gift panel, call-back dialog, content and call type extras stay on the intent. The
        // fragment below is built only from the peer, the right-icon flag and the invite.
        Intent intent = new Intent(context, RongConversationActivity.class)
                .putExtra(EXTRA_USER_ID, targetId)
                .putExtra(EXTRA_NICKNAME, nickname)
                .putExtra(EXTRA_AVATAR, avatar)
                .putExtra(EXTRA_CHAT_STATUS, chatStatus)
                .putExtra(RongConversationFragment.EXTRA_IS_SHOW_RIGHT_ICON_KEY, showRightIcon)
                .putExtra(RongConversationFragment.EXTRA_INVITE_KEY, invite)
                .putExtra(RongConversationFragment.EXTRA_IS_SHOW_GIFT_PANEL_KEY, isShowGiftPanel)
                .putExtra(RongConversationFragment.EXTRA_IS_SHOW_CANCEL_DIALOG_KEY, showCancelDialog)
                .putExtra(RongConversationFragment.EXTRA_IS_SHOW_CANCEL_DIALOG_CONTENT_KEY, content)
                .putExtra(RongConversationFragment.EXTRA_IS_HISTORY_CALL_TYPE_KEY, callType);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the application or a service.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void initView() {
        // The chat's keyboard panel handling needs the content view's first child in place.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // When the activity is recreated, the fragment manager may already hold the fragment in
        // R.id.container. It is reused then, so a second chat fragment is not added on top.
        fragment = (RongConversationFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            Intent intent = getIntent();
            IMUserInfo peer = new IMUserInfo();
            peer.uid = intent.getStringExtra(EXTRA_USER_ID);
            peer.nickname = intent.getStringExtra(EXTRA_NICKNAME);
            peer.headPic = intent.getStringExtra(EXTRA_AVATAR);
            // headPic and avatar both get the same avatar extra.
            peer.avatar = peer.headPic;
            // A missing chat status reads as 0, and a missing right-icon flag below reads as true.
            peer.chatStatus = intent.getIntExtra(EXTRA_CHAT_STATUS, 0);
            fragment = RongConversationFragment.newInstance(peer,
                    intent.getBooleanExtra(RongConversationFragment.EXTRA_IS_SHOW_RIGHT_ICON_KEY, true),
                    intent.getParcelableExtra(RongConversationFragment.EXTRA_INVITE_KEY));
            // commitNow attaches the fragment before initView returns, so it is in place when
            // later lifecycle steps or back presses reach it.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressed() {
        // A false from handleBackPressed means the fragment used the press, so the activity stays;
        // with no fragment, back works as usual.
        if (fragment == null || fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
