/*
 * Server stand-in: the photo endpoints. uploadplate keeps each photo a signed-in user sends (plate,
 * place, time and JPEG), listplatephoto pages the user's photos with counts computed from what is held,
 * listconsumelog pages the user's plate searches, getplatephoto/<uuid> serves a photo's JPEG.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Photos {
    /** Statuses as the app's PlatePhoto names them: 2 and 3 recognised by the server or by hand, 9 deleted. */
    private static final int CHECKED_SERVER = 2;
    private static final int CHECKED_MANUAL = 3;
    private static final int DELETED = 9;

    static void register(AppServer server) {
        Store store = server.store;

        server.on("/mobile/uploadplate", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            Store.Photo photo = new Store.Photo();
            photo.userUUID = user.userUUID;
            String checked = call.str("clientUserCheckPlateNo");
            photo.plateNo = checked != null && !checked.isEmpty() ? checked : call.str("clientRecognizedPlateNo");
            photo.latitude = orEmpty(call.str("latitude"));
            photo.longitude = orEmpty(call.str("longitude"));
            photo.locTime = orEmpty(call.str("locTime"));
            photo.registDate = now();
            photo.jpeg = hexToBytes(orEmpty(call.str("data")));
            store.photos.add(photo);
            AppServer.log("uploadplate " + user.userId + " " + photo.plateNo + " " + photo.jpeg.length + " bytes");
            return AppServer.Reply.json(Store.ok());
        });

        server.on("/mobile/listplatephoto", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            List<Map<String, Object>> shown = new ArrayList<>();
            int uploaded = 0, checked = 0, deleted = 0;
            for (int i = store.photos.size() - 1; i >= 0; i--) {
                Store.Photo p = store.photos.get(i);
                if (!user.userUUID.equals(p.userUUID)) {
                    continue;
                }
                uploaded++;
                if (p.status == CHECKED_SERVER || p.status == CHECKED_MANUAL) {
                    checked++;
                }
                if (p.status == DELETED) {
                    deleted++;
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("uuid", p.uuid);
                m.put("plateNo", p.plateNo);
                if (p.plateNo != null && !p.plateNo.isEmpty()) {
                    m.put("plateUUID", store.plateUUID(p.plateNo));
                }
                m.put("latitude", p.latitude);
                m.put("longitude", p.longitude);
                m.put("locTime", p.locTime);
                m.put("registDate", p.registDate);
                m.put("registUserUUID", p.userUUID);
                m.put("status", p.status);
                m.put("statusName", p.statusName);
                shown.add(m);
            }
            Map<String, Object> answer = page(call, shown, "platePhotos");
            answer.put("uploadedCnt", uploaded);
            answer.put("checkedCnt", checked);
            answer.put("deleteCnt", deleted);
            return AppServer.Reply.json(answer);
        });

        server.on("/mobile/listconsumelog", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            List<Map<String, Object>> logs = new ArrayList<>();
            for (int i = store.consumeLogs.size() - 1; i >= 0; i--) {
                Store.ConsumeLog log = store.consumeLogs.get(i);
                if (user.userUUID.equals(log.userUUID)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("userUUID", log.userUUID);
                    m.put("plateNo", log.plateNo);
                    m.put("consumeDate", log.consumeDate);
                    logs.add(m);
                }
            }
            return AppServer.Reply.json(page(call, logs, "consumeLogs"));
        });

        // Also the image of a message's photo.
        server.on("/mobile/getplatephoto/", call -> {
            for (Store.Photo p : store.photos) {
                if (p.uuid.equals(call.tail)) {
                    return AppServer.Reply.bytes("image/jpeg", p.jpeg);
                }
            }
            return AppServer.Reply.status(404);
        });
    }

    /** Page `page` of `rows` rows, plus one more row when another page follows; the page is echoed. */
    private static Map<String, Object> page(AppServer.Call call, List<Map<String, Object>> all, String name) {
        int page = Math.max(1, call.num("page", 1));
        int rows = Math.max(1, call.num("rows", 10));
        int from = Math.min(all.size(), (page - 1) * rows);
        int to = Math.min(all.size(), from + rows + 1);
        Map<String, Object> answer = Store.ok();
        answer.put("page", page);
        answer.put("rows", rows);
        answer.put(name, new ArrayList<>(all.subList(from, to)));
        return answer;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    private static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
