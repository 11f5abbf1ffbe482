package tv.zenlemex.core.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import io.reactivex.Observable;
import lib.net.core.http.HttpClient;

/**
 * Downloads a file into a folder of the app's cache, named by its md5 (else by the url's hash), so
 * a file whose md5 changes is fetched anew; with useCache a file already there is reused.
 */
public class FileDownloader {

    /** A downloaded file. */
    public static class FileSource {
        public final File file;

        public FileSource(File file) {
            this.file = file;
        }
    }

    public static Observable<FileSource> download(Context context, String dirName, String url, String md5, boolean useCache) {
        File dir = new File(context.getCacheDir(), dirName);
        File target = new File(dir, TextUtils.isEmpty(md5) ? HashUtils.md5(url) : md5);
        if (useCache && target.exists()) {
            return Observable.just(new FileSource(target));
        }
        dir.mkdirs();
        return HttpClient.getInstance().download(url, target).map(FileSource::new);
    }
}
