/*
 * Adapts a one-argument Kotlin function to the apply fragment: each call casts its argument to a
 * family member model and hands it to the fragment's accept handler.
 */
package com.zenlemex.chatapp.fragments;

import com.zenlemex.chatapp.model.FamilyMemberModel;

import kotlin.jvm.functions.Function1;

public final class FamilyApplyCallback implements Function1 {
    public final FamilyApplyFragment fragment;

    public FamilyApplyCallback(FamilyApplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        fragment.onAcceptClicked((FamilyMemberModel) obj);
        // The caller gets null, since the handler returns nothing.
        return null;
    }
}
