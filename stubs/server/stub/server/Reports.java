/*
 * Server stand-in: a signed-in user's report that a photo is wrong (a wrongly read plate, a wrong
 * photo of a plate location); the server keeps it for review.
 */
package stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Reports {
    static void register(AppServer server) {
        Store store = server.store;

        server.on("/mobile/insertplateuserreport", call -> {
            Store.User user = store.userOf(call.sessionId);
            if (user == null) {
                return AppServer.Reply.json(Store.loggedOut());
            }
            Store.Report report = new Store.Report();
            report.uuid = call.str("uuid");
            report.reportType = call.num("reportType", 0);
            report.reportReson = call.num("reportReson", 0);
            report.reportUserUUID = user.userUUID;
            report.reportDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            store.reports.add(report);
            return AppServer.Reply.json(Store.ok());
        });
    }
}
