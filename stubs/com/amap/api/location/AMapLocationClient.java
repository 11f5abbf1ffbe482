// Stand-in for AMap location (com.amap.api:location; the real jar never gets a fix here). The
// position is the one a run sets: setMockLocation(lat, lng), or the system property
// "amap.mock.location" = "lat,lng" read at startLocation. With none it reports error 13 (no Wi-Fi or
// cell info), like the SDK without a fix; without a location permission, error 12. The client can
// only be built after updatePrivacyShow(.., true, true) and updatePrivacyAgree(.., true), else the
// constructor throws, as in the SDK. Results go to the listener on the main thread, once per
// startLocation, or every option interval until stopLocation when not locating once.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class AMapLocationClient {

    public static final String MOCK_LOCATION_PROPERTY = "amap.mock.location";

    private static volatile boolean privacyShown;
    private static volatile boolean privacyContained;
    private static volatile boolean privacyAgreed;
    private static volatile double[] mockLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyContained || !privacyAgreed) {
            throw new Exception("please call updatePrivacyShow and updatePrivacyAgree before creating AMapLocationClient");
        }
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Hook: the position every client reports from now on. */
    public static void setMockLocation(double latitude, double longitude) {
        mockLocation = new double[]{latitude, longitude};
    }

    /** Hook: no position any more (clients report error 13). */
    public static void clearMockLocation() {
        mockLocation = null;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        AMapLocation location = currentLocation();
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(locate, Math.max(option.getInterval(), 1000L));
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        boolean permitted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            location.setErrorInfo("missing location permission");
            return location;
        }
        double[] position = mockLocation != null ? mockLocation : propertyLocation();
        if (position == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            location.setErrorInfo("no fix: no Wi-Fi or cell info and no GPS");
            return location;
        }
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        // Every fix here is reported as GPS with no address, whatever the option's mode or
        // needAddress; the SDK takes the type from its actual source and fills in the address when
        // asked.
        location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
        return location;
    }

    private static double[] propertyLocation() {
        String value = System.getProperty(MOCK_LOCATION_PROPERTY);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
