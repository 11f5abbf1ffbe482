// Stand-in for AndPermission (com.yanzhenjie:permission, the app's fork): a result callback.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
