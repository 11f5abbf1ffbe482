// Stand-in for AndPermission (the app's fork): shows why a permission is needed, then goes on
// (executor.execute()) or stops (executor.cancel()).
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
