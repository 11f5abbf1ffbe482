package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.server.ApiServer.ApiError;

/**
 * Family chat rooms (/mf/chatRoom/*; a room's rid is its family's fid; a dissolved or unknown
 * family's room answers 50209): the room's seats (who sits there is what tests put in), gifts from
 * the chat's gift list paid from the sender's coins, red packets (the coins split evenly into num
 * shares, the last share takes what is left; one share a user), animations, rooms shared into my
 * family's room, and the rank of the gifts given in a room (rich: coins given, charm: coins
 * received, love: the coins two users gave each other; the first three places are always there,
 * uid "0" for an empty one).
 */
public final class ChatRoomEndpoints {

    /** One room and what its calls wrote. */
    public static final class Room {
        /** Who sits on seat 1..8 (index 0 is seat 1; null = free). */
        public final String[] seats = new String[8];
        /** Each gift given here: from, to, coins. */
        public final List<String[]> gifts = new ArrayList<>();
        /** Red packets by id: the coins and shares left, and who took one. */
        public final Map<String, int[]> packets = new HashMap<>();
        public final Map<String, Set<String>> packetTakers = new HashMap<>();
        /** Animations sent (uid, type) and rooms shared in (uid, rid, type). */
        public final List<String[]> animations = new ArrayList<>();
        public final List<String[]> shares = new ArrayList<>();
    }

    private static final Map<ApiServer, Map<String, Room>> ROOMS = new WeakHashMap<>();
    private static final int SEATS = 8;
    private static final int PODIUM = 3;

    private ChatRoomEndpoints() {
    }

    /** The room rid of a running server (made on first use). */
    public static synchronized Room room(ApiServer server, String rid) {
        return ROOMS.computeIfAbsent(server, key -> new HashMap<>()).computeIfAbsent(rid, key -> new Room());
    }

    static void register(ApiServer server) {
        State s = server.state;
        ChatEndpoints.Chat chat = ChatEndpoints.chat(server);
        // The seats: uid "" for a free one; role is the family identity, 6 for a visitor.
        server.register("/mf/chatRoom/info", call -> {
            String rid = call.required("rid");
            Room room = room(server, s, rid);
            List<Map<String, Object>> seats = new ArrayList<>();
            for (String uid : room.seats) {
                Map<String, Object> seat = new LinkedHashMap<>();
                Map<String, Object> user = uid == null ? null : s.users.get(uid);
                seat.put("uid", user == null ? "" : uid);
                if (user != null) {
                    Integer identity = s.familyMembers.get(rid).get(uid);
                    seat.put("nickname", user.get("nickname"));
                    seat.put("avatar", user.get("headPic"));
                    seat.put("charm", scores(room, 1).getOrDefault(uid, 0));
                    seat.put("role", identity == null ? 6 : identity);
                }
                seats.add(seat);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rid", rid);
            data.put("type", call.intParam("type", 0));
            data.put("seats", seats);
            return data;
        });
        server.register("/mf/chatRoom/giftList", call -> ChatEndpoints.giftList(chat));
        server.register("/mf/chatRoom/sendGift", call -> {
            String uid = s.requireUid(call);
            Room room = room(server, s, call.required("roomId"));
            String to = call.required("toUid");
            Object[] gift = chat.gifts.get(call.required("giftId"));
            if (gift == null || !s.users.containsKey(to)) {
                throw new ApiError(2, "no such gift or user");
            }
            int cost = (Integer) gift[1] * call.intParam("giftNum", 1);
            int coin = ChatEndpoints.pay(s, uid, cost);
            room.gifts.add(new String[]{uid, to, String.valueOf(cost)});
            return one("coin", String.valueOf(coin - cost));
        });
        server.register("/mf/chatRoom/sendRedPackage", call -> {
            String uid = s.requireUid(call);
            Room room = room(server, s, call.required("roomId"));
            int coin = call.intParam("coin", 0);
            int num = call.intParam("num", 0);
            if (num < 1 || coin < num) {
                throw new ApiError(1, "红包至少每份1金币");
            }
            ChatEndpoints.pay(s, uid, coin);
            String id = "rp" + (room.packets.size() + 1);
            room.packets.put(id, new int[]{coin, num});
            room.packetTakers.put(id, new HashSet<>());
            Map<String, Object> packet = one("redPackageId", id);
            packet.put("coin", coin);
            packet.put("num", num);
            packet.put("title", call.param("title", ""));
            return packet;
        });
        server.register("/mf/chatRoom/openRedPackage", call -> {
            String uid = s.requireUid(call);
            Room room = room(server, s, call.required("roomId"));
            String id = call.required("redPackageId");
            int[] packet = room.packets.get(id);
            if (packet == null) {
                throw new ApiError(4, "红包不存在");
            }
            if (packet[1] == 0) {
                throw new ApiError(4, "红包已被领完");
            }
            if (!room.packetTakers.get(id).add(uid)) {
                throw new ApiError(4, "你已经领过这个红包了");
            }
            int share = packet[1] == 1 ? packet[0] : packet[0] / packet[1];
            packet[0] -= share;
            packet[1]--;
            Map<String, Object> user = s.users.get(uid);
            user.put("coin", Integer.parseInt(String.valueOf(user.get("coin"))) + share);
            Map<String, Object> taken = one("redPackageId", id);
            taken.put("coin", share);
            return taken;
        });
        server.register("/mf/chatRoom/sendAnimation", call -> {
            String uid = s.requireUid(call);
            room(server, s, call.required("roomId")).animations.add(new String[]{uid, call.param("type", "0")});
            return one("type", call.intParam("type", 0));
        });
        // A room (rid) shared into my family's room.
        server.register("/mf/chatRoom/sendShareMsg", call -> {
            String uid = s.requireUid(call);
            String fid = DatingEndpoints.familyOf(server, uid);
            if (fid == null) {
                throw new ApiError(50209, "你还没有加入家族");
            }
            Room room = room(server, s, fid);
            room.shares.add(new String[]{uid, call.required("rid"), call.param("type", "0")});
            return one("msgId", "share" + room.shares.size());
        });
        // mark: rich, charm or love.
        server.register("/mf/chatRoom/rank", call -> {
            Room room = room(server, s, call.required("roomId"));
            String mark = call.required("mark");
            List<Map<String, Object>> list = new ArrayList<>();
            if ("love".equals(mark)) {
                for (Map.Entry<String, Integer> pair : sorted(loveScores(room))) {
                    String[] uids = pair.getKey().split(":");
                    List<Map<String, Object>> couple = new ArrayList<>(Arrays.asList(rankUser(s, uids[0], 0), rankUser(s, uids[1], 0)));
                    // the man first
                    if (!"1".equals(couple.get(0).get("sex")) && "1".equals(couple.get(1).get("sex"))) {
                        couple.add(couple.remove(0));
                    }
                    list.add(couple(pair.getValue(), couple));
                }
                while (list.size() < PODIUM) {
                    list.add(couple(0, Arrays.asList(rankUser(s, "0", 0), rankUser(s, "0", 0))));
                }
            } else {
                for (Map.Entry<String, Integer> user : sorted(scores(room, "charm".equals(mark) ? 1 : 0))) {
                    list.add(rankUser(s, user.getKey(), user.getValue()));
                }
                while (list.size() < PODIUM) {
                    list.add(rankUser(s, "0", 0));
                }
            }
            return one("list", list);
        });
    }

    /** The room of an existing family; 50209 otherwise. */
    private static Room room(ApiServer server, State s, String rid) throws ApiError {
        if (!s.families.containsKey(rid)) {
            throw new ApiError(50209, "家族已解散");
        }
        return room(server, rid);
    }

    /** Coins by the uid in column 0 (given) or 1 (received) of the room's gifts. */
    private static Map<String, Integer> scores(Room room, int column) {
        Map<String, Integer> scores = new HashMap<>();
        for (String[] gift : room.gifts) {
            scores.merge(gift[column], Integer.parseInt(gift[2]), Integer::sum);
        }
        return scores;
    }

    /** Coins two users gave each other, by "uid:uid". */
    private static Map<String, Integer> loveScores(Room room) {
        Map<String, Integer> scores = new HashMap<>();
        for (String[] gift : room.gifts) {
            scores.merge(ChatEndpoints.Chat.pair(gift[0], gift[1]), Integer.parseInt(gift[2]), Integer::sum);
        }
        return scores;
    }

    /** Highest first; equal scores by key. */
    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> scores) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey().compareTo(b.getKey()) : b.getValue() - a.getValue());
        return entries;
    }

    /** A rank row; uid "0" (or an unknown user) is an empty place. */
    private static Map<String, Object> rankUser(State s, String uid, int score) {
        Map<String, Object> user = s.users.get(uid);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uid", user == null ? "0" : uid);
        row.put("nickname", user == null ? "虚位以待" : user.get("nickname"));
        row.put("headPic", user == null ? "" : user.get("headPic"));
        row.put("sex", user == null ? "0" : String.valueOf(user.get("sex")));
        row.put("age", user == null || user.get("age") == null ? 0 : user.get("age"));
        row.put("score", score);
        return row;
    }

    private static Map<String, Object> couple(int score, List<Map<String, Object>> couple) {
        Map<String, Object> row = one("score", score);
        row.put("couple", couple);
        return row;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
