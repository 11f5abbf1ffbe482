// Stand-in for AndPermission (the app's fork): opens the app's details page in the system settings.
package com.yanzhenjie.permission.runtime.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.source.Source;

public class SettingRequest {

    private final Source source;

    public SettingRequest(Source source) {
        this.source = source;
    }

    public void start(int requestCode) {
        // Always app details; AndPermission first tries device-maker permission pages.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", source.getContext().getPackageName(), null));
        source.startActivityForResult(intent, requestCode);
    }
}
