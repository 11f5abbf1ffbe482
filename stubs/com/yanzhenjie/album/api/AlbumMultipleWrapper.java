// Stand-in for the Album library (not usable here): a multiple-choice album request. start() opens
// the request; the picked files come from Album.deliverPicked(..) and are filtered by the request's
// media kind and MIME filter and capped at its select count, then handed to onResult on the main
// thread.
package com.yanzhenjie.album.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.List;

public class AlbumMultipleWrapper {

    private static final String TAG = "Album";

    private static AlbumMultipleWrapper openRequest;
    private static List<AlbumFile> queuedPick;
    private static boolean queuedCancel;

    private final Activity activity;
    private final int function;
    /**
     * columnCount, camera and the three cameraVideo settings are stored but never read here; in
     * Album they set the grid's columns, the camera button and the limits on recorded video.
     */
    private int columnCount = 2;
    private int selectCount = Integer.MAX_VALUE;
    private boolean camera = true;
    private int viewType;
    private String fromWay;
    private int cameraVideoQuality = 1;
    private long cameraVideoLimitDuration = Long.MAX_VALUE;
    private long cameraVideoLimitBytes = Long.MAX_VALUE;
    /**
     * Stored and returned by getCheckedList but never marks anything in the result here; Album
     * shows these files as already checked.
     */
    private ArrayList<AlbumFile> checkedList;
    private Filter<String> mimeTypeFilter;
    /**
     * Never read here: filtered files are always left out; with true, Album still shows them,
     * greyed out and unselectable.
     */
    private boolean afterFilterVisibility = true;
    /**
     * Never read here; Album styles its screens with it.
     */
    private Widget widget;
    private Action<ArrayList<AlbumFile>> resultAction;
    private Action<String> cancelAction;

    public AlbumMultipleWrapper(Activity activity, int function) {
        this.activity = activity;
        this.function = function;
    }

    public AlbumMultipleWrapper columnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public AlbumMultipleWrapper selectCount(int count) {
        this.selectCount = count;
        return this;
    }

    public AlbumMultipleWrapper camera(boolean hasCamera) {
        this.camera = hasCamera;
        return this;
    }

    /** The fork's list layout of the album screen. */
    public AlbumMultipleWrapper viewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    /** The fork's tag for the screen that opened the album. */
    public AlbumMultipleWrapper fromWay(String fromWay) {
        this.fromWay = fromWay;
        return this;
    }

    public AlbumMultipleWrapper cameraVideoQuality(int quality) {
        this.cameraVideoQuality = quality;
        return this;
    }

    public AlbumMultipleWrapper cameraVideoLimitDuration(long duration) {
        this.cameraVideoLimitDuration = duration;
        return this;
    }

    public AlbumMultipleWrapper cameraVideoLimitBytes(long bytes) {
        this.cameraVideoLimitBytes = bytes;
        return this;
    }

    public AlbumMultipleWrapper checkedList(ArrayList<AlbumFile> checked) {
        this.checkedList = checked;
        return this;
    }

    /** Files whose MIME type the filter accepts (returns true for) are left out. */
    public AlbumMultipleWrapper filterMimeType(Filter<String> filter) {
        this.mimeTypeFilter = filter;
        return this;
    }

    public AlbumMultipleWrapper afterFilterVisibility(boolean visibility) {
        this.afterFilterVisibility = visibility;
        return this;
    }

    public AlbumMultipleWrapper widget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public AlbumMultipleWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        this.resultAction = result;
        return this;
    }

    public AlbumMultipleWrapper onCancel(Action<String> cancel) {
        this.cancelAction = cancel;
        return this;
    }

    public ArrayList<AlbumFile> getCheckedList() {
        return checkedList;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Only logs and opens the request; Album's start() launches its gallery activity for the user
     * to pick from.
     */
    public void start() {
        Log.i(TAG, "album opened (from " + fromWay + ", up to " + selectCount + " files); waiting for picked files");
        synchronized (AlbumMultipleWrapper.class) {
            openRequest = this;
            if (queuedPick != null) {
                List<AlbumFile> files = queuedPick;
                queuedPick = null;
                finishWith(files);
            } else if (queuedCancel) {
                queuedCancel = false;
                finishCancelled();
            }
        }
    }

    /** See Album.deliverPicked. */
    public static void deliverPicked(List<AlbumFile> files) {
        synchronized (AlbumMultipleWrapper.class) {
            if (openRequest != null) {
                openRequest.finishWith(files);
            } else {
                queuedPick = files == null ? new ArrayList<AlbumFile>() : new ArrayList<>(files);
                queuedCancel = false;
            }
        }
    }

    /** See Album.cancelPicking. */
    public static void cancelPicking() {
        synchronized (AlbumMultipleWrapper.class) {
            if (openRequest != null) {
                openRequest.finishCancelled();
            } else {
                queuedCancel = true;
                queuedPick = null;
            }
        }
    }

    /** See Album.isPicking. */
    public static boolean isPicking() {
        synchronized (AlbumMultipleWrapper.class) {
            return openRequest != null;
        }
    }

    private void finishWith(List<AlbumFile> picked) {
        openRequest = null;
        final ArrayList<AlbumFile> result = new ArrayList<>();
        if (picked != null) {
            for (AlbumFile file : picked) {
                // Files past selectCount are dropped silently here; Album instead stops the user
                // from checking more than this count.
                if (result.size() >= selectCount) {
                    break;
                }
                if (function == Album.FUNCTION_CHOICE_IMAGE && file.getMediaType() == AlbumFile.TYPE_VIDEO) {
                    continue;
                }
                String mime = file.getMimeType();
                if (mimeTypeFilter != null && mime != null && mimeTypeFilter.filter(mime)) {
                    continue;
                }
                file.setChecked(true);
                result.add(file);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (resultAction != null) {
                    resultAction.onAction(result);
                }
            }
        });
    }

    private void finishCancelled() {
        openRequest = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelAction != null) {
                    cancelAction.onAction("User canceled.");
                }
            }
        });
    }
}
