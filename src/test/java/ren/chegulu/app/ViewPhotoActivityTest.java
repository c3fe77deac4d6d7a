/*
 * Checks the viewer for another user's photo. The test registers and signs in through ServerApi
 * and adds a photo owned by "someone" to the server store. It opens ViewPhotoActivity with the
 * extras the plate location screen sends, waits for the address text looked up from the
 * coordinates, confirms the report dialog and finds the report in the store.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.ServerApi;
import stub.server.AppServer;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoActivityTest {

    @Test
    public void reportAWrongPhotoOfAPlateLocation() throws Exception {
        AppServer server = TestEnv.server();
        Context app = TestEnv.app();
        // Registration and sign-in are each polled on the looper until the server answers 1000.
        TestEnv.waitFor(() -> new ServerApi(app).registClient().what == 1000);
        Store.User reporter = server.store.addUser("13800000082", "secret8");
        User user = new User();
        user.setUserId("13800000082");
        user.setPasswd("secret8");
        TestEnv.waitFor(() -> new ServerApi(app).signIn(user).what == 1000);
        // The image bytes are empty; only the photo's uuid, plate, place and time are used.
        Store.Photo photo = server.store.addPhoto("someone", "京C12345", "39.91", "116.40", "2024-05-02 08:30", new byte[0]);

        // What PlateLocationActivity.viewPhoto passes for a footprint without a cached address.
        Intent intent = new Intent(app, ViewPhotoActivity.class)
                .putExtra("imageuri", "http://www.carapp.example/mobile/getplatelocationphoto/" + photo.uuid)
                .putExtra("uuid", photo.uuid).putExtra("plateNo", photo.plateNo).putExtra("locTime", photo.locTime)
                .putExtra("latitude", photo.latitude).putExtra("longitude", photo.longitude).putExtra("reportType", 2);
        ViewPhotoActivity activity = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
        TextView address = (TextView) activity.findViewById(R.id.formatted_address);
        // The address is looked up in the background from the latitude and longitude, so the text
        // is polled.
        TestEnv.waitFor(() -> address.getText().toString().equals("北京市东城区天安门"));

        activity.findViewById(R.id.plate_user_report).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report is sent in the background, so the store is polled for one carrying this
        // photo's uuid.
        TestEnv.waitFor(() -> server.store.reports.stream().anyMatch(r -> photo.uuid.equals(r.uuid)));
        Store.Report report = server.store.reports.stream().filter(r -> photo.uuid.equals(r.uuid)).findFirst().get();
        // The report type is the 2 passed in the intent, the reason is 1 from the dialog's
        // positive button, and the reporter is the signed-in user.
        assertEquals(2, report.reportType);
        assertEquals(1, report.reportReson);
        assertEquals(reporter.userUUID, report.reportUserUUID);
    }
}
