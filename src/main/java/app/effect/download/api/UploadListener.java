/*
 * Receives the result of Uploader.download; the tag and apiId given there come back in onFailure.
 */
package app.effect.download.api;

/** The outcome of an Uploader download: the file's path, or the error with the url and apiId. */
public interface UploadListener {
    void onSuccess(String path);

    void onFailure(Throwable e, String tag, int apiId);
}
