/*
 * Serves greeting, recommendation, video dating, auto-greet and family calls, keeping all data in
 * the shared State: users, greets as "from>to" strings, dating videos, auto-greets, families,
 * member roles keyed by family id, and applications in arrival order. One counter, nextDatingId,
 * numbers auto-greets, families, applications, invites and share messages alike. Member roles are
 * 1 patriarch, 4 deputy, 5 elder and 3 member, and outranks compares them in that order. familyOf
 * also counts a family joined by invite on the main screen, adding that user as a member the first
 * time it is asked, so every family check goes through it. Lists are cut by page, which counts
 * from 0, so the user and dating lists subtract 1 from their page parameter first.
 */
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.ApiServer.ApiError;
import standin.server.ApiServer.Call;

/**
 * Greeting, the friends lists and recommendations, video dating (my intro video, its price, the
 * list and a user's gallery), video speed dating, my auto-greet messages, and families: create
 * and edit, the square's ranking, applying (an application shows in the review list of the
 * family's managers; an accepted one makes a member), members and their roles, kicking, handing
 * the family over, invites, signing in and dissolving. Pages are 20 long; the friends and dating
 * lists count from 1, the family lists from 0.
 */
final class DatingEndpoints {
    private static final int PAGE = 20;
    /** A family's size when it was made. */
    private static final int FAMILY_MAX = 50;

    private DatingEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        registerPeople(server, s);
        registerDating(server, s);
        registerAutoGreets(server, s);
        registerFamilies(server, s);
    }

    private static void registerPeople(ApiServer server, State s) {
        // A greet to a user greeted before answers 50202 with its message; unknown users code 1.
        server.register("/mf/business/greet", call -> {
            String uid = s.requireUid(call);
            List<Map<String, Object>> messages = new ArrayList<>();
            for (String to : call.required("toUids").split(",")) {
                if (!s.users.containsKey(to)) {
                    throw new ApiError(1, "no such user " + to);
                }
                if (!s.greets.add(uid + ">" + to)) {
                    throw new ApiError(50202, "你已经和TA打过招呼了");
                }
                Map<String, Object> gift = new LinkedHashMap<>();
                gift.put("imgUrl", server.url() + "/files/greet_gift.png");
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("toUid", to);
                message.put("gift", gift);
                messages.add(message);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msgList", messages);
            data.put("totalMfCoin", 0);
            return data;
        });
        for (String path : Arrays.asList("/mf/business/list", "/mf/visitor/businessList")) {
            server.register(path, call -> {
                String me = s.session(call).uid;
                int minAge = call.intParam("minAge", 0);
                int maxAge = call.intParam("maxAge", 0);
                boolean withVideo = "1".equals(call.param("datingVideo"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> user : s.users.values()) {
                    int age = number(user.get("age"));
                    if (user.get("uid").equals(me) || (withVideo && user.get("video") == null)
                            || (minAge > 0 && age < minAge) || (maxAge > 0 && age > maxAge)) {
                        continue;
                    }
                    list.add(user);
                }
                return page(list, call.intParam("page", 1) - 1);
            });
        }
        // Users I have not greeted yet, up to 9.
        for (String path : Arrays.asList("/mf/business/heartRecommend", "/mf/business/greetRecommend")) {
            server.register(path, call -> {
                String me = s.requireUid(call);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> user : s.users.values()) {
                    if (list.size() < 9 && !user.get("uid").equals(me) && !s.greets.contains(me + ">" + user.get("uid"))) {
                        list.add(user);
                    }
                }
                return list;
            });
        }
        server.register("/mf/business/autoGreetAuth", call -> {
            s.users.get(s.requireUid(call)).put("autoGreet", call.intParam("authStatus", -1) == 1);
            return null;
        });
        server.register("/mf/videoMatch/checkMatch", call -> {
            s.requireUid(call);
            return Collections.emptyMap();
        });
        server.register("/mf/videoMatch/match", call -> {
            String status = call.required("status");
            s.speedDating.put(s.requireUid(call), status);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", status);
            data.put("blockUserId", call.param("blockUserId"));
            return data;
        });
    }

    private static void registerDating(ApiServer server, State s) {
        // Users whose intro passed review and who take video dates.
        for (String path : Arrays.asList("/mf/dating/list", "/mf/visitor/datingList")) {
            server.register(path, call -> {
                String me = s.session(call).uid;
                int minAge = call.intParam("minAge", 0);
                int maxAge = call.intParam("maxAge", 0);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> entry : s.datingVideos.entrySet()) {
                    Map<String, Object> user = s.users.get(entry.getKey());
                    Map<String, Object> video = entry.getValue();
                    int age = number(user.get("age"));
                    if (entry.getKey().equals(me) || number(video.get("status")) != 1 || number(video.get("open")) != 1
                            || (minAge > 0 && age < minAge) || (maxAge > 0 && age > maxAge)) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("uid", user.get("uid"));
                    row.put("nickname", user.get("nickname"));
                    row.put("headPic", user.get("headPic"));
                    row.put("age", age);
                    row.put("city", user.get("city"));
                    row.put("videoUrl", video.get("video_url"));
                    row.put("imgUrl", video.get("img_url"));
                    row.put("videoFee", number(user.get("videoPrice")));
                    list.add(row);
                }
                return page(list, call.intParam("page", 1) - 1);
            });
        }
        for (String path : Arrays.asList("/mf/dating/gallery", "/mf/visitor/datingGallery")) {
            server.register(path, call -> {
                String uid = call.required("toUid");
                Map<String, Object> user = s.users.get(uid);
                if (user == null) {
                    throw new ApiError(1, "no such user " + uid);
                }
                Map<String, Object> video = s.datingVideos.getOrDefault(uid, Collections.emptyMap());
                Map<String, Object> intro = new LinkedHashMap<>();
                intro.put("imgUrl", video.get("img_url"));
                intro.put("videoUrl", video.get("video_url"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("gallery", user.getOrDefault("gallery", new ArrayList<>()));
                data.put("video", intro);
                return data;
            });
        }
        server.register("/mf/dating/info", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> data = new LinkedHashMap<>(s.datingVideos.getOrDefault(uid, Collections.emptyMap()));
            data.put("video_fee", number(s.users.get(uid).get("videoPrice")));
            return data;
        });
        server.register("/mf/dating/switch", call -> {
            dating(s, s.requireUid(call)).put("open", call.intParam("type", 0));
            return null;
        });
        // A new intro waits for review.
        server.register("/mf/dating/saveVideo", call -> {
            Map<String, Object> video = dating(s, s.requireUid(call));
            video.put("video_url", call.required("videoUrl"));
            video.put("img_url", call.param("cover"));
            video.put("status", 0);
            return null;
        });
    }

    private static void registerAutoGreets(ApiServer server, State s) {
        server.register("/mf/greet/getSettings", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("autoGreet", Boolean.TRUE.equals(s.users.get(s.requireUid(call)).get("autoGreet")));
            return data;
        });
        server.register("/mf/greet/list", call -> {
            int type = call.intParam("type", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> greet : greets(s, s.requireUid(call))) {
                if (type == 0 || number(greet.get("type")) == type) {
                    list.add(greet);
                }
            }
            return Collections.singletonMap("list", list);
        });
        // A voice (or, type 3, an image) or a text; it waits for review.
        server.register("/mf/greet/add", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> greet = new LinkedHashMap<>();
            greet.put("id", s.nextDatingId++);
            greet.put("type", call.intParam("type", 1));
            greet.put("length", call.intParam("length", 0));
            greet.put("remark", call.param("text", ""));
            greet.put("text", call.param("text"));
            greet.put("status", 0);
            byte[] file = call.files.containsKey("audio") ? call.files.get("audio") : call.files.get("image");
            if (file != null) {
                greet.put("url", server.url() + s.saveFile("greet" + greet.get("id"), file));
            } else if (call.param("text") == null) {
                throw new ApiError(1, "nothing to add");
            }
            greets(s, uid).add(greet);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", greet.get("url"));
            data.put("length", greet.get("length"));
            return data;
        });
        server.register("/mf/greet/del", call -> {
            removeGreets(s, s.requireUid(call), Collections.singletonList(call.required("id")));
            return null;
        });
        server.register("/mf/greet/delBatchGreet", call -> {
            removeGreets(s, s.requireUid(call), Arrays.asList(call.required("ids").split(",")));
            return null;
        });
        server.register("/mf/greet/updateAudioRemark", call -> {
            for (Map<String, Object> greet : greets(s, s.requireUid(call))) {
                if (String.valueOf(greet.get("id")).equals(call.required("id"))) {
                    greet.put("remark", call.param("remark", ""));
                    return null;
                }
            }
            throw new ApiError(1, "no such greet");
        });
    }

    private static void registerFamilies(ApiServer server, State s) {
        server.register("/mf/family/canCreate", call -> {
            if (familyOf(server, s.requireUid(call)) != null) {
                throw new ApiError(50207, "你已经加入了家族");
            }
            return null;
        });
        // Without fid: a new family with me as its patriarch; with fid: the fields given change.
        server.register("/mf/family/save", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> family;
            String fid = call.param("fid");
            if (fid == null) {
                if (familyOf(server, uid) != null) {
                    throw new ApiError(50207, "你已经加入了家族");
                }
                fid = String.valueOf(s.nextDatingId++);
                family = new LinkedHashMap<>();
                family.put("fid", fid);
                family.put("name", call.required("name"));
                family.put("maxNum", FAMILY_MAX);
                family.put("contribute", 0);
                s.families.put(fid, family);
                s.familyMembers.put(fid, new LinkedHashMap<>(Collections.singletonMap(uid, 1)));
            } else {
                family = family(s, fid);
                if (identity(s, fid, uid) != 1 && identity(s, fid, uid) != 4) {
                    throw new ApiError(1802, "没有权限");
                }
            }
            for (String field : Arrays.asList("name", "announcement", "guestAccess")) {
                if (call.param(field) != null) {
                    family.put(field, call.param(field));
                }
            }
            if (call.files.containsKey("pic")) {
                family.put("pic", server.url() + s.saveFile("family" + fid, call.files.get("pic")));
            }
            return view(s, family);
        });
        server.register("/mf/family/info", call -> view(s, family(s, call.required("fid"))));
        server.register("/mf/family/search", call -> {
            String key = call.required("fid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> family : s.families.values()) {
                if (family.get("fid").equals(key) || String.valueOf(family.get("name")).contains(key)) {
                    list.add(view(s, family));
                }
            }
            return list;
        });
        // By contribution, then size; userFamily is mine.
        server.register("/mf/family/rank", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> family : s.families.values()) {
                list.add(view(s, family));
            }
            list.sort((a, b) -> number(b.get("contribute")) != number(a.get("contribute"))
                    ? number(b.get("contribute")) - number(a.get("contribute"))
                    : number(b.get("memberNum")) - number(a.get("memberNum")));
            String mine = familyOf(server, s.session(call).uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", page(list, call.intParam("page", 0)));
            data.put("userFamily", mine == null ? null : view(s, s.families.get(mine)));
            return data;
        });
        server.register("/mf/family/canApply", call -> canApply(server, s, s.requireUid(call), call.required("fid")));
        // type 1 applies (with a reason), type 2 withdraws my waiting application.
        server.register("/mf/family/apply", call -> {
            String uid = s.requireUid(call);
            String fid = call.required("fid");
            if (call.intParam("type", 1) == 2) {
                s.familyApplies.removeIf(a -> a.get("uid").equals(uid) && a.get("fid").equals(fid) && number(a.get("status")) == 0);
                return null;
            }
            canApply(server, s, uid, fid);
            Map<String, Object> apply = new LinkedHashMap<>();
            apply.put("id", s.nextDatingId++);
            apply.put("fid", fid);
            apply.put("uid", uid);
            apply.put("reason", call.param("reason", ""));
            apply.put("status", 0);
            s.familyApplies.add(apply);
            return null;
        });
        // The applications to the family I manage, in the order they came; 50209: I manage none.
        server.register("/mf/family/applyList", call -> {
            String fid = managed(server, s, s.requireUid(call));
            List<Map<String, Object>> list = new ArrayList<>();
            int maxId = 0;
            for (Map<String, Object> apply : s.familyApplies) {
                if (apply.get("fid").equals(fid)) {
                    Map<String, Object> row = new LinkedHashMap<>(s.users.get(apply.get("uid")));
                    row.putAll(apply);
                    list.add(row);
                    maxId = Math.max(maxId, number(apply.get("id")));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("applyMaxId", String.valueOf(maxId));
            data.put("list", page(list, call.intParam("page", 0)));
            return data;
        });
        // type 1 accepts uid's application (50212: none waiting, 50213: already a member
        // somewhere, 50210: full); type 2 refuses the waiting ones with ids minId..maxId.
        server.register("/mf/family/procApply", call -> {
            String fid = managed(server, s, s.requireUid(call));
            if (call.intParam("type", 0) == 2) {
                int min = Integer.parseInt(call.required("minId"));
                int max = Integer.parseInt(call.required("maxId"));
                for (Map<String, Object> apply : s.familyApplies) {
                    int id = number(apply.get("id"));
                    if (apply.get("fid").equals(fid) && number(apply.get("status")) == 0 && id >= min && id <= max) {
                        apply.put("status", 2);
                    }
                }
                return null;
            }
            String applicant = call.required("uid");
            for (Map<String, Object> apply : s.familyApplies) {
                if (apply.get("fid").equals(fid) && apply.get("uid").equals(applicant) && number(apply.get("status")) == 0) {
                    if (familyOf(server, applicant) != null) {
                        throw new ApiError(50213, "TA已加入家族");
                    }
                    if (s.familyMembers.get(fid).size() >= number(s.families.get(fid).get("maxNum"))) {
                        throw new ApiError(50210, "家族人数已满");
                    }
                    apply.put("status", 1);
                    s.familyMembers.get(fid).put(applicant, 3);
                    return Collections.singletonMap("msg", "已同意");
                }
            }
            throw new ApiError(50212, "申请已处理");
        });
        // Patriarch, deputies, elders, then members; identity is mine in it (0: not a member).
        server.register("/mf/family/members", call -> {
            String fid = call.required("fid");
            family(s, fid);
            familyOf(server, s.session(call).uid);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int identity : new int[]{1, 4, 5, 3}) {
                for (Map.Entry<String, Integer> member : s.familyMembers.get(fid).entrySet()) {
                    if (member.getValue() == identity) {
                        Map<String, Object> row = new LinkedHashMap<>(s.users.get(member.getKey()));
                        row.put("identity", identity);
                        list.add(row);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fid", fid);
            data.put("identity", identity(s, fid, s.session(call).uid));
            data.put("totalNum", list.size());
            data.put("list", page(list, call.intParam("page", 0)));
            return data;
        });
        // type 1 gives toUid the role (4 deputy, 5 elder), type 2 takes it back; only from above.
        server.register("/mf/family/updateRole", call -> {
            String uid = s.requireUid(call);
            String fid = familyOf(server, uid);
            String to = call.required("toUid");
            int role = call.intParam("role", 3);
            if (fid == null || !outranks(identity(s, fid, uid), identity(s, fid, to)) || !outranks(identity(s, fid, uid), role)) {
                throw new ApiError(1802, "没有权限");
            }
            s.familyMembers.get(fid).put(to, call.intParam("type", 1) == 1 ? role : 3);
            return null;
        });
        server.register("/mf/family/kickMember", call -> {
            String uid = s.requireUid(call);
            String fid = familyOf(server, uid);
            String member = call.required("uid");
            if (fid == null || !outranks(identity(s, fid, uid), identity(s, fid, member))) {
                throw new ApiError(1802, "没有权限");
            }
            s.familyMembers.get(fid).remove(member);
            return null;
        });
        server.register("/mf/family/changeOwner", call -> {
            String uid = s.requireUid(call);
            String fid = familyOf(server, uid);
            String to = call.required("uid");
            if (fid == null || identity(s, fid, uid) != 1 || identity(s, fid, to) == 0) {
                throw new ApiError(1802, "没有权限");
            }
            s.familyMembers.get(fid).put(uid, 3);
            s.familyMembers.get(fid).put(to, 1);
            return null;
        });
        // The invite is accepted through the main screen's /mf/family/acceptInvite.
        server.register("/mf/family/invite", call -> {
            String fid = familyOf(server, s.requireUid(call));
            String to = call.required("uid");
            if (fid == null || !s.users.containsKey(to)) {
                throw new ApiError(1, "cannot invite");
            }
            String inviteId = String.valueOf(s.nextDatingId++);
            MainEndpoints.main(server).invites.put(inviteId, new String[]{fid, to});
            return Collections.singletonMap("inviteId", inviteId);
        });
        server.register("/mf/family/sign", call -> {
            String fid = familyOf(server, s.requireUid(call));
            if (fid == null) {
                throw new ApiError(50209, "你还没有加入家族");
            }
            s.families.get(fid).put("contribute", number(s.families.get(fid).get("contribute")) + 1);
            return null;
        });
        server.register("/mf/family/delete", call -> {
            String uid = s.requireUid(call);
            String fid = familyOf(server, uid);
            if (fid == null || identity(s, fid, uid) != 1) {
                throw new ApiError(1802, "没有权限");
            }
            s.families.remove(fid);
            s.familyMembers.remove(fid);
            s.familyApplies.removeIf(a -> a.get("fid").equals(fid));
            return null;
        });
        server.register("/mf/chatRoom/sendShareMsg", call -> {
            s.requireUid(call);
            return Collections.singletonMap("msgId", String.valueOf(s.nextDatingId++));
        });
    }

    /** The page'th (0 first) 20 items. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, int page) {
        int from = Math.max(0, page) * PAGE;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    private static int number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> dating(State s, String uid) {
        return s.datingVideos.computeIfAbsent(uid, k -> new LinkedHashMap<>(Collections.singletonMap("open", 1)));
    }

    private static List<Map<String, Object>> greets(State s, String uid) {
        return s.autoGreets.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static void removeGreets(State s, String uid, List<String> ids) {
        greets(s, uid).removeIf(g -> ids.contains(String.valueOf(g.get("id"))));
    }

    private static Map<String, Object> family(State s, String fid) throws ApiError {
        Map<String, Object> family = s.families.get(fid);
        if (family == null) {
            throw new ApiError(50209, "家族已解散");
        }
        return family;
    }

    /** The family as the app reads it, with its size. */
    private static Map<String, Object> view(State s, Map<String, Object> family) {
        Map<String, Object> view = new LinkedHashMap<>(family);
        view.put("memberNum", s.familyMembers.get(family.get("fid")).size());
        return view;
    }

    /** The family uid is in (null: none), counting invites accepted on the main screen. */
    static String familyOf(ApiServer server, String uid) {
        State s = server.state;
        MainEndpoints.Main main = MainEndpoints.main(server);
        String invited = main == null ? null : main.families.get(uid);
        if (invited != null && s.familyMembers.containsKey(invited)) {
            s.familyMembers.get(invited).putIfAbsent(uid, 3);
        }
        for (Map.Entry<String, Map<String, Integer>> family : s.familyMembers.entrySet()) {
            if (family.getValue().containsKey(uid)) {
                return family.getKey();
            }
        }
        return null;
    }

    private static int identity(State s, String fid, String uid) {
        Integer identity = s.familyMembers.getOrDefault(fid, Collections.emptyMap()).get(uid);
        return identity == null ? 0 : identity;
    }

    /** Patriarch over deputy over elder over member. */
    private static boolean outranks(int identity, int other) {
        List<Integer> order = Arrays.asList(0, 3, 5, 4, 1);
        return identity != 3 && identity != 0 && order.indexOf(identity) > order.indexOf(other);
    }

    /** The family uid manages (patriarch, deputy or elder); 50209 when none. */
    private static String managed(ApiServer server, State s, String uid) throws ApiError {
        String fid = familyOf(server, uid);
        if (fid == null || identity(s, fid, uid) == 3) {
            throw new ApiError(50209, "你不是家族管理员");
        }
        return fid;
    }

    /** 50213: already in a family; 50210: the family is full. */
    private static Object canApply(ApiServer server, State s, String uid, String fid) throws ApiError {
        Map<String, Object> family = family(s, fid);
        if (familyOf(server, uid) != null) {
            throw new ApiError(50213, "你已经加入了家族");
        }
        if (s.familyMembers.get(fid).size() >= number(family.get("maxNum"))) {
            throw new ApiError(50210, "家族人数已满");
        }
        return null;
    }
}
