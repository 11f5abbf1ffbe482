// Stand-in for Umeng share (not served): a web link to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UMWeb{" + url + ", " + getTitle() + "}";
    }
}
