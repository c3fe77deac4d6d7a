/*
 * Drives the plate scanner screen in its scan and notify modes, opened from the drawer with a
 * camera set up by PlateTrackerActivityTest's helpers. A system property chooses the plate text
 * the recognizer reports. Each scan feeds one preview frame and waits for that frame's recognition
 * task to finish. The first test follows a recognized plate through display, draft saving, manual
 * correction, Continue, Cancel and Upload. The second follows notify mode to the messages screen
 * and through a pause and resume.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.plate.PlateScannerActivity;

@RunWith(RobolectricTestRunner.class)
public class PlateScannerActivityTest {
    private Context app;
    private ServerApi api;
    private PlateScannerActivity activity;
    private Camera camera;

    /**
     * Prepares the device, opens the screen from the given drawer item, starts the camera on its
     * surface view, and moves the clock on 2.5 seconds before any frame is fed.
     */
    private void open(int drawerItem) {
        app = TestEnv.app();
        api = new ServerApi(app);
        PlateTrackerActivityTest.device(app);
        activity = PlateTrackerActivityTest.openFromDrawer(drawerItem, PlateScannerActivity.class);
        camera = PlateTrackerActivityTest.startCamera((SurfaceView) activity.findViewById(R.id.plate_tracker_surface_view));
        TestEnv.advance(2500);
    }

    /** Puts a plate in front of the camera (null: none) and waits until the scan of one frame ends. */
    private void scan(String plate) {
        if (plate == null) {
            // Cleared means no plate is in view for the next frame.
            System.clearProperty("cheguluPR.plate");
        } else {
            System.setProperty("cheguluPR.plate", plate);
        }
        // Clearing the task field first means the wait below can only end on the task this frame
        // starts, not on one left finished by an earlier scan.
        ReflectionHelpers.setField(activity, "recognitionTask", null);
        shadowOf(camera).invokePreviewCallback(PlateTrackerActivityTest.frame(camera));
        TestEnv.waitFor(() -> {
            AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(activity, "recognitionTask");
            return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
        });
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedPlateIsShownSavedCorrectedThenKeptDroppedOrUploaded() {
        open(R.id.drawerScanner);
        assertEquals(app.getString(R.string.action_scanner), activity.getTitle().toString());
        View table = activity.findViewById(R.id.recognize_result_table);

        // None, then an invalid text: scanning goes on and nothing is kept.
        scan(null);
        TestEnv.advance(1000);
        scan("A12345");
        assertEquals(View.GONE, table.getVisibility());
        assertEquals(0, api.countDrafts());
        TestEnv.advance(1000);

        // Lower-case input is shown upper-cased; a valid plate shows the table, sets the
        // viewfinder's crop image and saves one draft with take type 2, its file and its S_
        // thumbnail.
        scan("京a12345");
        assertEquals(View.VISIBLE, table.getVisibility());
        assertEquals("京A12345", text(R.id.recognize_result_text));
        assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.viewfinder_view), "cropBitmap"));
        TestEnv.waitFor(() -> api.countDrafts() == 1);
        Photo draft = api.listDrafts(1, 10).get(0);
        assertEquals("京A12345", draft.getClientRecognizedPlateNo());
        assertEquals(2, draft.getTakeType());
        assertTrue(app.getFileStreamPath(draft.getFileName()).length() > 0);
        assertTrue(app.getFileStreamPath("S_" + draft.getFileName()).length() > 0);

        // Correct it: the province from the picker, the rest typed; a wrong length is refused.
        click(R.id.recognize_result_edit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tablerow_modify_result).getVisibility());
        click(R.id.provinceEditText);
        PopupWindow picker = shadowOf((Application) app).getLatestPopupWindow();
        picker.getContentView().findViewWithTag("province2").performClick();
        assertFalse(picker.isShowing());
        assertEquals("津", text(R.id.provinceEditText));
        ((TextView) activity.findViewById(R.id.plateEditText)).setText("b5432");
        click(R.id.recognize_modify_done);
        assertEquals("京A12345", text(R.id.recognize_result_text));
        ((TextView) activity.findViewById(R.id.plateEditText)).setText("b54321");
        // Six characters are accepted and upper-cased, then written to the draft as the
        // user-checked plate, which is polled for.
        click(R.id.recognize_modify_done);
        assertEquals("津B54321", text(R.id.recognize_result_text));
        TestEnv.waitFor(() -> "津B54321".equals(api.listDrafts(1, 10).get(0).getClientUserCheckPlateNo()));

        // Continue keeps the draft; Cancel on the next one deletes it and its files.
        click(R.id.scanner_btn_continue);
        assertEquals(View.GONE, table.getVisibility());
        // The clock is moved on again before the next frame is scanned after Continue.
        TestEnv.advance(2500);
        scan("沪B88888");
        TestEnv.waitFor(() -> api.countDrafts() == 2);
        // Name of the draft just saved, read before Cancel deletes it together with its S_
        // thumbnail.
        String second = ReflectionHelpers.getField(activity, "photoName");
        click(R.id.scanner_btn_cancel);
        assertEquals(1, api.countDrafts());
        assertFalse(app.getFileStreamPath(second).exists());
        assertFalse(app.getFileStreamPath("S_" + second).exists());

        // Upload hands the drafts to the record screen.
        TestEnv.advance(2500);
        scan("沪B88888");
        TestEnv.waitFor(() -> api.countDrafts() == 2);
        // With two drafts kept, Upload starts the record screen with OPERATION 3 and finishes the
        // scanner.
        click(R.id.scanner_btn_upload);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("OPERATION", 0));
        assertTrue(activity.isFinishing());
    }

    /**
     * In notify mode the photo operation row stays hidden; the upload button opens a reason list,
     * and item 1 reaches the messages screen as moveType 2 with the saved draft's file name.
     */
    @Test
    public void notifyModeSendsTheChosenReasonWithThePhotoToMessages() {
        open(R.id.drawerMove);
        assertEquals(app.getString(R.string.action_move), activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tablerow_photo_operation).getVisibility());
        scan("京A12345");
        TestEnv.waitFor(() -> api.countDrafts() == 1);
        click(R.id.notimove_btn_upload);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMsgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("moveType", 0));
        assertEquals(api.listDrafts(1, 10).get(0).getFileName(), next.getStringExtra("fileName"));

        // Leaving the screen and coming back keeps its one recognizer.
        long handle = ReflectionHelpers.getField(activity, "recognizerHandle");
        // The handle is read through reflection before and after the pause and resume, so equality
        // shows no second recognizer was created.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        assertEquals(handle, (long) ReflectionHelpers.getField(activity, "recognizerHandle"));
    }
}
