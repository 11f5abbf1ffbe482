package com.calridex.audiochat.onevone;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.listener.ShowCallback;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.rong.gift.CallGiftBottomSheetFragment;
import com.gj.rong.gift.CallGiftPlayFragment;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat module's service as the running call reaches it through ARouter, for the call tests
 * while ChatNormalServiceImpl is not in the build: the call's gift panel and gift-play fragments
 * as ChatNormalServiceImpl hands them out; opened pages are noted.
 */
@Route(path = "/test/callChatService")
public class TestChatService implements ChatNormalService {
    static final List<String> OPENED_URLS = new ArrayList<>();

    @Override
    public Fragment getCallGiftBottomSheetFragment(String toUid) {
        return CallGiftBottomSheetFragment.newInstance(toUid);
    }

    @Override
    public Fragment getCallGiftPlayFragment(String toUid) {
        return CallGiftPlayFragment.newInstance(toUid);
    }

    @Override
    public void openUrl(Context context, String url, boolean isRecharge) {
        OPENED_URLS.add(url);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void showRedEnvelope(Context context, String taskId, ShowCallback callBack) {
    }

    @Override
    public void showRewardDialog(Context context, String taskIds, List<RewardShowBean.RewardList> list, ShowCallback callBack) {
    }

    @Override
    public void openTaskCenter(Context context) {
    }

    @Override
    public boolean isRedEnvelopeShowing() {
        return false;
    }

    @Override
    public boolean isInCall() {
        return false;
    }

    @Override
    public void showUserCard(Context context, String userName, String uid, String avatar, boolean isAnchor, boolean inChat) {
    }

    @Override
    public void startRoutePage(Context context) {
    }

    @Override
    public void startActivityPage(Context context) {
    }

    @Override
    public void destroy(Context context) {
    }
}
