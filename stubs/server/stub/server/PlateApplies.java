/*
 * Server stand-in: a user's plate applications (bind a plate with a photo of the vehicle licence),
 * their list, delete and licence photo, and the review that approves or refuses an application.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlateApplies {

    static void register(AppServer server) {
        Store store = server.store;

        server.on("/mobile/userplateapply", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            String plateNo = call.str("plateNo");
            byte[] licence = call.req.has("vehicleLicensePhoto") && call.req.getAsJsonObject("vehicleLicensePhoto").has("data")
                    ? hex(call.req.getAsJsonObject("vehicleLicensePhoto").get("data").getAsString()) : new byte[0];
            if (plateNo == null || !plateNo.matches("^.\\w{6}$")) {
                return AppServer.Reply.json(Store.fail("车牌号码不正确"));
            }
            if (licence.length == 0) {
                return AppServer.Reply.json(Store.fail("请拍摄行驶证照片"));
            }
            Store.Apply apply = new Store.Apply();
            apply.userUUID = user.userUUID;
            apply.plateNo = plateNo;
            apply.engineNo = call.str("engineNo");
            apply.licence = licence;
            store.applies.add(apply);
            AppServer.log("plate apply " + plateNo + " from " + user.userId);
            return AppServer.Reply.json(Store.ok());
        });

        server.on("/mobile/listplateapply", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            return AppServer.Reply.json(list(store, user));
        });

        server.on("/mobile/deleteuserplateapply", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            Store.Apply apply = find(store, user, call.str("plateApplyUUID"));
            if (apply == null) {
                return AppServer.Reply.json(Store.fail("申请不存在"));
            }
            store.applies.remove(apply);
            return AppServer.Reply.json(list(store, user));
        });

        server.on("/mobile/getuserplateapplyphoto/", call -> {
            Store.Apply apply = find(store, store.userOf(call.sessionId), call.tail);
            return apply == null ? AppServer.Reply.status(404) : AppServer.Reply.bytes("image/jpeg", apply.licence);
        });
    }

    /** The review: approves (status 2) or refuses (status 3) a stored application, with a memo for the user. */
    public static void review(Store store, String plateApplyUUID, boolean approve, String memo) {
        for (Store.Apply a : store.applies) {
            if (a.plateApplyUUID.equals(plateApplyUUID)) {
                a.status = approve ? 2 : 3;
                a.approveMemo = memo == null ? "" : memo;
                store.unseenApplyReviews.add(plateApplyUUID);
            }
        }
    }

    private static Store.Apply find(Store store, Store.User user, String plateApplyUUID) {
        for (Store.Apply a : store.applies) {
            if (user != null && a.userUUID.equals(user.userUUID) && a.plateApplyUUID.equals(plateApplyUUID)) {
                return a;
            }
        }
        return null;
    }

    /** The user's applications; a review not listed before is flagged hasNewMsg once. */
    private static Map<String, Object> list(Store store, Store.User user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Apply a : store.applies) {
            if (!a.userUUID.equals(user.userUUID)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("plateApplyUUID", a.plateApplyUUID);
            m.put("plateNo", a.plateNo);
            m.put("engineNo", a.engineNo);
            m.put("status", a.status);
            m.put("statusName", a.status == 2 ? "已绑定" : a.status == 3 ? "未通过" : "待审核");
            m.put("approveMemo", a.approveMemo);
            m.put("hasNewMsg", store.unseenApplyReviews.remove(a.plateApplyUUID) ? "Y" : "N");
            // Only a bound plate opens its footprints: its id and the number of photos taken of it.
            int total = 0;
            if (a.status == 2) {
                m.put("plateUUID", store.plateUUID(a.plateNo));
                for (Store.Photo p : store.photos) {
                    if (a.plateNo.equals(p.plateNo)) {
                        total++;
                    }
                }
            }
            m.put("total", total);
            rows.add(m);
        }
        Map<String, Object> answer = Store.ok();
        answer.put("userPlateApplys", rows);
        return answer;
    }

    private static byte[] hex(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < s.length(); i += 2) {
            out.write(Integer.parseInt(s.substring(i, i + 2), 16));
        }
        return out.toByteArray();
    }
}
