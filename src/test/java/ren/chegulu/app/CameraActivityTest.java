/*
 * Robolectric tests of CameraActivity with a shadowed back camera and a last-known GPS fix set in
 * setUp. shoot() clicks capture, confirms autofocus was asked for, then hands a sample JPEG
 * straight to the activity's picture callback. The tests then check which button row shows, the
 * full image and "S_" thumbnail files written to app storage, and the drafts that
 * ServerApi.listDrafts returns. The guide popup shows once per session flag, so the tests that
 * skip it preset that flag.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestEnv.app();
        UserSession.getInstance(app).clear();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The 90-degree orientation makes the activity turn sensor images upright, which the
        // thumbnail test relies on.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The last-known fix lets the activity locate without waiting; the draft takes its
        // latitude and longitude from it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The camera hands over a JPEG, as the device does once the shot is taken. */
    private static void shoot(CameraActivity activity) throws Exception {
        activity.findViewById(R.id.button_capture).performClick();
        // The focus callback is bypassed: the JPEG goes to pictureCallback directly, as the camera
        // would deliver it.
        assertTrue(shadowOf(activity.camera).hasRequestedAutoFocus());
        try (InputStream in = activity.getResources().openRawResource(R.raw.sample_plate)) {
            activity.pictureCallback.onPictureTaken(in.readAllBytes(), activity.camera);
        }
    }

    private List<Photo> drafts() {
        // Reads the first page of up to 10 drafts.
        return new ServerApi(app).listDrafts(1, 10);
    }

    @Test
    public void photoWithLocationIsKeptCancelledOrUploaded() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestEnv.advance(1000);
        // After TestEnv.advance(1000) the location progress is expected to be gone.
        assertEquals(View.GONE, activity.locationProgress.getVisibility());
        // The first visit shows the guide once.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // Showing the guide records CAMERA_PLATE in the session, which stops it from showing
        // again.
        assertTrue(UserSession.getInstance(app).getBoolean("CAMERA_PLATE"));
        shadowOf(app).getLatestPopupWindow().dismiss();

        shoot(activity);
        String name = activity.fileName;
        // After a shot the keep or cancel row replaces the take row, and the shot is already saved
        // as a draft.
        assertEquals(View.VISIBLE, activity.operationRow.getVisibility());
        assertEquals(View.GONE, activity.takeRow.getVisibility());
        assertTrue(app.getFileStreamPath(name).length() > 0);
        assertTrue(app.getFileStreamPath("S_" + name).length() > 0);
        Photo draft = drafts().get(0);
        assertEquals(name, draft.getFileName());
        assertEquals("39.9087", draft.getLatitude());
        assertEquals("116.3975", draft.getLongitude());
        assertEquals(61, draft.getLocType());
        assertEquals(40, draft.getVerifySHA().length());

        // Cancel removes the draft and both files, and returns to taking with the preview running
        // again.
        activity.findViewById(R.id.photo_btn_cancel).performClick();
        assertTrue(drafts().isEmpty());
        assertFalse(app.getFileStreamPath(name).exists());
        assertFalse(app.getFileStreamPath("S_" + name).exists());
        assertEquals(View.VISIBLE, activity.takeRow.getVisibility());
        assertTrue(shadowOf(activity.camera).isPreviewing());

        shoot(activity);
        // Continue keeps the draft and clears fileName, so the next shot gets its own name; the
        // draft count stays 1.
        activity.findViewById(R.id.photo_btn_continue).performClick();
        assertNull(activity.fileName);
        assertEquals(1, drafts().size());

        shoot(activity);
        // Upload also keeps its draft, making 2, starts RecordActivity with OPERATION 3 and
        // finishes the camera screen.
        activity.findViewById(R.id.photo_btn_upload).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("OPERATION", 0));
        assertTrue(activity.isFinishing());
        assertEquals(2, drafts().size());
    }

    @Test
    public void thumbnailOfATallShotFillsItsBox() throws Exception {
        UserSession.getInstance(app).saveBoolean("CAMERA_PLATE", true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestEnv.advance(1000);
        // 100x80 from the sensor is 80x100 upright: the 60x60 thumbnail is cut from 60x75.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An all-black 100x80 JPEG is enough, since only the thumbnail size is checked.
        ImageIO.write(new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        activity.pictureCallback.onPictureTaken(jpeg.toByteArray(), activity.camera);
        // The thumbnail is read back from the "S_" file on disk, not from the views.
        Bitmap thumb = BitmapFactory.decodeFile(app.getFileStreamPath("S_" + activity.fileName).getPath());
        assertEquals(60, thumb.getWidth());
        assertEquals(60, thumb.getHeight());
    }

    @Test
    public void mediaKeyTakesTheShot() {
        // With the flag preset, no guide popup appears at all.
        UserSession.getInstance(app).saveBoolean("CAMERA_PLATE", true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestEnv.advance(1000);
        assertNull(shadowOf(app).getLatestPopupWindow());

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        // A headset hook key-up sent as an ordered media-button broadcast starts the shot;
        // advance(0) runs the posted work, and a successful focus callback then takes the picture.
        app.sendOrderedBroadcast(key, null);
        TestEnv.advance(0);
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        assertEquals(View.VISIBLE, activity.operationRow.getVisibility());
        assertNotNull(activity.fileName);
        // The media-key shot saves a draft exactly as the capture button does.
        assertEquals(1, drafts().size());
    }
}
