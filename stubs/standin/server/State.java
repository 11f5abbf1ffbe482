package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * The stand-in server's in-memory data: users and their sessions, the codes its SMS gateway sent,
 * and its RSA key pair (the app encrypts mobiles and passwords with the public half).
 */
public final class State {

    /**
     * One session, keyed by its "token" cookie: the signed-in uid, the mobile a code was last sent
     * to, and the mobile whose code it has checked.
     */
    public static final class Session {
        public String uid;
        public String pendingMobile;
        public String verifiedMobile;
    }

    public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    public final Map<String, String> passwords = new HashMap<>();
    public final Map<String, String> uidByMobile = new HashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** The last code sent to each mobile, as the SMS gateway would deliver it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The last report the app sent to each report endpoint, by path. */
    public final Map<String, Map<String, String>> reports = new HashMap<>();
    /** The latest app version the version check answers (version, code, type, url, new). */
    public final Map<String, Object> latestVersion = new LinkedHashMap<>();
    /** Uploaded files, served back under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Posts (moments), newest last, and their comments and replies (see PostEndpoints). */
    public final List<Map<String, Object>> moments = new ArrayList<>();
    public final List<Map<String, Object>> momentComments = new ArrayList<>();
    /** Who likes what, by "moment:<id>" or "story:<id>". */
    public final Map<String, Set<String>> likes = new HashMap<>();
    public final List<Map<String, Object>> stories = new ArrayList<>();
    /** Reports of posts and comments, in the order they came. */
    public final List<Map<String, String>> contentReports = new ArrayList<>();
    /** Red packets by id → coins. */
    public final Map<String, Integer> redPackets = new HashMap<>();
    public long nextPostId = 1;
    /** Greets sent, as "fromUid>toUid". */
    public final Set<String> greets = new HashSet<>();
    /** uid → my dating intro: video_url, img_url, status (-1 refused, 0 in review, 1 passed), open (1/0). */
    public final Map<String, Map<String, Object>> datingVideos = new HashMap<>();
    /** uid → video speed dating status, "start" or "stop". */
    public final Map<String, String> speedDating = new HashMap<>();
    /** uid → my auto-greet messages (id, type, length, remark, status, url, text). */
    public final Map<String, List<Map<String, Object>>> autoGreets = new HashMap<>();
    /** fid → family (fid, name, pic, announcement, guestAccess, maxNum, contribute). */
    public final Map<String, Map<String, Object>> families = new LinkedHashMap<>();
    /** fid → uid → identity (1 patriarch, 4 deputy, 5 elder, 3 member), in joining order. */
    public final Map<String, Map<String, Integer>> familyMembers = new HashMap<>();
    /** Join applications: id, fid, uid, reason, status (0 waiting, 1 accepted, 2 refused). */
    public final List<Map<String, Object>> familyApplies = new ArrayList<>();
    /** The next id of an auto-greet message, family or application. */
    public int nextDatingId = 1;

    /** Live and voice rooms by rid (LiveEndpoints). */
    public final Map<String, LiveEndpoints.Room> rooms = new LinkedHashMap<>();
    /** Recharge orders by number (LiveEndpoints). */
    public final Map<String, LiveEndpoints.Order> orders = new LinkedHashMap<>();

    private final KeyPair keyPair;
    private final Random random = new Random();
    private int nextUid = 10001;

    State() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as the app stores it: Base64 of its X.509 form. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** Reads a value the app encrypted with publicKey(). */
    public String decrypt(String cipherText) throws ApiServer.ApiError {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiServer.ApiError(1, "bad encrypted value");
        }
    }

    /** The session of the call's "token" cookie, made (and set on the reply) when it has none. */
    public Session session(ApiServer.Call call) {
        String token = call.cookies.get("token");
        Session session = token != null ? sessions.get(token) : null;
        if (session == null) {
            token = Long.toHexString(random.nextLong());
            session = new Session();
            sessions.put(token, session);
            call.setCookie("token", token);
        }
        return session;
    }

    /** The signed-in user's uid; a call without one answers code 401. */
    public String requireUid(ApiServer.Call call) throws ApiServer.ApiError {
        String uid = session(call).uid;
        if (uid == null) {
            throw new ApiServer.ApiError(401, "not logged in");
        }
        return uid;
    }

    public Map<String, Object> newUser(String nickname, int sex) {
        String uid = String.valueOf(nextUid++);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", uid);
        user.put("uid", uid);
        user.put("nickname", nickname);
        user.put("sex", sex);
        user.put("headPic", "");
        user.put("signature", "");
        user.put("birthday", "");
        user.put("interestNew", new LinkedHashMap<>());
        user.put("interest", new java.util.ArrayList<>());
        user.put("character", new java.util.ArrayList<>());
        user.put("coin", 0);
        users.put(uid, user);
        return user;
    }

    /** Signs the session in as uid and sets the uid cookie the app reads its id from. */
    public void signIn(ApiServer.Call call, String uid) {
        session(call).uid = uid;
        call.setCookie("uid", uid);
    }

    /** Keeps an uploaded file and returns the path it is served at. */
    public String saveFile(String name, byte[] content) {
        files.put(name, content);
        return "/files/" + name;
    }

    /** A new 6-digit code for the mobile, kept as the SMS gateway's last delivery. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }
}
