/*
 * Drives the plate tracker screen end to end under Robolectric. device() gives the app a back
 * camera and a GPS fix, and openFromDrawer() reaches the screen the way a user would.
 * startCamera() fires the surface callback that opens the camera, and frame() builds a preview
 * buffer for the shadow camera to hand to the activity's preview callback. The test expects a new
 * plate to give a toast, a beep and a saved draft with image and thumbnail. The same plate again
 * at the same place should give only a toast, and a pause and resume should keep the same
 * recognizer handle.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.plate.PlateTrackerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlateTrackerActivityTest {

    /** The device: a back camera turned 90 degrees, and a GPS fix; the start loads the recognizer. */
    static void device(Context app) {
        // The native library is loaded before any activity is built, so the recognizer set up when
        // the screen starts finds its code.
        System.loadLibrary("CheguluPR");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registered under camera id 0 with a 90 degree orientation, so the screen's preview
        // handling deals with a rotated back camera.
        ShadowCamera.addCameraInfo(0, info);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setSpeed(10);
        // The fix carries the current time, and its latitude of 39.9 is what the saved draft is
        // later expected to hold.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Opens a screen from the main screen's drawer. */
    static <T extends Activity> T openFromDrawer(int item, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(item).performClick();
        // The drawer click must start exactly the expected activity, and its intent is reused so
        // the screen gets the same extras the app passes.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The surface appears and the camera starts; returns it to deliver preview frames. */
    static Camera startCamera(SurfaceView view) {
        // surfaceChanged is emitted with the view's own size; the camera the view opened in
        // response is then read from its private "camera" field.
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        return ReflectionHelpers.getField(view, "camera");
    }

    /** One grey NV21 frame of the camera's preview size. */
    static byte[] frame(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane plus a half-size interleaved chroma plane, so 640x480
        // needs 640*480*3/2 = 460800 bytes; 128 is mid grey and neutral colour.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        return nv21;
    }

    @Test
    public void newPlateBeepsAndIsSavedThenTheSamePlateNearbyIsSkipped() throws Exception {
        Context app = TestEnv.app();
        device(app);
        // The draft, the toast and the beep checks below all expect this same plate string.
        System.setProperty("cheguluPR.plate", "京A12345");
        PlateTrackerActivity activity = openFromDrawer(R.id.drawerTracker, PlateTrackerActivity.class);
        Camera camera = startCamera((SurfaceView) activity.findViewById(R.id.plate_tracker_surface_view));
        // Three seconds of looper time pass before the first frame, and toasts are reset so that
        // only frame results are counted.
        TestEnv.advance(3000);
        ShadowToast.reset();

        shadowOf(camera).invokePreviewCallback(frame(camera));
        ServerApi api = new ServerApi(app);
        // Waits for both the draft row and its "S_" thumbnail file, so the background save has
        // fully finished before anything is checked.
        TestEnv.waitFor(() -> api.countDrafts() == 1 && app.getFileStreamPath("S_" + api.listDrafts(1, 10).get(0).getFileName()).exists());
        assertEquals("京A12345", ShadowToast.getTextOfLatestToast());
        Photo draft = api.listDrafts(1, 10).get(0);
        assertEquals("京A12345", draft.getClientRecognizedPlateNo());
        // Tracker drafts carry take type 3; the hand-saved drafts in RecordActivityTest use 1.
        assertEquals(3, draft.getTakeType());
        assertEquals("39.9", draft.getLatitude());
        assertTrue(app.getFileStreamPath(draft.getFileName()).length() > 0);
        // The beep has played exactly once for the first sighting.
        assertEquals(1, shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool")).getResourcePlaybacks(R.raw.beep).size());

        // The same plate again at the same place: no beep, no second draft.
        TestEnv.advance(4000);
        shadowOf(camera).invokePreviewCallback(frame(camera));
        // A second toast shows that the repeat frame was recognized and handled, so the draft and
        // beep counts below are final.
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, api.countDrafts());
        assertEquals(1, shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool")).getResourcePlaybacks(R.raw.beep).size());

        // Leaving the screen and coming back keeps its one recognizer.
        long handle = ReflectionHelpers.getField(activity, "recognizerHandle");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        // An equal handle means the pause and resume neither released nor recreated the native
        // recognizer.
        assertEquals(handle, (long) ReflectionHelpers.getField(activity, "recognizerHandle"));
    }
}
