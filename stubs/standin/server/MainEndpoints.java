package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the main screen reads after login: the rewards waiting for a user (by task), the banners of
 * a tab, family invites (accepting one makes the invitee a member) and the family's move to the
 * IM group. Tests put rewards, banners and invites into main(server); reads return what is there.
 */
public final class MainEndpoints {

    /** The main-screen state of one server. */
    public static final class Main {
        /** uid → taskId → reward (name, num). */
        public final Map<String, Map<Integer, Map<String, Object>>> rewards = new HashMap<>();
        /** tab position (or business type of /mf/business/config) → banners (imageUrl, url, type). */
        public final Map<Integer, List<Map<String, Object>>> banners = new HashMap<>();
        /** inviteId → (familyId, invitee uid). */
        public final Map<String, String[]> invites = new HashMap<>();
        /** uid → the family it joined. */
        public final Map<String, String> families = new HashMap<>();
        /** uids whose family was moved to the IM group. */
        public final List<String> familiesUpgraded = new ArrayList<>();
    }

    private static final Map<ApiServer, Main> MAINS = new WeakHashMap<>();

    private MainEndpoints() {
    }

    public static synchronized Main main(ApiServer server) {
        return MAINS.get(server);
    }

    static synchronized void register(ApiServer server) {
        State s = server.state;
        Main main = new Main();
        MAINS.put(server, main);
        // taskId 0: every waiting reward; otherwise that task's. taskIds lists the tasks answered.
        server.register("/mf/reward/getRewards", call -> {
            Map<Integer, Map<String, Object>> mine = main.rewards.getOrDefault(s.requireUid(call), new LinkedHashMap<>());
            int taskId = call.intParam("taskId", 0);
            List<String> ids = new ArrayList<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, Map<String, Object>> reward : mine.entrySet()) {
                if (taskId == 0 || reward.getKey() == taskId) {
                    ids.add(String.valueOf(reward.getKey()));
                    list.add(reward.getValue());
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("taskIds", String.join(",", ids));
            data.put("list", list);
            return data;
        });
        server.register("/index/focusActivity", call -> main.banners.getOrDefault(call.intParam("tabPosition", -1), new ArrayList<>()));
        server.register("/mf/business/config", call -> java.util.Collections.singletonMap("banner",
                main.banners.getOrDefault(call.intParam("bType", 0), new ArrayList<>())));
        server.register("/mf/family/acceptInvite", call -> {
            String uid = s.requireUid(call);
            String[] invite = main.invites.get(call.required("inviteId"));
            if (invite == null || !invite[1].equals(uid)) {
                throw new ApiServer.ApiError(1, "invite not found");
            }
            main.families.put(uid, invite[0]);
            return null;
        });
        server.register("/mf/family/upgrade", call -> {
            main.familiesUpgraded.add(s.requireUid(call));
            return null;
        });
    }
}
