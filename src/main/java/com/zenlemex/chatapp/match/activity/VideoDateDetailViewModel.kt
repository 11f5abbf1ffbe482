package com.zenlemex.chatapp.match.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.network.ApiObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.GalleryBean

class VideoDateDetailViewModel : ViewModel() {

    private val mutableGalleryInfo = MutableLiveData<List<GalleryBean>>()
    val galleryInfo: LiveData<List<GalleryBean>> = mutableGalleryInfo

    /**
     * 加载图片列表
     * @param toUid 用户id
     */
    fun loadGallery(toUid: String) {
        FriendsRepository.getInstance().getGalleryInfo(toUid)
            .map {
                val arrayList: ArrayList<GalleryBean> = if (it.gallery != null) {
                    ArrayList(it.gallery.map { imgUrl ->
                        GalleryBean(
                            imgUrl,
                            null
                        )
                    })
                } else {
                    ArrayList()
                }
                val videoInfo = it.video
                if (videoInfo != null) {
                    val imgUrl = videoInfo.imgUrl
                    val videoUrl = videoInfo.videoUrl
                    if (!imgUrl.isNullOrEmpty() || !videoUrl.isNullOrEmpty()) {
                        val galleryBean =
                            GalleryBean(videoInfo.imgUrl, videoInfo.videoUrl)
                        arrayList.add(0, galleryBean)
                    }
                }
                arrayList
            }.subscribe(object : ApiObserver<List<GalleryBean>>() {
                override fun onNext(t: List<GalleryBean>) {
                    mutableGalleryInfo.value = t
                }
            })
    }
}
