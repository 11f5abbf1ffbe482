/*
 * Downloads a URL into a directory as a reactive chain and reports the outcome through a
 * DownloadCallback. The directory goes through validatePath first, and then the shared HTTP client
 * downloads into it. Each emitted file is reported by its absolute path, and any error is reported
 * together with the url and scene.
 */
package app.effect.download;

import com.gj.effect.file.EffectFiles;

import lib.net.core.http.HttpClient;
import lib.net.core.rx.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class EffectDownloader implements Downloadable {

    @Override
    public void download(final String url, final String targetDir, final DownloadCallback downloadCallback, final int scene) {
        //校验目录路径
        Observable.just(targetDir)
                .map(EffectDownloader::validatePath)
                .flatMap(path -> HttpClient.getInstance().download(url, new File(path)))
                .compose(new ResultTransformer<>())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        downloadCallback.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloadCallback.onFailure(e, url, scene);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs checkPath before prepare and returns the path unchanged. An exception from either one
     * ends the chain in onError before any request starts.
     */
    static String validatePath(String path) throws Exception {
        EffectFiles.checkPath(path);
        EffectFiles.prepare(path);
        return path;
    }
}
