/*
 * Tests the local photo viewer over three drafts from setUp, each a 400x300 image with a 40x30
 * "S_" thumbnail. touch, drag and doubleTap dispatch timed MotionEvents to the pager, moving the
 * looper clock to each event's time first. current() picks the page whose left edge matches the
 * pager's scroll. The test swipes to the second draft, zooms and pans it, corrects its plate,
 * deletes it and checks the result set when the screen finishes.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.util.PinchImageView;
import ren.chegulu.app.util.PinchImageViewPager;

@RunWith(RobolectricTestRunner.class)
public class ViewLocalPhotoActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestEnv.app();
        for (int i = 1; i <= 3; i++) {
            // Files are named "1001_abcdef.jpg" to "1003_abcdef.jpg", with take times on days 1 to
            // 3, so 1003 is the newest.
            String name = "100" + i + "_abcdef.jpg";
            ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", app.getFileStreamPath(name));
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", app.getFileStreamPath("S_" + name));
            Photo p = new Photo();
            p.setFileName(name);
            p.setFormat("jpg");
            p.setVerifySHA("sha" + i);
            p.setTakeTime("2024-05-0" + i + " 10:00:00");
            p.setClientRecognizedPlateNo("京A1234" + i);
            new ServerApi(app).saveDraft(p);
        }
    }

    /** Drafts newest first, as the waiting list shows them. */
    private List<String> listed() {
        List<String> rows = new ArrayList<>();
        for (Photo p : new ServerApi(app).listDrafts(1, Constant.ROWS)) {
            // A user-corrected plate takes precedence over the recognized one, so a correction
            // shows up here.
            rows.add(p.getFileName() + "=" + (p.getClientUserCheckPlateNo() == null ? p.getClientRecognizedPlateNo() : p.getClientUserCheckPlateNo()));
        }
        return rows;
    }

    private static void touch(View v, int action, float x, float y, long down, long at) {
        // The clock is moved to the event's time first; an event time already past gives max(0,
        // negative) = 0, so the clock is never moved back.
        TestEnv.advance(Math.max(0, at - SystemClock.uptimeMillis()));
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag from (x0,y) to (x1,y) in ten steps. */
    static void drag(View v, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x0, y, t, t);
        for (int i = 1; i <= 10; i++) {
            // From 0.9w to 0.1w each of the ten moves advances 0.08w, 10 ms apart; the up comes at
            // 110 ms, 10 ms after the last move.
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, t, t + i * 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y, t, t + 110);
        // Frames as the screen draws them, so the pager's settle scroll runs to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty 16 ms frames, about 960 ms, are drawn so the scroll's per-frame steps run.
        for (int i = 0; i < 60; i++) {
            TestEnv.advance(16);
            v.getRootView().draw(canvas);
        }
    }

    private static void doubleTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, t, t);
        touch(v, MotionEvent.ACTION_UP, x, y, t, t + 50);
        // The second tap starts 150 ms after the first, inside Android's default double-tap
        // timeout of 300 ms.
        touch(v, MotionEvent.ACTION_DOWN, x, y, t + 150, t + 150);
        touch(v, MotionEvent.ACTION_UP, x, y, t + 150, t + 200);
        // A further second lets what the taps posted run before the zoom is measured.
        TestEnv.advance(1000);
    }

    private static PinchImageView current(PinchImageViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // Only the child whose left edge equals the pager's scroll is on screen; none matching
            // fails the test.
            if (v.getLeft() == pager.getScrollX()) {
                return (PinchImageView) v;
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void swipeZoomCorrectPlateAndDelete() {
        assertEquals("[1003_abcdef.jpg=京A12343, 1002_abcdef.jpg=京A12342, 1001_abcdef.jpg=京A12341]", listed().toString());
        // Position 0 and the first listed file make the viewer open on the newest draft.
        Intent intent = new Intent(app, ViewLocalPhotoActivity.class).putExtra("position", 0)
                .putExtra("imageuri", "1003_abcdef.jpg").putExtra("recognizedPlateNo", "京A12343");
        ViewLocalPhotoActivity activity = Robolectric.buildActivity(ViewLocalPhotoActivity.class, intent).setup().get();
        PinchImageViewPager pager = (PinchImageViewPager) activity.findViewById(R.id.pager);
        EditText plate = (EditText) activity.findViewById(R.id.plateNoEditText);
        TestEnv.waitFor(() -> current(pager).getDrawable() != null);
        assertEquals("京A12343", plate.getText().toString());

        // Swipe to the next draft.
        int w = pager.getWidth();
        drag(pager, w * 0.9f, w * 0.1f, 100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("京A12342", plate.getText().toString());
        TestEnv.waitFor(() -> current(pager).getDrawable() != null);

        // Double-tap zooms in; a drag then pans the image and the pager stays on its page.
        PinchImageView image = current(pager);
        doubleTap(pager, w / 2f, 100);
        RectF zoomed = image.getDisplayRect(null);
        // The zoomed image is over three times the pager's width.
        assertTrue(zoomed.width() > w * 3);
        drag(pager, w * 0.6f, w * 0.4f, 100);
        assertEquals(1, pager.getCurrentItem());
        // A leftward drag on the zoomed image moves its left edge further left while the pager
        // stays on page 1.
        assertTrue(image.getDisplayRect(null).left < zoomed.left);

        // Correct its plate.
        plate.setText("京B99999");
        activity.findViewById(R.id.plate_modify_btn).performClick();
        // The correction is saved in the background, so the draft list is polled until it shows
        // the new plate.
        TestEnv.waitFor(() -> listed().contains("1002_abcdef.jpg=京B99999"));

        // Delete it: gone with both files, the list keeps the other two.
        activity.findViewById(R.id.photo_delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A zero advance runs what the dialog click posted without moving the clock.
        TestEnv.advance(0);
        assertEquals("[1003_abcdef.jpg=京A12343, 1001_abcdef.jpg=京A12341]", listed().toString());
        assertFalse(app.getFileStreamPath("1002_abcdef.jpg").exists());
        assertFalse(app.getFileStreamPath("S_1002_abcdef.jpg").exists());
        // The pager drops the deleted page, leaving two.
        assertEquals(2, pager.getAdapter().getCount());

        // Leaving tells the list to reload.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // OPERATION 2 is the result that RecordActivityTest feeds back to the records screen.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("OPERATION", 0));
    }
}
