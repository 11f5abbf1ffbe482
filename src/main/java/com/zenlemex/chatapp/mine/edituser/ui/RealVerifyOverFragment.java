/*
 * Final verification screen that only shows the picture stored as UserInfoConfig.authPic in the
 * ivSample view; it has no buttons or listeners, so initView is empty.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.yujianba.jiaoyou.R;

/**
 * 真人验证结束界面
 */
public class RealVerifyOverFragment extends BaseMvpFragment {

    private ImageView avatarImage;

    public static RealVerifyOverFragment newInstance() {
        return new RealVerifyOverFragment();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // authPic is read once, when data is initialised; a later change shows up only when the
        // fragment is created again.
        ImageLoader.getInstance().loadImage(mActivity, avatarImage, UserInfoConfig.getInstance().authPic);
    }

    @Override
    protected void findViews() {
        avatarImage = mRootView.findViewById(R.id.ivSample);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_real_verify_over;
    }

}
