/*
 * Builds the profile page for one other user, or for the signed-in user when the ids match, with a
 * collapsing header, a tab pager, follow and block state, greeting, chat, gift and paid audio or
 * video call actions. initPresenter reads the user id argument and creates the presenter and greet
 * handler. bindViews then finds the views, creates the child fragments and tabs, and subscribes to
 * greet results. onFragmentReady registers with EventBus and calls presenter.start(), and the
 * presenter answers through the View2 callbacks showUser, showExtraInfo and showGifts. Follow and
 * block changes also arrive as EventBus and RxBus events, and every visible state is kept on the
 * header fragment and the status row.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.calridex.R;
import com.lormedex.calridex.stubs.FollowStateEvent;
import com.lormedex.calridex.stubs.NicknameEvent;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.viewmodel.CallViewModel;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.OnGo2NextEvent;
import com.gj.basemodule.model.OnStopVideoEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.utils.PermissionCheckUtils;
import com.gj.basemodule.utils.DisplayNameResolver;
import com.gj.rong.activity.RongConversationActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.chat.ChatModelBus;
import com.zenlemex.chatapp.chat.GreetModel;
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.PickupResult;
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.friends.PickupHandler;
import com.zenlemex.chatapp.friends.PickupPresenter;
import com.zenlemex.chatapp.profile.PersonalDataPagerAdapter;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.widgets.CustomSwipeRefreshLayout;
import com.zenlemex.login.LoginHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.uber.autodispose.AutoDispose;

import app.im.chat.event.BlockStatusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.util.KvStoreProvider;
import tv.zenlemex.core.util.NetworkUtil;
import tv.zenlemex.core.util.AppUtils;
import app.logging.ImLog;

public class OtherUserFragment extends OtherUserBaseFragment implements OtherUserContract.View2, View.OnClickListener {
    /**
     * Filled from the "USER_ID" argument in initPresenter, or an empty string when absent. It is
     * compared with the signed-in user's id to switch between own-profile and other-profile
     * controls.
     */
    private String userId;
    /**
     * Child fragment declared in the layout and looked up in bindViews. Follow state, level and
     * angel data are pushed into it.
     */
    private OtherUserHeaderFragment headerFragment;
    /**
     * Created once in bindViews and handed to PersonalDataPagerAdapter. It receives user data,
     * album, gifts and family info from the presenter callbacks.
     */
    private OthersProfileFragment profileFragment;

    private FixedIndicatorView tabIndicator;
    private ViewPager viewPager;
    private com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager;
    private PersonalDataPagerAdapter tabAdapter;

    /**
     * Set to true by pull-to-refresh and passed to headerFragment.setUserData, so the header can
     * tell a refresh apart from the first load.
     */
    private boolean isRefreshing = false;
    /**
     * True while the highlighted next-user hint is up. It blocks showNextUserHint from starting it
     * again until resetNextUserHint clears it 10 seconds later.
     */
    private boolean nextHintShown = false;

    private void addAppBarOffsetListener() {
        // The cast selects the OnOffsetChangedListener overload, because a bare method reference
        // would match more than one addOnOffsetChangedListener signature.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);
    }

    /**
     * The sheet item index is ignored. The presenter decides whether this means block or unblock.
     */
    private void toggleBlockUser(int which) {
        this.presenter.toggleBlock();
    }

    // Scales the alpha channel of the given color by the given fraction
    private int blendColor(int color, float alpha) {
        // Example: Color.WHITE, which has alpha 255, with a fraction of 0.5 gives (int) 127.5, so
        // 127. Callers keep the fraction within 0..1, so the result stays within 0..255.
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        return Color.argb((int) (Color.alpha(color) * alpha), r, g, b);
    }

    /**
     * Takes the collapse fraction, where 0 is fully expanded and 1 is fully collapsed, and
     * switches between two icon sets at 0.3.
     */
    private void updateHeaderAlpha(float offsetAlpha) {
        if (offsetAlpha < 0.3f) {
            // Below 0.3 the white text and the _1 icons fade from 1.0 at offset 0 to about 0.4
            // just before 0.3. For example, offset 0.2 gives (0.5 - 0.2) * 2 = 0.6.
            final float alpha = (0.5f - offsetAlpha) * 2;
            titleText.setTextColor(blendColor(Color.WHITE, alpha));
            positionText.setTextColor(blendColor(Color.WHITE, alpha));
            backButton.setImageResource(com.yujianba.jiaoyou.R.drawable.btn_me_back_1);
            moreButton.setImageResource(com.yujianba.jiaoyou.R.drawable.btn_me_more_1);
            backButton.setAlpha(alpha);
            moreButton.setAlpha(alpha);
        } else {
            // From 0.3 on, the black text and the _3 icons go from 0.65 up to 1.0 at full
            // collapse. For example, 0.5 gives 0.5 + 0.25 = 0.75.
            final float newAlpha = 0.5f + (offsetAlpha / 2);
            titleText.setTextColor(blendColor(Color.BLACK, newAlpha));
            positionText.setTextColor(blendColor(Color.BLACK, newAlpha));
            backButton.setImageResource(com.yujianba.jiaoyou.R.drawable.btn_me_back_3);
            moreButton.setImageResource(com.yujianba.jiaoyou.R.drawable.btn_me_more_3);
            backButton.setAlpha(newAlpha);
            moreButton.setAlpha(newAlpha);
        }
    }

    /**
     * Does nothing until the user is loaded. Status 3 always wins: its text stays shown whatever
     * the block flag is. For any other status, the block flag alone decides between the block text
     * and a hidden row.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (this.presenter.getUser() != null) {
            if (presenter.getUser().userStatus != 3) {
                if (isBlock) {
                    userStatusText.setText("\u8be5\u8d26\u53f7\u5df2\u62c9\u9ed1");
                    userStatusParent.setVisibility(View.VISIBLE);
                } else {
                    userStatusParent.setVisibility(View.GONE);
                }
                return;
            }
            if (this.presenter.getUser().userStatus == 3) {
                userStatusText.setText("\u8be5\u8d26\u53f7\u5df2\u5c01\u53f7");
                userStatusParent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs profileFragment and userId to be set first, because both go into the adapter.
     * bindViews creates profileFragment just before calling this.
     */
    private void initTabs() {
        final com.shizhefei.view.indicator.slidebar.DrawableBar scrollBar = new com.shizhefei.view.indicator.slidebar.DrawableBar(activity, R.drawable.dynamic_bar_selector1);
        tabIndicator.setScrollBar(scrollBar);
        int selectedColor = AppUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_333333);
        int unselectedColor = AppUtils.getColor(com.yanzhenjie.album.R.color.a_text_color_999999);
        com.shizhefei.view.indicator.transition.OnTransitionTextListener colorBar = new com.shizhefei.view.indicator.transition.OnTransitionTextListener() {
            @Override
            public TextView getTextView(View tabItemView, int position) {
                return (TextView) tabItemView.findViewById(com.yujianba.jiaoyou.R.id.tvText);
            }
        };
        // The selected tab text is drawn at 19 and unselected tabs at 15, in the two colours read
        // above.
        colorBar.setColor(selectedColor, unselectedColor).setSize(19f, 15f);
        tabIndicator.setOnTransitionListener(colorBar);
        tabIndicator.getLayoutParams().width = AppUtils.dp2px(130);
        tabIndicator.setSplitMethod(0);
        tabIndicator.requestLayout();
        indicatorViewPager = new com.shizhefei.view.indicator.IndicatorViewPager(tabIndicator, viewPager);
        tabAdapter = new PersonalDataPagerAdapter(activity, getChildFragmentManager(), profileFragment, userId);
        indicatorViewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the page count, so every tab page stays alive while swiping
        // instead of being rebuilt.
        indicatorViewPager.setPageOffscreenLimit(tabAdapter.getCount());
        if (!AppConfig.getInstance().isCheckMode()) {
            tabIndicator.setVisibility(View.VISIBLE);
        } else {
            tabIndicator.setVisibility(View.GONE);
            // In check mode the tab strip is hidden, so the pager is pinned to the first page.
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Only one call may run at a time. While ChatCallManger reports a call, the request stops at a
     * toast. Otherwise microphone permission is requested, and the outcome goes to the three audio
     * callbacks below.
     */
    private void requestAudioCallPermission(int which) {
        if (ChatCallManger.getInstance().isCalling()) {
            AppUtils.showToast(R.string.calling_please_again_later);
        } else {
            com.yanzhenjie.permission.AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO").rationale(this::onAudioPermissionRationale).onGranted(this::onAudioPermissionGranted).onDenied(this::onAudioPermissionDenied).start();
        }
    }

    /**
     * Same as the audio path, but it asks for both microphone and camera and reports to the video
     * callbacks.
     */
    private void requestVideoCallPermission(int which) {
        if (ChatCallManger.getInstance().isCalling()) {
            AppUtils.showToast(R.string.calling_please_again_later);
        } else {
            com.yanzhenjie.permission.AndPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA").rationale(this::onVideoPermissionRationale).onGranted(this::onVideoPermissionGranted).onDenied(this::onVideoPermissionDenied).start();
        }
    }

    private void reportUser(int which) {
        presenter.report();
    }

    /**
     * The rationale callback does not resume the executor. It shows the dialog that leads to
     * system settings.
     */
    private void onVideoPermissionRationale(Context context, List data, com.yanzhenjie.permission.RequestExecutor executor) {
        showPermissionDialog(AppUtils.getString(R.string.call_no_mic_camera_permission));
    }

    /**
     * From API 23 the grant callback is taken as it stands. On API 22 and below,
     * PermissionCheckUtils checks microphone and camera again before the call starts. The video
     * path passes 0 to startCall and the audio path passes 1. Both read presenter.getUser(), which
     * showCallOptions has already checked for null.
     */
    private void onVideoPermissionGranted(List data) {
        if (Build.VERSION.SDK_INT > 22) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) activity, presenter.getUser().id, 0);
        } else if (PermissionCheckUtils.isAudioPermissionGranted() && PermissionCheckUtils.isCameraPermissionGranted()) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) activity, presenter.getUser().id, 0);
        }
    }

    private void onVideoPermissionDenied(List data) {
        showPermissionDialog(AppUtils.getString(R.string.call_no_mic_camera_permission));
    }

    private void onAudioPermissionRationale(Context context, List data, com.yanzhenjie.permission.RequestExecutor executor) {
        showPermissionDialog(AppUtils.getString(R.string.call_no_mic_permission));
    }

    private void onAudioPermissionGranted(List data) {
        if (Build.VERSION.SDK_INT > 22) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) activity, presenter.getUser().id, 1);
        } else if (PermissionCheckUtils.isAudioPermissionGranted()) {
            ChatCallManger.getInstance().startCall((BaseMFragmentActivity) activity, presenter.getUser().id, 1);
        }
    }

    private void onAudioPermissionDenied(List data) {
        showPermissionDialog(AppUtils.getString(R.string.call_no_mic_permission));
    }

    /**
     * The fraction is |offset| / totalScrollRange. With a range of 600 and an offset of -120, the
     * fraction is 0.2: the header uses the first branch at 0.6, and the toolbar background is
     * white at min(0.4, 1), so alpha 102. At an offset of -300 the fraction is 0.5, and the
     * toolbar is fully white.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
        updateHeaderAlpha(alpha);
        toolbar.setBackgroundColor(blendColor(Color.WHITE, Math.min(2.0f * alpha, 1.0f)));

        // Stop the profile video once the header is mostly collapsed
        if (alpha > 0.4 && presenter.getUser() != null && !TextUtils.isEmpty(presenter.getUser().dvUrl)) {
            EventBus.getDefault().post(new OnStopVideoEvent());
            if (dynamicFragment != null) {
                // The static flag is set only when the dynamic tab fragment exists, so it stops
                // its video as well.
                UserDynamicFragment.Companion.setStopVideo(true);
            }
        }
    }

    /**
     * Pull-to-refresh reruns the presenter's initial load. The presenter calls stopRefreshing when
     * it wants the spinner cleared.
     */
    private void refreshUserInfo() {
        isRefreshing = true;
        presenter.start();
    }

    /**
     * RxBus subscriber for nickname changes. The title is rebuilt from the nickname and the
     * remark, with the same resolver that showUser uses.
     */
    private void onNicknameChanged(NicknameEvent event) throws Exception {
        titleText.setText(DisplayNameResolver.resolveDisplayNameFromNicknameAndRemark(event.getNickname(), event.getRemark()));
    }

    /**
     * Runs 10 seconds after the highlighted hint starts. It restores the normal drawable and
     * allows the hint to run again.
     */
    private void resetNextUserHint() {
        nextHintShown = false;
        nextUserButton.setImageResource(com.yujianba.jiaoyou.R.drawable.btn_gerenziliao_xiayigeyuan_nor);
    }

    /**
     * Double taps are dropped. Without a network only a toast appears. Otherwise OnGo2NextEvent is
     * posted on EventBus, and this fragment has no subscriber for it.
     */
    private void onNextUserClick(View view) {
        if (!AppUtils.isFastClick()) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                AppUtils.showToast(com.yanzhenjie.album.R.string.net_err_not_force);
            } else {
                EventBus.getDefault().post(new OnGo2NextEvent());
            }
        }
    }

    /**
     * Opens the app's permission settings screen through AndPermission with request code 0.
     */
    private void openPermissionSettings(View view) {
        com.yanzhenjie.permission.AndPermission.with(activity).runtime().setting().start(0);
    }

    /**
     * Stores the id under "USER_ID", the key that both initPresenter and bindViews read back.
     */
    public static OtherUserFragment newInstance(String userId) {
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    private void openChatWindow(boolean isShowGiftPanel) {
        // The conversation target is the user id, or beautyId when the id is empty. openChat only
        // reaches this method after checking that the user is loaded.
        String openIdCode = presenter.getUser().id;
        if (TextUtils.isEmpty(openIdCode)) {
            openIdCode = presenter.getUser().beautyId;
        }
        RongConversationActivity.start(activity, openIdCode, presenter.getUser().nickname, presenter.getUser().headPic, isShowGiftPanel, false, 2, "1");
    }

    public void refreshNextUserHint() {
        showNextUserHint();
    }

    /**
     * Always shows the button and rebinds its click listener. The daily check and timer run only
     * while no hint is active. The store key includes the signed-in user's id, so each account has
     * its own once-a-day record.
     */
    public void showNextUserHint() {
        nextUserButton.setVisibility(View.VISIBLE);
        if (!nextHintShown) {
            KvStoreProvider kvStore = KvStoreProvider.INSTANCE;
            // The highlighted hint is shown at most once a day
            if (TimeUtils.isToday(kvStore.getLong("has_show_whole_next_" + UserInfoConfig.getInstance().id, 0L))) {
                nextUserButton.setImageResource(com.yujianba.jiaoyou.R.drawable.btn_gerenziliao_xiayigeyuan_nor);
            } else {
                nextHintShown = true;
                // Saving the current time makes the isToday check above pick the normal drawable
                // on any later visit that day.
                kvStore.put("has_show_whole_next_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
                // The delayed reset is posted on the button itself, so it runs on the main thread
                // with the view.
                nextUserButton.postDelayed(this::resetNextUserHint, 10000L);
            }
        }
        nextUserButton.setOnClickListener(this::onNextUserClick);
    }

    @Override
    protected void bindListeners() {
        // Pull-to-refresh goes through refreshUserInfo. Every button below shares onClick, which
        // tells them apart by view id.
        refreshLayout.setOnRefreshListener(this::refreshUserInfo);
        backButton.setOnClickListener(this);
        rootView.findViewById(com.yujianba.jiaoyou.R.id.group_chat1).setOnClickListener(this);

        rootView.findViewById(com.yujianba.jiaoyou.R.id.ivCall).setOnClickListener(this);
        bottomText.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        pickupView.setOnClickListener(this);
        toastButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);

        // The nickname subscription is disposed at ON_DESTROY, so it cannot update a destroyed
        // title.
        RxBus.getInstance().toObservable(NicknameEvent.class).as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(this::onNicknameChanged);
    }

    /**
     * Spreads the presenter's secondary data: album and familiar ranks go to the profile tab, and
     * angel and level info go to the header. Family info is shown only outside check mode.
     */
    @Override
    public void showExtraInfo() {
        final List<String> urlList = presenter.getAlbumUrls();
        if (profileFragment != null) {
            profileFragment.setAlbum(urlList, presenter.getFamiliarRanks());
        }
        headerFragment.bindAngel(presenter.getAngel());
        headerFragment.updateWealthCharmLevel(presenter.getHomeInfo());
        KvStoreProvider kvStore = KvStoreProvider.INSTANCE;
        // The "angelTip" flag is written once, the first time a user with a non-null angel is
        // shown. Once it is true, this block is skipped.
        if (!kvStore.getBoolean("angelTip", false) && presenter.getAngel() != null && !presenter.getAngel().isNull()) {
            kvStore.put("angelTip", Boolean.TRUE);
        }
        if (!AppConfig.getInstance().isCheckMode()) {
            FamilyCreateResponse response = presenter.getFamilyInfo();
            if (response != null) {
                if (profileFragment != null) {
                    profileFragment.setFamily(response);
                }
            }
        }
    }

    @Override
    public void showGifts() {
        final List<MyGiftModel> list = presenter.getGifts();
        if (profileFragment != null) {
            profileFragment.setGifts(list);
        }
    }

    @Override
    public void showUser() {
        final OtherUserBean bean = presenter.getUser();
        if (headerFragment != null) {
            headerFragment.setUserData(bean, isRefreshing);
        }
        if (profileFragment != null) {
            profileFragment.setUser(bean);
        }
        if (tabAdapter != null) {
            // The gallery page belongs to the tab adapter, so it is reached through tabAdapter
            // rather than held in a field here.
            tabAdapter.getOthersGalleryFragment().setGallery(bean.gallery);
        }
        if (dynamicFragment != null) {
            // The dynamic tab's video is stopped when the user has no dvUrl.
            UserDynamicFragment.Companion.setStopVideo(TextUtils.isEmpty(bean.dvUrl));
        }
        titleText.setText(DisplayNameResolver.resolveDisplayNameFromNicknameAndRemark(bean.nickname, bean.remark));
        final String city = bean.city;
        final String distance = bean.distance;
        // Location rules: hideLocation 1 hides it whatever the data. City "A" with no distance
        // shows "A". Distance "3km" with no city shows "3km". Both present shows "A (3km)". Both
        // empty hides the row.
        if (bean.hideLocation == 1) {
            positionText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(city) && TextUtils.isEmpty(distance)) {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(city);
        } else if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(distance)) {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(distance);
        } else if (TextUtils.isEmpty(city) || TextUtils.isEmpty(distance)) {
            positionText.setVisibility(View.GONE);
        } else {
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(String.format("%s (%s)", city, distance));
        }
        // Status codes 2, 3 and 5 each show their own status text. Any other code hides the row. A
        // later BlockStatusEvent can change the row again through updateBlockStatus.
        switch (bean.userStatus) {
            case 2:
                userStatusText.setText("\u8be5\u8d26\u53f7\u5df2\u7981\u8a00");
                userStatusParent.setVisibility(View.VISIBLE);
                break;
            case 3:
                userStatusText.setText("\u8be5\u8d26\u53f7\u5df2\u5c01\u53f7");
                userStatusParent.setVisibility(View.VISIBLE);
                break;
            case 5:
                userStatusText.setText("\u8be5\u8d26\u53f7\u5df2\u62c9\u9ed1");
                userStatusParent.setVisibility(View.VISIBLE);
                break;
            default:
                userStatusParent.setVisibility(View.GONE);
                break;
        }
        // Follow state maps to showFollowed or showUnfollowed, the same mapping FollowStateEvent
        // uses; they show the state on the header.
        if (bean.isAttention) {
            showFollowed();
        } else {
            showUnfollowed();
        }
    }

    @Override
    public void openChat(boolean isShowGiftPanel) {
        if (presenter.getUser() == null) {
            return;
        }
        if (!TextUtils.isEmpty(presenter.getUser().headPic)) {
            openChatWindow(isShowGiftPanel);
        }
    }

    @Override
    public void showToast(int res) {
        AppUtils.showToast(res);
    }

    @Override
    public boolean isPageActive() {
        return isAdded();
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void openPayPage() {
        UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
    }

    @Override
    public void showUnfollowed() {
        if (headerFragment != null && presenter.getUser() != null) {
            headerFragment.updateFollowState(false);
        }
    }

    @Override
    public void showFollowed() {
        if (headerFragment != null && presenter.getUser() != null) {
            headerFragment.updateFollowState(true);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id != R.id.ivBack && !UserPrefs.getInstance().logged) {
            LoginHelper.needLogin(getActivity());
        } else if (id == R.id.ivBack) {
            activity.finish();
        } else if (v.getId() == com.yujianba.jiaoyou.R.id.group_chat1) {
            openGiftPanel(false);
        } else if (id == com.yujianba.jiaoyou.R.id.iv_more || id == com.yujianba.jiaoyou.R.id.tv_more || id == com.yujianba.jiaoyou.R.id.tv_bottom) {
            if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
                EditUserInfoActivity.start(activity);
            } else {
                showMoreActions();
            }
        } else if (id == R.id.vPickup) {
            OperationHelper.build().onEvent("ClickPersonalHomepage_SayHelloButton");
            // The fragment's hashCode goes along with the greet request. The ChatModelBus
            // subscriber in bindViews passes the same hashCode to handlePickupResult.
            PickupHandler.Companion.pickUpByIds(new String[]{userId}, hashCode());
        } else if (id == R.id.iv_gift) {
            openGiftPanel(true);
        } else if (id == com.yujianba.jiaoyou.R.id.ivCall) {
            toastButton.setVisibility(View.GONE);
            // Either tap on the call button or the tip hides the tip and records that it must not
            // show again. The call button checks CallViewModel first, while the tip goes straight
            // to the options sheet.
            UserPrefs.getInstance().disableInfoVideoToast();
            startVideoCall();

        } else if (id == com.yujianba.jiaoyou.R.id.ivToast) {
            toastButton.setVisibility(View.GONE);
            UserPrefs.getInstance().disableInfoVideoToast();
            showCallOptions();
        }
    }

    private void startVideoCall() {
        // Skipped while CallViewModel reports a call. Otherwise it shows the same options sheet
        // for audio and video.
        if (CallViewModel.Companion.isCalling()) {
            return;
        }
        showCallOptions();
    }

    private void showCallOptions() {
        // Taps within 1000 ms of the previous one are ignored. Calls between users of the same sex
        // are refused with a toast. Here the other user's sex string is compared with the
        // signed-in user's numeric sex turned into a string.
        if (!Utils.isFastDoubleClick(1000L)) {
            if (presenter.getUser() == null) {
                return;
            }
            String disableText;
            if (TextUtils.equals(presenter.getUser().sex, "" + UserInfoConfig.getInstance().sex)) {
                showToast(R.string.call_unsupport_gender_same);
                return;
            }
            String videoOneToOneText = null;
            String voiceOneToOneText = null;
            if (UserInfoConfig.getInstance().isFemale()) {
                if (!TextUtils.isEmpty(presenter.getUser().videoAuth) || !TextUtils.isEmpty(presenter.getUser().videoBean)) {
                    // For a female viewer, "-1" in the auth field gives the do-not-disturb text,
                    // and anything else gives the bean-priced text. For a male viewer, "-1" gives
                    // do-not-disturb, price "0" gives the free text, and a price such as "20"
                    // gives the priced text with 20. The audio block below follows the same rules
                    // with the voice fields.
                    if ("-1".equals(presenter.getUser().videoAuth)) {
                        disableText = getString(R.string.im_video_price_disturb);
                    } else {
                        disableText = getString(R.string.im_video_price_female, new Object[]{presenter.getUser().videoBean});
                    }
                    videoOneToOneText = disableText;
                }
            } else if (!TextUtils.isEmpty(presenter.getUser().videoAuth) || !TextUtils.isEmpty(presenter.getUser().videoPrice)) {
                if ("-1".equals(presenter.getUser().videoAuth)) {
                    disableText = getString(R.string.im_video_price_disturb);
                } else if ("0".equals(presenter.getUser().videoPrice)) {
                    disableText = getString(R.string.im_video_price_free);
                } else {
                    disableText = getString(R.string.im_video_price, new Object[]{presenter.getUser().videoPrice});
                }
                videoOneToOneText = disableText;
            }
            if (UserInfoConfig.getInstance().isFemale()) {
                if (!TextUtils.isEmpty(presenter.getUser().voiceAuth) || !TextUtils.isEmpty(presenter.getUser().voiceBean)) {
                    if ("-1".equals(presenter.getUser().voiceAuth)) {
                        disableText = getString(R.string.im_audio_price_disturb);
                    } else {
                        disableText = getString(R.string.im_audio_price_female, new Object[]{presenter.getUser().voiceBean});
                    }
                    voiceOneToOneText = disableText;
                }
            } else if (!TextUtils.isEmpty(presenter.getUser().voiceAuth) || !TextUtils.isEmpty(presenter.getUser().voicePrice)) {
                if ("-1".equals(presenter.getUser().voiceAuth)) {
                    disableText = getString(R.string.im_audio_price_disturb);
                } else if ("0".equals(presenter.getUser().voicePrice)) {
                    disableText = getString(R.string.im_audio_price_free);
                } else {
                    disableText = getString(R.string.im_audio_price, new Object[]{presenter.getUser().voicePrice});
                }
                voiceOneToOneText = disableText;
            }
            // An option is added only when its text was built. The sheet is then shown with zero,
            // one or two items.
            ActionSheetDialog dy = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true);
            if (!TextUtils.isEmpty(videoOneToOneText)) {
                addVideoPriceItem(dy, videoOneToOneText);
            }
            if (!TextUtils.isEmpty(voiceOneToOneText)) {
                addAudioPriceItem(dy, voiceOneToOneText);
            }
            dy.show();
        }
    }

    private void addVideoPriceItem(ActionSheetDialog dy, String videoOneToOneText) {
        // Picking this item starts the video permission flow. The item index is ignored.
        dy.addSheetItem(videoOneToOneText, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_video, this::requestVideoCallPermission);
    }

    private void addAudioPriceItem(ActionSheetDialog dy, String voiceOneToOneText) {
        // Picking this item starts the audio-only permission flow.
        dy.addSheetItem(voiceOneToOneText, ActionSheetDialog.SheetItemColor.BLACK, R.drawable.icon_others_call_more_voice, this::requestAudioCallPermission);
    }

    private void showPermissionDialog(String voiceOneToOneText) {
        // Gravity 3 is Gravity.LEFT, so the message is left-aligned. The positive button opens
        // system permission settings, and the negative button only shows a toast.
        new CommonDialog.Builder(activity).setMessage(voiceOneToOneText).setMessageGravity(3).setPositiveText(R.string.go_to_settings).setPositiveListener(this::openPermissionSettings).setNegativeListener(view -> AppUtils.showToast(R.string.call_no_mic_camera_toast)).build().show();
    }

    private void openGiftPanel(boolean isShowGiftPanel) {
        // The chat request goes through the presenter instead of opening the conversation
        // directly. The flag says whether the gift panel opens with the conversation.
        presenter.requestChat(isShowGiftPanel);
    }

    /**
     * Shown only after the user is loaded, because the block label depends on the loaded state.
     */
    private void showMoreActions() {
        if (presenter.getUser() != null) {
            // The block label is picked from presenter.isBlocked(). Either label leads to
            // toggleBlock.
            new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, this::reportUser).addSheetItem(getString(presenter.isBlocked() ? R.string.un_block : R.string.block), ActionSheetDialog.SheetItemColor.BLACK, this::toggleBlockUser).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onFragmentReady, so EventBus stops delivering
        // follow and block events once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowStateEvent event) {
        if (TextUtils.equals(userId, event.getUserId())) {
            if (event.isFollowed()) {
                showFollowed();
            } else {
                showUnfollowed();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the header has flagged that its data is stale, everything reloads once, and the
        // flag is cleared so the next onStart does not reload again.
        if (headerFragment != null && headerFragment.isShouldRefresh()) {
            presenter.refreshAll();
            headerFragment.setShouldRefresh(false);
        }
    }

    @Override
    protected void onFragmentReady(Bundle savedInstanceState) {
        // Registration comes before presenter.start(), so follow and block events are received
        // while the first load is running.
        EventBus.getDefault().register(this);
        presenter.start();
        // On your own profile, the action bar gives way to the bottom text, which leads to
        // editing, and the more button is hidden. giftButton ends up GONE on every path through
        // this method.
        if (TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            bottomBar.setVisibility(View.GONE);
            bottomText.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.GONE);
        }
        if (AppConfig.getInstance().isCheckMode() || TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            giftButton.setVisibility(View.GONE);
        } else {
            giftButton.setVisibility(View.GONE);
        }
        // The next-user button is offered only when OtherInfoActivity holds a user list and the
        // page is not your own profile.
        if (!OtherInfoActivity.userIdList.isEmpty() && !TextUtils.equals(userId, UserInfoConfig.getInstance().id)) {
            showNextUserHint();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.yujianba.jiaoyou.R.layout.fragment_other_user_info;
    }

    @Override
    protected void initPresenter() {
        // newInstance always sets the arguments, so getArguments() is non-null here. This must run
        // before bindViews, which reads the userId field for the dynamic fragment and the tabs.
        userId = getArguments().getString("USER_ID", "");
        presenter = new OtherUserPresenter(this, userId);
        // The host activity must be a BaseMFragmentActivity. Both overrides only pass through to
        // the superclass.
        greetHandler = new PickupPresenter<Object>((BaseMFragmentActivity) getActivity()) {
            @Override
            public void onPickupSuccess(@NonNull String[] ids, @NonNull List<PickupResult.MessageBean> messages, long cost) {
                super.onPickupSuccess(ids, messages, cost);
            }

            @Override
            public void showReward(@NonNull String taskId) {
                super.showReward(taskId);
            }
        };
    }

    ImageView backButton;
    TextView positionText;
    TextView titleText;
    ImageView moreButton;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    /**
     * Created in bindViews. Here it is only checked for null before the static setStopVideo flag
     * is set.
     */
    private UserDynamicFragment dynamicFragment;
    CustomSwipeRefreshLayout refreshLayout;
    /**
     * Passed to handlePickupResult for each greet result received in bindViews.
     */
    private PickupPresenter greetHandler;
    private View pickupView;
    LinearLayout bottomGroup;
    RelativeLayout chatGroup;
    ImageView giftButton;

    private View toastButton;
    private ImageView pickupImage;
    private ImageView callButton;
    private TextView bottomText;
    private LinearLayout bottomBar;
    /**
     * Created in initPresenter. Every data read and user action on this page goes through it.
     */
    private OtherUserContract.Presenter presenter;
    private View userStatusParent;
    private TextView userStatusText;
    private ImageView nextUserButton;

    @Override
    protected void bindViews() {
        appBarLayout = rootView.findViewById(com.yujianba.jiaoyou.R.id.appBar);
        toolbar = rootView.findViewById(R.id.toolbar);
        backButton = rootView.findViewById(R.id.ivBack);
        moreButton = rootView.findViewById(com.yujianba.jiaoyou.R.id.iv_more);
        titleText = rootView.findViewById(com.sobot.chat.R.id.tvTitle);
        positionText = rootView.findViewById(com.yujianba.jiaoyou.R.id.tvPosition);
        collapsingToolbar = rootView.findViewById(com.yujianba.jiaoyou.R.id.collapsingToolbarLayout);
        refreshLayout = rootView.findViewById(com.yujianba.jiaoyou.R.id.swipe_refresh);
        bottomGroup = rootView.findViewById(com.yujianba.jiaoyou.R.id.group_bottom1);
        chatGroup = rootView.findViewById(com.yujianba.jiaoyou.R.id.group_chat1);
        giftButton = rootView.findViewById(R.id.iv_gift);
        toastButton = rootView.findViewById(com.yujianba.jiaoyou.R.id.ivToast);

        pickupView = rootView.findViewById(R.id.vPickup);
        pickupImage = rootView.findViewById(R.id.ivPickup);
        callButton = rootView.findViewById(com.yujianba.jiaoyou.R.id.ivCall);

        bottomBar = rootView.findViewById(com.sobot.chat.R.id.ll_bottom);
        bottomText = rootView.findViewById(com.yujianba.jiaoyou.R.id.tv_bottom);
        userStatusParent = rootView.findViewById(R.id.vUserStatusParent);
        userStatusText = rootView.findViewById(R.id.vUserStatus);
        tabIndicator = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(com.yujianba.jiaoyou.R.id.viewpager);
        nextUserButton = rootView.findViewById(com.yujianba.jiaoyou.R.id.ivNextUser);
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(com.yujianba.jiaoyou.R.color.white).titleBar(toolbar).init();
        refreshLayout.setColorSchemeResources(com.yanzhenjie.album.R.color.a_bg_color_da500e, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        headerFragment = (OtherUserHeaderFragment) getChildFragmentManager().findFragmentById(com.yujianba.jiaoyou.R.id.fragmentHeader);
        // This local variable reads the argument again for the header. The dynamic fragment below
        // uses the field that initPresenter set.
        final String userId = getArguments().getString("USER_ID", "");
        headerFragment.setUserId(userId);
        if (profileFragment == null) {
            profileFragment = OthersProfileFragment.newInstance();
        }
        if (dynamicFragment == null) {
            dynamicFragment = UserDynamicFragment.Companion.newInstance(this.userId);
        }
        bottomGroup.setVisibility(View.VISIBLE);
        addAppBarOffsetListener();
        if (AppConfig.getInstance().isCheckMode()) {
            pickupView.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        } else {
            pickupView.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
        }
        // The call tip shows only when isInfoVideoToastShown() is true and check mode is off.
        // Tapping the call button or the tip hides it and turns that preference off.
        toastButton.setVisibility(!UserPrefs.getInstance().isInfoVideoToastShown() || AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        // Every greet result on the shared bus goes to handlePickupResult, tagged with this
        // fragment's hashCode. The subscription is disposed at ON_DESTROY.
        ChatModelBus.getInstance()
                .observeModels()
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new EmptyObserver<GreetModel>() {
            @Override
            public void onNext(GreetModel greetObserverModel) {
                ImLog.e("mmmm", "RxGreet onNext");
                PickupHandler.Companion.handlePickupResult(OtherUserFragment.this.activity, greetObserverModel, OtherUserFragment.this.greetHandler, null, OtherUserFragment.this.hashCode());
            }
        });
        // Tabs are built last, after profileFragment exists.
        initTabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BlockStatusEvent event) {
        updateBlockStatus(event.isBlocked());
    }
}
