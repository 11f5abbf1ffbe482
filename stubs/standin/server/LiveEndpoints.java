package standin.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.ApiServer.ApiError;
import standin.server.ApiServer.Call;

/**
 * Live and voice rooms, their seats and PKs, and recharge. A voice (social) room's rid is "s" and
 * its host's uid, a video room's rid is the host's uid; a user's room is made on canILive. Seats
 * 1..8 take one user each: a seat taken or locked refuses another (codes 3, 4). Who opens a room
 * (getInfo) joins its audience and the room is told (onLogin pushed to the others); leaveRoom
 * leaves it. Coins change only through a paid order: an order is paid when its payment provider
 * tells the server (the Alipay stand-in calls /recharge/alipayNotify); no other path pays one.
 */
public final class LiveEndpoints {

    /** One room and what the app wrote to it. */
    public static final class Room {
        public final String rid;
        public final String host;
        public final boolean social;
        public String title = "";
        public String notice = "";
        public String audioTxt = "";
        public String whisper = "";
        public String cover = "";
        public boolean living;
        public final Set<String> audience = new LinkedHashSet<>();
        /** Who sits on seat 1..8 (index 0 unused; null = free), and the seats' locks and mics. */
        public final String[] seats = new String[9];
        public final boolean[] locked = new boolean[9];
        public final boolean[] micOpen = new boolean[9];
        public final List<String> applies = new ArrayList<>();
        /** Invited uid → the uid who invited them onto a seat. */
        public final Map<String, String> invites = new HashMap<>();
        public boolean autoConnect;
        public String controller;
        public final Set<String> admins = new LinkedHashSet<>();
        /** The PK: its id, the other room, "waiting" (invited the other), "invited" or "playing". */
        public String pkId;
        public String pkWith;
        public String pkState;
        public final List<Map<String, Object>> pkHistory = new ArrayList<>();

        Room(String rid, String host, boolean social) {
            this.rid = rid;
            this.host = host;
            this.social = social;
        }

        /** The seat uid sits on, 0 for the host, -1 for none. */
        public int seatOf(String uid) {
            if (host.equals(uid)) {
                return 0;
            }
            for (int i = 1; i < seats.length; i++) {
                if (uid.equals(seats[i])) {
                    return i;
                }
            }
            return -1;
        }

        int firstFreeSeat() {
            for (int i = 1; i < seats.length; i++) {
                if (seats[i] == null && !locked[i]) {
                    return i;
                }
            }
            return -1;
        }

        void take(String uid, int position) throws ApiError {
            if (position < 1 || position >= seats.length) {
                throw new ApiError(2, "no such seat");
            }
            if (seats[position] != null) {
                throw new ApiError(3, "麦位已被占用");
            }
            if (locked[position]) {
                throw new ApiError(4, "麦位已锁定");
            }
            int old = seatOf(uid);
            if (old > 0) {
                seats[old] = null;
            }
            seats[position] = uid;
            micOpen[position] = true;
            applies.remove(uid);
        }

        void clearSeats() {
            Arrays.fill(seats, null);
            Arrays.fill(micOpen, false);
            applies.clear();
            invites.clear();
        }
    }

    /** A recharge order: who pays, the coins (or VIP level) it buys, its method, and if paid. */
    public static final class Order {
        public final String onumber;
        public final String uid;
        public final int money;
        public final int coins;
        public final int vipLevel;
        public final String method;
        public boolean paid;

        Order(String onumber, String uid, int money, int coins, int vipLevel, String method) {
            this.onumber = onumber;
            this.uid = uid;
            this.money = money;
            this.coins = coins;
            this.vipLevel = vipLevel;
            this.method = method;
        }
    }

    /** Coins one yuan buys. */
    public static final int COINS_PER_YUAN = 10;

    private static int nextOrder = 1;
    private static int nextPk = 1;

    private LiveEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        registerSocialRooms(server, s);
        registerSeats(server, s);
        registerSocialPk(server, s);
        registerLiveRooms(server, s);
        registerLivePk(server, s);
        registerRecharge(server, s);
        registerDiscovery(server, s);
    }

    // ---- room lists ----

    private static void registerDiscovery(ApiServer server, State s) {
        server.register("/socialRoom/getRooms", call -> anchors(s, call, true));
        for (String path : new String[]{"/room/getRoomsByTag", "/room/getRoomsByLocation", "/verify/getRooms", "/room/getAttentionRecMods"}) {
            server.register(path, call -> anchors(s, call, false));
        }
        server.register("/index/senseTime", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", anchors(s, call, false));
            return data;
        });
        server.register("/room/getRecommend", call -> new LinkedHashMap<>());
        // The search page: the hosts on air; a search: the rooms whose host's name or uid has the keyword.
        server.register("/app/search", call -> Collections.singletonMap("list", anchors(s, call, false)));
        server.register("/room/searchRooms", call -> {
            String keyword = call.param("keyword", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Room room : s.rooms.values()) {
                Map<String, Object> host = user(s, room.host);
                if (!keyword.isEmpty() && (room.host.contains(keyword) || String.valueOf(host.get("nickname")).contains(keyword))) {
                    host.put("rid", room.rid);
                    host.put("isPlaying", room.living);
                    list.add(host);
                }
            }
            int from = Math.min((Math.max(call.intParam("page", 1), 1) - 1) * 20, list.size());
            return new ArrayList<>(list.subList(from, Math.min(from + 20, list.size())));
        });
        server.register("/globalConfig/getUserInfo", call -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (String uid : call.param("ids", "").split(",")) {
                if (s.users.containsKey(uid)) {
                    users.add(user(s, uid));
                }
            }
            return users;
        });
    }

    /** The hosts of the rooms of that kind on air, a page (page or pager, limit or pagerSize). */
    private static List<Map<String, Object>> anchors(State s, Call call, boolean social) {
        int page = Math.max(call.intParam("pager", call.intParam("page", 1)), 1);
        int size = Math.max(call.intParam("pagerSize", call.intParam("limit", 20)), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : s.rooms.values()) {
            if (room.social == social && room.living) {
                Map<String, Object> anchor = user(s, room.host);
                anchor.put("rid", room.rid);
                list.add(anchor);
            }
        }
        int from = Math.min((page - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    // ---- voice (social) rooms ----

    private static void registerSocialRooms(ApiServer server, State s) {
        server.register("/socialRoom/canILive", call -> liveState(ownRoom(s, s.requireUid(call), true)));
        server.register("/socialRoom/beforeLiveConfig", call -> {
            hostedRoom(s, call, call.required("rid"));
            return liveConfig();
        });
        server.register("/socialRoom/BeginLive", call -> {
            Room room = hostedRoom(s, call, call.required("rid"));
            room.title = call.param("announcement", "");
            room.notice = call.param("roomNotice", "");
            room.living = true;
            return null;
        });
        server.register("/socialRoom/getSig", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> sig = new LinkedHashMap<>();
            sig.put("userSig", "sig-" + uid + "-" + room(s, call.required("rid")).rid);
            sig.put("sdkAppId", 1400000000);
            return sig;
        });
        server.register("/socialRoom/voiceToken", call -> "token-" + room(s, call.required("rid")).rid + "-" + s.requireUid(call));
        server.register("/socialRoomAudio/start", call -> {
            hostedRoom(s, call, call.required("rid")).living = true;
            return null;
        });
        server.register("/socialRoom/changeRoom", call -> {
            hostedRoom(s, call, call.required("rid")).notice = call.param("roomNotice", "");
            return null;
        });
        server.register("/socialRoom/audioTxt", call -> {
            room(s, call.required("rid")).audioTxt = call.param("audioTxt", "");
            return null;
        });
        for (String path : new String[]{"/socialRoom/finish", "/socialRoom/closeConn", "/socialRoom/createRoomFail", "/socialRoom/timeOutClose"}) {
            server.register(path, call -> {
                Room room = hostedRoom(s, call, call.required("rid"));
                room.living = false;
                room.clearSeats();
                tell(server, room, null, "onSysMessage", message("直播已结束"));
                room.audience.clear();
                return null;
            });
        }
        server.register("/socialRoom/getInfo", call -> enter(server, s, call));
        server.register("/socialRoom/SocialInfo", call -> roomInfo(s, room(s, call.required("rid"))));
        server.register("/socialRoom/getExtraInfo", call -> roomInfo(s, room(s, call.required("rid"))));
        server.register("/SocialRoom/GetActivities", call -> activities());
        server.register("/SocialRoom/GetGifts", call -> gifts(server));
        server.register("/socialRoomAudio/getOnlineUsers", call -> audience(s, room(s, call.required("rid"))));
        server.register("/socialRoom/socialRank", call -> new ArrayList<>());
        server.register("/socialRoom/leaveRoom", call -> {
            String uid = s.requireUid(call);
            Room room = room(s, call.required("rid"));
            int seat = room.seatOf(uid);
            if (seat > 0) {
                room.seats[seat] = null;
            }
            room.applies.remove(uid);
            room.audience.remove(uid);
            return null;
        });
    }

    // ---- seats and mics of a voice room ----

    private static void registerSeats(ApiServer server, State s) {
        server.register("/socialRoom/applyChat", call -> {
            String uid = s.requireUid(call);
            Room room = room(s, call.required("rid"));
            Map<String, Object> state = new LinkedHashMap<>();
            if (room.autoConnect && room.firstFreeSeat() > 0) {
                room.take(uid, room.firstFreeSeat());
                state.put("position", room.seatOf(uid));
            } else if (!room.applies.contains(uid)) {
                room.applies.add(uid);
            }
            state.put("applied", room.applies.contains(uid));
            return state;
        });
        server.register("/socialRoom/getApplyList", call -> {
            Room room = hostedRoom(s, call, call.required("rid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : room.applies) {
                list.add(user(s, uid));
            }
            return list;
        });
        server.register("/socialRoom/acceptApply", call -> {
            Room room = ownRoom(s, s.requireUid(call), true);
            String mid = call.required("mid");
            if (!room.applies.contains(mid)) {
                throw new ApiError(5, "对方没有申请上麦");
            }
            int seat = room.firstFreeSeat();
            if (seat < 0) {
                throw new ApiError(3, "麦位已满");
            }
            room.take(mid, seat);
            return null;
        });
        server.register("/socialRoomAudio/invite", call -> {
            String uid = s.requireUid(call);
            Room room = hostedRoom(s, call, call.required("rid"));
            String to = call.required("toUid");
            room.invites.put(to, uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", room.rid);
            data.put("inviterUid", uid);
            server.pushes.push(to, "onInviteAudio", data);
            return null;
        });
        server.register("/socialRoomAudio/inviteResponse", call -> {
            String uid = s.requireUid(call);
            Room room = room(s, call.required("rid"));
            if (!call.required("inviterUid").equals(room.invites.remove(uid))) {
                throw new ApiError(5, "邀请已失效");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            if (call.intParam("op", 0) == 1) {
                int seat = room.firstFreeSeat();
                if (seat < 0) {
                    throw new ApiError(3, "麦位已满");
                }
                room.take(uid, seat);
                reply.put("position", seat);
            }
            return reply;
        });
        server.register("/socialRoom/tiModerator", call -> {
            Room room = controlledRoom(s, call);
            int position = call.intParam("position", -1);
            String mid = call.required("mid");
            if (position < 1 || position >= room.seats.length || !mid.equals(room.seats[position])) {
                throw new ApiError(5, "对方不在该麦位");
            }
            room.seats[position] = null;
            room.micOpen[position] = false;
            tell(server, room, null, "onTiModerator", message(s.users.get(mid).get("nickname") + " 被抱下麦"));
            return null;
        });
        server.register("/socialRoomAudio/lockPos", call -> {
            Room room = controlledRoom(s, call);
            int position = seat(room, call);
            if (room.seats[position] != null) {
                throw new ApiError(3, "麦位已被占用");
            }
            room.locked[position] = true;
            return null;
        });
        server.register("/socialRoomAudio/unlockPos", call -> {
            Room room = controlledRoom(s, call);
            room.locked[seat(room, call)] = false;
            return null;
        });
        server.register("/socialRoomAudio/audoConnect", call -> {
            controlledRoom(s, call).autoConnect = call.intParam("position", 0) > 0;
            return null;
        });
        server.register("/socialRoomAudio/changePos", call -> {
            String uid = s.requireUid(call);
            Room room = room(s, call.required("rid"));
            if (room.seatOf(uid) < 1) {
                throw new ApiError(5, "不在麦上");
            }
            room.take(uid, call.intParam("pos", -1));
            return null;
        });
        server.register("/socialRoom/voice", call -> {
            Room room = controlledRoom(s, call);
            boolean open = call.intParam("opType", 1) == 2;
            String positions = call.param("position", "");
            for (int i = 1; i < room.seats.length; i++) {
                if ("-1".equals(positions) || Arrays.asList(positions.split(",")).contains(String.valueOf(i))) {
                    room.micOpen[i] = open;
                }
            }
            return null;
        });
        server.register("/socialRoom/Offline", call -> {
            Room room = hostedRoom(s, call, call.required("rid"));
            int seat = room.seatOf(call.required("mid"));
            if (seat > 0) {
                room.seats[seat] = null;
            }
            return null;
        });
        server.register("/socialRoomAudio/setControl", call -> {
            hostedRoom(s, call, call.required("rid")).controller = call.required("toUid");
            return null;
        });
        server.register("/socialRoomAudio/unsetControl", call -> {
            Room room = hostedRoom(s, call, call.required("rid"));
            if (call.required("toUid").equals(room.controller)) {
                room.controller = null;
            }
            return null;
        });
        server.register("/socialRoomAudio/controlAdmin", call -> {
            Room room = room(s, call.required("rid"));
            return room.controller == null ? new LinkedHashMap<>() : user(s, room.controller);
        });
        server.register("/socialRoom/ConnectModeratorList", call -> {
            Room room = room(s, call.required("rid"));
            List<Map<String, Object>> list = new ArrayList<>();
            if (room.living) {
                list.add(seatInfo(room, 0, room.host, true));
            }
            for (int i = 1; i < room.seats.length; i++) {
                if (room.seats[i] != null || room.locked[i]) {
                    list.add(seatInfo(room, i, room.seats[i], room.micOpen[i]));
                }
            }
            return list;
        });
        server.register("/socialRoomAudio/getScore", call -> new ArrayList<>());
    }

    // ---- PK between voice rooms ----

    private static void registerSocialPk(ApiServer server, State s) {
        server.register("/socialRoomAudio/invitePk", call -> {
            invite(server, s, ownRoom(s, s.requireUid(call), true), "s" + call.required("mid"));
            return null;
        });
        server.register("/socialRoomAudio/acceptPk", call -> {
            accept(server, s, ownRoom(s, s.requireUid(call), true));
            return null;
        });
        server.register("/socialRoomAudio/refusePk", call -> {
            refuse(server, s, ownRoom(s, s.requireUid(call), true));
            return null;
        });
        server.register("/socialRoomAudio/finishPk", call -> {
            finish(s, ownRoom(s, s.requireUid(call), true));
            return null;
        });
        server.register("/socialRoomAudio/getPkInfo", call -> pkInfo(room(s, call.required("rid"))));
        server.register("/socialRoomAudio/getPkHistory", call -> ownRoom(s, s.requireUid(call), true).pkHistory);
        server.register("/socialRoomAudio/getPkAvaRooms", call -> pkRooms(s, call, true));
    }

    // ---- video live rooms ----

    private static void registerLiveRooms(ApiServer server, State s) {
        server.register("/room/canILive", call -> liveState(ownRoom(s, s.requireUid(call), false)));
        server.register("/room/titles", call -> Arrays.asList("聊天", "唱歌", "跳舞"));
        server.register("/room/updateAnnouncement", call -> {
            Room room = hostedRoom(s, call, call.required("rid"));
            room.title = call.param("title", "");
            byte[] pic = call.files.get("pic");
            if (pic != null) {
                room.cover = s.saveFile("cover_" + room.rid + ".jpg", pic);
            }
            return null;
        });
        server.register("/room/requestLiveAddress", call -> {
            Room room = hostedRoom(s, call, call.required("rid"));
            room.living = true;
            String address = "{\"pushAddr\":\"" + streamUrl(room) + "\"}";
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("encrypted", Base64.getEncoder().encodeToString(address.getBytes(StandardCharsets.UTF_8)));
            return reply;
        });
        server.register("/roomV5/getInfo", call -> enter(server, s, call));
        server.register("/roomV5/isPlaying", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("isPlaying", room(s, call.required("rid")).living);
            return reply;
        });
        server.register("/roomV5/getConfig", call -> liveConfig());
        server.register("/roomV5/getActivities", call -> activities());
        server.register("/roomV5/getExtraInfo", call -> roomInfo(s, room(s, call.required("rid"))));
        server.register("/room/getExtraInfo", call -> roomInfo(s, room(s, call.required("rid"))));
        server.register("/roomV5/getGifts", call -> gifts(server));
        server.register("/roomV5/getWeapons", call -> new ArrayList<>());
        server.register("/room/getGuardGifts", call -> new ArrayList<>());
        server.register("/userPackage/getPackageInfo", call -> new LinkedHashMap<>());
        server.register("/room/getOnlineUsers", call -> audience(s, room(s, call.required("rid"))));
        server.register("/room/getRoomRankList", call -> new ArrayList<>());
        server.register("/room/getHotRankInfo", call -> new LinkedHashMap<>());
        server.register("/guard/getModeratorGuards", call -> new ArrayList<>());
        server.register("/room/reportScreen", call -> null);
        server.register("/report/view", call -> null);
        server.register("/room/slideUpOrDown", call -> {
            String rid = call.required("rid");
            List<String> passed = Arrays.asList(call.param("passMids", "").split(","));
            for (Room room : s.rooms.values()) {
                if (!room.social && room.living && !room.rid.equals(rid) && !passed.contains(room.rid)) {
                    return roomInfo(s, room);
                }
            }
            throw new ApiError(1, "没有更多直播");
        });
        server.register("/room/openBox", call -> {
            throw new ApiError(1, "宝箱不存在");
        });
        server.register("/configCenter/gameListMenu", call -> new ArrayList<>());
        server.register("/room/broadcast", call -> new LinkedHashMap<>());
        s.files.put("effect_cat.zip", new byte[]{'P', 'K', 3, 4});
        server.register("/effect/index", call -> {
            Map<String, Object> cat = new LinkedHashMap<>();
            cat.put("ename", "cat");
            cat.put("name", "猫咪");
            cat.put("url", server.url() + "/files/effect_cat.zip");
            cat.put("icon", "");
            return Arrays.asList(cat);
        });
        server.register("/effect/faceu", call -> new ArrayList<>());
        server.register("/roomV5/updateWhisper", call -> {
            ownRoom(s, s.requireUid(call), false).whisper = call.param("whisper", "");
            return null;
        });
        server.register("/room/setAdmin", call -> {
            Room room = ownRoom(s, s.requireUid(call), false);
            String uid = call.required("setAdminUid");
            room.admins.add(uid);
            tell(server, room, null, "onSetAdmin", adminChange(s, room.host, uid, "setAdmin"));
            return null;
        });
        server.register("/room/unsetAdmin", call -> {
            Room room = ownRoom(s, s.requireUid(call), false);
            String uid = call.required("unsetAdminUid");
            room.admins.remove(uid);
            tell(server, room, null, "onUnsetAdmin", adminChange(s, room.host, uid, "unSetAdmin"));
            return null;
        });
        server.register("/room/getAdmins", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : room(s, call.required("mid")).admins) {
                list.add(user(s, uid));
            }
            return list;
        });
        server.register("/privateRoom/invite", call -> new LinkedHashMap<>());
        server.register("/roomV5/sendMsg", call -> null);
    }

    // ---- PK between video rooms ----

    private static void registerLivePk(ApiServer server, State s) {
        server.register("/pk/invitePk", call -> {
            invite(server, s, ownRoom(s, s.requireUid(call), false), call.required("id"));
            return null;
        });
        server.register("/pk/dealInvite", call -> {
            Room room = ownRoom(s, s.requireUid(call), false);
            if (!call.required("pkId").equals(room.pkId)) {
                throw new ApiError(5, "PK邀请已失效");
            }
            if (call.intParam("type", 2) == 1) {
                accept(server, s, room);
            } else {
                refuse(server, s, room);
            }
            return null;
        });
        server.register("/pk/endPk", call -> {
            Room room = ownRoom(s, s.requireUid(call), false);
            if (!call.required("pkId").equals(room.pkId)) {
                throw new ApiError(5, "PK不存在");
            }
            finish(s, room);
            return null;
        });
        server.register("/pk/useCard", call -> {
            if (!call.required("pkId").equals(ownRoom(s, s.requireUid(call), false).pkId)) {
                throw new ApiError(5, "PK不存在");
            }
            return null;
        });
        server.register("/pk/pkStatus", call -> pkInfo(room(s, call.required("rid"))));
        server.register("/pk/pkRank", call -> new LinkedHashMap<>());
        server.register("/pk/getPlayingRooms", call -> pkRooms(s, call, false));
        server.register("/pk/record", call -> ownRoom(s, s.requireUid(call), false).pkHistory);
        server.register("/pk/resetPkState", call -> {
            Room room = ownRoom(s, s.requireUid(call), false);
            if (room.pkWith != null) {
                finish(s, room);
            }
            return null;
        });
    }

    // ---- recharge ----

    private static void registerRecharge(ApiServer server, State s) {
        server.register("/recharge/getList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : rechargeItems()) {
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("money", item.get("rmb"));
                option.put("coin", item.get("coin"));
                option.put("give", "");
                list.add(option);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", String.valueOf(balance(s, s.requireUid(call))));
            data.put("list", list);
            return data;
        });
        // The native page's order: its number and the signed text Alipay takes for it.
        server.register("/recharge/createOrder", call ->
                alipayInfo(server, newOrder(s, call, (int) Float.parseFloat(call.param("money", "0")), 0, "native")));
        server.register("/mf/recharge/getList", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("coin", String.valueOf(balance(s, s.requireUid(call))));
            data.put("list", rechargeItems());
            return data;
        });
        // money / level sit in the path: /money/{m}/platform/android, /level/{l}/platform/android
        server.register("/mf/recharge/alipayAppMf", call -> alipayOrder(server, s, call, pathValue(call, "money"), 0));
        server.register("/mf/recharge/alipayVip", call -> alipayOrder(server, s, call, 0, pathValue(call, "level")));
        server.register("/recharge/alipayNotify", call -> {
            Order order = s.orders.get(call.required("out_trade_no"));
            // Only trade_status is read here. The notice's sign field is never verified in this
            // stub, although Alipay signs its asynchronous notices so that a receiving server can
            // check them with Alipay's public key before treating a trade as paid.
            if (order != null && "TRADE_SUCCESS".equals(call.param("trade_status"))) {
                pay(s, order);
            }
            return "success";
        });
        server.register("/mf/recharge/wxpayMf", call -> wxOrder(s, call, call.intParam("money", 0), 0));
        server.register("/mf/recharge/wxpayVip", call -> wxOrder(s, call, 0, call.intParam("level", 0)));
        server.register("/recharge/qqWalletPay", call -> {
            s.requireUid(call);
            Order order = s.orders.get(call.required("onumber"));
            if (order == null) {
                throw new ApiError(1, "订单不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("tokenId", "qq" + order.onumber);
            info.put("pubAcc", "");
            info.put("nonce", Long.toHexString(System.nanoTime()));
            info.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.put("bargainorId", "standin");
            info.put("sig", "standin");
            info.put("sigType", "HMAC-SHA1");
            info.put("onumber", order.onumber);
            return info;
        });
        server.register("/recharge/getUnionPayParam", call -> newOrder(s, call, call.intParam("money", 0), 0, "unionpay").onumber);
        server.register("/mf/recharge/check", call -> {
            String uid = s.requireUid(call);
            Order order = s.orders.get(call.required("outTradeNo"));
            if (order == null || !order.uid.equals(uid)) {
                throw new ApiError(1, "订单不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("paid", order.paid);
            result.put("coin", String.valueOf(balance(s, uid)));
            return result;
        });
        server.register("/User/GetMyInfoByColumn", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> info = new LinkedHashMap<>();
            for (String column : call.param("columns", "").split(",")) {
                if ("coin".equals(column)) {
                    info.put("coin", String.valueOf(balance(s, uid)));
                } else if ("level".equals(column)) {
                    info.put("level", s.users.get(uid).getOrDefault("level", 0));
                }
            }
            return info;
        });
    }

    /** The recharge items: rmb buys coin; the second is on promotion. */
    static List<Map<String, Object>> rechargeItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        int[][] items = {{6, 0}, {30, 35}, {98, 0}};
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(i + 1));
            item.put("rmb", String.valueOf(items[i][0]));
            item.put("coin", String.valueOf(items[i][0] * COINS_PER_YUAN));
            item.put("isPromotion", items[i][1] > 0);
            if (items[i][1] > 0) {
                item.put("normalRmb", String.valueOf(items[i][1]));
            }
            list.add(item);
        }
        return list;
    }

    /** A new unpaid order of uid: money buys coins, or vipLevel a VIP level (30 yuan a level). */
    static Order newOrder(State s, Call call, int money, int vipLevel, String method) throws ApiError {
        String uid = s.requireUid(call);
        int price = vipLevel > 0 ? vipLevel * 30 : money;
        if (price <= 0) {
            throw new ApiError(1, "金额不正确");
        }
        Order order = new Order("ON" + (nextOrder++), uid, price, vipLevel > 0 ? 0 : money * COINS_PER_YUAN, vipLevel, method);
        s.orders.put(order.onumber, order);
        return order;
    }

    /** Pays the order once: its coins go to the user (or the VIP level is set). */
    static void pay(State s, Order order) {
        if (order.paid) {
            return;
        }
        order.paid = true;
        Map<String, Object> user = s.users.get(order.uid);
        if (order.vipLevel > 0) {
            user.put("vipLevel", order.vipLevel);
        } else {
            user.put("coin", balance(s, order.uid) + order.coins);
        }
    }

    private static Map<String, Object> alipayOrder(ApiServer server, State s, Call call, int money, int level) throws ApiError {
        return alipayInfo(server, newOrder(s, call, money, level, "alipay"));
    }

    /** What the Alipay SDK takes for the order (its notify_url pays it), and the order's number. */
    private static Map<String, Object> alipayInfo(ApiServer server, Order order) {
        String notify = server.url() + "/recharge/alipayNotify";
        Map<String, Object> info = new LinkedHashMap<>();
        // The sign field is always the fixed text standin in this stub. In Alipay's app payment,
        // the order string instead carries the merchant's RSA signature over its other fields.
        info.put("orderInfo", "app_id=standin&out_trade_no=" + order.onumber + "&total_amount=" + order.money
                + "&notify_url=" + encode(notify) + "&sign=standin");
        info.put("onumber", order.onumber);
        return info;
    }

    private static Map<String, Object> wxOrder(State s, Call call, int money, int level) throws ApiError {
        Order order = newOrder(s, call, money, level, "wxpay");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("appid", "wxstandin");
        info.put("partnerid", "standin");
        // In WeChat Pay, the prepay id comes from the unified-order request the merchant server
        // sends. Here it is only wx followed by the order number, and no such request is made.
        info.put("prepayid", "wx" + order.onumber);
        info.put("package", "Sign=WXPay");
        info.put("noncestr", Long.toHexString(System.nanoTime()));
        info.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is always the fixed text standin in this stub. In WeChat Pay, the app's payment
        // parameters carry a signature computed from the other fields with the merchant key.
        info.put("sign", "standin");
        info.put("onumber", order.onumber);
        return info;
    }

    private static int pathValue(Call call, String name) throws ApiError {
        List<String> parts = Arrays.asList(call.path.split("/"));
        int i = parts.indexOf(name);
        try {
            return Integer.parseInt(parts.get(i + 1));
        } catch (RuntimeException e) {
            throw new ApiError(1, "missing " + name);
        }
    }

    // ---- helpers ----

    public static int balance(State s, String uid) {
        Object coin = s.users.containsKey(uid) ? s.users.get(uid).get("coin") : null;
        return coin == null ? 0 : Integer.parseInt(String.valueOf(coin));
    }

    static Room room(State s, String rid) throws ApiError {
        Room room = s.rooms.get(rid);
        if (room == null) {
            throw new ApiError(404, "房间不存在");
        }
        return room;
    }

    /** The user's own room of that kind, made on first use. */
    static Room ownRoom(State s, String uid, boolean social) {
        return s.rooms.computeIfAbsent(social ? "s" + uid : uid, rid -> new Room(rid, uid, social));
    }

    private static Room hostedRoom(State s, Call call, String rid) throws ApiError {
        Room room = room(s, rid);
        if (!room.host.equals(s.requireUid(call))) {
            throw new ApiError(403, "不是房主");
        }
        return room;
    }

    /** The room of rid, if the caller is its host or holds its control. */
    private static Room controlledRoom(State s, Call call) throws ApiError {
        String uid = s.requireUid(call);
        Room room = room(s, call.required("rid"));
        if (!room.host.equals(uid) && !uid.equals(room.controller)) {
            throw new ApiError(403, "没有权限");
        }
        return room;
    }

    private static int seat(Room room, Call call) throws ApiError {
        int position = call.intParam("position", -1);
        if (position < 1 || position >= room.seats.length) {
            throw new ApiError(2, "no such seat");
        }
        return position;
    }

    /** The caller opens room rid: joins its audience; the others are told (onLogin). */
    private static Map<String, Object> enter(ApiServer server, State s, Call call) throws ApiError {
        String uid = s.requireUid(call);
        Room room = room(s, call.required("rid"));
        if (!room.host.equals(uid) && room.audience.add(uid)) {
            Map<String, Object> login = user(s, uid);
            login.put("type", "0");
            login.put("lowKeyEnter", "0");
            tell(server, room, uid, "onLogin", login);
            List<Map<String, Object>> history = ProfileEndpoints.profile(server).watchHistory.computeIfAbsent(uid, k -> new ArrayList<>());
            history.removeIf(watched -> room.rid.equals(watched.get("rid")));
            Map<String, Object> watched = user(s, room.host);
            watched.put("rid", room.rid);
            history.add(0, watched);
        }
        return roomInfo(s, room);
    }

    /** Pushes the event to the room's host and audience, but not to except. */
    private static void tell(ApiServer server, Room room, String except, String event, Object data) {
        Set<String> to = new LinkedHashSet<>(room.audience);
        to.add(room.host);
        to.remove(except);
        for (String uid : to) {
            server.pushes.push(uid, event, data);
        }
    }

    static Map<String, Object> user(State s, String uid) {
        Map<String, Object> user = new LinkedHashMap<>();
        Map<String, Object> known = s.users.getOrDefault(uid, new HashMap<>());
        user.put("uid", uid);
        user.put("nickname", known.getOrDefault("nickname", ""));
        user.put("headPic", known.getOrDefault("headPic", ""));
        return user;
    }

    private static Map<String, Object> message(String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msg", msg);
        return data;
    }

    private static Map<String, Object> adminChange(State s, String operator, String uid, String prefix) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("operatorUid", operator);
        data.put("operatorNickName", user(s, operator).get("nickname"));
        data.put(prefix + "Uid", uid);
        data.put(("unSetAdmin".equals(prefix) ? "unsetAdmin" : prefix) + "NickName", user(s, uid).get("nickname"));
        return data;
    }

    private static Map<String, Object> liveState(Room room) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("canLive", 1);
        state.put("rid", room.rid);
        return state;
    }

    /** The room's welcome lines (by the second they show at) and no held-back chat lines. */
    private static Map<String, Object> liveConfig() {
        Map<String, Object> messages = new LinkedHashMap<>();
        messages.put("1", "欢迎来到房间");
        messages.put("2", "请文明聊天");
        messages.put("3", "上麦一起聊吧");
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("messages", messages);
        config.put("msgList", new ArrayList<>());
        return config;
    }

    private static Map<String, Object> activities() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("encourageFirstRechargeInfo", null);
        return data;
    }

    /** The gifts for sale (the chat's list) and an empty package. */
    private static Map<String, Object> gifts(ApiServer server) {
        return ChatEndpoints.giftList(ChatEndpoints.chat(server));
    }

    private static Map<String, Object> roomInfo(State s, Room room) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("rid", room.rid);
        info.put("mid", room.host);
        info.put("nickname", user(s, room.host).get("nickname"));
        info.put("title", room.title);
        info.put("notice", room.notice);
        info.put("audioTxt", room.audioTxt);
        info.put("cover", room.cover);
        info.put("isPlaying", room.living);
        info.put("onlineNum", room.audience.size());
        if (!room.social) {
            info.put("pullUrl", streamUrl(room));
        }
        return info;
    }

    private static Map<String, Object> audience(State s, Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : room.audience) {
            list.add(user(s, uid));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("total", list.size());
        return data;
    }

    private static Map<String, Object> seatInfo(Room room, int position, String mid, boolean micOpen) {
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("position", position);
        seat.put("mid", mid == null ? "" : mid);
        seat.put("isPlaying", mid != null);
        seat.put("isOpenVoice", mid != null && micOpen);
        seat.put("isLock", room.locked[position]);
        seat.put("earnCoin", "0");
        return seat;
    }

    private static String streamUrl(Room room) {
        return "rtmp://127.0.0.1/live/" + room.rid;
    }

    private static void invite(ApiServer server, State s, Room from, String toRid) throws ApiError {
        Room to = room(s, toRid);
        if (!from.living || !to.living || to.social != from.social) {
            throw new ApiError(6, "对方不在直播");
        }
        if (from.pkWith != null || to.pkWith != null) {
            throw new ApiError(7, "对方正在PK");
        }
        String pkId = "pk" + (nextPk++);
        from.pkId = pkId;
        from.pkWith = to.rid;
        from.pkState = "waiting";
        to.pkId = pkId;
        to.pkWith = from.rid;
        to.pkState = "invited";
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pkId", pkId);
        data.put("rid", from.rid);
        data.put("mid", from.host);
        server.pushes.push(to.host, "onInvitePk", data);
    }

    /** The invited room accepts: both rooms play the PK. */
    private static void accept(ApiServer server, State s, Room room) throws ApiError {
        if (!"invited".equals(room.pkState)) {
            throw new ApiError(5, "PK邀请已失效");
        }
        Room other = room(s, room.pkWith);
        room.pkState = "playing";
        other.pkState = "playing";
        server.pushes.push(other.host, "onAcceptPk", pkInfo(room));
    }

    private static void refuse(ApiServer server, State s, Room room) throws ApiError {
        if (!"invited".equals(room.pkState)) {
            throw new ApiError(5, "PK邀请已失效");
        }
        Room other = room(s, room.pkWith);
        server.pushes.push(other.host, "onRefusePk", pkInfo(room));
        clearPk(room);
        clearPk(other);
    }

    private static void finish(State s, Room room) throws ApiError {
        if (!"playing".equals(room.pkState)) {
            throw new ApiError(5, "PK不存在");
        }
        Room other = room(s, room.pkWith);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("pkId", room.pkId);
        record.put("rid", room.rid);
        record.put("otherRid", other.rid);
        room.pkHistory.add(record);
        other.pkHistory.add(record);
        clearPk(room);
        clearPk(other);
    }

    private static void clearPk(Room room) {
        room.pkId = null;
        room.pkWith = null;
        room.pkState = null;
    }

    private static Map<String, Object> pkInfo(Room room) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("pkId", room.pkId);
        info.put("rid", room.rid);
        info.put("otherRid", room.pkWith);
        info.put("status", room.pkState == null ? "none" : room.pkState);
        return info;
    }

    /** Rooms of that kind on air that could take a PK: not the caller's, not in one; key narrows. */
    private static List<Map<String, Object>> pkRooms(State s, Call call, boolean social) throws ApiError {
        String uid = s.requireUid(call);
        String key = call.param("key", "");
        int page = Math.max(call.intParam("pager", 1), 1);
        int size = Math.max(call.intParam("pagerSize", 20), 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : s.rooms.values()) {
            if (room.social == social && room.living && !room.host.equals(uid) && room.pkWith == null
                    && (room.rid.contains(key) || room.title.contains(key))) {
                list.add(roomInfo(s, room));
            }
        }
        int from = Math.min((page - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
