/*
 * Shows the recharge dialogs, routes users to the recharge list web page, and keeps the coin
 * balance in one static relay. updateBalance pushes each new value into the relay, and
 * observeBalance hands that same relay out, so a new subscriber gets the latest value at once and
 * every later one. Dialogs are built with CommonDialog on the given activity. The page opens
 * through the ChatNormalService that ARouter looks up, and both the dialog path and the direct
 * calls end in showRecharge.
 */
package com.zenlemex.chatpay.common.ui;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

/** Recharge prompts, and the balance as it changes. */
public class RechargeHelper {
    /**
     * BehaviorRelay replays its last value to each new subscriber and never completes or errors.
     * Being static, it is one balance shared by every instance; before the first updateBalance a
     * subscriber receives nothing.
     */
    private static final BehaviorRelay<Long> BALANCE = BehaviorRelay.create();

    /** The balance after each change. */
    public static Observable<Long> observeBalance() {
        return BALANCE;
    }

    public static void updateBalance(long balance) {
        BALANCE.accept(balance);
    }

    /** Asks to recharge; from 0 a tip, from 1 the balance ran out. */
    public void showRechargeDialog(BaseMFragmentActivity activity, int from) {
        new CommonDialog.Builder(activity).setMessage("余额不足，请充值").build().show();
    }

    public void showPhotoTip(BaseMFragmentActivity activity, View.OnClickListener onInsert) {
        new CommonDialog.Builder(activity).setMessage("发送照片").setPositiveListener(onInsert).build().show();
    }

    public void showAvatarTip(BaseMFragmentActivity activity, String img, View.OnClickListener onCancel) {
        new CommonDialog.Builder(activity).setMessage("请上传头像").setNegativeListener(onCancel).build().show();
    }

    /** The user lacks coins: opens the recharge list page (from 2: answering a paid call). */
    public void showRecharge(BaseMFragmentActivity activity, int from) {
        ChatNormalService service = ARouter.getInstance().navigation(ChatNormalService.class);
        // ARouter can return no service when none is registered, and then nothing opens and no
        // dialog or tip is shown in its place.
        if (service != null) {
            service.openUrl(activity, WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL), true);
        }
    }

    /** The web bridge's recharge prompt: the recharge list page. */
    public void show(BaseMFragmentActivity activity) {
        showRecharge(activity, 0);
    }

    /** Coins ran short for a greet: asks to recharge (the server's image url); "go" opens the page. */
    public void showRechargeDialog(BaseMFragmentActivity activity, String imageUrl) {
        new CommonDialog.Builder(activity).setMessage("余额不足，请充值")
                .setPositiveListener(v -> startRecharge(activity)).build().show();
    }

    /** Opens the recharge list page. */
    public void startRecharge(BaseMFragmentActivity activity) {
        showRecharge(activity, 0);
    }
}
