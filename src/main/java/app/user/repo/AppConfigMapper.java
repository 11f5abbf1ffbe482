/*
 * Casts the value to AppConfig, merges it into the shared AppConfig singleton through updateInfo,
 * and returns the same object unchanged, so fetchAppConfig can apply it as a map step.
 */
package app.user.repo;

import com.gj.basemodule.common.AppConfig;

import io.reactivex.functions.Function;

public final class AppConfigMapper implements Function {
    public static final AppConfigMapper INSTANCE = new AppConfigMapper();

    private AppConfigMapper() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        AppConfig appConfig = (AppConfig) value;
        AppConfig.getInstance().updateInfo(appConfig);
        return appConfig;
    }
}
