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
import standin.server.ApiServer.Call;

/**
 * Private chat: messages relayed through the server (/mf/business/sendMsg, which answers the
 * message's extra with the new intimacy), chat info, gifts paid from the sender's coins, follows,
 * blacklist, remarks, read receipts, emoticon search, auto-greet content, activities and user
 * infos. Intimacy grows by 1 a message and by the coins a gift costs; its level is one per 100.
 * A user on the peer's blacklist is refused with 50219; a gift beyond the balance with 50203 (recharge,
 * with the balance and price as data).
 */
public final class ChatEndpoints {

    /** The chat state of one server: what sends write and later reads return. */
    public static final class Chat {
        /** Each relayed message: from, toUid, type, message, gif, md5, txtId, imageId, audioId, and file sizes. */
        public final List<Map<String, String>> messages = new ArrayList<>();
        public final Map<String, Integer> intimacy = new HashMap<>();
        /** uid → the uids it follows / has blocked. */
        public final Map<String, Set<String>> follows = new HashMap<>();
        public final Map<String, Set<String>> blacks = new HashMap<>();
        /** uid → (other uid → remark). */
        public final Map<String, Map<String, String>> remarks = new HashMap<>();
        public final Set<String> readMsgIds = new HashSet<>();
        /** The gifts for sale: id → name, price in coins. */
        public final Map<String, Object[]> gifts = new LinkedHashMap<>();

        Chat() {
            gifts.put("1", new Object[]{"rose", 10});
            gifts.put("2", new Object[]{"car", 1000});
        }

        public static String pair(String a, String b) {
            return a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a;
        }

        public int intimacy(String a, String b) {
            return intimacy.getOrDefault(pair(a, b), 0);
        }

        int addIntimacy(String a, String b, int amount) {
            int value = intimacy(a, b) + amount;
            intimacy.put(pair(a, b), value);
            return value;
        }

        boolean blocked(String owner, String other) {
            return blacks.getOrDefault(owner, new HashSet<>()).contains(other);
        }
    }

    private static final Map<ApiServer, Chat> CHATS = new WeakHashMap<>();

    private ChatEndpoints() {
    }

    /** The chat state of a running server. */
    public static synchronized Chat chat(ApiServer server) {
        return CHATS.get(server);
    }

    static synchronized void register(ApiServer server) {
        State s = server.state;
        Chat chat = new Chat();
        CHATS.put(server, chat);
        server.register("/mf/business/sendMsg", call -> {
            String uid = s.requireUid(call);
            String to = call.required("toUid");
            if (chat.blocked(to, uid)) {
                throw new ApiError(50219, "对方已将你拉黑");
            }
            Map<String, String> message = new LinkedHashMap<>(call.params);
            message.put("from", uid);
            for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
                message.put(file.getKey(), String.valueOf(file.getValue().length));
            }
            chat.messages.add(message);
            int intimacy = chat.addIntimacy(uid, to, 1);
            Map<String, Object> msgInfo = new LinkedHashMap<>();
            msgInfo.put("msgKey", "m" + chat.messages.size());
            msgInfo.put("content", call.param("message", call.param("gif", "")));
            return extra(intimacy, balance(s, uid), msgInfo);
        });
        server.register("/mf/user/getChatInfo", call -> {
            String uid = s.requireUid(call);
            String to = call.required("toUid");
            Map<String, Object> peer = s.users.get(to);
            if (peer == null) {
                throw new ApiError(404, "no such user");
            }
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("uid", to);
            profile.put("nickname", peer.get("nickname"));
            String remark = chat.remarks.getOrDefault(uid, new HashMap<>()).get(to);
            profile.put("displayName", remark != null ? remark : peer.get("nickname"));
            profile.put("avatar", peer.get("headPic"));
            profile.put("sex", String.valueOf(peer.get("sex")));
            profile.put("accountStatus", chat.blocked(uid, to) ? 5 : 1);
            profile.put("appVersion", "1.0.0");
            profile.put("showProfileCard", true);
            profile.put("greetState", -1);
            profile.put("videoPrice", "10");
            profile.put("audioPrice", "5");
            int intimacy = chat.intimacy(uid, to);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userProfile", profile);
            info.put("intimacy", intimacy);
            info.put("intimacyLevel", intimacy / 100 + 1);
            info.put("levelStart", intimacy / 100 * 100);
            info.put("levelEnd", intimacy / 100 * 100 + 100);
            info.put("intimacyLimit", 1000);
            boolean follows = chat.follows.getOrDefault(uid, new HashSet<>()).contains(to);
            boolean followed = chat.follows.getOrDefault(to, new HashSet<>()).contains(uid);
            info.put("relation", follows && followed ? 3 : follows ? 1 : followed ? 2 : 0);
            info.put("chatStatus", 2);
            info.put("canCall", !chat.blocked(to, uid));
            info.put("callDisabledTip", "对方暂不接听");
            return info;
        });
        server.register("/mf/business/giftList", call -> giftList(chat));
        server.register("/mf/business/sendGift", call -> {
            String uid = s.requireUid(call);
            String to = call.required("toUid");
            Object[] gift = chat.gifts.get(call.required("giftId"));
            if (gift == null) {
                throw new ApiError(2, "no such gift");
            }
            int num = call.intParam("giftNum", 1);
            int cost = (Integer) gift[1] * num;
            int coin = pay(s, uid, cost);
            int intimacy = chat.addIntimacy(uid, to, cost);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", call.required("giftId"));
            info.put("name", gift[0]);
            info.put("num", String.valueOf(num));
            info.put("price", String.valueOf(gift[1]));
            info.put("effectUrl", "/files/gift_" + call.required("giftId") + ".svga");
            // the same gift under the names the call's gift panel reads
            Map<String, Object> giftInfo = new LinkedHashMap<>();
            giftInfo.put("giftId", info.get("id"));
            giftInfo.put("giftName", info.get("name"));
            giftInfo.put("effectUrl", info.get("effectUrl"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("gift", info);
            reply.put("giftInfo", giftInfo);
            reply.put("balance", String.valueOf(coin - cost));
            reply.put("coin", String.valueOf(coin - cost));
            reply.put("intimacy", intimacy);
            reply.put("intimacyLevel", intimacy / 100 + 1);
            reply.put("remainCount", 0);
            return reply;
        });
        server.register("/mf/user/getInfoColumn", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            String coin = String.valueOf(balance(s, s.requireUid(call)));
            reply.put("balance", coin);
            reply.put("coin", coin);
            return reply;
        });
        server.register("/mf/message/getIntimacy", call -> {
            String uid = s.requireUid(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String to : call.required("toUids").split(",")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("conversationId", to.trim());
                item.put("intimacy", chat.intimacy(uid, to.trim()));
                item.put("level", chat.intimacy(uid, to.trim()) / 100 + 1);
                list.add(item);
            }
            return list;
        });
        server.register("/IM/getMessageUserInfoList", call -> {
            String uid = s.session(call).uid;
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : call.required("ids").split(",")) {
                Map<String, Object> user = s.users.get(id.trim());
                if (user != null) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("uid", id.trim());
                    info.put("nickname", user.get("nickname"));
                    info.put("headPic", user.get("headPic"));
                    info.put("headUrl", user.get("headPic"));
                    info.put("remark", uid == null ? null : chat.remarks.getOrDefault(uid, new HashMap<>()).get(id.trim()));
                    list.add(info);
                }
            }
            return list;
        });
        server.register("/user/attention", call -> {
            chat.follows.computeIfAbsent(s.requireUid(call), k -> new HashSet<>()).add(call.required("attentionUid"));
            return null;
        });
        server.register("/user/removeAttention", call -> {
            chat.follows.computeIfAbsent(s.requireUid(call), k -> new HashSet<>()).remove(call.required("removeAttentionUid"));
            return null;
        });
        server.register("/user/addBlack", call -> {
            chat.blacks.computeIfAbsent(s.requireUid(call), k -> new HashSet<>()).add(call.required("uid"));
            return null;
        });
        server.register("/user/remBlack", call -> {
            chat.blacks.computeIfAbsent(s.requireUid(call), k -> new HashSet<>()).remove(call.required("uid"));
            return null;
        });
        server.register("/mf/user/addRemark", call -> {
            chat.remarks.computeIfAbsent(s.requireUid(call), k -> new HashMap<>()).put(call.required("uid"), call.param("remark", ""));
            return null;
        });
        server.register("/mf/message/readMsg", call -> {
            for (String id : call.param("msgIds", "").split(",")) {
                if (!id.isEmpty()) {
                    chat.readMsgIds.add(id);
                }
            }
            return null;
        });
        List<String> emoticons = Arrays.asList("hello", "hi", "cat", "dog");
        server.register("/mf/business/hotEmo", call -> emoticons(emoticons, null));
        server.register("/mf/business/emoSearch", call -> emoticons(emoticons, call.required("keyword")));
        server.register("/mf/greet/getAutoGreetContent", call -> {
            Map<String, Object> txt = new LinkedHashMap<>();
            txt.put("id", "t1");
            txt.put("text", "你好呀");
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("txt", txt);
            return reply;
        });
        server.register("/mf/index/getActivities", call -> new ArrayList<>());
        // The messages relayed to me whose key ("m" and their number) was not read.
        server.register("/mf/user/getUnreadMsgNum", call -> {
            String uid = s.requireUid(call);
            int num = 0;
            for (int i = 0; i < chat.messages.size(); i++) {
                if (uid.equals(chat.messages.get(i).get("toUid")) && !chat.readMsgIds.contains("m" + (i + 1))) {
                    num++;
                }
            }
            return java.util.Collections.singletonMap("num", num);
        });
        server.register("/social/canChat", call -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("canChat", !chat.blocked(call.required("toUid"), s.requireUid(call)));
            reply.put("msg", (Boolean) reply.get("canChat") ? "" : "对方已将你拉黑");
            return reply;
        });
    }

    /** The gifts for sale, as the gift panels read them (no package gifts). */
    static Map<String, Object> giftList(Chat chat) {
        List<Map<String, Object>> gifts = new ArrayList<>();
        for (Map.Entry<String, Object[]> gift : chat.gifts.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", gift.getKey());
            item.put("name", gift.getValue()[0]);
            item.put("price", String.valueOf(gift.getValue()[1]));
            gifts.add(item);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("gifts", gifts);
        list.put("packageGifts", new ArrayList<>());
        return list;
    }

    /** Takes cost coins from uid and returns the balance before; beyond it: 50203 (recharge) with the balance and price. */
    static int pay(State s, String uid, int cost) throws ApiError {
        int coin = balance(s, uid);
        if (cost > coin) {
            Map<String, Object> lack = new LinkedHashMap<>();
            lack.put("balance", String.valueOf(coin));
            lack.put("price", String.valueOf(cost));
            throw new ApiError(50203, "余额不足，请充值", lack);
        }
        s.users.get(uid).put("coin", coin - cost);
        return coin;
    }

    private static int balance(State s, String uid) {
        Object coin = s.users.containsKey(uid) ? s.users.get(uid).get("coin") : null;
        return coin == null ? 0 : Integer.parseInt(String.valueOf(coin));
    }

    private static Map<String, Object> extra(int intimacy, int balance, Map<String, Object> msgInfo) {
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("intimacy", intimacy);
        extra.put("intimacyLevel", intimacy / 100 + 1);
        extra.put("balance", String.valueOf(balance));
        extra.put("msgInfo", msgInfo);
        return extra;
    }

    private static List<Map<String, Object>> emoticons(List<String> names, String keyword) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String name : names) {
            if (keyword == null || name.contains(keyword)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("url", "/files/emo_" + name + ".gif");
                item.put("md5", Integer.toHexString(name.hashCode()));
                list.add(item);
            }
        }
        return list;
    }
}
