// Stand-in for LiteAV (not runnable here): the VOD player's cache settings.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    private String cacheFolderPath;
    private int maxCacheItems;

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setCacheFolderPath(String cacheFolderPath) {
        this.cacheFolderPath = cacheFolderPath;
    }

    public int getMaxCacheItems() {
        return maxCacheItems;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
