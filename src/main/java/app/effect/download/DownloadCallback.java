/*
 * Implemented by callers of Downloadable.download; the url and scene from that call come back in
 * onFailure.
 */
package app.effect.download;

/** The outcome of a download: the saved file's path, or the error with the url and scene. */
public interface DownloadCallback {
    void onSuccess(String path);

    void onFailure(Throwable e, String url, int scene);
}
