/*
 * Keeps the app-wide sticker list and downloads sticker files into a local directory, tracking
 * which files are present and which are in flight. setEffects puts a "none" entry first and then
 * calls refreshEffects. refreshEffects carries state from the previous cache into matching new
 * entries by ename, recomputes isExist from disk, and marks the entry named in LiveEffectSettings
 * as selected. downloadEffect reserves a slot in downloadingNames under that list's lock and
 * fetches the url asynchronously with OkHttp. It reports the outcome through EventBus events that
 * carry the caller's list position.
 */
package app.beauty.effect;

import android.util.Log;

import androidx.annotation.NonNull;

import com.gj.basemodule.model.LiveBeautyEffect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.KvStoreProvider;

public class BeautyEffectRepository {
    /**
     * Created lazily by getInstance and then reused.
     */
    private static BeautyEffectRepository instance;
    private static final String SP_NAME = "BEAUTY_EFFECT_REPO_SP";
    /**
     * Always ends with a separator, so resolveEffectFile can append a sticker name directly.
     */
    public String effectDir;
    // 下载中的贴纸
    public ArrayList<String> downloadingNames;

    private List<LiveBeautyEffect> effects; // 缓存的贴纸
    /**
     * One client shared by every download this repository starts.
     */
    private OkHttpClient httpClient;

    private static final int MAX_CONCURRENT_DOWNLOADS = 5; // 最大并发下载数量


    public BeautyEffectRepository() {
        // The list doubles as its own lock, because OkHttp callback threads and callers both
        // modify it.
        downloadingNames = new ArrayList<String>();
        effectDir = EffectStorage.getDirPath(AppUtils.getContext(), "faceu") + File.separator;
        File file = new File(effectDir);
        // The directory must exist before a FileOutputStream is opened on a path inside it.
        if (!file.exists()) {
            file.mkdirs();
        }
        httpClient = new OkHttpClient();
    }

    /**
     * Returns 0 for a name that was never saved.
     */
    private long getSavedSize(String key) {
        return KvStoreProvider.INSTANCE.getMmkv().getLong(key, 0);
    }

    // 单例
    public static BeautyEffectRepository getInstance() {
        if (instance == null) {
            synchronized (BeautyEffectRepository.class) {
                if (instance == null) {
                    instance = new BeautyEffectRepository();
                }
            }
        }

        return instance;
    }

    private void saveSize(String key, long value) {
        // The key is the sticker name itself, in the same store as other app values.
        KvStoreProvider.INSTANCE.getMmkv().putLong(key, value);
    }

    // 贴纸文件路径，限定在贴纸目录内
    private File resolveEffectFile(String name) throws IOException {
        // Canonical forms collapse ".." segments. For example, a name of "../x" resolves outside
        // base and is rejected. An empty name resolves to base itself, which also fails because
        // the required prefix includes a trailing separator.
        File base = new File(effectDir).getCanonicalFile();
        File file = new File(effectDir + name).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid effect name: " + name);
        }
        return file;
    }

    // 合并新旧数据，更新完成状态，选中状态
    private void refreshEffects(List<LiveBeautyEffect> oldEffects) {

        // 合并新旧数据
        if (effects != null && oldEffects != null) {
            // In this loop `effects` is the current cache and `oldEffects` is the incoming list.
            // Each cached entry updates the first incoming entry with the same ename.
            for (LiveBeautyEffect oldEffect : effects) {
                for (LiveBeautyEffect newEffect : oldEffects) {
                    if (newEffect.ename.equals(oldEffect.ename)) {
                        newEffect.update(oldEffect);
                        break;
                    }
                }
            }
        }

        // 更新下载完成状态（跳过第一位的“无”）
        if (oldEffects != null && oldEffects.size() > 1) {
            // Index 0 is skipped because setEffects always inserts the "none" entry there.
            for (int i = 1; i < oldEffects.size(); i++) {
                LiveBeautyEffect newEffect = oldEffects.get(i);
                if (isDownloaded(newEffect)) {
                    newEffect.isExist = true;
                } else {
                    newEffect.isExist = false;
                    // 选中的贴纸文件已不存在，发送事件通知替换为“无”
                    if (newEffect.isSelect) {
                        EventBus.getDefault().post(new EffectMissingEvent(newEffect));
                    }
                }
            }
        }

        // 继承选中状态
        if (oldEffects != null) {
            // Every entry, including index 0, is set from the saved name, so only entries whose
            // ename equals it end up selected.
            String effectName = LiveEffectSettings.getInstance().effectName;
            for (LiveBeautyEffect effect : oldEffects) {
                effect.isSelect = effectName.equals(effect.ename);
            }
        }
    }

    // 返回缓存的贴纸列表
    public List<LiveBeautyEffect> getEffects() {
        // Until setEffects supplies data, callers get a one-item list holding only the "none"
        // entry. The live list is returned, not a copy.
        if (effects == null) {
            effects = new ArrayList<>();
            effects.add(LiveBeautyEffect.emptySelectedEffect());
        }
        return effects;
    }

    // 贴纸是否在下载中
    public boolean isDownloading(LiveBeautyEffect effect) {
        // downloadEffect calls this while already holding the same monitor, which Java allows
        // because monitors are re-entrant.
        synchronized (downloadingNames) {
            for (String downloadingName : downloadingNames) {
                if (downloadingName.equals(effect.ename)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 贴纸是否下载完成
    public boolean isDownloaded(LiveBeautyEffect effect) {
        // 判断文件是否存在
        File file;
        try {
            file = resolveEffectFile(effect.ename);
        } catch (IOException e) {
            // A name that escapes the sticker directory counts as not downloaded.
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        // 保存的文件大小如果跟原大小匹配就认为是下载完成了
        return getSavedSize(effect.ename) == file.length();
    }

    // 设置贴纸列表
    public void setEffects(List<LiveBeautyEffect> effects) {

        // The caller's list is modified in place. A null list skips this and the refresh work, and
        // the cache becomes null, so getEffects later rebuilds the default list.
        if (effects != null) {
            // 默认加一个选项“无”，第一位
            effects.add(0, LiveBeautyEffect.emptySelectedEffect());
        }

        // This must run before the assignment, because refreshEffects reads this.effects as the
        // previous cache.
        refreshEffects(effects);

        this.effects = effects;
    }

    /**
     * Returns false without starting anything when a download for the same name is running or
     * MAX_CONCURRENT_DOWNLOADS are active. True only means the request was enqueued. The result
     * arrives as an event carrying position unchanged.
     */
    public boolean downloadEffect(@NonNull final LiveBeautyEffect effect, final int position) {
        synchronized (downloadingNames) {
            // For example, with five names already listed, a sixth call returns false until one of
            // them finishes or fails.
            if (downloadingNames.size() < MAX_CONCURRENT_DOWNLOADS && !isDownloading(effect)) {
                downloadingNames.add(effect.ename);
            } else {
                return false;
            }
        }

        final Request request = new Request.Builder().url(effect.url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 移除下载状态
                synchronized (downloadingNames) {
                    // Runs on an OkHttp thread. Removing the name frees the slot so the same
                    // sticker can be retried.
                    downloadingNames.remove(effect.ename);
                }
                // 解除下载状态
                effect.isLoading = false;
                EventBus.getDefault().post(new EffectDownloadFailedEvent(effect, position));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    // An error reply is a failed download, not the sticker.
                    if (!response.isSuccessful()) {
                        response.close();
                        // The thrown exception is caught below, so HTTP errors share the cleanup
                        // path of other failures.
                        throw new IOException("HTTP " + response.code());
                    }
                    // 存储路径
                    File file = resolveEffectFile(effect.ename);
                    // OkHttp reports -1 when the length is unknown.
                    long total = response.body().contentLength();
                    // 记录文件大小,用于检验完成状态
                    saveSize(effect.ename, total);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (total < 0) {
                        // When the length was unknown, the -1 stored earlier is replaced with the
                        // bytes actually written.
                        saveSize(effect.ename, file.length());
                    }

                    // 移除下载状态
                    synchronized (downloadingNames) {
                        // The name is cleared only after the file is complete, so isDownloading
                        // stays true for the whole write.
                        downloadingNames.remove(effect.ename);
                    }
                    // 解除下载状态
                    effect.isLoading = false;
                    effect.isExist = true;
                    EventBus.getDefault().post(new EffectDownloadDoneEvent(effect, position));
                } catch (IOException e) {
                    // 解除下载状态
                    effect.isLoading = false;
                    // 移除下载状态
                    synchronized (downloadingNames) {
                        downloadingNames.remove(effect.ename);
                    }
                    EventBus.getDefault().post(new EffectDownloadFailedEvent(effect, position));
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        Log.e("mmmmm", e.toString());
                    }
                }
            }
        });

        // Only the enqueue is reported here; the download's outcome arrives by event.
        return true;
    }

}
