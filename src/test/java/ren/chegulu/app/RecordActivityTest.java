/*
 * Tests the records screen, whose three tabs show waiting drafts, uploaded photos and the search
 * log, against the server from TestEnv. setUp signs the session out and wires bindService to a
 * real UploadService. signIn registers the client, adds a user to the server's store and logs in,
 * and saveDraft copies the sample JPEG into app files and stores a draft for it. open starts the
 * activity with an OPERATION extra that picks its first tab or action. Each test reads rows
 * through the fragments' list adapters and checks the server store for what arrived.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it.neokree.materialtabs.MaterialTabHost;
import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.service.UploadService;
import stub.server.AppServer;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        app = TestEnv.app();
        // Clearing the session makes every test start signed out; only signIn signs back in.
        UserSession.getInstance(app).clear();
        // The system hands the activity the service's messenger when it binds.
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // The service's component is mapped to the binder from its own onBind, so a bindService
        // call from the activity connects to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
                service.onBind(new Intent(app, UploadService.class)));
    }

    private Store.User signIn(String phone) {
        ServerApi api = new ServerApi(app);
        // Registration is polled on the looper until the server answers 1000, the code these tests
        // treat as success. The user is added and signed in only after that.
        TestEnv.waitFor(() -> api.registClient().what == 1000);
        Store.User user = server.store.addUser(phone, "secret1");
        User login = new User();
        login.setUserId(phone);
        login.setPasswd("secret1");
        assertEquals(1000, new ServerApi(app).signIn(login).what);
        return user;
    }

    /**
     * OPERATION picks where the screen starts: 0 is the waiting tab, 3 uploads at once, 8002 the
     * uploaded tab and 8001 the search log. The 100 ms advance lets work posted during setup run.
     */
    private RecordActivity open(int operation) {
        Intent intent = new Intent(app, RecordActivity.class).putExtra("OPERATION", operation);
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        TestEnv.advance(100);
        return activity;
    }

    private static ListView list(RecordActivity activity, int page) {
        // The fragment is found through RecordActivity's static pager adapter rather than through
        // the activity passed in.
        return RecordActivity.pagerAdapter.getFragment(page).getView().findViewById(android.R.id.list);
    }

    private void saveDraft(String plate) throws Exception {
        // Each draft gets a fresh file name and a full copy of the sample image, so its size and
        // upload body are real.
        String name = CameraActivity.newPhotoFileName();
        try (InputStream in = app.getResources().openRawResource(R.raw.sample_plate);
                FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(in.readAllBytes());
        }
        Photo p = new Photo();
        p.setFileName(name);
        p.setFormat("jpg");
        p.setSize(app.getFileStreamPath(name).length());
        p.setLatitude("31.23");
        p.setLongitude("121.47");
        p.setLocTime("2024-05-01 08:00:00");
        p.setVerifySHA("0");
        // The take time ends in the plate's last digit: "沪A11111" ends ":01" and "沪B22222" ends
        // ":02". Two drafts in one test therefore get distinct times, and the later one is
        // expected to show first.
        p.setTakeTime("2024-05-01 08:00:0" + plate.charAt(plate.length() - 1));
        p.setClientRecognizedPlateNo(plate);
        p.setTakeType(1);
        new ServerApi(app).saveDraft(p);
    }

    @Test
    public void tabsSwitchBetweenThePages() {
        RecordActivity activity = open(0);
        MaterialTabHost tabs = activity.tabHost;
        // Three tabs, with the first selected at start.
        assertEquals(3, tabs.getChildCount());
        assertEquals(0, tabs.getCurrentTab().getPosition());
        assertTrue(RecordActivity.pagerAdapter.getFragment(0) instanceof PhotoListFragment);

        // Clicking a tab moves the pager, and setting the pager below moves the selected tab, so
        // both directions stay in step.
        tabs.getChildAt(1).performClick();
        TestEnv.advance(100);
        assertEquals(1, activity.pager.getCurrentItem());
        assertTrue(RecordActivity.pagerAdapter.getFragment(1) instanceof UploadedPhotoFragment);

        activity.pager.setCurrentItem(2);
        TestEnv.advance(100);
        assertEquals(2, tabs.getCurrentTab().getPosition());
        assertTrue(RecordActivity.pagerAdapter.getFragment(2) instanceof ConsumeLogFragment);
        // Upload is offered on the waiting tab only.
        assertTrue(!shadowOf(activity).getOptionsMenu().findItem(R.id.action_upload).isVisible());
    }

    @Test
    public void draftsAreListedAndUploadedInTheBackground() throws Exception {
        Store.User user = signIn("13700700001");
        saveDraft("沪A11111");
        saveDraft("沪B22222");
        RecordActivity activity = open(0);
        // Two drafts give an adapter count of three, and the empty list after upload gives one, so
        // the adapter always holds one row beyond the drafts.
        TestEnv.waitFor(() -> list(activity, 0).getAdapter() != null && list(activity, 0).getAdapter().getCount() == 3);
        View row = list(activity, 0).getAdapter().getView(0, null, list(activity, 0));
        assertEquals("沪B22222", ((TextView) row.findViewById(R.id.photoComment)).getText().toString());
        // The size label is the file length divided by 1024 in integer arithmetic, so 5000 bytes
        // shows as "4KB".
        assertEquals((app.getFileStreamPath(new ServerApi(app).listDrafts(1, 10).get(0).getFileName()).length() / 1024) + "KB",
                ((TextView) row.findViewById(R.id.photoSize)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_upload);
        // The first row's progress bar turns visible while the service uploads, before the rows go
        // away.
        TestEnv.waitFor(() -> {
            View first = list(activity, 0).getAdapter().getView(0, null, list(activity, 0));
            return first.findViewById(R.id.uploadProgress).getVisibility() == View.VISIBLE;
        });
        // Waits for both the list and the local store to be empty of drafts.
        TestEnv.waitFor(() -> list(activity, 0).getAdapter().getCount() == 1 && new ServerApi(app).countDrafts() == 0);
        // Counts the photos the server stored for this user: both drafts should have arrived with
        // their latitude, a plate and image bytes.
        int mine = 0;
        for (Store.Photo p : server.store.photos) {
            if (user.userUUID.equals(p.userUUID)) {
                mine++;
                assertEquals("31.23", p.latitude);
                assertTrue(p.plateNo.startsWith("沪") && p.jpeg.length > 0);
            }
        }
        assertEquals(2, mine);
    }

    @Test
    public void viewerResultBeforeThePagesExistIsDropped() throws Exception {
        saveDraft("沪A11111");
        // The activity is only created and started, so its pager has not been laid out yet.
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class)).create().start();
        // As when the screen is made again behind the viewer: the result comes before the pager's first layout.
        controller.get().onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("OPERATION", 2));
        RecordActivity activity = controller.resume().visible().get();
        TestEnv.waitFor(() -> list(activity, 0).getAdapter() != null && list(activity, 0).getAdapter().getCount() == 2);
    }

    @Test
    public void cameraUploadStartsTheServiceUploadOnceBound() throws Exception {
        signIn("13700700004");
        saveDraft("沪C33333");
        open(3);
        // Right after opening, the draft is still there; the upload only starts once the service
        // is bound.
        assertEquals(1, new ServerApi(app).countDrafts());
        // The poll re-tries each second until the service is bound, so the clock moves on while waiting.
        TestEnv.waitFor(() -> {
            TestEnv.advance(100);
            return new ServerApi(app).countDrafts() == 0;
        });
    }

    @Test
    public void signedOutUploadOpensSignIn() throws Exception {
        saveDraft("沪A11111");
        RecordActivity activity = open(0);
        shadowOf(activity).clickMenuItem(R.id.action_upload);
        // A signed-out upload shows the sign-in prompt and opens LoginActivity with this screen as
        // its parent, and the draft stays.
        assertEquals(app.getString(R.string.user_login_first), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RecordActivity.class.getName(), next.getStringExtra("PARENT_CLASS"));
        assertEquals(1, new ServerApi(app).countDrafts());
    }

    @Test
    public void uploadedPhotosListWithCountsAndMorePages() throws Exception {
        Store.User user = signIn("13700700002");
        byte[] jpeg;
        try (InputStream in = app.getResources().openRawResource(R.raw.sample_plate)) {
            jpeg = in.readAllBytes();
        }
        for (int i = 0; i < 13; i++) {
            Store.Photo p = new Store.Photo();
            p.userUUID = user.userUUID;
            p.plateNo = "京A0000" + i;
            p.locTime = "2024-05-01 09:00:" + (10 + i);
            // Status is 9 for i=0, 2 for i=1 to 3 and 1 for the rest. That gives 13 uploaded, 3
            // checked and 1 deleted, and the 12 listed photos leave out the status 9 one.
            p.status = i == 0 ? 9 : i < 4 ? 2 : 1;
            p.jpeg = jpeg;
            server.store.photos.add(p);
        }
        RecordActivity activity = open(8002);
        // OPERATION 8002 opens on the uploaded tab, page 1.
        assertEquals(1, activity.pager.getCurrentItem());
        UploadedPhotoFragment fragment = (UploadedPhotoFragment) RecordActivity.pagerAdapter.getFragment(1);
        TestEnv.waitFor(() -> list(activity, 1).getAdapter() != null);
        View page = fragment.getView();
        assertEquals("13", ((TextView) page.findViewById(R.id.uploadedCntTextView)).getText().toString());
        assertEquals("3", ((TextView) page.findViewById(R.id.checkedCntTextView)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.deletedTextView)).getText().toString());
        assertEquals(12, fragment.totalCount);
        TextView more = page.findViewById(R.id.listMoreBtn);
        // Twelve photos with ten per page leave more to load, so the more button shows.
        assertEquals(View.VISIBLE, more.getVisibility());
        // header + 10 photos + footer
        assertEquals(12, list(activity, 1).getAdapter().getCount());
        // The row reused for another photo drops this one's thumbnail until its own arrives.
        View first = list(activity, 1).getAdapter().getView(1, null, list(activity, 1));
        ImageView thumb = first.findViewById(R.id.plateThumb);
        // The first photo row's thumbnail loads in the background.
        TestEnv.waitFor(() -> thumb.getDrawable() != null);
        list(activity, 1).getAdapter().getView(2, first, list(activity, 1));
        // Passing the same row view back for row 2 must clear the image at once.
        assertNull(thumb.getDrawable());

        more.performClick();
        // Fourteen rows are the header, all 12 photos and the footer, after which the more button
        // hides.
        TestEnv.waitFor(() -> list(activity, 1).getAdapter().getCount() == 14);
        assertEquals(View.GONE, more.getVisibility());
        View row = list(activity, 1).getAdapter().getView(12, null, list(activity, 1));
        // Row 12 holds the photo with locTime ":11", i=1, the last of the twelve listed.
        assertEquals("2024-05-01 09:00:11", ((TextView) row.findViewById(R.id.locTimeTextView)).getText().toString());
    }

    @Test
    public void consumeLogListsMySearchesFromTheDrawer() {
        signIn("13700700003");
        // Without the captcha requirement each search succeeds directly and is logged for this
        // user.
        server.store.searchNeedsCaptcha = false;
        for (String plate : new String[] {"粤B12345", "粤B54321"}) {
            assertEquals(1000, new ServerApi(app).searchPlate(plate, null).what);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawerConsumeLog).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The drawer opens the records screen with OPERATION 8001, the search log tab.
        assertEquals(8001, intent.getIntExtra("OPERATION", 0));

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        TestEnv.waitFor(() -> RecordActivity.pagerAdapter.getFragment(2) != null && list(activity, 2).getAdapter() != null);
        assertEquals(2, activity.pager.getCurrentItem());
        ListView logs = list(activity, 2);
        View first = logs.getAdapter().getView(0, null, logs);
        // The later search is listed first, with its time in a year-month-day hour:minute:second
        // form.
        assertEquals("粤B54321", ((TextView) first.findViewById(R.id.plateNoTextView)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.searchTimeTextView)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Two log entries plus the extra row the list adapters add.
        assertEquals(3, logs.getAdapter().getCount());
    }
}
