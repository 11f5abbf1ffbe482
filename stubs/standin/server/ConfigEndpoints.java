/*
 * Answers the app's config, version, level, medal and timed-push calls from the shared State and
 * stores device and share reports by path. The three config paths build a fresh map per call, the
 * version map is filled once at registration, and the push names the first live room whose host
 * the caller follows, else returns an empty map.
 */
package standin.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.ApiServer.Call;

/**
 * App configuration and device reports: the app and index configs (which hand out the server's
 * public key, the video price options, a room ban's length, the address of the base-info file and
 * my new-message reminder switch), the latest version (State.latestVersion), level and medal
 * configs, the timed push (a host I follow who is on air), and the reports the app sends at
 * start-up or on a share, which are kept in State.reports.
 */
final class ConfigEndpoints {
    /** The prices per minute a video date may be set to. */
    static final List<Integer> VIDEO_PRICES = Arrays.asList(0, 20, 50, 100);
    /** How long an admin's ban in a room lasts, in seconds. */
    static final int BAN_TIME = 2 * 3600;

    private ConfigEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        server.register("/app/getConfig", call -> config(server, call));
        server.register("/mf/index/getConfig", call -> config(server, call));
        server.register("/app/init", call -> config(server, call));
        s.latestVersion.put("version", "1.0");
        s.latestVersion.put("code", 1);
        s.latestVersion.put("type", 0);
        s.latestVersion.put("url", "");
        s.latestVersion.put("new", false);
        server.register("/app/getLastestVersion/platform/android", call -> s.latestVersion);
        server.register("/app/getLevelConfig", call -> new LinkedHashMap<>());
        server.register("/app/getMedalsConfig", call -> new LinkedHashMap<>());
        server.register("/effect/senseTime", call -> new LinkedHashMap<>());
        server.register("/app/timerPush", call -> {
            Map<String, Object> message = new LinkedHashMap<>();
            Set<String> follows = ChatEndpoints.chat(server).follows.getOrDefault(s.session(call).uid, Collections.emptySet());
            for (LiveEndpoints.Room room : s.rooms.values()) {
                if (room.living && follows.contains(room.host)) {
                    Map<String, Object> host = LiveEndpoints.user(s, room.host);
                    message.put("mid", room.host);
                    message.put("rid", room.rid);
                    message.put("title", host.get("nickname"));
                    message.put("content", host.get("nickname") + "正在直播");
                    message.put("headPic", host.get("headPic"));
                    break;
                }
            }
            return message;
        });
        for (String path : Arrays.asList("/app/reportDeviceId", "/app/reportJPushRegisterationId", "/App/shareReport")) {
            server.register(path, call -> {
                s.reports.put(path, new LinkedHashMap<>(call.params));
                return null;
            });
        }
    }

    private static Map<String, Object> config(ApiServer server, Call call) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("publicKey", server.state.publicKey());
        config.put("momentTabs", PostEndpoints.TABS);
        config.put("feeConfig", Collections.singletonMap("video", VIDEO_PRICES));
        config.put("banTime", BAN_TIME);
        config.put("baseInfo", server.url() + "/files/" + ProfileEndpoints.BASE_INFO_FILE);
        Map<String, String> settings = ProfileEndpoints.profile(server).settings.get(server.state.session(call).uid);
        config.put("showMsgRemind", settings == null || !"0".equals(settings.get("msgRemind")));
        return config;
    }
}
