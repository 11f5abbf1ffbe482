/*
 * Resolves the target path on an io thread and reuses a file already there when it passes the
 * optional MD5 check. Otherwise it downloads into a .part file, checks it and renames it into
 * place. Results and errors arrive on the main thread.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.net.core.http.HttpClient;

/**
 * Downloads a file once into a folder of the app's files (named by its md5 when one is given,
 * else by the url's last part) and reuses it later. With verify set, a file whose MD5 differs from
 * the given one is not used: a stored one is fetched again, a fresh one fails the download.
 */
public class FileDownloader {

    /** A downloaded file, and whether it was already there. */
    public static class FileSource {
        public final File file;
        /**
         * True when the file was found on disk and no download ran.
         */
        public final boolean cached;

        public FileSource(File file, boolean cached) {
            this.file = file;
            this.cached = cached;
        }
    }

    public static Observable<FileSource> download(Context context, String dirName, String url, String md5, boolean verify) {
        return Observable.fromCallable(() -> {
            File dir = FileUtils.getDir(context, dirName);
            // A query string stays in the name: .../b.zip?x=1 gives b.zip?x=1.
            String name = md5 != null && !md5.isEmpty() ? md5 : url.substring(url.lastIndexOf('/') + 1);
            return new File(dir, name);
        }).flatMap(file -> {
            // With verify set but no md5, matches returns true, so any existing file is reused.
            if (file.isFile() && (!verify || matches(file, md5))) {
                return Observable.just(new FileSource(file, true));
            }
            // Downloading to a side name means that only a finished, checked file is ever renamed
            // to the final name, which the check above accepts.
            File part = new File(file.getPath() + ".part");
            return HttpClient.getInstance().download(url, part).observeOn(Schedulers.io()).map(downloaded -> {
                if (verify && !matches(downloaded, md5)) {
                    downloaded.delete();
                    throw new IOException("MD5 of " + url + " does not match " + md5);
                }
                // A failed rename is raised as an error, so no FileSource ever names a file that
                // is not there.
                if (!downloaded.renameTo(file)) {
                    throw new IOException("cannot store " + file);
                }
                return new FileSource(file, false);
            });
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean matches(File file, String md5) throws IOException {
        // The comparison ignores case, so an upper-case md5 matches the lower-case hex from
        // fileMd5.
        return md5 == null || md5.isEmpty() || md5.equalsIgnoreCase(fileMd5(file));
    }

    private static String fileMd5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // %032x restores leading zeros, so a digest starting with byte 0x0a still gives 32
            // digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
