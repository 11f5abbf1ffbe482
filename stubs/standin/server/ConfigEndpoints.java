package standin.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App configuration and device reports: the app and index configs (which hand out the server's
 * public key), the latest version (State.latestVersion), level and medal configs, and the reports the app sends at
 * start-up, which are kept in State.reports.
 */
final class ConfigEndpoints {
    private ConfigEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        server.register("/app/getConfig", call -> config(s));
        server.register("/mf/index/getConfig", call -> config(s));
        server.register("/app/init", call -> config(s));
        s.latestVersion.put("version", "1.0");
        s.latestVersion.put("code", 1);
        s.latestVersion.put("type", 0);
        s.latestVersion.put("url", "");
        s.latestVersion.put("new", false);
        server.register("/app/getLastestVersion/platform/android", call -> s.latestVersion);
        server.register("/app/getLevelConfig", call -> Collections.emptyList());
        server.register("/app/getMedalsConfig", call -> Collections.emptyMap());
        server.register("/effect/senseTime", call -> Collections.emptyMap());
        server.register("/app/timerPush", call -> Collections.emptyMap());
        for (String path : Arrays.asList("/app/reportDeviceId", "/app/reportJPushRegisterationId")) {
            server.register(path, call -> {
                s.reports.put(path, new LinkedHashMap<>(call.params));
                return null;
            });
        }
    }

    private static Map<String, Object> config(State s) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("publicKey", s.publicKey());
        config.put("momentTabs", PostEndpoints.TABS);
        return config;
    }
}
