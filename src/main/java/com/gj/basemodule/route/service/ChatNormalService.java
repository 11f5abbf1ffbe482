package com.gj.basemodule.route.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.ShowCallback;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/** Chat features other modules reach through ARouter ("/chat/NormalService"). */
public interface ChatNormalService extends IProvider {
    /** The red envelope of a task: open it, then show what it gave. */
    void showRedEnvelope(Context context, String taskId, ShowCallback callBack);

    /** The rewards of the tasks, one dialog for one reward, a list for several. */
    void showRewardDialog(Context context, String taskIds, List<RewardShowBean.RewardList> list, ShowCallback callBack);

    void openTaskCenter(Context context);

    boolean isRedEnvelopeShowing();

    Fragment getCallGiftBottomSheetFragment(String toUid);

    Fragment getCallGiftPlayFragment(String toUid);

    boolean isInCall();

    void showUserCard(Context context, String userName, String uid, String avatar, boolean isAnchor, boolean inChat);

    void startRoutePage(Context context);

    void openUrl(Context context, String url, boolean isRecharge);

    /** The login page's name for openUrl. */
    default void openWeb(Context context, String url, boolean isRecharge) {
        openUrl(context, url, isRecharge);
    }

    void startActivityPage(Context context);

    void destroy(Context context);
}
