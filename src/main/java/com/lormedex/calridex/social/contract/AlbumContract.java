/*
 * Declares two nested interfaces that refer to each other. AlbumPresenter extends BaseView typed
 * with AlbumView, and AlbumView extends BasePresenter. Each side's role therefore follows from its
 * supertype rather than from its name, and an implementation must supply every method declared
 * here.
 */
package com.lormedex.calridex.social.contract;

import com.lormedex.calridex.model.AlbumBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface AlbumContract {
    public interface AlbumPresenter extends BaseView<AlbumView> {
        public void loadAlbums();

        public void showAlbums(List<AlbumBean> resp);

        public void showSelectedAlbums(ArrayList<AlbumBean> albumBeans);

        public void deleteAlbum(String albumId);

        public boolean isEditing();

        public void uploadPhotos(Map<String, String> cropPhotos, int privacy, boolean needCheck);
    }

    public interface AlbumView extends BasePresenter {
        public void showAlbumError(String error);

        public void showUploadResult(String photoNum, int coinAmount, String desc, String albumId, String filePath, boolean needCheck, boolean waitCheck);
    }
}
