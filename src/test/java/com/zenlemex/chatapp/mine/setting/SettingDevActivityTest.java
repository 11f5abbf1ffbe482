/*
 * Builds the developer settings screen in two states of its static hasShowPswDialog flag. With dev
 * mode stored and the flag set, the screen stays open and its switches write through to
 * DevSettings. With the flag false, it finishes during setup.
 */
package com.zenlemex.chatapp.mine.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.mmkv.MMKV;
import com.yujianba.jiaoyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import library.base.core.network.debug.DevSettings;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.KvStoreProvider;

/** The developer options: closed unless dev mode is on; its switches write the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingDevActivityTest {

    @Test
    public void switchesWriteTheDeveloperSettings() {
        // AppUtils and MMKV are initialised with the application before the key-value store is
        // written.
        AppUtils.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        KvStoreProvider.INSTANCE.put(DevSettings.KEY_DEV_MODE, true);
        // The companion flag is taken from DevSettings.isDevModeEnabled, which reads the value
        // just stored, so it is true here.
        SettingDevActivity.Companion.setHasShowPswDialog(DevSettings.isDevModeEnabled());
        SettingDevActivity page = Robolectric.buildActivity(SettingDevActivity.class).setup().get();
        assertFalse(page.isFinishing());

        ((SwitchCompat) page.findViewById(R.id.switch_packet_capture)).setChecked(true);
        ((SwitchCompat) page.findViewById(R.id.switch_network_encrypt)).setChecked(false);
        // setChecked fires the switches' change listeners, so DevSettings shows the new states
        // without idling the looper.
        assertTrue(DevSettings.isCaptureEnabled());
        assertFalse(DevSettings.isEncryptEnabled());
    }

    @Test
    public void closesWithoutDevMode() {
        // Only the companion flag is cleared here, and with it false the page finishes during
        // setup.
        SettingDevActivity.Companion.setHasShowPswDialog(false);
        SettingDevActivity page = Robolectric.buildActivity(SettingDevActivity.class).setup().get();
        assertTrue(page.isFinishing());
    }
}
