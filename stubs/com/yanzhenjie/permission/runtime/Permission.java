// Stand-in for AndPermission (the app's fork): permission groups the code requests.
package com.yanzhenjie.permission.runtime;

import android.Manifest;

/**
 * Holds three groups only; AndPermission's Group also has CONTACTS, MICROPHONE, SMS.
 */
public final class Permission {

    private Permission() {
    }

    public static final class Group {
        public static final String[] CAMERA = new String[]{Manifest.permission.CAMERA};
        public static final String[] LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {
        }
    }
}
