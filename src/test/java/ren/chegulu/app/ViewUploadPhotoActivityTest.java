/*
 * Tests the viewer for a user's own uploads. It signs in, adds Constant.ROWS + 2 photos to the
 * server store and opens ViewUploadPhotoActivity on the first row with the JSON the uploaded list
 * passes. Later rows arrive through the viewer's own list requests. The test checks the neighbour
 * page's image tag and the first page's title, time and address. It then swipes to the last
 * upload, checking title and time on each page, and files a plate report for it.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.util.PinchImageViewPager;
import stub.server.AppServer;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ViewUploadPhotoActivityTest {

    @Test
    public void swipeThroughAllUploadsAndReportAPlate() throws Exception {
        AppServer server = TestEnv.server();
        Context app = TestEnv.app();
        TestEnv.waitFor(() -> new ServerApi(app).registClient().what == 1000);
        Store.User owner = server.store.addUser("13800000081", "secret8");
        User user = new User();
        user.setUserId("13800000081");
        user.setPasswd("secret8");
        TestEnv.waitFor(() -> new ServerApi(app).signIn(user).what == 1000);

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Two more than the row count of one list request, so the swipe must go past the first
        // page of rows and the viewer has to fetch a second.
        int total = Constant.ROWS + 2;
        Store.Photo[] photos = new Store.Photo[total];
        for (int i = total - 1; i >= 0; i--) {          // the list shows the newest first
            Store.Photo p = new Store.Photo();
            p.userUUID = owner.userUUID;
            // Plates are zero-padded to five digits, so i=0 gives "京A00000", the title expected
            // first.
            p.plateNo = String.format("京A%05d", i);
            p.latitude = "39.91";
            p.longitude = "116.40";
            // The minute is 10 + i, so i=0 shows "10:10" and the last of twelve, i=11, shows
            // "10:21".
            p.locTime = "2024-05-01 10:" + (10 + i);
            p.jpeg = jpeg.toByteArray();
            server.store.photos.add(p);
            photos[i] = p;
        }
        Store.Photo first = photos[0];
        // What UploadedPhotoFragment passes for the first row.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uuid", first.uuid);
        row.put("plateNo", first.plateNo);
        row.put("latitude", first.latitude);
        row.put("longitude", first.longitude);
        row.put("locTime", first.locTime);
        Intent intent = new Intent(app, ViewUploadPhotoActivity.class).putExtra("position", 0)
                .putExtra("total", total).putExtra("platePhoto", new Gson().toJson(row));
        ViewUploadPhotoActivity activity = Robolectric.buildActivity(ViewUploadPhotoActivity.class, intent).setup().get();
        PinchImageViewPager pager = (PinchImageViewPager) activity.findViewById(R.id.pager);
        TextView time = (TextView) activity.findViewById(R.id.locTime);
        TextView address = (TextView) activity.findViewById(R.id.formatted_address);

        // The neighbour page, filled once the list's first page arrives, shows its own upload.
        TestEnv.waitFor(() -> pager.getChildAt(1).getTag() != null);
        // Child 1 is the neighbour page, and its tag holds the photo address built from the second
        // upload's uuid.
        assertEquals("http://www.plate-server.example/mobile/getplatephoto/" + photos[1].uuid, pager.getChildAt(1).getTag());
        TestEnv.waitFor(() -> address.getText().toString().equals("北京市东城区天安门")
                && activity.findViewById(R.id.locationLine).getVisibility() == View.VISIBLE);
        assertEquals("京A00000", activity.getTitle().toString());
        assertEquals("2024-05-01 10:10", time.getText().toString());

        // Swipe through every upload; the second page of the list loads on the way.
        for (int i = 1; i < total; i++) {
            // The drag helper from ViewLocalPhotoActivityTest swipes one page to the left.
            ViewLocalPhotoActivityTest.drag(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f, 100);
            String plate = String.format("京A%05d", i);
            // The title changes only once the page's row is known, which for later pages needs the
            // second list request.
            TestEnv.waitFor(() -> activity.getTitle().toString().equals(plate));
            assertEquals(i, pager.getCurrentItem());
            assertEquals("2024-05-01 10:" + (10 + i), time.getText().toString());
        }

        // Report the last one's plate as wrongly read.
        activity.findViewById(R.id.plate_user_report).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> !server.store.reports.isEmpty());
        // The newest report is taken, since the shared store may hold reports from other tests.
        Store.Report report = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals(photos[total - 1].uuid, report.uuid);
        // No report type is passed in this intent, so type 1 is what this viewer sends; the
        // reporter is the owner.
        assertEquals(1, report.reportType);
        assertEquals(1, report.reportReson);
        assertEquals(owner.userUUID, report.reportUserUUID);
    }
}
