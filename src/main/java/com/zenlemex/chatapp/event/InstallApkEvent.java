/*
 * Carries the downloaded package's file path to EventBus subscribers; the path is fixed once
 * built.
 */
package com.zenlemex.chatapp.event;

/** EventBus event: the update package was downloaded to filePath; install it. */
public class InstallApkEvent {
    private final String filePath;

    public InstallApkEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
