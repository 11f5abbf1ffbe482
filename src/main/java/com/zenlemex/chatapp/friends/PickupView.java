/*
 * Callback contract for a screen that sends greetings: success carries the greeted ids,
 * per-message results and a coin total, while other outcomes lead to recharge, message, info,
 * avatar-audit, reward or error displays.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface PickupView<T> extends BaseView<T> {
    void onPickupSuccess(@NotNull String[] ids, @NotNull List<PickupResult.MessageBean> message, long totalCoin);

    void openRecharge(@NotNull String url);

    void showRechargeDialog(@NotNull String img);

    void showMessage(@NotNull String msg);

    void showCompleteInfoDialog();

    void showAvatarAuditDialog();

    void onError(int code, @Nullable String msg);

    void showReward(@NotNull String taskId);

    void showLoading();
}
