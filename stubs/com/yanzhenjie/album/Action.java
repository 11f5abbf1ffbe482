// Stand-in for the Album library (com.yanzhenjie:album, the app's fork; not usable here): a result
// callback.
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public interface Action<T> {
    void onAction(@NonNull T result);
}
