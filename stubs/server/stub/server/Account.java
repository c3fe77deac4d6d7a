/*
 * Server stand-in: device registration and the account endpoints.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Map;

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
            Store.User user = store.users.get(String.valueOf(call.str("userId")));
            if (user == null || !user.passwd.equals(call.str("passwd"))) {
                return AppServer.Reply.json(Store.fail("用户名或密码错误"));
            }
            Map<String, Object> answer = Store.ok();
            answer.put("sessionId", store.openSession(user));
            answer.put("user", store.userJson(user));
            return AppServer.Reply.json(answer);
        });
    }
}
