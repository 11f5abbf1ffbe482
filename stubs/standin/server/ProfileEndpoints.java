/*
 * Serves the profile and relation routes of an in-memory server. register creates one Profile per
 * ApiServer and keeps it in a weak map that profile reads back; profile gives null for a server
 * that was never registered. Every route is bound to a lambda that shares that Profile, the
 * server's State and its chat state. Writes go into these maps or into the user's own map in
 * State.users, so a later read on the same server returns them. Follower lists are rebuilt on each
 * call by scanning the chat's follows map, and viewing another user's profile adds a like entry to
 * the front of that user's likedBy list. Several routes return fixed or empty data, and the
 * third-party routes always throw ApiError 6.
 */
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.server.ApiServer.ApiError;

/**
 * Profiles and relations: another user's profile (what I see of them: follow state, counts,
 * album), editing my own (bio, sex, birthday, avatar, tags, interests, base info, ideal type,
 * voice intro, verification photo), the album, videos, the follow lists (the follows and blocks
 * of the chat's state), the blacklist, who liked me, my watch history, rankings, the say-hi and
 * nearby lists, reports and feedback, my switches and deleting my account. What one call writes,
 * a later read returns. Payments and third-party binding stay refused.
 */
public final class ProfileEndpoints {
    /** The tag catalogue: type 1 interest tags, type 0 personality tags. */
    static final List<Map<String, Object>> INTEREST_TAGS = tags(1, "旅行", "音乐", "电影", "美食", "运动", "读书");
    static final List<Map<String, Object>> CHARACTER_TAGS = tags(101, "温柔", "幽默", "开朗", "安静", "直率", "浪漫");
    /** The base-info file the index config points at: the items (id, title, options) saveBaseInfo takes. */
    static final String BASE_INFO_FILE = "baseInfo.json";

    /** What the profile endpoints keep besides the users (per uid). */
    public static final class Profile {
        public final Map<String, List<Map<String, Object>>> albums = new HashMap<>();
        public final Map<String, List<Map<String, Object>>> videos = new HashMap<>();
        /** uid → who liked (or viewed) that user, newest first. */
        public final Map<String, List<Map<String, Object>>> likedBy = new HashMap<>();
        /** uid → the rooms that user watched, newest first (the rooms add to it). */
        public final Map<String, List<Map<String, Object>>> watchHistory = new HashMap<>();
        /** uid → the switches that user set (name → value). */
        public final Map<String, Map<String, String>> settings = new HashMap<>();
        /** uid → the code sent to delete that account; the deleted accounts. */
        public final Map<String, String> lockCodes = new HashMap<>();
        public final Set<String> lockedAccounts = new HashSet<>();
        /** The private messages sent through /IM/SendPrivateMsg: from, toUid, type, message, hasPicture. */
        public final List<Map<String, String>> privateMessages = new ArrayList<>();
        int nextId = 1;
    }

    private static final Map<ApiServer, Profile> PROFILES = new WeakHashMap<>();

    private ProfileEndpoints() {
    }

    /** The profile state of a running server. */
    public static synchronized Profile profile(ApiServer server) {
        return PROFILES.get(server);
    }

    static synchronized void register(ApiServer server) {
        State s = server.state;
        Profile p = new Profile();
        PROFILES.put(server, p);
        ChatEndpoints.Chat chat = ChatEndpoints.chat(server);

        // Another user as I see them (logged in) or as a visitor sees them.
        for (String path : Arrays.asList("/user/getUserInfo", "/mf/visitor/getUserInfo")) {
            server.register(path, call -> {
                String me = s.session(call).uid;
                return otherUser(s, p, chat, me, user(s, call.required("uid")));
            });
        }
        server.register("/room/getUserInfo", call -> otherUser(s, p, chat, call.param("mid"), user(s, call.required("uid"))));
        for (String path : Arrays.asList("/mf/user/extraInfo", "/mf/visitor/getUserExtraInfo", "/user/getUserExtraInfo",
                "/mf/user/otherGetInfo")) {
            server.register(path, call -> extraInfo(s, user(s, call.required("uid"))));
        }
        for (String path : Arrays.asList("/mf/user/getReceivedGifts", "/mf/visitor/getReceivedGifts")) {
            server.register(path, call -> {
                user(s, call.required("uid"));
                return new ArrayList<>();
            });
        }
        server.register("/mf/user/intimacyList", call -> new ArrayList<>());

        // Follow lists: type 1 with attentionType 0 the users followed, 1 the followers.
        server.register("/mf/user/getRelation", call -> {
            String me = s.requireUid(call);
            String target = call.param("targetUid", me);
            boolean followers = call.intParam("attentionType", 0) == 1;
            return relationList(s, chat, me, followers ? followersOf(chat, target) : following(chat, target));
        });
        server.register("/user/getUserFans", call -> relationList(s, chat, s.session(call).uid,
                followersOf(chat, call.param("uid", s.session(call).uid))));
        server.register("/user/getUserAttentions", call -> relationList(s, chat, s.session(call).uid,
                following(chat, call.param("uid", s.session(call).uid))));
        server.register("/IM/getMyBlackList", call -> {
            List<Object> list = new ArrayList<>();
            for (String uid : chat.blacks.getOrDefault(s.requireUid(call), Collections.emptySet())) {
                list.add(publicUser(s.users.get(uid)));
            }
            return list;
        });

        // Editing my profile.
        server.register("/social/edittag", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            if (call.param("bio") != null) {
                me.put("signature", call.param("bio"));
            }
            if (call.param("interestTags") != null) {
                me.put("interest", pick(INTEREST_TAGS, call.param("interestTags")));
            }
            if (call.param("personalityTags") != null) {
                me.put("character", pick(CHARACTER_TAGS, call.param("personalityTags")));
            }
            if (call.param("idealType") != null) {
                me.put("partner", call.param("idealType"));
            }
            return full(me);
        });
        server.register("/social/editInterest", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            @SuppressWarnings("unchecked")
            Map<String, Object> groups = (Map<String, Object>) me.computeIfAbsent("interestNew", k -> new LinkedHashMap<>());
            for (String group : Arrays.asList("sport", "music", "food", "movie", "travel")) {
                if (call.param(group) != null) {
                    groups.put(group, pick(INTEREST_TAGS, call.param(group)));
                }
            }
            return full(me);
        });
        server.register("/social/deleteFullTag", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            me.remove("interest".equals(call.required("tagType")) ? "interest" : "character");
            return full(me);
        });
        server.register("/social/taginfo", call -> call.intParam("type", 1) == 1 ? INTEREST_TAGS : CHARACTER_TAGS);
        server.register("/social/getConfig", call -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("interestTags", INTEREST_TAGS);
            config.put("personalityTags", CHARACTER_TAGS);
            return config;
        });
        server.register("/social/editinfo", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            if (call.param("sex") != null) {
                me.put("sex", call.intParam("sex", 0));
            }
            if (call.param("birthday") != null) {
                me.put("birthday", call.param("birthday"));
            }
            if (call.files.containsKey("headPic")) {
                me.put("headPic", server.url() + s.saveFile("head" + me.get("uid") + ".jpg", call.files.get("headPic")));
            }
            return full(me);
        });
        List<Object> baseInfoItems = Arrays.asList(baseInfoItem("height", "身高", "cm", "160", "165", "170", "175", "180"),
                baseInfoItem("education", "学历", "", "高中", "大专", "本科", "硕士"),
                baseInfoItem("marriage", "婚姻状况", "", "未婚", "离异"));
        s.files.put(BASE_INFO_FILE, new com.google.gson.Gson().toJson(Collections.singletonMap("list", baseInfoItems))
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server.register("/mf/user/saveBaseInfo", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            @SuppressWarnings("unchecked")
            Map<String, String> baseInfo = (Map<String, String>) me.computeIfAbsent("baseInfoValues", k -> new LinkedHashMap<>());
            baseInfo.putAll(call.params);
            return null;
        });
        server.register("/mf/user/saveAudio", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            byte[] audio = call.files.get("audio");
            if (audio == null) {
                throw new ApiError(1, "no audio");
            }
            me.put("audioUrl", server.url() + s.saveFile("voice" + me.get("uid") + ".wav", audio));
            me.put("audioLength", call.intParam("length", 0));
            me.put("audioStatus", 0);
            Map<String, Object> saved = new LinkedHashMap<>();
            saved.put("url", me.get("audioUrl"));
            saved.put("length", me.get("audioLength"));
            return saved;
        });
        server.register("/mf/user/uploadAuthPic", call -> {
            Map<String, Object> me = s.users.get(s.requireUid(call));
            byte[] pic = call.files.values().stream().findFirst().orElseThrow(() -> new ApiError(1, "no picture"));
            me.put("authPic", server.url() + s.saveFile("auth" + me.get("uid") + ".jpg", pic));
            me.put("isTPAuth", 1);
            return Collections.singletonMap("authPic", me.get("authPic"));
        });

        // The album.
        server.register("/gallery/getGalleryByUid", call -> p.albums.getOrDefault(call.required("uid"), new ArrayList<>()));
        server.register("/gallery/upload", call -> {
            String uid = s.requireUid(call);
            byte[] photo = call.files.values().stream().findFirst().orElseThrow(() -> new ApiError(1, "no photo"));
            int id = p.nextId++;
            Map<String, Object> album = new LinkedHashMap<>();
            album.put("id", String.valueOf(id));
            album.put("url", server.url() + s.saveFile("album" + id + ".jpg", photo));
            album.put("mediaType", 1);
            album.put("status", 1);
            p.albums.computeIfAbsent(uid, k -> new ArrayList<>()).add(album);
            return album;
        });
        server.register("/gallery/deletePic", call -> {
            String uid = s.requireUid(call);
            Set<String> ids = idSet(call.param("picIds", call.param("ids", "[]")));
            p.albums.getOrDefault(uid, new ArrayList<>()).removeIf(album -> ids.contains(String.valueOf(album.get("id"))));
            return full(s.users.get(uid));
        });
        server.register("/gallery/resortPic", call -> {
            List<Map<String, Object>> albums = p.albums.getOrDefault(s.requireUid(call), new ArrayList<>());
            List<String> order = new ArrayList<>(idSet(call.param("picIds", call.param("ids", "[]"))));
            albums.sort((a, b) -> Integer.compare(order.indexOf(String.valueOf(a.get("id"))), order.indexOf(String.valueOf(b.get("id")))));
            return null;
        });

        // Videos: a person's list, mine to delete, the upload's signature and its report.
        server.register("/videoRecord/videoList", call -> p.videos.getOrDefault(call.required("recorderUid"), new ArrayList<>()));
        server.register("/videoRecord/remove", call -> {
            String id = call.required("videoId");
            if (!p.videos.getOrDefault(s.requireUid(call), new ArrayList<>()).removeIf(v -> id.equals(v.get("id")))) {
                throw new ApiError(1, "no such video");
            }
            return null;
        });
        server.register("/videoRecord/getUploadSign", call -> {
            s.requireUid(call);
            return Collections.singletonMap("signature", "sign-" + Long.toHexString(System.nanoTime()));
        });
        server.register("/videoRecord/uploadSuccess", call -> {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("id", call.required("code"));
            video.put("url", call.param("fileUrl"));
            video.put("cover", call.param("cover"));
            p.videos.computeIfAbsent(s.requireUid(call), k -> new ArrayList<>()).add(0, video);
            return null;
        });
        server.register("/videoRecord/appraise", call -> {
            s.requireUid(call);
            return null;
        });
        server.register("/videoRecord/shareConfig", call -> {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", "分享视频");
            share.put("url", server.url() + "/share/video/" + call.param("code", ""));
            return share;
        });

        // Private messages of the social version and the senders' info.
        server.register("/IM/SendPrivateMsg", call -> {
            String me = s.requireUid(call);
            if (chat.blocked(call.required("toUid"), me)) {
                throw new ApiError(3, "blocked");
            }
            Map<String, String> message = new LinkedHashMap<>(call.params);
            message.put("from", me);
            message.put("hasPicture", String.valueOf(call.files.containsKey("pic")));
            p.privateMessages.add(message);
            return null;
        });
        server.register("/IM/getMessageList", call -> {
            String me = s.requireUid(call);
            List<Object> list = new ArrayList<>();
            for (Map<String, String> message : p.privateMessages) {
                if (me.equals(message.get("from")) || me.equals(message.get("toUid"))) {
                    list.add(message);
                }
            }
            return Collections.singletonMap("list", list);
        });
        server.register("/IM/getMessageUserInfo", call -> {
            List<Object> users = new ArrayList<>();
            for (String uid : call.param("uids", "").split(",")) {
                if (s.users.containsKey(uid)) {
                    users.add(publicUser(s.users.get(uid)));
                }
            }
            return users;
        });

        // Who liked me, statistics, the say-hi and nearby lists, watch history, rankings.
        server.register("/mf/user/likeList", call -> {
            List<Map<String, Object>> liked = p.likedBy.getOrDefault(s.requireUid(call), new ArrayList<>());
            Map<String, Object> page = new LinkedHashMap<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> like : liked) {
                list.add(new LinkedHashMap<>(like));
                like.put("isRead", true);
            }
            page.put("list", list);
            return page;
        });
        server.register("/mf/user/statistics", call -> {
            String me = s.requireUid(call);
            Map<String, Object> counts = new LinkedHashMap<>();
            counts.put("visitNum", p.likedBy.getOrDefault(me, new ArrayList<>()).size());
            counts.put("likeNum", p.likedBy.getOrDefault(me, new ArrayList<>()).size());
            counts.put("fansNum", followersOf(chat, me).size());
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("datingStatus", 0);
            bean.put("statistics", counts);
            return bean;
        });
        server.register("/social/authinfo", call -> {
            String me = s.requireUid(call);
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> user : s.users.values()) {
                if (!me.equals(user.get("uid")) && users.size() < 9) {
                    users.add(publicUser(user));
                }
            }
            return users;
        });
        server.register("/social/auth", call -> {
            s.users.get(s.requireUid(call)).put("isAuth", call.intParam("auth", 0));
            return null;
        });
        for (String path : Arrays.asList("/social/getUsersByLocation", "/verify/GetUsersByLocation")) {
            server.register(path, call -> {
                String me = s.requireUid(call);
                List<Object> users = new ArrayList<>();
                for (Map<String, Object> user : s.users.values()) {
                    if (!me.equals(user.get("uid")) && user.get("lat") != null) {
                        Map<String, Object> near = publicUser(user);
                        near.put("distance", "1km");
                        near.put("isPlaying", "0");
                        users.add(near);
                    }
                }
                return users;
            });
        }
        server.register("/user/watchHistory", call -> p.watchHistory.getOrDefault(s.requireUid(call), new ArrayList<>()));
        server.register("/user/clearWatch", call -> {
            p.watchHistory.remove(s.requireUid(call));
            return null;
        });
        server.register("/user/getLevelRank", call -> { // by the users' levels, highest first
            List<Map<String, Object>> users = new ArrayList<>(s.users.values());
            users.sort((a, b) -> Integer.compare(((Number) b.getOrDefault("level", 0)).intValue(),
                    ((Number) a.getOrDefault("level", 0)).intValue()));
            List<Object> rank = new ArrayList<>();
            for (Map<String, Object> user : users) {
                Map<String, Object> row = publicUser(user);
                row.put("userId", user.get("uid"));
                row.put("giftHide", false);
                rank.add(row);
            }
            return rank;
        });
        for (String path : Arrays.asList("/mf/chatRoom/rank", "/mf/rank/giftRank", "/user/rankList")) {
            server.register(path, call -> new LinkedHashMap<>());
        }

        // Reports and feedback are kept in State.reports by path.
        for (String path : Arrays.asList("/App/userReport", "/app/feedback")) {
            server.register(path, call -> {
                String me = s.requireUid(call);
                Map<String, String> report = new LinkedHashMap<>(call.params);
                report.put("from", me);
                report.put("hasPicture", String.valueOf(!call.files.isEmpty()));
                s.reports.put(path, report);
                return null;
            });
        }

        // My switches and settings; each is kept as sent and comes back with my info.
        for (String path : Arrays.asList("/mf/user/setConfig", "/user/lowkeyEnterSwitch", "/user/costRank", "/pk/directPKSwitch",
                "/recharge/showRecord", "/mf/user/editInfo", "/mf/user/showAngel", "/mf/user/showIntimacy")) {
            server.register(path, call -> {
                String me = s.requireUid(call);
                Map<String, String> settings = p.settings.computeIfAbsent(me, k -> new LinkedHashMap<>());
                settings.putAll(call.params);
                if (path.equals("/mf/user/setConfig")) { // also kept under its type, e.g. msgRemind=0
                    settings.put(call.required("type"), call.required("status"));
                }
                for (Map.Entry<String, String> e : call.params.entrySet()) {
                    s.users.get(me).put(e.getKey(), e.getValue());
                }
                return new LinkedHashMap<>(settings);
            });
        }
        for (String path : Arrays.asList("/user/huaweiLogin", "/user/alipayUserAuthConf", "/user/alipayUserAuth")) {
            server.register(path, call -> {
                throw new ApiError(6, "third-party service is not available");
            });
        }

        // Deleting my account: a code to my bound mobile, then the account is locked.
        server.register("/user/sendLockSms", call -> {
            String me = s.requireUid(call);
            String mobile = s.decrypt(call.required("mobile"));
            if (!mobile.equals(s.users.get(me).get("mobile"))) {
                throw new ApiError(2, "not the bound mobile");
            }
            p.lockCodes.put(me, s.sendSms(mobile));
            return null;
        });
        server.register("/user/lockAccount", call -> {
            String me = s.requireUid(call);
            if (!call.required("vcode").equals(p.lockCodes.get(me))) {
                throw new ApiError(7, "wrong verification code");
            }
            p.lockCodes.remove(me);
            p.lockedAccounts.add(me);
            s.session(call).uid = null;
            return null;
        });
    }

    /** A user of the state, or code 404 when there is none. */
    private static Map<String, Object> user(State s, String uid) throws ApiError {
        Map<String, Object> user = s.users.get(uid);
        if (user == null) {
            throw new ApiError(404, "no such user");
        }
        return user;
    }

    private static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String field : Arrays.asList("uid", "nickname", "headPic", "signature", "sex", "age")) {
            if (user.get(field) != null) {
                copy.put(field, user.get(field));
            }
        }
        copy.put("id", user.get("uid"));
        return copy;
    }

    private static Map<String, Object> otherUser(State s, ProfileEndpoints.Profile p, ChatEndpoints.Chat chat, String me,
                                                 Map<String, Object> user) {
        String uid = (String) user.get("uid");
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.put("id", uid);
        info.put("isAttention", me != null && chat.follows.getOrDefault(me, Collections.emptySet()).contains(uid));
        info.put("fansNum", String.valueOf(followersOf(chat, uid).size()));
        info.put("attentionNum", String.valueOf(following(chat, uid).size()));
        info.put("gallery", p.albums.getOrDefault(uid, new ArrayList<>()));
        info.put("userStatus", me != null && chat.blacks.getOrDefault(me, Collections.emptySet()).contains(uid) ? 5 : 1);
        info.remove("mobile");
        if (me != null && !me.equals(uid)) {
            Map<String, Object> like = publicUser(s.users.getOrDefault(me, new LinkedHashMap<>()));
            like.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            like.put("isRead", false);
            p.likedBy.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, like);
        }
        return info;
    }

    private static Map<String, Object> extraInfo(State s, Map<String, Object> user) {
        Map<String, Object> extra = new LinkedHashMap<>();
        List<String> momentPics = new ArrayList<>();
        for (Map<String, Object> moment : s.moments) {
            if (user.get("uid").equals(moment.get("uid")) && moment.get("images") instanceof List) {
                for (Object image : (List<?>) moment.get("images")) {
                    momentPics.add(String.valueOf(((Map<?, ?>) image).get("url")));
                }
            }
        }
        extra.put("momentPic", momentPics);
        extra.put("intimacy", new ArrayList<>());
        extra.put("angel", Collections.singletonMap("uid", "0"));
        return extra;
    }

    private static Set<String> following(ChatEndpoints.Chat chat, String uid) {
        return chat.follows.getOrDefault(uid, Collections.emptySet());
    }

    private static Set<String> followersOf(ChatEndpoints.Chat chat, String uid) {
        Set<String> followers = new HashSet<>();
        for (Map.Entry<String, Set<String>> e : chat.follows.entrySet()) {
            if (e.getValue().contains(uid)) {
                followers.add(e.getKey());
            }
        }
        return followers;
    }

    private static List<Object> relationList(State s, ChatEndpoints.Chat chat, String me, Set<String> uids) {
        List<Object> list = new ArrayList<>();
        for (String uid : uids) {
            if (s.users.containsKey(uid)) {
                Map<String, Object> row = publicUser(s.users.get(uid));
                boolean iFollow = me != null && following(chat, me).contains(uid);
                row.put("isAttention", iFollow);
                row.put("mutualAtt", iFollow && following(chat, uid).contains(me));
                list.add(row);
            }
        }
        return list;
    }

    /** How complete the profile is, in percent: avatar, bio, birthday, interests, personality (20 each). */
    private static Map<String, Object> full(Map<String, Object> user) {
        int filled = 0;
        for (String field : Arrays.asList("headPic", "signature", "birthday", "interest", "character")) {
            Object value = user.get(field);
            if ("interest".equals(field) && user.get("interestNew") instanceof Map) {
                for (Object group : ((Map<?, ?>) user.get("interestNew")).values()) {
                    value = group instanceof List && !((List<?>) group).isEmpty() ? group : value;
                }
            }
            if (value != null && !"".equals(value) && !(value instanceof List && ((List<?>) value).isEmpty())) {
                filled++;
            }
        }
        return Collections.singletonMap("full", String.valueOf(filled * 20));
    }

    /** The tags of the catalogue whose ids are in the comma-separated text. */
    private static List<Map<String, Object>> pick(List<Map<String, Object>> catalogue, String ids) {
        Set<String> wanted = new HashSet<>(Arrays.asList(ids.split(",")));
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> tag : catalogue) {
            if (wanted.contains(tag.get("id"))) {
                picked.add(tag);
            }
        }
        return picked;
    }

    /** The ids of a JSON array text such as "[3,7]". */
    private static Set<String> idSet(String json) {
        Set<String> ids = new java.util.LinkedHashSet<>();
        for (String id : json.replaceAll("[\\[\\]\" ]", "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The saved base-info values (item id to option value) as the JSON list getMyInfo hands out. */
    @SuppressWarnings("unchecked")
    static String chosenBaseInfo(ApiServer server, Object values) {
        List<Map<String, Object>> chosen = new ArrayList<>();
        Map<String, Object> file = new com.google.gson.Gson().fromJson(new String(server.state.files.get(BASE_INFO_FILE),
                java.nio.charset.StandardCharsets.UTF_8), Map.class);
        for (Map<String, Object> item : (List<Map<String, Object>>) file.get("list")) {
            Object value = values == null ? null : ((Map<String, String>) values).get(item.get("id"));
            for (Map<String, Object> option : (List<Map<String, Object>>) item.get("options")) {
                if (option.get("value").equals(value)) {
                    Map<String, Object> mine = new LinkedHashMap<>();
                    mine.put("id", item.get("id"));
                    mine.put("selectOptions", option);
                    chosen.add(mine);
                }
            }
        }
        return new com.google.gson.Gson().toJson(chosen);
    }

    /** A base-info item: its options' value is the text, shown with the unit. */
    private static Map<String, Object> baseInfoItem(String id, String title, String unit, String... values) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (String value : values) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("id", id + options.size());
            option.put("name", value);
            option.put("value", value);
            option.put("option", value + unit);
            options.add(option);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("title", title);
        item.put("options", options);
        return item;
    }

    private static List<Map<String, Object>> tags(int firstId, String... names) {
        List<Map<String, Object>> tags = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("id", String.valueOf(firstId + i));
            tag.put("name", names[i]);
            tags.add(tag);
        }
        return Collections.unmodifiableList(tags);
    }
}
