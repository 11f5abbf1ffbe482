/*
 * Each getter reads the store on every call, so a change takes effect without a restart; dev mode
 * has no setter here.
 */
package library.base.core.network.debug;

import tv.zenlemex.core.util.KvStoreProvider;

/**
 * The developer switches, kept in the default store: dev mode (what opens the developer options;
 * the store key "dev_mode", set by whoever unlocks it), API encryption and packet capture.
 */
public final class DevSettings {
    public static final String KEY_DEV_MODE = "dev_mode";
    private static final String KEY_ENCRYPT = "dev_api_encrypt";
    private static final String KEY_CAPTURE = "dev_packet_capture";

    private DevSettings() {
    }

    public static boolean isDevModeEnabled() {
        return KvStoreProvider.INSTANCE.getBoolean(KEY_DEV_MODE, false);
    }

    public static boolean isEncryptEnabled() {
        // Encryption stays on until it is turned off, because true is its default; capture and dev
        // mode default to off.
        return KvStoreProvider.INSTANCE.getBoolean(KEY_ENCRYPT, true);
    }

    public static void setEncryptEnabled(boolean enabled) {
        // Written to the store at once, so the next isEncryptEnabled call sees it.
        KvStoreProvider.INSTANCE.put(KEY_ENCRYPT, enabled);
    }

    public static boolean isCaptureEnabled() {
        return KvStoreProvider.INSTANCE.getBoolean(KEY_CAPTURE, false);
    }

    public static void setCaptureEnabled(boolean enabled) {
        KvStoreProvider.INSTANCE.put(KEY_CAPTURE, enabled);
    }
}
