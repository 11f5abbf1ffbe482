// Stand-in for the TRTC SDK's device manager: remembers which camera is in use.
package com.tencent.liteav.device;

public class TXDeviceManager {
    private boolean frontCamera = true;

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
