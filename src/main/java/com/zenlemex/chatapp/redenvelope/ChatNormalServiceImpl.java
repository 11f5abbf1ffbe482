/*
 * Implements ChatNormalService and registers it with the router under /chat/NormalService, so it
 * can be looked up by that path. Each method forwards to a single helper: red envelope and reward
 * dialogs go to the RedEnvelopeDialogManager singleton, gift panels are created as new fragments,
 * call state comes from ChatCallManger, and pages open through the URL activities or the route
 * helpers. init and destroy are empty, so this class sets up and releases no state of its own.
 */
package com.zenlemex.chatapp.redenvelope;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.calridex.common.RouteHelper;
import com.lormedex.calridex.common.ActivityHelper;
import com.lormedex.calridex.user.UserCardHelper;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.PrivacyUtils;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.listener.ShowCallback;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.gift.CallGiftBottomSheetFragment;
import com.gj.rong.gift.CallGiftPlayFragment;
import com.zenlemex.chatapp.activity.SimpleUrlActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

@Route(name = "chat_service", path = "/chat/NormalService")
public class ChatNormalServiceImpl implements ChatNormalService {
    @Override
    public void showRedEnvelope(Context context, String taskId, ShowCallback callBack) {
        // showRedEnvelope and isRedEnvelopeShowing share the manager singleton, so the showing
        // check covers dialogs opened here.
        RedEnvelopeDialogManager.getInstance().showRedEnvelope(context, taskId, callBack);
    }

    @Override
    public void openTaskCenter(Context context) {
        UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL), false, BaseMFragmentActivity.DEFAULT_MODE);
    }

    @Override
    public boolean isRedEnvelopeShowing() {
        return RedEnvelopeDialogManager.getInstance().isDialogShowing();
    }

    @Override
    public Fragment getCallGiftBottomSheetFragment(String toUid) {
        // Each call creates a new fragment for the given toUid; instances are never reused.
        return CallGiftBottomSheetFragment.newInstance(toUid);
    }

    @Override
    public Fragment getCallGiftPlayFragment(String toUid) {
        return CallGiftPlayFragment.newInstance(toUid);
    }

    @Override
    public void showRewardDialog(Context context, String taskIds, List<RewardShowBean.RewardList> bean, ShowCallback callBack) {
        RedEnvelopeDialogManager.getInstance().showRewardDialog(context, taskIds, bean, callBack);
    }

    @Override
    public boolean isInCall() {
        return ChatCallManger.getInstance().isInCall();
    }

    @Override
    public void showUserCard(Context context, String userName, String uid, String avatar, boolean isAnchor, boolean inChat) {

        UserCardHelper.showUserCard(context, userName, uid, avatar, isAnchor, inChat);
    }

    @Override
    public void startRoutePage(Context context) {
        RouteHelper.Companion.start(context);
    }

    @Override
    public void openUrl(Context context, String url, boolean isRecharge) {
        // When canInitSDK is false, the plain SimpleUrlActivity opens the url and isRecharge is
        // dropped; only UrlActivity receives it.
        if (PrivacyUtils.canInitSDK()) {
            UrlActivity.startWithRecharge(context, url, false, BaseMFragmentActivity.DEFAULT_MODE, isRecharge);
        } else {
            SimpleUrlActivity.start(context, url);
        }
    }

    @Override
    public void startActivityPage(Context context) {
        ActivityHelper.Companion.start(context);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void destroy(Context context) {

    }
}
