/*
 * Pairs a view and a presenter for a screen about the current user. The presenter loads the user's
 * info and balance and calls back into the view. The view shows or hides loading and progress and
 * renders the user info and album photos. MinePresenterImpl implements the presenter side.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

public interface MineContract {
    interface MineView extends BaseView<MinePresenter> {

        /**
         * 显示loading
         */
        void showLoading();

        /**
         * 取消显示loading
         */
        void dismissLoading();

        /**
         * 显示用户信息
         */
        void showUserInfo();

        /**
         * 显示相册中的照片
         */
        void showAlbums(List<AlbumBean> data);

        /**
         * 显示进度条
         */
        void showProgress(boolean show);

        boolean isActive();

    }

    interface MinePresenter extends BasePresenter {

        /**
         * 加载用户信息
         */
        void loadUserInfo();


        /**
         * 获取余额
         */
        void fetchBalance();

    }
}
