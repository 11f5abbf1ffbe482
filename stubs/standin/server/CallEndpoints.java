package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.ApiServer.ApiError;
import standin.server.ApiServer.Call;

/**
 * One-to-one calls: the server keeps each call (who calls whom, video or voice, and whether it
 * rings, was accepted, refused, cancelled or ended) and pushes each step to the other party's
 * message socket: "requestCall" and "cancelCall" to the callee, "onAcceptCall", "onRefuseCall" to
 * the caller, "onStopCall" to whoever did not hang up, and "onCallResume" to a party whose socket
 * opens again while its call still runs. The media itself (TRTC) is not the server's part; the
 * room of a call is its log id. The call log lists a user's calls.
 */
final class CallEndpoints {
    static final int CODE_BUSY = 2001;

    /** One call as the server keeps it. */
    static final class CallRecord {
        int logId;
        String from;
        String to;
        /** 0 video, 1 voice. */
        int type;
        int rtcType = 1;
        String source = "";
        /** ringing, accepted, refused, cancelled, ended. */
        String state = "ringing";
        long acceptedAt;

        boolean isLive() {
            return "ringing".equals(state) || "accepted".equals(state);
        }

        boolean involves(String uid) {
            return from.equals(uid) || to.equals(uid);
        }
    }

    private CallEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        Map<Integer, CallRecord> calls = new LinkedHashMap<>();
        server.register("/mf/call/getUserInfo", call -> {
            Map<String, Object> user = s.users.get(call.required("uid"));
            if (user == null) {
                throw new ApiError(1, "no such user");
            }
            return user;
        });
        server.register("/mf/call/requestCall", call -> {
            String from = s.requireUid(call);
            String to = call.required("toUid");
            if (!s.users.containsKey(to) || to.equals(from)) {
                throw new ApiError(1, "no such user");
            }
            for (CallRecord other : calls.values()) {
                if (other.isLive() && (other.involves(to) || other.involves(from))) {
                    throw new ApiError(CODE_BUSY, "对方正在通话中，请稍后再试");
                }
            }
            CallRecord record = new CallRecord();
            record.logId = calls.size() + 1;
            record.from = from;
            record.to = to;
            record.type = call.intParam("type", 0);
            record.source = call.param("source", "");
            calls.put(record.logId, record);
            Map<String, Object> caller = s.users.get(from);
            Map<String, Object> data = callData(record, from);
            data.put("nickname", caller.get("nickname"));
            data.put("headPic", caller.get("headPic"));
            data.put("vipLevel", caller.getOrDefault("vipLevel", 0));
            data.put("mbId", caller.getOrDefault("mbId", ""));
            data.put("fee", caller.getOrDefault("callPrice", 0));
            data.put("source", record.source);
            server.pushes.push(to, "requestCall", data);
            return callData(record, to);
        });
        server.register("/mf/call/cancelCall", call -> {
            CallRecord record = find(calls, call, s.requireUid(call), "ringing");
            record.state = "cancelled";
            server.pushes.push(record.to, "cancelCall", callData(record, record.from));
            return null;
        });
        server.register("/mf/call/refuseCall", call -> {
            CallRecord record = find(calls, call, s.requireUid(call), "ringing");
            record.state = "refused";
            server.pushes.push(record.from, "onRefuseCall", callData(record, record.to));
            return null;
        });
        server.register("/mf/call/acceptCall", call -> {
            String uid = s.requireUid(call);
            CallRecord record = find(calls, call, uid, "ringing");
            if (!record.to.equals(uid)) {
                throw new ApiError(1, "only the callee accepts");
            }
            record.state = "accepted";
            record.acceptedAt = System.currentTimeMillis();
            server.pushes.push(record.from, "onAcceptCall", callData(record, record.to));
            return callData(record, record.from);
        });
        server.register("/mf/call/stopCall", call -> {
            String uid = s.requireUid(call);
            CallRecord record = find(calls, call, uid, "accepted");
            record.state = "ended";
            Map<String, Object> data = callData(record, uid);
            data.put("duration", (System.currentTimeMillis() - record.acceptedAt) / 1000);
            server.pushes.push(record.from.equals(uid) ? record.to : record.from, "onStopCall", data);
            return null;
        });
        // The call that now rings for the signed-in user (uid 0: none), as the app asks for it
        // after its notification was tapped or when it comes back to the front.
        server.register("/mf/call/getRequestCall", call -> {
            String uid = s.requireUid(call);
            Map<String, Object> pending = new LinkedHashMap<>();
            pending.put("uid", 0);
            pending.put("callTime", "");
            for (CallRecord record : calls.values()) {
                if (record.to.equals(uid) && "ringing".equals(record.state)) {
                    Map<String, Object> caller = s.users.get(record.from);
                    pending.put("uid", Integer.parseInt(record.from));
                    pending.put("type", record.type);
                    pending.put("rtcType", record.rtcType);
                    pending.put("vipLevel", caller.getOrDefault("vipLevel", 0));
                    pending.put("mbId", caller.getOrDefault("mbId", ""));
                    pending.put("fee", caller.getOrDefault("callPrice", 0));
                    pending.put("lastCallId", record.logId);
                    pending.put("lastFromUid", Integer.parseInt(record.from));
                    pending.put("lastType", record.type);
                }
            }
            return pending;
        });
        // My calls, newest first, 20 a page: the other party, kind and how the call went.
        server.register("/call/getCallLogs", call -> {
            String uid = s.requireUid(call);
            List<Map<String, Object>> logs = new ArrayList<>();
            for (CallRecord record : calls.values()) {
                if (record.involves(uid)) {
                    String other = record.from.equals(uid) ? record.to : record.from;
                    Map<String, Object> log = callData(record, other);
                    log.put("nickname", s.users.get(other).get("nickname"));
                    log.put("isCaller", record.from.equals(uid));
                    log.put("state", record.state);
                    logs.add(0, log);
                }
            }
            int from = Math.min((Math.max(call.intParam("page", 1), 1) - 1) * 20, logs.size());
            return new ArrayList<>(logs.subList(from, Math.min(from + 20, logs.size())));
        });
        server.pushes.onConnect(uid -> {
            synchronized (s) {
                for (CallRecord record : calls.values()) {
                    if ("accepted".equals(record.state) && record.involves(uid)) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("fromUid", Integer.parseInt(record.from));
                        data.put("toUid", Integer.parseInt(record.to));
                        data.put("logId", record.logId);
                        data.put("duration", (System.currentTimeMillis() - record.acceptedAt) / 1000);
                        data.put("type", record.type);
                        data.put("rtc", record.rtcType);
                        Map<String, Object> caller = s.users.get(record.from);
                        data.put("vipLevel", caller.getOrDefault("vipLevel", 0));
                        data.put("mbId", caller.getOrDefault("mbId", ""));
                        server.pushes.push(uid, "onCallResume", data);
                    }
                }
            }
        });
    }

    /** The call of logId that uid takes part in, in the given state; otherwise code 1. */
    private static CallRecord find(Map<Integer, CallRecord> calls, Call call, String uid, String state) throws ApiError {
        CallRecord record = calls.get(call.intParam("logId", 0));
        if (record == null || !record.involves(uid) || !state.equals(record.state)) {
            throw new ApiError(1, "no such call");
        }
        return record;
    }

    /** What a push or reply tells about the call: the other party (uid), its log id and kind. */
    private static Map<String, Object> callData(CallRecord record, String otherUid) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", Integer.parseInt(otherUid));
        data.put("logId", record.logId);
        data.put("type", record.type);
        data.put("rtcType", record.rtcType);
        data.put("roomId", record.logId);
        return data;
    }
}
