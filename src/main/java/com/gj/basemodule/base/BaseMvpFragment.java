/*
 * Gives lazy fragments empty initListeners and initData, so subclasses override only what they
 * need.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

/**
 * Fragment基类
 */
public abstract class BaseMvpFragment extends BaseLazyFragment {

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
