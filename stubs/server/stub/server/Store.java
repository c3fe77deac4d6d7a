/*
 * The server stand-in's memory: device keys, users and sessions, and what the other areas keep.
 */
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    public static final class User {
        public final String userId;
        public final String userUUID = UUID.randomUUID().toString();
        public String passwd;

        User(String userId, String passwd) {
            this.userId = userId;
            this.passwd = passwd;
        }
    }

    /** A photo a user uploaded: a sighting of a plate at a place and time (uploadplate). */
    public static final class Photo {
        public final String uuid = UUID.randomUUID().toString();
        public String userUUID;
        public String plateNo;
        public String latitude = "";
        public String longitude = "";
        public String locTime = "";
        public String registDate = "";
        public int status = 1;
        public String statusName = "待审核";
        public byte[] jpeg = new byte[0];
    }

    /** A user's application to bind a plate, with its vehicle licence photo (userplateapply). */
    public static final class Apply {
        public final String plateApplyUUID = UUID.randomUUID().toString();
        public String userUUID;
        public String plateNo;
        public String engineNo;
        /** 1 applied, 2 approved, 3 refused. */
        public int status = 1;
        public String approveMemo = "";
        public byte[] licence = new byte[0];
    }

    /** One plate search a user made (listconsumelog). */
    public static final class ConsumeLog {
        public String userUUID;
        public String plateNo;
        public String consumeDate;
    }

    public final List<Photo> photos = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<Apply> applies = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<ConsumeLog> consumeLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** plateNo → plateUUID, one id per plate the server has seen. */
    private final Map<String, String> plateIds = new ConcurrentHashMap<>();

    public String plateUUID(String plateNo) {
        return plateIds.computeIfAbsent(plateNo, k -> UUID.randomUUID().toString());
    }

    public String plateNoOf(String plateUUID) {
        return keyOf(plateIds, plateUUID);
    }

    /** Device uuid → DES key handed out at registclient. */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    /** userId (the phone number) → user. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** JSESSIONID → userUUID of the signed-in user, or "" for a session that only holds a captcha. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** When set, registclient refuses with this message. */
    public volatile String refuseRegistration;

    public synchronized User addUser(String userId, String passwd) {
        User user = new User(userId, passwd);
        users.put(userId, user);
        return user;
    }

    /** Opens a signed-in session for the user, as signin does. */
    public String openSession(User user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user.userUUID);
        return id;
    }

    /** The signed-in user of a session, or null. */
    public User userOf(String sessionId) {
        String userUUID = sessionId == null ? null : sessions.get(sessionId);
        for (User u : users.values()) {
            if (u.userUUID.equals(userUUID)) {
                return u;
            }
        }
        return null;
    }

    public User userByUUID(String userUUID) {
        for (User u : users.values()) {
            if (u.userUUID.equals(userUUID)) {
                return u;
            }
        }
        return null;
    }

    /** The user JSON that signin, autosignin and the push message carry. */
    public Map<String, Object> userJson(User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", user.userId);
        m.put("userUUID", user.userUUID);
        m.put("vipYN", 0);
        m.put("bonus", 0);
        m.put("cart", 0);
        return m;
    }

    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        return m;
    }

    public static Map<String, Object> fail(String... msgs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", false);
        m.put("msgs", new ArrayList<>(Arrays.asList(msgs)));
        return m;
    }

    /** A refusal that also tells the app its session is gone. */
    public static Map<String, Object> loggedOut() {
        Map<String, Object> m = fail("请重新登录");
        m.put("logout", true);
        return m;
    }

    // ---- my plates: applications (PlateApplies) ----
    /** Applications reviewed since the user last listed them (hasNewMsg). */
    public final java.util.Set<String> unseenApplyReviews = ConcurrentHashMap.newKeySet();

    // ---- plates: search, captcha, footprints (Plates) ----
    /** When set, searchplate answers a search only with the captcha of its session. */
    public volatile boolean searchNeedsCaptcha;

    /** Keeps a photo of a plate seen at a place and time, as an upload does. */
    public Photo addPhoto(String userUUID, String plateNo, String latitude, String longitude, String locTime, byte[] jpeg) {
        Photo p = new Photo();
        p.userUUID = userUUID;
        p.plateNo = plateNo;
        p.latitude = latitude;
        p.longitude = longitude;
        p.locTime = locTime;
        p.registDate = locTime;
        p.jpeg = jpeg;
        photos.add(p);
        plateUUID(plateNo);
        return p;
    }

    // ---- photo viewers: reports against a photo (insertplateuserreport) ----
    public static final class Report {
        public String uuid;
        public int reportType;
        public int reportReson;
        public String reportUserUUID;
        public String reportDate;
    }

    public final List<Report> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

    static <K, V> K keyOf(Map<K, V> map, V value) {
        for (Entry<K, V> e : map.entrySet()) {
            if (e.getValue().equals(value)) {
                return e.getKey();
            }
        }
        return null;
    }

    static List<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    // Account area: SMS codes, captchas, sign-in failures, the version on offer, push channels.
    /** userId → the SMS code last sent to it (signup and modifypassword carry no cookie). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** JSESSIONID → the text of the captcha image last drawn for it. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** userId → wrong passwords in a row; from 3 on, signin asks for a captcha. */
    public final Map<String, Integer> signinFailures = new ConcurrentHashMap<>();
    /** When set, signin and the SMS code requests ask for a captcha. */
    public volatile boolean captchaRequired;
    /** The newest version on offer (upgrade). */
    public volatile int versionCode = 1;
    public volatile String upgradeURL = "/download/chegulu.apk";
    /** Device uuid → the push channel it registered (registbaiduchannel). */
    public final Map<String, com.google.gson.JsonObject> channels = new ConcurrentHashMap<>();
}
