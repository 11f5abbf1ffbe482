// Stand-in for AndPermission (the app's fork): the runtime-permission options.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;
import com.yanzhenjie.permission.runtime.setting.SettingRequest;
import com.yanzhenjie.permission.source.Source;

/**
 * Hands out requests directly; in AndPermission, RuntimeOption is an interface instead.
 */
public class RuntimeOption {

    private final Source source;

    public RuntimeOption(Source source) {
        this.source = source;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(source).permission(permissions);
    }

    public PermissionRequest permission(String[]... groups) {
        return new PermissionRequest(source).permission(groups);
    }

    public SettingRequest setting() {
        return new SettingRequest(source);
    }
}
