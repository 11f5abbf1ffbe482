/*
 * Pairs SettingsPresenter, which extends BaseView typed with SettingsView, with SettingsView,
 * which extends BasePresenter. Both nested interfaces are implicitly public.
 */
package com.lormedex.calridex.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

public interface SettingsContract {
    interface SettingsPresenter extends BaseView<SettingsView> {
        public void loadSettings();

        public boolean isNotificationOn();

        public void saveSettings(String newsEnabled, String notificationEnabled);

        public void resetSettings();
    }

    interface SettingsView extends BasePresenter {
        public void showError(String error);
    }
}
