/*
 * Exercises plate search on the main screen and the footprint map it leads to, against the stub
 * server with the captcha requirement off unless a test turns it on. The search helper types a
 * plate, taps search and waits for the progress view to hide. Results are compared with the app's
 * own formatted strings. Tests seed photos straight into the store and cover known, unknown and
 * empty searches, a captcha round, and paging through locations to a photo.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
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
public class PlateSearchTest {
    private AppServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        // Off by default so searches answer directly; the captcha test switches it back on before
        // searching.
        server.store.searchNeedsCaptcha = false;
        app = TestEnv.app();
        ServerApi api = new ServerApi(app);
        TestEnv.waitFor(() -> api.registClient().what == 1000);
    }

    private static void search(MainActivity activity, String plateNo) {
        activity.plateNoEdit.setText(plateNo);
        activity.searchButton.performClick();
        // The progress layout hiding marks the end of a search, whatever its outcome.
        TestEnv.waitFor(() -> activity.searchProgressLayout.getVisibility() == View.GONE);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * A plain 40x30 RGB image encoded with the desktop ImageIO, so each seeded photo has real JPEG
     * bytes the viewer can decode.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void knownPlateShowsTotalAndLastUnknownShowsEmptyAndEmptyFieldIsRefused() throws Exception {
        Store.User user = server.store.addUser("13800000041", "secret1");
        User login = new User();
        login.setUserId("13800000041");
        login.setPasswd("secret1");
        assertEquals(1000, new ServerApi(app).signIn(login).what);
        // Two photos of one plate: the count must read 2 and the later of the two times must be
        // the last sighting.
        server.store.addPhoto(user.userUUID, "京A10001", "39.91", "116.40", "2024-05-01 08:00:00", new byte[0]);
        server.store.addPhoto(user.userUUID, "京A10001", "39.92", "116.41", "2024-05-03 09:30:00", new byte[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        search(activity, "京A10001");
        assertEquals(app.getString(R.string.search_result_total, "京A10001", 2L), text(activity.totalTextView));
        assertEquals(app.getString(R.string.search_result_last, "2024-05-03 09:30:00"), text(activity.lastTextView));
        assertEquals(View.VISIBLE, activity.detailBtn.getVisibility());
        assertTrue(activity.searchResultLayout.isClickable());
        // A signed-in search is recorded in the store's consume logs against that user and plate.
        assertTrue(server.store.consumeLogs.stream().anyMatch(l -> l.userUUID.equals(user.userUUID) && l.plateNo.equals("京A10001")));

        // An unknown plate shows the empty message, hides the last-seen line and makes the result
        // area unclickable.
        search(activity, "沪B99999");
        assertEquals(app.getString(R.string.search_result_empty, "沪B99999"), text(activity.totalTextView));
        assertEquals(View.GONE, activity.lastTextView.getVisibility());
        assertFalse(activity.searchResultLayout.isClickable());

        // An empty field is refused with the prompt in the total view and no detail button.
        search(activity, "");
        assertEquals("请输入车牌号码", text(activity.totalTextView));
        assertEquals(View.GONE, activity.detailBtn.getVisibility());
    }

    @Test
    public void captchaDemandShowsImageAndRightAnswerCompletesSearch() throws Exception {
        // No sign-in here, and the photo has no owner; with the captcha on, the search opens a
        // dialog instead of showing results.
        server.store.searchNeedsCaptcha = true;
        server.store.addPhoto(null, "粤C20002", "23.13", "113.26", "2024-06-01 10:00:00", new byte[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        search(activity, "粤C20002");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, activity.searchResultLayout.getVisibility());
        // The captcha image is the second child of its row and loads asynchronously, hence the
        // wait.
        ImageView image = (ImageView) ((LinearLayout) dialog.findViewById(R.id.captchaImageLine)).getChildAt(1);
        TestEnv.waitFor(() -> image.getDrawable() != null);

        // The store keeps the expected answer per session, so the app's session id looks it up;
        // entering it completes the search with one hit.
        String shown = server.store.captchas.get(new ServerApi(app).getSessionId());
        ((EditText) dialog.findViewById(R.id.captchaEditText)).setText(shown);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> activity.searchResultLayout.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.search_result_total, "粤C20002", 1L), text(activity.totalTextView));
    }

    @Test
    public void footprintsShowAddressPageOnAndOpenThePhoto() throws Exception {
        // Two more photos than a page holds, so the locations span two pages.
        int total = Constant.ROWS + 2;
        String[] uuids = new String[total];
        for (int i = 0; i < total; i++) {
            // Newest first: location i was seen on day 28-i.
            uuids[i] = server.store.addPhoto(null, "京B30003", String.valueOf(39.9087 + i * 0.001), "116.3975",
                    String.format("2024-07-%02d 12:00:00", 28 - i), jpeg()).uuid;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        search(main, "京B30003");
        main.detailBtn.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();

        PlateLocationActivity activity = Robolectric.buildActivity(PlateLocationActivity.class, intent).setup().get();
        TextView current = (TextView) activity.findViewById(R.id.currentLocation);
        // Waits for the first location's address; the position line reads 1 of the total with the
        // newest time.
        TestEnv.waitFor(() -> text(activity.formattedAddressView).length() > 0);
        assertEquals("1/" + total + " | 2024-07-28 12:00:00", text(current));
        assertEquals("北京市东城区天安门", text(activity.formattedAddressView));
        assertEquals("北京市东城区天安门北东方向0米", text(activity.semanticDescriptionView));

        // Past the first page's rows, the next page is fetched and its first location shown.
        for (int i = 1; i <= Constant.ROWS; i++) {
            activity.findViewById(R.id.nextLocationBtn).performClick();
        }
        // After ROWS taps the shown position is ROWS+1, which is uuids[ROWS], seen on day 28-ROWS;
        // the expected timestamp holds only for ten rows per page.
        TestEnv.waitFor(() -> text(current).startsWith((Constant.ROWS + 1) + "/"));
        assertEquals((Constant.ROWS + 1) + "/" + total + " | 2024-07-18 12:00:00", text(current));
        assertEquals(2, activity.currentPage);

        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        // A tap just above the map centre, down then up 50 ms later, must open the photo of the
        // location now shown.
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f;
        float y = map.getHeight() / 2f - 10;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("imageuri").endsWith("/mobile/getplatelocationphoto/" + uuids[Constant.ROWS]));

        // The viewer loads the JPEG, takes the plate as its title and hides delete for this photo.
        ViewPhotoActivity view = Robolectric.buildActivity(ViewPhotoActivity.class, photo).setup().get();
        ImageView image = (ImageView) view.findViewById(R.id.photoView);
        TestEnv.waitFor(() -> image.getDrawable() != null);
        assertEquals("京B30003", view.getTitle().toString());
        assertEquals(View.GONE, view.findViewById(R.id.photo_delete).getVisibility());
    }
}
