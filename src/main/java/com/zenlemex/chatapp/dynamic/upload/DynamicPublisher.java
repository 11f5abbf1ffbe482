/*
 * Publishes a user moment made of either a picture set or one video, and also opens the album
 * picker and compresses single photos for callers. A picture set is compressed with Luban, renamed
 * into picDir, zipped and sent to the server in one DynamicRepository upload. A video goes through
 * three stages: fetch an upload signature, upload the video and cover to Tencent Cloud with
 * TXUGCPublish, then register the returned ids with the app server. The singleton keeps the
 * signature, the code and the cloud result between calls, so publish() can resume at the first
 * stage that has not yet succeeded. Results reach the caller through PublishCallback.
 */
package com.zenlemex.chatapp.dynamic.upload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import cn.lormedex.calridex.ui.dialog.DialogHelper;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiObserver;
import com.zenlemex.chatapp.dynamic.model.api.MfSignResult;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import lib.net.core.http.response.ApiResult;
import app.logging.ImLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileUtils;
import tv.zenlemex.core.util.ZipUtils;

public class DynamicPublisher {
    public static final int REQUEST_CODE_PHOTO = 101;
    public static final int REQUEST_CODE_VIDEO = 102;

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DynamicPublisher instance;

    // 当前发布是否被取消
    private boolean cancelled;

    /**
     * Stored by packMultiPics so publish() can repack the same set when publishState is busy.
     */
    private List<AlbumBean> albumBeans;

    // 视频上传签名及代号
    private String signature;
    /**
     * Together with signature, set from the getVideoSign response; when both are non-empty,
     * publish() skips the signature request. Both are cleared by requestSignAndPublish and after
     * the server accepts a video.
     */
    private String videoCode;

    /**
     * Holds the result of a successful cloud upload. When it is non-null and a signature and code
     * exist, publish() goes straight to publishVideoToServer without uploading again. It is set to
     * null when a cloud upload fails.
     */
    private TXUGCPublishTypeDef.TXPublishResult publishResult;

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_BUSY = 1;
    /**
     * Routes publish(): IDLE takes the video path and BUSY repacks the stored picture set. The
     * state becomes BUSY only when zipping or uploading a picture set fails while a callback is
     * present; video failures set it back to IDLE.
     */
    private int publishState = STATUS_IDLE;

    /**
     * Working directory for the renamed pictures. It is evaluated once, when the singleton is
     * built, and packMultiPics empties it before each set.
     */
    private String picDir = FileUtils.getDirPath(AppUtils.getContext(),"dynamic/dynamicPic/");

    /**
     * videoPath, coverPath and content keep the last inputs so publish() can retry without
     * arguments. requestSignAndPublish sets all three, and packMultiPics also sets content.
     */
    private String videoPath;
    private String coverPath;
    private String content;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static DynamicPublisher getInstance() {
        if (instance == null) {
            synchronized (DynamicPublisher.class) {
                if (instance == null) {
                    instance = new DynamicPublisher();
                }
            }
        }
        return instance;
    }

    // 压缩图片
    private List<File> compressPics(List<String> pics) throws IOException {
        // Runs synchronously and returns the output files; packMultiPics calls it inside a map on
        // the io scheduler. ignoreBy(70) is Luban's no-compression size threshold in KB, lower
        // than the 100 that compressPhotos uses.
        return Luban.with(AppUtils.getContext()).
                load(pics).ignoreBy(70).
                setTargetDir(picDir).//设置目标目录
                get();
    }

    /**
     * Runs on the main thread as packMultiPics's subscriber. It names each compressed file by its
     * list index plus its original extension, so the zip holds 0.jpg, 1.jpg and so on in selection
     * order. It then zips picDir and uploads the archive. Any exception goes to the error consumer
     * in packMultiPics.
     */
    private void copyPicsAndZip(final List<File> picList,
                                final PublishCallback callBack,
                                final String content,
                                final List<AlbumBean> albumBeans,
                                final FragmentActivity activity,
                                List<File> files) throws Exception {
        String destPath;
        for (int i = 0; i < files.size(); i++) {
            File src = files.get(i);
            // Example: the third file ".../abc.jpg" gets index 2 and becomes picDir + "/2.jpg". A
            // path without '.' makes lastIndexOf return -1, so substring throws and the error
            // consumer receives the exception.
            destPath = picDir + "/" + i +
                    src.getAbsolutePath().substring(src.getAbsolutePath().lastIndexOf("."));
            // This is a substring test on the path. Files already inside picDir are moved, so the
            // directory does not keep both the Luban name and the numbered name; files from
            // elsewhere are copied and the source stays in place.
            if (src.getAbsolutePath().contains(picDir)) {
                FileUtils.moveFile(src.getAbsolutePath(), destPath, true);
            } else {
                FileUtils.copyFile(src.getAbsolutePath(), destPath);
            }
            picList.add(new File(destPath));
        }
        // 上传至服务器,先压缩
        File zipFile = ZipUtils.zip(picDir, new File(picDir).getParent() + "/dynamic.zip");
        // When zipping fails, the content and beans go back to the caller and the state becomes
        // BUSY, so the next publish() repacks instead of taking the video path. Without a
        // callback, the state stays unchanged.
        if (zipFile == null) {
            // 打包失败，交由回调处理
            if (callBack != null) {
                callBack.onPhotosReady(content, albumBeans);
                publishState = STATUS_BUSY;
            }
        } else {
            uploadMoment(activity, content, albumBeans, callBack, zipFile);
        }
    }

    private void uploadMoment(final Context context,
                              final String content,
                              final List<AlbumBean> albumBeans,
                              final PublishCallback callBack,
                              final File zipFile) {
        // Location is sent as "longitude,latitude" from UserInfoConfig. The request is built and
        // sent on the io scheduler, and the observer runs on the main thread.
        DynamicRepository.getInstance().publishMoment(content, zipFile,
                UserInfoConfig.getInstance().longitude + "," + UserInfoConfig.getInstance().latitude)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ApiResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(AppUtils.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        // On error the zip is deleted and the content is handed back. With BUSY
                        // set, a later publish() compresses and zips the set again.
                        zipFile.delete();
                        // 发布失败，保持现场
                        if (callBack != null) {
                            callBack.onPhotosReady(content, albumBeans);
                            publishState = STATUS_BUSY;
                        }
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        // Error code 60003 shows the check dialog in check mode and the real-name
                        // dialog otherwise, then returns false. Every other API failure returns
                        // true.
                        if (e.getCode() == 60003) {
                            if (AppConfig.getInstance().isCheckMode()) {
                                DialogHelper.showCheckDialog(context);
                            } else {
                                DialogHelper.showRealNameDialog(context);
                            }
                            return false;
                        }
                        return true;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException exception) {
                        // The archive is removed before the base class handles the network error.
                        zipFile.delete();
                        return super.onNetworkError(exception);
                    }

                    @Override
                    public void onNext(ApiResult response) {
                        // On success the server's message is shown, the zip is deleted and
                        // onSuccess fires. publishState and the stored beans are left as they are.
                        AppUtils.showToast(response.msg);
                        zipFile.delete();
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                });
    }


    /**
     * 上传视频至业务服务器
     */
    private void publishVideoToServer(FragmentActivity activity, String videoCode, String videoId,
                                      String videoUrl, String coverUrl,
                                      String content, String location, final PublishCallback callBack) {
        // If cancel() was called during the cloud upload, nothing is sent to the server and no
        // callback fires. Any stored cloud result stays cached.
        if(cancelled) {
            return;
        }
        // Type 1 selects the moment endpoint. Here the signature's videoCode fills
        // DynamicRepository's videoId parameter, and the cloud videoId fills its fileId parameter.
        // The request is disposed when the activity reaches ON_DESTROY.
        DynamicRepository.getInstance().publishVideoMoment(1, videoCode, videoId, videoUrl, coverUrl, content, location)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResult>() {
            @Override
            public void onNext(ApiResult response) {
                AppUtils.showToast(response.msg);
                if (callBack != null) {
                    callBack.onSuccess();
                }

                // Clearing all three fields makes the next publish() start over from a new
                // signature instead of registering this upload a second time.
                DynamicPublisher.this.videoCode = null;
                DynamicPublisher.this.signature = null;
                DynamicPublisher.this.publishResult = null;
            }

            @Override
            protected boolean onApiFailed(ApiException e) {
                // Same 60003 handling as the picture upload. Other codes go to the base
                // implementation.
                if (e.getCode() == 60003) {
                    if (AppConfig.getInstance().isCheckMode()) {
                        DialogHelper.showCheckDialog(activity);
                    } else {
                        DialogHelper.showRealNameDialog(activity);
                    }
                    return false;
                }
                return super.onApiFailed(e);
            }

            @Override
            public void onError(Throwable e) {
                // This failure reports the cloud URLs rather than the local paths and returns to
                // IDLE. The signature, code and cloud result stay cached, so a later publish()
                // retries only the server registration.
                super.onError(e);
                // 发布失败，保持现场
                if (callBack != null) {
                    callBack.onFailure(videoUrl, coverUrl);
                    DynamicPublisher.this.publishState = STATUS_IDLE;
                }
            }
        });
    }

    /**
     * 上传视频至腾讯云服务器
     */
    private void uploadVideo(FragmentActivity activity, String signature, final String videoCode,
                             final String videoPath, final String coverPath, final String content, final PublishCallback callBack) {
        // A new uploader and listener are created on each call. The SDK calls the listener as the
        // upload progresses and when it finishes.
        final TXUGCPublish publish = new TXUGCPublish(activity, "independence_android");
        TXUGCPublishTypeDef.ITXVideoPublishListener listener = new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // A cancel() takes effect at the next progress report, where it aborts the SDK
                // upload. The percentage for that report is still computed and logged.
                if(cancelled) {
                    publish.canclePublish();
                }
                // Example: 3 MB of a 12 MB upload gives 3 * 100.0 / 12 = 25.
                int progress = (int) (uploadBytes * 100.0 / totalBytes);
                ImLog.e("" , "progress:" + progress);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // retCode 0 counts as success. The result is cached so that, if server
                // registration later fails, publish() can skip the upload. The current location is
                // read at this moment, not when the upload started.
                if (result.retCode == 0) {
                    // 记录上传结果，上传腾讯云失败不用记录，以后上传直接请求业务服务器
                    DynamicPublisher.this.publishResult = result;

                    ImLog.e("" , "视频上传到腾讯云成功, videoID:" + result.videoId);
                    ImLog.e("" , "视频上传到腾讯云成功, videoUrl:" + result.videoURL);
                    ImLog.e("" , "视频上传到腾讯云成功, coverUrl:" + result.coverURL);

                    String localtion = UserInfoConfig.getInstance().longitude + "," +UserInfoConfig.getInstance().latitude;
                    publishVideoToServer(activity, videoCode, result.videoId,
                            result.videoURL, result.coverURL, content, localtion, callBack);
                } else {
                    // On an upload failure the cached result is dropped and the local paths are
                    // reported. The signature and code are kept, so the next publish() uploads
                    // again with the same signature.
                    DynamicPublisher.this.publishResult = null;
                    // 发布失败，保持现场
                    if (callBack != null) {
                        callBack.onFailure(videoPath, coverPath);
                    }
                    DynamicPublisher.this.publishState = STATUS_IDLE;
                    ImLog.e("" , "发布视频失败：上传到腾讯云失败了，retCode=" + result.retCode);
                }
            }
        };

        publish.setListener(listener);

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoPath;
        param.coverPath = coverPath;

        // 开启断点续传
        param.enableResume = true;

        // A non-zero return means the SDK did not start the upload. The failure is reported
        // synchronously with the local paths; without a callback, publishState stays unchanged.
        int publishCode = publish.publishVideo(param);

        if (publishCode != 0) {
            ImLog.e("" , "上传失败 publishCode: " + publishCode);
            if (callBack != null) {
                // 发布失败，保持现场
                callBack.onFailure(videoPath, coverPath);
                this.publishState = STATUS_IDLE;

            }
        }
    }

    /**
     * 压缩图片
     */
    public void compressPhotos(List<String> paths, final FileCallback callback) {
        // Compresses asynchronously through launch() into a "dynamicPic/" directory separate from
        // picDir. Each finished file is passed to onCompressed on its own. Paths that are empty or
        // end in ".gif" in any letter case are filtered out. Errors are ignored, so the callback
        // is simply not called for a file that fails.
        Luban.with(AppUtils.getContext()).
                load(paths).ignoreBy(100).
                setTargetDir(FileUtils.getDir(AppUtils.getContext(),"dynamicPic/").getAbsolutePath()).//设置目标目录
                filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onSuccess(File file) {
                callback.onCompressed(file);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onStart() {

            }
        }).launch();
    }

    /**
     * uploadVideo checks this flag on each progress report, and publishVideoToServer checks it
     * before registering. Only requestSignAndPublish clears it, so it stays set across publish()
     * calls that reuse a cached signature.
     */
    public void cancel() {
        cancelled = true;
    }

    // 显示相册选择相册
    public void openAlbum(String fromWay, ArrayList<AlbumFile> photoAlbums, int maxCount, Activity activity, final AlbumCallback callback) {
        // Multiple choice up to maxCount in a 4-column grid, with the camera enabled and
        // photoAlbums preselected. Long.MAX_VALUE for duration and size leaves recording with no
        // practical limit. Both outcomes are forwarded only when callback is non-null.
        Album.album(activity)
                .multipleChoice() // 多选选择模式。
                .columnCount(4) // 列数。
                .selectCount(maxCount) // 最多选择几张。
                .camera(true) // 是否有拍照功能。
                .viewType(1)
                .fromWay(fromWay)
                .cameraVideoQuality(1) // 视频录制质量。
                .cameraVideoLimitDuration(Long.MAX_VALUE) // 设置视频录制的最长时长。
                .cameraVideoLimitBytes(Long.MAX_VALUE) // 设置视频录制的最大文件大小，单位Byte。
                .checkedList(photoAlbums)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (callback != null) {
                            callback.onSelected(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (callback != null) {
                            callback.onCancelled(result);
                        }
                    }
                })
                .start();
    }

    /**
     * 打包图集
     */
    public void packMultiPics(final FragmentActivity activity, final String content, final List<AlbumBean> albumBeans, PublishCallback callback) {
        // Content and beans are stored before the size check, so publish() can retry later. A set
        // of zero or one bean returns without any callback, and beans with a null path are
        // skipped.
        this.content = content;
        this.albumBeans = albumBeans;

        if (albumBeans.size() <= 1) {
            return;
        }
        final List<String> photoPaths = new ArrayList<>();
        final List<File> picList = new ArrayList<>();

        for (int i = 0; i < albumBeans.size(); i++) {
            if (albumBeans.get(i).getPath() != null) {
                photoPaths.add(albumBeans.get(i).getPath());
            }
        }
        // Emptying picDir first keeps numbered files from an earlier set out of this zip.
        FileUtils.deleteDir(picDir);
        FileUtils.createDir(picDir);

        final PublishCallback myCallback = callback;

        // Compression runs on the io scheduler. Renaming, zipping and starting the upload happen
        // on the main thread. The chain is disposed when the activity reaches ON_DESTROY.
        io.reactivex.Flowable.just(photoPaths)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                         @Override
                         public List<File> apply(List<String> strings) throws Exception {
                             return compressPics(strings);
                         }
                     }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        copyPicsAndZip(picList, myCallback, content, albumBeans, activity, files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ImLog.e("", "打包图集失败：" + throwable.getMessage());
                        // A compression, copy or zip error hands the content and beans back
                        // without changing publishState.
                        if (myCallback != null) {
                            myCallback.onPhotosReady(content, albumBeans);
                        }
                    }
                });
    }

    /**
     * 开始发布
     */
    public void publish(final FragmentActivity activity, final PublishCallback callBack) {
        // In IDLE state: a missing video or cover fails at once; no signature or code runs all
        // three stages; a signature without a cloud result uploads again; a signature with a cloud
        // result only registers. Any other state repacks the stored picture set.
        if (publishState == STATUS_IDLE) {
            // 上传视频
            if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(coverPath)) {
                // 视频或者封面为空
                ImLog.e("" , "mVideoPath或者mCover为空");
                if(callBack != null) {
                    callBack.onFailure(videoPath, coverPath);
                }
                return;
            }
            if ((TextUtils.isEmpty(signature) || TextUtils.isEmpty(videoCode))) {
                requestSignAndPublish(activity, videoPath, coverPath, content, callBack);
            } else {
                // 已有签名，上传至腾讯云
                if (publishResult == null) {
                    uploadVideo(activity, signature, videoCode, videoPath, coverPath, content, callBack);
                } else {
                    // 直接上传至业务服务器
                    String location = UserInfoConfig.getInstance().longitude + "," +UserInfoConfig.getInstance().latitude;
                    publishVideoToServer(activity, videoCode, publishResult.videoId,
                            publishResult.videoURL, publishResult.coverURL, content, location, callBack);
                }
            }
        } else {
            // 打包图集上传
            packMultiPics(activity, content, albumBeans, callBack);
        }
    }

    /**
     * 请求动态签名
     */
    public void requestSignAndPublish(final FragmentActivity activity,
                                      final String videoPath,
                                      final String cover,
                                      final String content,
                                      final PublishCallback callBack) {
        // Resets the cancel flag and every cached stage so this publish starts from a new
        // signature. It stores the inputs so publish() can retry later.
        cancelled = false;
        this.signature = null;
        this.videoCode = null;
        this.publishResult = null;
        this.videoPath = videoPath;
        this.coverPath = cover;
        this.content = content;

        // Arguments 1, 0L and false select the moment signature endpoint, and no report type is
        // set.
        DynamicRepository.getInstance().getVideoSign(1, 0L, false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<MfSignResult>() {
                    @Override
                    public void onNext(MfSignResult response) {
                        ImLog.e("mmm", response.toString());
                        // The signature and code are cached before the upload so that a failed
                        // cloud upload can be retried by publish() with the same signature.
                        signature = response.signature;
                        videoCode = response.code;
                         uploadVideo(activity, signature, videoCode, videoPath, cover, content, callBack);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 发布失败，保持现场
                        if (callBack != null) {
                            // A signature failure reports the local paths and returns to IDLE, but
                            // only when a callback is present.
                            callBack.onFailure(videoPath, cover);
                            publishState = STATUS_IDLE;
                            ImLog.e("" , "发布视频失败：接口调用失败了/mf/moment/videoSign");
                        }
                    }
                });
    }

    /**
     * compressPhotos calls this once for each file that compresses successfully.
     */
    public interface FileCallback {
        void onCompressed(File file);
    }

    /**
     * onPhotosReady hands back picture-set content and beans after a pack or upload failure.
     * onFailure hands back the video paths: local paths for earlier failures, cloud URLs when
     * server registration fails. onSuccess fires once the server accepts either kind of moment.
     */
    public interface PublishCallback {
        void onPhotosReady(final String content, final List<AlbumBean> albumBeans);
        void onFailure(final String videoPath, final String cover);
        void onSuccess();
    }

    /**
     * Receives the album picker's selection, or its cancel message, from openAlbum.
     */
    public interface AlbumCallback {
        void onSelected(ArrayList<AlbumFile> result);
        void onCancelled(@NonNull String result);
    }
}
