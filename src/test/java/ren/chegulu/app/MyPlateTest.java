/*
 * Drives the plate-binding flow end to end under Robolectric against a stub server. It photographs
 * a vehicle licence through the camera screen, submits a binding application, and acts on an
 * application from the my-plates list. setUp registers the client and installs a back camera
 * turned 90 degrees whose shot is the sample JPEG. signIn adds a user to the server's store and
 * signs the app in. photographLicence is shared by the first two tests, and the list helpers read
 * only the first row, so each test keeps a single application per user.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.ServerApi;
import stub.server.AppServer;
import stub.server.PlateApplies;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyPlateTest {
    /**
     * Stub server from TestEnv; tests seed and inspect its store directly rather than through the
     * app.
     */
    private AppServer server;
    private Context app;
    /**
     * Sample licence bytes read in setUp, used both as the camera's shot and as a stored licence.
     */
    private byte[] jpeg;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        app = TestEnv.app();
        // Polls until client registration returns a message whose what is 1000; every later server
        // call in a test runs after this.
        TestEnv.waitFor(() -> new ServerApi(app).registClient().what == 1000);
        // Camera id 0 faces back with orientation 90, which is why the saved photo below has its
        // width and height swapped.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // What the camera's sensor delivers: the sample licence as a JPEG.
        try (InputStream in = app.getResources().openRawResource(R.raw.sample_vehicle)) {
            jpeg = in.readAllBytes();
        }
    }

    /**
     * Creates the user in the stub store with a fixed password, then signs the app in with the
     * same phone and password until what is 1000; the returned store record lets tests match
     * applications by its userUUID.
     */
    private Store.User signIn(String phone) {
        Store.User user = server.store.addUser(phone, "secret1");
        User u = new User();
        u.setUserId(phone);
        u.setPasswd("secret1");
        TestEnv.waitFor(() -> new ServerApi(app).signIn(u).what == 1000);
        return user;
    }

    /** The photo box opens the camera; a shot is saved with its thumbnail and draft, and Confirm hands it back. */
    private BindPlateActivity photographLicence() {
        // The photo box must start the camera screen for result with request code 8; the same
        // intent is handed back to receiveResult later.
        BindPlateActivity bind = Robolectric.buildActivity(BindPlateActivity.class).setup().get();
        bind.findViewById(R.id.addphoto).performClick();
        ShadowActivity.IntentForResult started = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(CameraSimpleActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(8, started.requestCode);

        CameraSimpleActivity camera = Robolectric.buildActivity(CameraSimpleActivity.class, started.intent).setup().get();
        // Wraps the activity's own callback so it receives the sample JPEG instead of the shadow
        // camera's data, leaving the rest of the save path as the app runs it.
        Camera.PictureCallback appCallback = camera.pictureCallback;
        camera.pictureCallback = (data, c) -> appCallback.onPictureTaken(jpeg, c);
        // Capture first asks for autofocus; the focus callback is then fired by hand with success,
        // after which the shot has been saved.
        camera.findViewById(R.id.button_capture).performClick();
        assertTrue(shadowOf(camera.camera).hasRequestedAutoFocus());
        shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);

        String fileName = camera.fileName;
        // Saved upright: the sensor's shot turned by the preview's 90 degrees.
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap saved = BitmapFactory.decodeFile(app.getFileStreamPath(fileName).getPath());
        // Compared as strings so a mismatch shows both sizes; a 640x480 shot, for instance, must
        // be saved as 480x640.
        assertEquals(shot.getHeight() + "x" + shot.getWidth(), saved.getWidth() + "x" + saved.getHeight());
        // The S_ prefixed file is the thumbnail, while the draft list must name the full-size
        // file.
        assertTrue(app.getFileStreamPath("S_" + fileName).length() > 0);
        assertEquals(fileName, new ServerApi(app).listDrafts(1, 100).get(0).getFileName());
        // After a shot, the take row is hidden and the operation row holding Confirm is shown.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.tablerow_photo_operation).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.tablerow_photo_take).getVisibility());

        camera.findViewById(R.id.photo_btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Feeds the camera's result intent back to the binding screen under the original request;
        // it must store the file name and put a bitmap into the photo box.
        shadowOf(bind).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals(fileName, bind.photoFileName);
        assertTrue(((android.widget.ImageView) bind.findViewById(R.id.addphoto)).getDrawable() instanceof BitmapDrawable);
        return bind;
    }

    @Test
    public void photographTheVehicleLicence() {
        photographLicence();
    }

    /**
     * Binds a plate through the form and checks validation, what the server stores, and the status
     * the list shows before and after a rejection.
     */
    @Test
    public void bindPlateIsStoredAndListedWithItsStatus() {
        Store.User user = signIn("13800000051");
        BindPlateActivity bind = photographLicence();
        String fileName = bind.photoFileName;
        // Read before submitting, because a successful submit deletes the local file, as checked
        // below.
        byte[] saved = read(app, fileName);

        // The user comes from typing the engine number (Robolectric keeps the focus in its shadow).
        shadowOf(bind).setCurrentFocus(bind.findViewById(R.id.engineNo));
        // Opens the province picker popup; the tag province5 is expected to fill in 粤 and close
        // the popup.
        bind.findViewById(R.id.province).performClick();
        PopupWindow popup = shadowOf((android.app.Application) app).getLatestPopupWindow();
        popup.getContentView().findViewWithTag("province5").performClick();
        assertFalse(popup.isShowing());
        assertEquals("粤", ((EditText) bind.findViewById(R.id.province)).getText().toString());

        ((EditText) bind.findViewById(R.id.plate)).setText("jy12");
        ((EditText) bind.findViewById(R.id.engineNo)).setText("e7654321");
        // Plate jy12 is too short, so submit stops and shows the validation message, ending in a
        // newline, in the error view.
        bind.findViewById(R.id.submitBtn).performClick();
        TextView error = (TextView) bind.findViewById(R.id.errorMessage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.userplateapply_valid_plateno) + "\n", error.getText().toString());

        ((EditText) bind.findViewById(R.id.plate)).setText("jy1234");
        bind.findViewById(R.id.submitBtn).performClick();
        // A valid submit finishes the screen with RESULT_OK once the server replies; the store
        // then holds the plate upper-cased and prefixed by the province, the upper-cased engine
        // number, and the exact photo bytes.
        TestEnv.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        Store.Apply apply = applyOf(user);
        assertEquals("粤JY1234", apply.plateNo);
        assertEquals("E7654321", apply.engineNo);
        assertArrayEquals(saved, apply.licence);
        assertFalse(app.getFileStreamPath(fileName).exists());

        // A fresh list screen is built for each check so the rows are loaded again from the
        // server.
        MyPlateActivity list = openMyPlates();
        assertEquals("粤JY1234", rowText(list, R.id.plateNo));
        assertEquals("待审核", rowText(list, R.id.applyStatus));

        // Rejects the application on the server side with a memo; the reopened list must show the
        // rejected status and that memo.
        PlateApplies.review(server.store, apply.plateApplyUUID, false, "行驶证不清晰");
        list = openMyPlates();
        assertEquals("未通过", rowText(list, R.id.applyStatus));
        assertEquals("行驶证不清晰", rowText(list, R.id.approveMemoTextView));
    }

    /**
     * Seeds an approved application and a located photo of its plate, then exercises each of the
     * menu's three items.
     */
    @Test
    public void actOnAnApplication() throws Exception {
        Store.User user = signIn("13800000052");
        Store.Apply apply = new Store.Apply();
        apply.userUUID = user.userUUID;
        apply.plateNo = "京AB1234";
        apply.engineNo = "E12345";
        apply.licence = jpeg;
        // Added straight to the store and approved there, so the list shows the bound status
        // without going through the form.
        server.store.applies.add(apply);
        PlateApplies.review(server.store, apply.plateApplyUUID, true, "");
        // A photo of the same plate by another user gives the plate a location for the map item.
        server.store.addPhoto("someone", "京AB1234", "39.9", "116.4", "2024-05-01 08:00:00", jpeg);

        MyPlateActivity list = openMyPlates();
        assertEquals("已绑定", rowText(list, R.id.applyStatus));
        AlertDialog menu = openMenu(list);
        // Items in the order used below: 0 views the licence, 1 unbinds, 2 shows locations.
        assertEquals(3, shadowOf(menu).getItems().length);
        assertEquals(app.getString(R.string.myplate_operation_unbound), shadowOf(menu).getItems()[1]);

        // Its locations: the bound plate's footprints open on the map.
        shadowOf(menu).clickOnItem(2);
        // The start of the map screen is polled for rather than read at once.
        TestEnv.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(PlateLocationActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("PLATE").contains("京AB1234"));
        assertTrue(map.getStringExtra("LOCATIONS").contains("2024-05-01 08:00:00"));

        // View the licence photo: the viewer gets its URL, which serves the stored JPEG to the signed-in user.
        shadowOf(openMenu(list)).clickOnItem(0);
        ShadowActivity.IntentForResult view = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ViewPhotoActivity.class.getName(), view.intent.getComponent().getClassName());
        assertEquals(MyPlateActivity.class.getName(), view.intent.getStringExtra("PARENT_CLASS"));
        HttpURLConnection c = (HttpURLConnection) new URL(view.intent.getStringExtra("imageuri")).openConnection();
        // The image URL serves the bytes only with the app's session, sent here as the JSESSIONID
        // cookie.
        c.setRequestProperty("Cookie", "JSESSIONID=" + new ServerApi(app).getSessionId());
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }

        // Unbind: after the confirm the application leaves the list and the server.
        shadowOf(openMenu(list)).clickOnItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.myplate_unbound_alert), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the list falls back to its empty view, and applyOf returning
        // null shows the store no longer holds the application.
        TestEnv.waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.record_empty), list.emptyView.getText().toString());
        assertEquals(null, applyOf(user));
    }

    /**
     * Whole content of an app-private file, or null if it cannot be opened or read.
     */
    private static byte[] read(Context context, String fileName) {
        try (InputStream in = context.openFileInput(fileName)) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * First application in the store with this user's userUUID, or null; with one application per
     * user, that first match is the user's application.
     */
    private Store.Apply applyOf(Store.User user) {
        for (Store.Apply a : server.store.applies) {
            if (a.userUUID.equals(user.userUUID)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Builds and sets up the list screen, then waits until loading ends, shown by either the list
     * or the empty view becoming visible.
     */
    private static MyPlateActivity openMyPlates() {
        MyPlateActivity list = Robolectric.buildActivity(MyPlateActivity.class).setup().get();
        TestEnv.waitFor(() -> list.plateListView.getVisibility() == View.VISIBLE || list.emptyView.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Text of one view in row 0, built fresh from the adapter, so only the first application is
     * ever checked.
     */
    private static String rowText(MyPlateActivity list, int id) {
        ListView lv = list.plateListView;
        View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks row 0 and returns the latest dialog, which is the row's action menu.
     */
    private static AlertDialog openMenu(MyPlateActivity list) {
        ListView lv = list.plateListView;
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
