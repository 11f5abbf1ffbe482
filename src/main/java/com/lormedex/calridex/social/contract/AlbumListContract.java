package com.lormedex.calridex.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.calridex.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

public interface AlbumListContract {
    public interface AlbumListPresenter extends BaseView<AlbumListView> {
        public void showAlbumList(List<AlbumBean> albums);
    }

    /**
     * Declares no methods of its own and only carries BasePresenter's members under this name.
     */
    public interface AlbumListView extends BasePresenter {

    }

    /** The screen's side: the methods the presenter calls (declared above as AlbumListPresenter). */
    interface View extends AlbumListPresenter {
        void setView(Presenter presenter);

        LifecycleOwner getLifecycleProvider();
    }

    /** The presenter's side (declared above as AlbumListView). */
    interface Presenter extends AlbumListView {
    }
}
