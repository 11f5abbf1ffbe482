// Stand-in for Tencent's VOD upload demo source (com.tencent.ugcupload.demo.videoupload, no artifact):
// the publish parameters, result and listener.
package com.tencent.ugcupload.demo.videoupload;

public class TXUGCPublishTypeDef {

    public static final int PUBLISH_RESULT_OK = 0;
    /** Stand-in codes: bad parameters, a publish already running, a failed copy, a cancelled publish. */
    public static final int PUBLISH_RESULT_INVALID_PARAM = 1001;
    public static final int PUBLISH_RESULT_BUSY = 1002;
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1003;
    public static final int PUBLISH_RESULT_CANCELED = 1017;

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public boolean enableResume = true;
        public String fileName;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
