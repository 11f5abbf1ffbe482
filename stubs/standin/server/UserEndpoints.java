package standin.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.ApiServer.ApiError;
import standin.server.ApiServer.Call;

/**
 * Accounts: verification codes (kept by the SMS gateway in State.smsCodes), register, password
 * and SMS login, password reset and change, binding a mobile, logout and visitor sessions, the
 * signed-in user's profile and position. A deleted account (ProfileEndpoints) signs in no more.
 * Third-party sign-in (QQ, WeChat, Weibo, one-key) is not rebuilt: those endpoints refuse every
 * token.
 */
final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register(ApiServer server) {
        State s = server.state;
        for (String path : Arrays.asList("/user/getMobileRegisterVCode2", "/user/sendLoginSms",
                "/user/getMobileBindVCode", "/user/getMobileModifyVCode2")) {
            server.register(path, call -> {
                String mobile = s.decrypt(call.required("mobile"));
                // Sending a new code clears any earlier verification, so mobileRegister needs a
                // fresh check after each send.
                s.session(call).verifiedMobile = null;
                s.session(call).pendingMobile = mobile;
                s.sendSms(mobile);
                return null;
            });
        }
        // A code check marks the session's mobile as verified, for register, reset and bind.
        for (String path : Arrays.asList("/user/checkMobileVCode", "/user/checkLoginMobileVCode")) {
            server.register(path, call -> {
                verify(s, call, s.session(call).pendingMobile);
                return null;
            });
        }
        server.register("/user/mobileRegister", call -> {
            String mobile = s.session(call).verifiedMobile;
            if (mobile == null) {
                throw new ApiError(2, "mobile not verified");
            }
            return registerUser(s, call, mobile, s.decrypt(call.required("password")),
                    call.param("nickname", "用户" + tail(mobile)), call.intParam("sex", 0));
        });
        server.register("/mf/user/register", call -> {
            String mobile = call.required("mobile");
            return registerUser(s, call, mobile, s.decrypt(call.required("password")), "用户" + tail(mobile), 0);
        });
        server.register("/user/login", call -> {
            String name = call.required("username");
            String uid = s.uidByMobile.containsKey(name) ? s.uidByMobile.get(name) : name;
            // The password is compared as sent here, not decrypted, and the username may be either
            // a bound mobile or a uid.
            if (!s.users.containsKey(uid) || !call.required("password").equals(s.passwords.get(uid))) {
                throw new ApiError(3, "wrong account or password");
            }
            notDeleted(server, uid);
            s.signIn(call, uid);
            return s.users.get(uid);
        });
        // SMS login: a new mobile gets an account at once.
        server.register("/user/smsLogin", call -> {
            String mobile = s.decrypt(call.required("mobile"));
            s.session(call).pendingMobile = mobile;
            verify(s, call, mobile);
            String uid = s.uidByMobile.get(mobile);
            if (uid == null) {
                Map<String, Object> user = s.newUser("用户" + tail(mobile), 0);
                uid = (String) user.get("uid");
                user.put("mobile", mobile);
                s.uidByMobile.put(mobile, uid);
            }
            notDeleted(server, uid);
            s.signIn(call, uid);
            return mobileInfo(mobile);
        });
        // Reset: the password of the account of the mobile the session verified.
        server.register("/user/mobileBind", call -> {
            String mobile = s.session(call).pendingMobile;
            verify(s, call, mobile);
            String uid = s.uidByMobile.get(mobile);
            if (uid == null) {
                throw new ApiError(4, "no account for this mobile");
            }
            s.passwords.put(uid, s.decrypt(call.required("password")));
            return mobileInfo(mobile);
        });
        // Bind: the verified mobile becomes the signed-in user's.
        server.register("/user/recordMobile", call -> {
            String uid = s.requireUid(call);
            String mobile = s.session(call).pendingMobile;
            verify(s, call, mobile);
            if (s.uidByMobile.containsKey(mobile) && !uid.equals(s.uidByMobile.get(mobile))) {
                throw new ApiError(5, "mobile already bound");
            }
            s.uidByMobile.put(mobile, uid);
            s.users.get(uid).put("mobile", mobile);
            return mobileInfo(mobile);
        });
        server.register("/user/modifyPassword", call -> {
            s.passwords.put(s.requireUid(call), call.required("newPassword"));
            return null;
        });
        server.register("/user/logout", call -> {
            s.session(call).uid = null;
            call.setCookie("uid", "");
            return null;
        });
        server.register("/app/visitor", call -> {
            s.session(call).uid = null;
            call.setCookie("uid", "0");
            return Collections.singletonMap("uid", "0");
        });
        server.register("/user/position", call -> {
            Map<String, Object> user = s.users.get(s.requireUid(call));
            user.put("lng", call.param("lng"));
            user.put("lat", call.param("lat"));
            return null;
        });
        // My info: needPic while the user has no picture, hasPic once it has one; updateInfo once
        // the profile (sex, nickname, birthday) was completed through updateInfo; baseInfo, the
        // base-info choices saved so far (a JSON list of items with their selectOptions).
        server.register("/mf/user/getMyInfo", call -> {
            Map<String, Object> info = new LinkedHashMap<>(s.users.get(s.requireUid(call)));
            info.put("needPic", "".equals(info.get("headPic")));
            info.put("hasPic", !"".equals(info.get("headPic")));
            info.put("baseInfo", ProfileEndpoints.chosenBaseInfo(server, info.get("baseInfoValues")));
            info.putIfAbsent("updateInfo", false);
            return info;
        });
        server.register("/mf/user/updateInfo", call -> {
            Map<String, Object> user = s.users.get(s.requireUid(call));
            for (String field : Arrays.asList("nickname", "desc", "birthday")) {
                if (call.param(field) != null) {
                    user.put(field, call.param(field));
                }
            }
            if (call.param("desc") != null) {
                user.put("signature", call.param("desc"));
            }
            if (call.param("sex") != null) {
                user.put("sex", call.intParam("sex", 0));
            }
            // updateInfo becomes true only once birthday is non-empty and sex is not 0; this code
            // only ever sets it to true.
            if (!"".equals(user.getOrDefault("birthday", "")) && !Integer.valueOf(0).equals(user.get("sex"))) {
                user.put("updateInfo", true);
            }
            if (call.files.containsKey("headPic")) {
                user.put("headPic", server.url() + s.saveFile("head" + user.get("uid") + ".jpg", call.files.get("headPic")));
            }
            return user;
        });
        server.register("/mf/user/nicknameList", call -> call.intParam("sex", 1) == 2
                ? Arrays.asList("晚风", "小鹿", "月光") : Arrays.asList("远山", "阿杰", "青松"));
        for (String path : Arrays.asList("/user/jiguangMobileLogin", "/user/QQLogin", "/user/WxLogin",
                "/user/weiboLogin", "/User/wxBind")) {
            server.register(path, call -> {
                throw new ApiError(6, "third-party sign-in is not available");
            });
        }
    }

    private static void notDeleted(ApiServer server, String uid) throws ApiError {
        if (ProfileEndpoints.profile(server).lockedAccounts.contains(uid)) {
            throw new ApiError(9, "account deleted");
        }
    }

    private static void verify(State s, Call call, String mobile) throws ApiError {
        String code = call.required("vcode");
        if (mobile == null || !code.equals(s.smsCodes.get(mobile))) {
            throw new ApiError(7, "wrong verification code");
        }
        s.session(call).verifiedMobile = mobile;
    }

    private static Map<String, Object> registerUser(State s, Call call, String mobile, String password,
                                                    String nickname, int sex) throws ApiError {
        if (s.uidByMobile.containsKey(mobile)) {
            throw new ApiError(8, "mobile already registered");
        }
        Map<String, Object> user = s.newUser(nickname, sex);
        String uid = (String) user.get("uid");
        user.put("mobile", mobile);
        s.uidByMobile.put(mobile, uid);
        s.passwords.put(uid, password);
        s.signIn(call, uid);
        return user;
    }

    private static Map<String, Object> mobileInfo(String mobile) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mobile", mobile);
        return info;
    }

    private static String tail(String mobile) {
        return mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
    }
}
