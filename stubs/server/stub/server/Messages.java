/*
 * Server stand-in: move-car messages between users (listmymessage, updateusermessagereponse,
 * deleteusermessage, addblockuser, sendmovecarnotification). The rows' photos are served by Photos
 * (getplatephoto) and Plates (getplatelocationphoto).
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Messages {
    /** One move-car message; its sender sees it as sent (fromTo 1), its receiver as received (fromTo 2). */
    static final class Msg {
        final String msgUUID = UUID.randomUUID().toString();
        String fromUserUUID;
        String toUserUUID;
        String plateNo;
        String platePhotoUUID;
        String latitude;
        String longitude;
        String registDate;
        int moveType;
        /** 0 waiting, 1 coming now, 2 wrong car. */
        int responseType;
        String responseTime;
        boolean unread = true;
        boolean deletedBySender;
        boolean deletedByReceiver;
    }

    private static final String[] MOVE_TYPE_NAMES = {"", "车辆挡住了我的车", "车辆挡住了通道"};
    private static final String[] RESPONSE_TYPE_NAMES = {"等待回应", "马上就来", "挪错车了"};

    private final Store store;
    private final List<Msg> msgs = new CopyOnWriteArrayList<>();
    /** blocker userUUID → the senders whose messages it no longer receives. */
    private final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();

    private Messages(Store store) {
        this.store = store;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void register(AppServer server) {
        Messages m = new Messages(server.store);
        server.on("/mobile/listmymessage", call -> {
            Store.User user = server.store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            return AppServer.Reply.json(m.page(user, call.num("page", 1), call.num("rows", 10)));
        });
        server.on("/mobile/updateusermessagereponse", call -> {
            Store.User user = server.store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            Msg msg = m.find(call.str("msgUUID"));
            int type = call.num("responseType", 0);
            if (msg == null || !user.userUUID.equals(msg.toUserUUID) || type < 1 || type > 2) {
                return AppServer.Reply.json(Store.fail("消息不存在"));
            }
            msg.responseType = type;
            msg.responseTime = now();
            return AppServer.Reply.json(Store.ok());
        });
        server.on("/mobile/deleteusermessage", call -> {
            Store.User user = server.store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            Msg msg = m.find(call.str("msgUUID"));
            if (msg != null && user.userUUID.equals(msg.fromUserUUID)) {
                msg.deletedBySender = true;
            } else if (msg != null && user.userUUID.equals(msg.toUserUUID)) {
                msg.deletedByReceiver = true;
            } else {
                return AppServer.Reply.json(Store.fail("消息不存在"));
            }
            return AppServer.Reply.json(Store.ok());
        });
        server.on("/mobile/addblockuser", call -> {
            Store.User user = server.store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            String blocked = call.str("blockUserUUID");
            if (server.store.userByUUID(blocked) == null) {
                return AppServer.Reply.json(Store.fail("用户不存在"));
            }
            m.blocks.computeIfAbsent(user.userUUID, k -> ConcurrentHashMap.newKeySet()).add(blocked);
            return AppServer.Reply.json(Store.ok());
        });
        server.on("/mobile/sendmovecarnotification", call -> {
            Store.User user = server.store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            String plateNo = call.str("clientUserCheckPlateNo");
            if (plateNo == null || plateNo.isEmpty()) {
                plateNo = call.str("clientRecognizedPlateNo");
            }
            Store.Apply holder = null;
            for (Store.Apply a : server.store.applies) {
                if (a.status == 2 && a.plateNo.equals(plateNo)) {
                    holder = a;
                    break;
                }
            }
            if (holder == null) {
                return AppServer.Reply.json(Store.fail("该车牌尚未绑定"));
            }
            Store.Photo photo = new Store.Photo();
            photo.userUUID = user.userUUID;
            photo.plateNo = plateNo;
            photo.latitude = String.valueOf(call.str("latitude"));
            photo.longitude = String.valueOf(call.str("longitude"));
            photo.locTime = String.valueOf(call.str("locTime"));
            photo.registDate = now();
            photo.jpeg = hex(call.str("data"));
            server.store.photos.add(photo);

            Msg msg = new Msg();
            msg.fromUserUUID = user.userUUID;
            msg.toUserUUID = holder.userUUID;
            msg.plateNo = plateNo;
            msg.platePhotoUUID = photo.uuid;
            msg.latitude = photo.latitude;
            msg.longitude = photo.longitude;
            msg.registDate = photo.registDate;
            String memo = String.valueOf(call.str("memo"));
            msg.moveType = memo.startsWith("moveType:") ? Integer.parseInt(memo.substring(9)) : 0;
            m.msgs.add(0, msg);
            AppServer.log("move-car message " + plateNo + " to " + server.store.userByUUID(holder.userUUID).userId);
            return AppServer.Reply.json(m.page(user, 1, 10));
        });
    }

    private Msg find(String msgUUID) {
        for (Msg msg : msgs) {
            if (msg.msgUUID.equals(msgUUID)) {
                return msg;
            }
        }
        return null;
    }

    /** The user's sent and received messages, newest first, rows+1 from the page's start. */
    private Map<String, Object> page(Store.User user, int page, int rows) {
        Set<String> blocked = blocks.getOrDefault(user.userUUID, Set.of());
        List<Map<String, Object>> list = new ArrayList<>();
        int skip = (page - 1) * rows;
        for (Msg msg : msgs) {
            boolean sent = user.userUUID.equals(msg.fromUserUUID) && !msg.deletedBySender;
            boolean received = user.userUUID.equals(msg.toUserUUID) && !msg.deletedByReceiver
                    && !blocked.contains(msg.fromUserUUID);
            if (!sent && !received || skip-- > 0) {
                continue;
            }
            if (list.size() > rows) {
                break;
            }
            list.add(row(msg, sent));
            if (!sent) {
                msg.unread = false;
            }
        }
        Map<String, Object> answer = Store.ok();
        answer.put("userMessages", list);
        answer.put("page", page);
        answer.put("rows", rows);
        return answer;
    }

    private Map<String, Object> row(Msg msg, boolean sent) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("msgUUID", msg.msgUUID);
        r.put("fromTo", sent ? 1 : 2);
        r.put("fromUserUUID", msg.fromUserUUID);
        r.put("fromUserId", store.userByUUID(msg.fromUserUUID).userId);
        r.put("toUserUUID", msg.toUserUUID);
        r.put("plateNo", msg.plateNo);
        r.put("platePhotoUUID", msg.platePhotoUUID);
        r.put("registDate", msg.registDate);
        r.put("responseTime", msg.responseTime);
        r.put("hasNewMsg", !sent && msg.unread ? "Y" : "N");
        r.put("moveType", msg.moveType);
        r.put("moveTypeName", msg.moveType > 0 && msg.moveType < MOVE_TYPE_NAMES.length ? MOVE_TYPE_NAMES[msg.moveType] : "");
        r.put("responseType", msg.responseType);
        r.put("responseTypeName", RESPONSE_TYPE_NAMES[msg.responseType]);
        r.put("latitude", msg.latitude);
        r.put("longitude", msg.longitude);
        return r;
    }

    static byte[] hex(String s) {
        if (s == null) {
            return new byte[0];
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
