package com.zenlemex.chatapp.dynamicvideo;

import com.gj.basemodule.BaseApp;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\b\n\u0002\u0010\u000e\n\u0002\b\u000b\"\u0016\u0010\u0003\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0001\u0010\u0002\"\u0019\u0010\u0007\u001a\u00020\08\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u0004\u0010\u0002\u001a\u0004\b\u0005\u0010\u0006\"\u0019\u0010\b\u001a\u00020\08\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u0005\u0010\u0002\u001a\u0004\b\u0004\u0010\u0006\"\u0016\u0010\n\u001a\u00020\08\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\t\u0010\u0002\u00a8\u0006\u000b"}, d2 = {"", "c", "Ljava/lang/String;", "VideoFilename", "b", "a", "()Ljava/lang/String;", "DateDirPath", "VideoDirPath", "d", "CoverFilename", "chat_app_release"}, k = 2, mv = {1, 4, 0})
public final class VideoPaths {

    @NotNull
    public static final String VIDEO_FILENAME = "video.mp4";
    @NotNull
    public static final String COVER_FILENAME = "cover.jpg";
    @NotNull
    private static final String coverDirPath = String.valueOf(BaseApp.appContext.getExternalFilesDir("cover"));
    @NotNull
    private static final String datingDirPath = String.valueOf(BaseApp.appContext.getExternalFilesDir("dating"));

    @NotNull
    public static final String getDateDirPath() {
        return datingDirPath;
    }

    @NotNull
    public static final String getCoverDirPath() {
        return coverDirPath;
    }

}
