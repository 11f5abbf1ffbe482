/*
 * Kotlin function callback that forwards the picked BaseInfo to
 * EditBaseInfoTagsActivity.onBaseInfoSelected and returns null as its result.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import com.zenlemex.chatapp.model.BaseInfoModel;

import kotlin.jvm.functions.Function1;

public final class BaseInfoTagsCallback implements Function1 {
    public final EditBaseInfoTagsActivity activity;

    public BaseInfoTagsCallback(EditBaseInfoTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast throws ClassCastException if the argument is not a BaseInfo.
        this.activity.onBaseInfoSelected((BaseInfoModel.BaseInfo) obj);
        return null;
    }
}
