package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.PickupResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Callbacks for the pickup flow. ids and message are never null, while onError's msg may be null.
 */
public interface PickupView<T> extends BaseView<T> {
    void onPickupSuccess(@NotNull String[] ids, @NotNull List<PickupResult.MessageBean> message, long totalCoin);

    void onUrlLoaded(@NotNull String url);

    void onImageLoaded(@NotNull String img);

    void onMessage(@NotNull String msg);

    void onComplete();

    void onCancel();

    void onError(int code, @Nullable String msg);

    void onIdLoaded(@NotNull String id);

    void onReset();
}
