/*
 * Server stand-in: plate search (with its captcha), a plate's footprints and their photos, and the
 * reverse geocoder the app asks for addresses (http://api.map.baidu.com/geocoder/v2/, which reaches
 * this server through the proxy setting). A plate is known from the photos users uploaded of it and
 * from an approved binding.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Plates {
    /** Places the geocoder names a point after: the nearest one, with its direction and distance. */
    private static final Object[][] PLACES = {
            {"北京市东城区天安门", 39.9087, 116.3975}, {"上海市黄浦区人民广场", 31.2304, 121.4737},
            {"广州市越秀区北京路", 23.1291, 113.2644}, {"深圳市福田区市民中心", 22.5431, 114.0579},
            {"杭州市上城区西湖", 30.2741, 120.1551}, {"成都市锦江区春熙路", 30.5728, 104.0668}};

    static void register(AppServer server) {
        Store store = server.store;

        server.on("/mobile/searchplate", call -> {
            String plateNo = call.str("plateNo") == null ? "" : call.str("plateNo").trim().toUpperCase(Locale.ROOT);
            if (plateNo.isEmpty()) {
                return AppServer.Reply.json(Store.fail("请输入车牌号码"));
            }
            if (store.searchNeedsCaptcha) {
                String expected = call.sessionId == null ? null : store.captchas.get(call.sessionId);
                String captcha = call.str("captcha");
                if (expected == null || captcha == null || !expected.equalsIgnoreCase(captcha.trim())) {
                    String sessionId = call.sessionId;
                    if (sessionId == null || !store.sessions.containsKey(sessionId)) {
                        sessionId = UUID.randomUUID().toString().replace("-", "");
                        store.sessions.put(sessionId, "");
                    }
                    Map<String, Object> answer = Store.fail(captcha == null || captcha.isEmpty() ? "请输入图片验证码" : "图片验证码错误");
                    answer.put("needVerifyImage", true);
                    answer.put("sessionId", sessionId);
                    return AppServer.Reply.json(answer);
                }
                store.captchas.remove(call.sessionId);
            }
            Store.User user = store.userOf(call.sessionId);
            if (user != null) {
                Store.ConsumeLog log = new Store.ConsumeLog();
                log.userUUID = user.userUUID;
                log.plateNo = plateNo;
                log.consumeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                store.consumeLogs.add(log);
            }
            boolean bound = false;
            for (Store.Apply apply : store.applies) {
                bound |= apply.status == 2 && plateNo.equals(apply.plateNo);
            }
            Map<String, Object> answer = Store.ok();
            if (bound || !photosOf(store, plateNo).isEmpty()) {
                answer.put("plate", plateJson(store, plateNo));
            }
            return AppServer.Reply.json(answer);
        });

        server.on("/mobile/searchplatelocation", call -> {
            String plateNo = call.str("plateUUID") == null ? null : store.plateNoOf(call.str("plateUUID"));
            if (plateNo == null) {
                return AppServer.Reply.json(Store.fail("车牌不存在"));
            }
            int page = Math.max(1, call.num("page", 1));
            int rows = Math.max(1, call.num("rows", 10));
            List<Store.Photo> photos = photosOf(store, plateNo);
            List<Map<String, Object>> locations = new ArrayList<>();
            for (int i = (page - 1) * rows; i < Math.min(page * rows, photos.size()); i++) {
                Store.Photo p = photos.get(i);
                Map<String, Object> loc = new LinkedHashMap<>();
                loc.put("uuid", p.uuid);
                loc.put("plateUUID", store.plateUUID(plateNo));
                loc.put("latitude", p.latitude);
                loc.put("longitude", p.longitude);
                loc.put("locTime", p.locTime);
                locations.add(loc);
            }
            Map<String, Object> answer = Store.ok();
            answer.put("plateLocations", locations);
            answer.put("plate", plateJson(store, plateNo));
            answer.put("page", page);
            answer.put("rows", rows);
            return AppServer.Reply.json(answer);
        });

        server.on("/mobile/getplatelocationphoto/", call -> {
            for (Store.Photo p : store.photos) {
                if (p.uuid.equals(call.tail) && p.jpeg.length > 0) {
                    return AppServer.Reply.bytes("image/jpeg", p.jpeg);
                }
            }
            return AppServer.Reply.status(404);
        });

        // The geocoder answers plain JSON: the nearest known place, and where the point lies from it.
        server.on("/geocoder/v2/", call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            double lat;
            double lng;
            try {
                // Only the location parameter is read here, and the key that the public reverse
                // geocoder requires is never checked, so a request with any key or none gets an
                // answer.
                String location = call.query.replaceAll(".*location=([^&]*).*", "$1");
                String[] ll = java.net.URLDecoder.decode(location, "UTF-8").split(",");
                lat = Double.parseDouble(ll[0]);
                lng = Double.parseDouble(ll[1]);
            } catch (Exception e) {
                answer.put("status", 1);
                answer.put("message", "location invalid");
                return AppServer.Reply.bytes("application/json", new com.google.gson.Gson().toJson(answer).getBytes("UTF-8"));
            }
            // Every point, however far from them, is named after the nearest of the six fixed
            // PLACES. The public reverse geocoder instead returns the point's own address and
            // surroundings.
            Object[] nearest = PLACES[0];
            for (Object[] place : PLACES) {
                if (distance(lat, lng, place) < distance(lat, lng, nearest)) {
                    nearest = place;
                }
            }
            double dLat = lat - (Double) nearest[1];
            double dLng = lng - (Double) nearest[2];
            String direction = (dLat >= 0 ? "北" : "南") + (dLng >= 0 ? "东" : "西");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("formatted_address", nearest[0]);
            result.put("sematic_description", String.format(Locale.ROOT, "%s%s方向%d米",
                    nearest[0], direction, Math.round(distance(lat, lng, nearest))));
            answer.put("status", 0);
            answer.put("result", result);
            return AppServer.Reply.bytes("application/json", new com.google.gson.Gson().toJson(answer).getBytes("UTF-8"));
        });
    }

    /** The plate's photos, newest first. */
    private static List<Store.Photo> photosOf(Store store, String plateNo) {
        List<Store.Photo> photos = new ArrayList<>();
        for (Store.Photo p : store.photos) {
            if (plateNo.equals(p.plateNo)) {
                photos.add(p);
            }
        }
        photos.sort((a, b) -> b.locTime.compareTo(a.locTime));
        return photos;
    }

    private static Map<String, Object> plateJson(Store store, String plateNo) {
        List<Store.Photo> photos = photosOf(store, plateNo);
        Map<String, Object> plate = new LinkedHashMap<>();
        plate.put("plateUUID", store.plateUUID(plateNo));
        plate.put("plateNo", plateNo);
        plate.put("total", photos.size());
        if (!photos.isEmpty()) {
            plate.put("lastUpdateDate", photos.get(0).locTime);
        }
        return plate;
    }

    /** Metres between a point and a place, on a sphere. */
    private static double distance(double lat, double lng, Object[] place) {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians((Double) place[1]);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians((Double) place[2] - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
