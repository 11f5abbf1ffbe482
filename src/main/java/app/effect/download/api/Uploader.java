/*
 * Implementations report through the UploadListener and pass tag and apiId through to onFailure.
 */
package app.effect.download.api;

/** Fetches an effect file from its url into targetFilePath; the outcome goes to the listener. */
public interface Uploader {
    void download(String tag, String targetFilePath, UploadListener listener, int apiId);
}
