/*
 * Implementations report through the given DownloadCallback and pass scene through to onFailure.
 */
package app.effect.download;

/** Fetches an effect file from url into targetDir; the outcome goes to the callback. */
public interface Downloadable {
    void download(String url, String targetDir, DownloadCallback downloadCallback, int scene);
}
