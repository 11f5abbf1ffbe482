/*
 * Reports locally stored unreported message records to the server in batches and deletes each
 * batch once the server call succeeds. uploadPending counts pending rows for the current user,
 * loads up to BATCH_SIZE of them, sends them, deletes them and recounts, all on the io scheduler.
 * The uploading flag stops a second run from starting while one is in flight; it is cleared on a
 * zero count, on a finished run and on error. When rows remain, a handler message starts another
 * run.
 */
package chat.upload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.gj.basemodule.api.EmptyObserver;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.GiftEffectDao;
import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.model.UserInfoConfig;

import app.brivivex.ImRepository;

import app.logging.ImLog;

import lib.net.core.http.response.ApiResult;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.exception.RetryWithDelay;

public final class ChatUploadManager {
    private static final String LOG_TAG = "ChatDatabase";
    private static final int BATCH_SIZE = 100;
    private static final int RETRY_DELAY = 10;
    private static final int RETRY_COUNT = 3;
    @NonNull
    private static final ChatUploadManager instance = ChatUploadManager.InstanceHolder.instance;
    private AtomicBoolean uploading = new AtomicBoolean(false);

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            ImLog.d(LOG_TAG, "收到消息，需要再次去上报", true);
            ChatUploadManager.this.uploadPending();
        }
    };

    private GiftEffectDao chatDao() {
        return AppDatabase.getInstance().getGiftEffectDao();
    }

    @NonNull
    public static ChatUploadManager getInstance() {
        return instance;
    }

    /**
     * Serves as the filter: a zero count clears uploading and ends the chain with no onNext.
     */
    private boolean onUnuploadedCount(Integer total) throws Exception {
        ImLog.d(LOG_TAG, "当前未上传的数量：" + total, true);
        this.uploading.set(total.intValue() > 0);
        return total.intValue() > 0;
    }

    private Observable<List<AtUserMessage>> uploadToServer(List<AtUserMessage> messages) {
        // A NetworkException caused by an ApiException becomes an empty ApiResult, so a batch the
        // server rejected still counts as done and is deleted; other errors are retried and then
        // reach onError. The final map emits the original list so exactly the sent batch is
        // deleted.
        return ImRepository.getInstance().markMessagesRead(messages)
                .onErrorResumeNext(throwable ->{
                    if (throwable instanceof NetworkException
                            && throwable.getCause() instanceof ApiException) {
                        return Observable.just(new ApiResult());
                    } else {
                        return Observable.error(throwable);
                    }
                }).retryWhen(new RetryWithDelay(RETRY_COUNT, RETRY_DELAY))
                .subscribeOn(Schedulers.io())
                .doOnNext(response -> ImLog.d(LOG_TAG, "上传到服务器成功了.....", true))
                .map(it -> messages);
    }

    private void uploadPending() {
        // Returns at once while a run is active, so calls made in that time are dropped rather
        // than queued.
        if (this.uploading.get()) {
            return;
        }
        this.uploading.set(true);
        ImLog.logStep(LOG_TAG, "准备去执行上报操作", true);
        GiftEffectDao dao = this.chatDao();
        // Offset 0 works for every batch because sent rows are deleted before the recount; 250
        // pending rows go out as 100, 100, then 50.
        Observable.fromCallable(() -> dao.countUnreported(UserInfoConfig.getInstance().id))
                .filter(this::onUnuploadedCount)
                .map(it -> dao.queryUnreported(UserInfoConfig.getInstance().id, BATCH_SIZE, 0))
                .doOnNext(list -> {
                    ImLog.logDetail(LOG_TAG, "数据库中读取的未上传的 " + list.size() + " 个" + list.toString(), true);
                    ImLog.i(LOG_TAG, "准备上传服务器：" + list.toString(), true);
                }).flatMap(this::uploadToServer)
                .doOnNext(reportInfos -> {
                    ImLog.logDetail(LOG_TAG, "删除已上报的：" + reportInfos.toString(), true);
                    // Runs only after the server call emits, so a failed upload leaves its rows
                    // for a later run.
                    dao.delete(reportInfos);
                }).doOnNext(it -> ImLog.d(LOG_TAG, "成功删除已上报的", true))
                .map(it -> dao.countUnreported(UserInfoConfig.getInstance().id))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver<Integer>() {
                    @Override
                    public void onNext(Integer count) {
                        // Cleared before rescheduling so the posted rerun passes the guard in
                        // uploadPending.
                        ChatUploadManager.this.uploading.set(false);
                        if (count > 0) {
                            ImLog.logWarning(LOG_TAG,"数据库中还有未上报的，重新去上报", true);
                            // Clearing queued messages first keeps at most one rerun waiting in
                            // the handler.
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ImLog.logWarning(LOG_TAG,throwable.getMessage() == null ? "null" : throwable.getMessage(), true);
                        ChatUploadManager.this.uploading.set(false);
                    }
                });
    }

    /**
     * Calling this while a run is active does nothing.
     */
    public void upload() {
        uploadPending();
    }


    private static final class InstanceHolder {
        private static final ChatUploadManager instance = new ChatUploadManager();
    }

    private ChatUploadManager() {
    }
}
