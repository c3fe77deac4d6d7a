/*
 * Server stand-in: device registration and the account endpoints (sign in, register and reset the
 * password with an SMS code, captcha images tied to the JSESSIONID cookie, version check, push channel,
 * and the Q&A and terms pages). SMS codes and captcha texts go to the log.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Account {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    static String random(String chars, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static void register(AppServer server) {
        Store store = server.store;

        // The one call made before a key exists: req is the transport-encoded device JSON, and the
        // answer goes back transport-encoded, not DES.
        server.on("/mobile/registclient", call -> {
            JsonObject device = JsonParser.parseString(AppServer.transportDecode(call.form.get("req"))).getAsJsonObject();
            Map<String, Object> answer;
            if (store.refuseRegistration != null) {
                answer = Store.fail(store.refuseRegistration);
            } else {
                String key = random(KEY_CHARS, 8);
                store.keys.put(device.get("uuid").getAsString(), key);
                answer = Store.ok();
                answer.put("desKey", key);
            }
            return AppServer.Reply.bytes("text/plain",
                    AppServer.transportEncode(new Gson().toJson(answer)).getBytes("UTF-8"));
        });

        server.on("/mobile/autosignin", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.fail());
            }
            Map<String, Object> answer = Store.ok();
            answer.put("sessionId", call.sessionId);
            answer.put("user", store.userJson(user));
            return AppServer.Reply.json(answer);
        });

        server.on("/mobile/signin", call -> {
            String userId = String.valueOf(call.str("userId"));
            AppServer.Reply demand = captchaDemand(store, call,
                    store.captchaRequired || store.signinFailures.getOrDefault(userId, 0) >= 3);
            if (demand != null) {
                return demand;
            }
            Store.User user = store.users.get(userId);
            if (user == null || !user.passwd.equals(call.str("passwd"))) {
                store.signinFailures.merge(userId, 1, Integer::sum);
                return AppServer.Reply.json(Store.fail("用户名或密码错误"));
            }
            store.signinFailures.remove(userId);
            Map<String, Object> answer = Store.ok();
            answer.put("sessionId", store.openSession(user));
            answer.put("user", store.userJson(user));
            return AppServer.Reply.json(answer);
        });

        server.on("/mobile/sendverifycode", call -> sendCode(store, call, false));
        server.on("/mobile/sendmodifypasswdverifycode", call -> sendCode(store, call, true));

        server.on("/mobile/signup", call -> {
            String userId = call.str("userId");
            AppServer.Reply refused = checkCode(store, call);
            if (refused != null) {
                return refused;
            }
            if (store.users.containsKey(userId)) {
                return AppServer.Reply.json(Store.fail("该手机号已注册"));
            }
            store.smsCodes.remove(userId);
            store.addUser(userId, call.str("passwd"));
            return AppServer.Reply.json(Store.ok());
        });

        server.on("/mobile/modifypassword", call -> {
            String userId = call.str("userId");
            AppServer.Reply refused = checkCode(store, call);
            if (refused != null) {
                return refused;
            }
            Store.User user = store.users.get(userId);
            if (user == null) {
                return AppServer.Reply.json(Store.fail("该手机号尚未注册"));
            }
            store.smsCodes.remove(userId);
            user.passwd = call.str("passwd");
            store.signinFailures.remove(userId);
            return AppServer.Reply.json(Store.ok());
        });

        // The captcha image: a new text for the session of the cookie, drawn as a PNG.
        server.on("/mobile/verification", call -> {
            String text = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
            if (call.sessionId != null) {
                store.captchas.put(call.sessionId, text);
            }
            AppServer.log("captcha for session " + call.sessionId + ": " + text);
            return AppServer.Reply.bytes("image/png", captchaPng(text));
        });

        server.on("/mobile/upgrade", call -> {
            Map<String, Object> answer = Store.ok();
            answer.put("versionCode", store.versionCode);
            answer.put("upgradeURL", store.upgradeURL);
            return AppServer.Reply.json(answer);
        });

        server.on("/mobile/registbaiduchannel", call -> {
            store.channels.put(call.uuid, call.req);
            return AppServer.Reply.json(Store.ok());
        });

        server.on("/qa", call -> page("常见问题", "如何查询车牌？在首页输入车牌号码，点查询。"));
        server.on("/termsofservice", call -> page("服务条款", "请在保证安全的前提下拍照，照片须真实。"));
    }

    /** Sends an SMS code to the userId, to a new user (register) or to a registered one (reset). */
    private static AppServer.Reply sendCode(Store store, AppServer.Call call, boolean registered) throws Exception {
        AppServer.Reply demand = captchaDemand(store, call, store.captchaRequired);
        if (demand != null) {
            return demand;
        }
        String userId = call.str("userId");
        if (userId == null || !userId.matches("1\\d{10}")) {
            return AppServer.Reply.json(Store.fail("请输入正确的手机号码"));
        }
        if (store.users.containsKey(userId) != registered) {
            return AppServer.Reply.json(Store.fail(registered ? "该手机号尚未注册" : "该手机号已注册"));
        }
        String code = random("0123456789", 6);
        store.smsCodes.put(userId, code);
        AppServer.log("SMS to " + userId + ": verify code " + code);
        return AppServer.Reply.json(Store.ok());
    }

    /** Refuses a wrong SMS code or a short password, or answers null. */
    private static AppServer.Reply checkCode(Store store, AppServer.Call call) {
        String code = call.str("userId") == null ? null : store.smsCodes.get(call.str("userId"));
        if (code == null || !code.equals(String.valueOf(call.str("verifyCode")).trim())) {
            return AppServer.Reply.json(Store.fail("短信验证码错误"));
        }
        if (call.str("passwd") == null || call.str("passwd").length() < 6) {
            return AppServer.Reply.json(Store.fail("密码至少6位"));
        }
        return null;
    }

    /**
     * When a captcha is needed and the request lacks the text last drawn for its session, asks for
     * one: a captcha session the app saves and sends as its cookie when it fetches the image.
     */
    private static AppServer.Reply captchaDemand(Store store, AppServer.Call call, boolean needed) {
        if (!needed) {
            return null;
        }
        String expected = call.sessionId == null ? null : store.captchas.remove(call.sessionId);
        String given = call.str("captcha");
        if (expected != null && expected.equalsIgnoreCase(given)) {
            return null;
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(sessionId, "");
        Map<String, Object> answer = Store.fail(given == null ? "请输入图片验证码" : "图片验证码错误");
        answer.put("needVerifyImage", true);
        answer.put("sessionId", sessionId);
        return AppServer.Reply.json(answer);
    }

    static byte[] captchaPng(String text) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1565C0));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(text, 12, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static AppServer.Reply page(String title, String text) {
        String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        return AppServer.Reply.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
