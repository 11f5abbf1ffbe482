/*
 * Holds the story editor's state: a cover list and a picture list as LiveData, each of which ends
 * with an empty AlbumBean slot while it is not full. The picker and the removal helpers rewrite
 * these lists and keep that trailing slot. compressAndUpload compresses the chosen pictures into a
 * cache folder, renames them by index, zips the folder and hands the zip to uploadStory, which
 * reports the result through uploadResults and deletes the zip. fetchStorySearchIdBean and
 * restoreDraft fill the lover bean, and restoreDraft also refills both lists from a saved draft.
 */
package com.zenlemex.chatapp.story.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.lormedex.calridex.ui.dialog.DialogHelper
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.network.ApiObserver
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.story.api.LoveStoryApi
import com.zenlemex.chatapp.story.model.StoryDraft
import com.zenlemex.chatapp.story.model.StoryLoverBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import lib.net.core.http.response.ApiResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import top.zibin.luban.Luban
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.ZipUtils

class StoryEditViewModel : BaseViewModel() {

    /**
     * Luban writes compressed files into this folder. compressAndUpload empties and recreates it
     * on every run, and zips its whole content.
     */
    private val storyPicFile = FileUtils.getDirPath(AppUtils.getContext(), "dynamic/loveStory/")

    private val _photoCover = MutableLiveData<MutableList<AlbumBean>>()
    val photoCover: LiveData<MutableList<AlbumBean>> = _photoCover
    private val _photoAlbums = MutableLiveData<MutableList<AlbumBean>>()
    val photoAlbums: LiveData<MutableList<AlbumBean>> = _photoAlbums
    private val _uploadResults = MutableLiveData<Boolean>()
    val uploadResults: LiveData<Boolean> = _uploadResults
    private val _storySearchIdBean = MutableLiveData<StoryLoverBean?>()
    val storySearchIdBean: LiveData<StoryLoverBean?> = _storySearchIdBean

    init {
        // Each list starts with a single fresh AlbumBean. That is the empty slot the methods below
        // add back whenever a list has room.
        _photoCover.value = mutableListOf(AlbumBean())
        _photoAlbums.value = mutableListOf(AlbumBean())
    }

    /**
     * ignoreBy(70) leaves files under 70 KB uncompressed. get() runs synchronously, so this is
     * only called from the io-scheduled map in compressAndUpload.
     */
    private fun compressImages(list: List<String>): List<File> =
        Luban.with(AppUtils.getContext())
            .load(list)
            .ignoreBy(70)
            .setTargetDir(storyPicFile)
            .get()

    /**
     * Sets null only when a value is present, so observers get no extra null notification.
     */
    fun clearStorySearchIdBean() {
        storySearchIdBean.value?.let {
            _storySearchIdBean.value = null
        }
    }

    /**
     * The zip is deleted in onNext, onError and onNetworkError, and uploadResults becomes true or
     * false in the first two. For API code 60003 one of two dialogs is shown, chosen by AppConfig
     * check mode, and false is returned. Every other code returns true.
     */
    fun uploadStory(context: Context, content: String, zipFile: File, id: String) {
        LoveStoryApi.instance.saveStory(content, zipFile, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ApiResult>() {
                override fun onNext(result: ApiResult) {
                    AppUtils.showToast(result.message)
                    zipFile.delete()
                    _uploadResults.value = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    zipFile.delete()
                    _uploadResults.value = false
                }

                override fun onApiFailed(apiException: ApiException): Boolean {
                    if (apiException.getCode() == 60003) {
                        val appConfig = AppConfig.getInstance()
                        if (appConfig.isCheckMode()) {
                            DialogHelper.showCheckError(context)
                        } else {
                            DialogHelper.showError(context)
                        }
                        return false
                    }

                    return true
                }

                /**
                 * 网络访问失败
                 */
                override fun onNetworkError(e: NetworkException): Boolean {
                    zipFile.delete()
                    return super.onNetworkError(e)
                }
            })
    }

    /**
     * When the list holds exactly max entries and the last has a path, the list is full with no
     * empty slot, so one is appended before removing. For example, with max 9 and nine photos, the
     * list grows to ten and removing one leaves eight photos plus the slot. The list is changed in
     * place, so the value is reassigned to notify observers.
     */
    fun removePhoto(position: Int, max: Int = 1, isCover: Boolean = true) {
        if (max == 0) return
        val photoLiveData = if (isCover) _photoCover else _photoAlbums
        if (photoLiveData.value!!.size == max) {
            photoLiveData.value?.get(max - 1)?.path?.let {
                photoLiveData.value?.add(AlbumBean())
            }
        }
        photoLiveData.value?.removeAt(position)
        photoLiveData.value = photoLiveData.value
    }

    /**
     * Entries are matched to the "mDelUrls" extra by file name only, so paths in different folders
     * with the same name count as a match. With null data nothing is removed, but the full-list
     * check below still runs.
     */
    fun removeDeletedPhotos(data: Intent?, max: Int = 1, isCover: Boolean = true) {
        if (max == 0) return
        val photoLiveData = if (isCover) _photoCover else _photoAlbums
        val delpics =
            if (data != null) data.getStringArrayListExtra("mDelUrls") else null
        val delList = ArrayList<AlbumBean>()
        if (delpics != null) {
            for (delpic in delpics) {
                photoLiveData.value!!.forEach {
                    if (it.path != null && File(it.path).name == File(delpic).name) {
                        delList.add(it)
                    }
                }
            }
        }

        // A list of max entries whose last entry has a path is full, so an empty slot is added back
        // before the deletions.
        if (photoLiveData.value!!.size == max) {
            if (photoLiveData.value?.get(max - 1)?.path != null) {
                photoLiveData.value?.add(AlbumBean())
            }
        }

        // Removal happens after the slot is appended, so the indices that max refers to are read
        // from the list before it shrinks.
        delList.forEach {
            photoLiveData.value?.remove(it)
        }
        photoLiveData.value = photoLiveData.value
    }

    /**
     * Every current entry, the empty slot included, is passed to the picker as a checked AlbumFile
     * carrying its path and media type.
     */
    fun openAlbum(count: Int, activity: Activity, isCover: Boolean) {
        val mAlbumFiles = ArrayList<AlbumFile>()
        val photoLiveData = if (isCover) _photoCover else _photoAlbums
        if (photoLiveData.value != null && !photoLiveData.value.isNullOrEmpty()) {
            photoLiveData.value!!.forEach {
                val albumFile = AlbumFile()
                albumFile.path = it.path
                albumFile.mediaType = it.mediaType
                mAlbumFiles.add(albumFile)
            }
        }

        // GIFs are filtered out and hidden, at most count images can be picked, the grid has four
        // columns and the camera is offered.
        Album.image(activity)
            .multipleChoice()
            .checkedList(mAlbumFiles)
            .viewType(1)
            .filterMimeType { mimeType -> mimeType.contains("gif") }
            .afterFilterVisibility(false)
            .selectCount(count)
            .columnCount(4)
            .camera(true)
            .widget(
                Widget.newDarkBuilder(activity)
                    .title("相册")
                    .build()
            )
            .onResult { result ->
                // 把选中的图片写回列表，未选满时留一个空位
                val albums = ArrayList<AlbumBean>()
                // Only the path is copied back, so media types set earlier are not kept. With
                // count 9, picking three gives four entries; picking nine gives nine.
                result.forEach {
                    val albumBean = AlbumBean()
                    albumBean.path = it.path
                    albums.add(albumBean)
                }
                if (albums.size < count) {
                    albums.add(AlbumBean())
                }
                photoLiveData.value = albums
            }
            .start()
    }

    /**
     * A list of one path or none returns at once. When compression yields no files, the filter
     * stops the chain and uploadResults is not set.
     */
    fun compressAndUpload(
        activity: FragmentActivity?,
        content: String,
        pics: List<String>,
        id: String
    ) {
        if (pics.size <= 1) return
        val files = ArrayList<File>()//压缩之后文件集合
        // The folder is cleared so that files from an earlier run are not zipped again.
        FileUtils.clearDir(storyPicFile)//清空缓存
        FileUtils.makeDirs(storyPicFile)

        Flowable.just(pics)
            .observeOn(Schedulers.io())
            .map { compressImages(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.isNotEmpty() }
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        activity,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : Consumer<List<File>> {
                override fun accept(fileList: List<File>) {
                    // Each file is renamed to its index plus its original extension. For example,
                    // the third file "a/b.jpg" becomes storyPicFile + "/2.jpg".
                    for (i in 0 until fileList.size) {
                        val f = fileList[i]
                        val filePath =
                            storyPicFile + "/" + i + f.absolutePath.substring(
                                f.absolutePath.lastIndexOf(
                                    "."
                                )
                            )
                        // Files Luban wrote into the folder are moved with overwrite. Any other
                        // file is copied, which leaves its source in place.
                        if (f.absolutePath.contains(storyPicFile)) {
                            FileUtils.moveFile(f.absolutePath, filePath, true)
                        } else {
                            FileUtils.copyFile(f.absolutePath, filePath)
                        }
                        files.add(File(filePath))
                    }
                    //压缩成压缩包
                    val storyZip = ZipUtils.zipFolder(
                        storyPicFile,
                        File(storyPicFile).parent + "/story.zip"
                    )

                    if (storyZip == null) {
                        _uploadResults.value = false
                    } else {
                        uploadStory(activity!!, content, storyZip, id)
                    }
                }
            }, Consumer<Throwable> {
                // Any error in compression, copying or zipping ends with a false result.
                _uploadResults.value = false
            })
    }

    /**
     * No schedulers are set here. The subscription is added to the base class's
     * compositeDisposable.
     */
    fun fetchStorySearchIdBean(id: String) {
        LoveStoryApi.instance.searchLover(id)
            .doOnSubscribe {
                compositeDisposable.add(it)
            }
            .subscribe(object : ApiObserver<StoryLoverBean>() {
                override fun onNext(data: StoryLoverBean) {
                    _storySearchIdBean.value = data
                }
            })
    }

    /**
     * The cover is replaced only when its file still exists; otherwise the current cover list
     * stays.
     */
    fun restoreDraft(bean: StoryDraft) {
        val cover = bean.cover
        if (cover != null && File(cover).exists()) {
            _photoCover.value?.clear()
            _photoCover.value?.add(AlbumBean().apply { this.setPath(cover) })
            _photoCover.value = _photoCover.value
        }

        val lover = bean.lover
        lover?.let {
            _storySearchIdBean.value = it
        }

        // Pictures whose files are gone are skipped. If the draft has a pics list, the picture
        // list is rebuilt even when none of its files remain, and then holds only the empty slot.
        // For example, ten saved paths with two missing give eight entries plus the slot, while
        // nine existing paths give nine entries and no slot.
        val pics = bean.pics
        if (pics != null) {
            _photoAlbums.value?.clear()
            for (p in pics) {
                if (File(p).exists()) {
                    _photoAlbums.value?.add(AlbumBean().apply {
                        this.setPath(p)
                    })
                }
            }
            if (_photoAlbums.value!!.size < 9) {
                //添加空余项，来占位
                _photoAlbums.value?.add(AlbumBean())
            }
            _photoAlbums.value = _photoAlbums.value
        }
    }
}
