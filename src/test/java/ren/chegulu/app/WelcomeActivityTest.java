/*
 * Drives WelcomeActivity under Robolectric and checks where each start path leads: first-run
 * registration with the timed guide, the launch image on a later start, the offline and
 * refused-registration dialogs, and signing in from a saved session. Each test builds a fresh
 * activity and then either moves the clock with TestEnv.advance or polls with TestEnv.waitFor
 * until the asynchronous work has landed.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import stub.server.AppServer;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private AppServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        // Null means registration is not refused; refusedRegistrationOffersExitAndRetry sets a
        // message here to force the refusal dialog.
        server.store.refuseRegistration = null;
        app = TestEnv.app();
    }

    /**
     * getNextStartedActivity removes the oldest intent from Robolectric's queue of started
     * activities. A null result therefore means nothing new was started, and it consumes nothing.
     */
    private static Intent nextStarted(WelcomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartRegistersShowsGuideThenMain() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The test waits for the progress view to be hidden before it reads the key that
        // registration stored, and that key must have 8 characters.
        TestEnv.waitFor(() -> activity.initProgress.getVisibility() == View.GONE);
        assertEquals(8, new ServerApi(app).getDesKey().length());

        int[] guide = {R.id.guideTextView, R.id.guideTextView1, R.id.guideTextView2, R.id.guideTextView3, R.id.guideTextView4};
        for (int id : guide) {
            assertTrue(activity.findViewById(id).getVisibility() != View.VISIBLE);
        }
        // Each 1000 ms step must reveal the next guide text while the one after it stays hidden.
        // The five texts take 5000 ms, so the step at 6000 ms must start MainActivity and finish
        // the welcome screen.
        for (int i = 0; i < guide.length; i++) {
            TestEnv.advance(1000);
            assertEquals(View.VISIBLE, activity.findViewById(guide[i]).getVisibility());
            if (i + 1 < guide.length) {
                assertTrue(activity.findViewById(guide[i + 1]).getVisibility() != View.VISIBLE);
            }
        }
        TestEnv.advance(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The next start shows the launch image, then the main screen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.launchImage).getVisibility());
        // The switch must fall between 2900 and 3100 ms. The null check at 2900 consumes nothing,
        // so the call after the extra 200 ms sees the first start.
        TestEnv.advance(2900);
        assertNull(nextStarted(again));
        TestEnv.advance(200);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void firstStartOfflineOffersOnlyExit() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.welcome_network_err), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEnv.waitFor(activity::isFinishing);
        // With no active network, the first start stores no DES key.
        assertNull(new ServerApi(app).getDesKey());
    }

    @Test
    public void refusedRegistrationOffersExitAndRetry() {
        server.store.refuseRegistration = "设备已被禁用";
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The refusal arrives asynchronously, so the test polls until a dialog exists.
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设备已被禁用", shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.logout), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The refusal must be lifted before the positive button is pressed, or the retry would be
        // refused again. The retry must then store a key and leave the activity open.
        server.store.refuseRegistration = null;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> new ServerApi(app).getDesKey() != null);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void savedSessionSignsInAgainAndUnknownOneIsCleared() {
        ServerApi api = new ServerApi(app);
        // The condition calls registClient each time it is evaluated, so registration is retried
        // until the answer's what is 1000.
        TestEnv.waitFor(() -> api.registClient().what == 1000);
        Store.User user = server.store.addUser("13800000001", "secret1");
        UserSession session = UserSession.getInstance(app);
        session.saveSession(server.store.openSession(user));

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestEnv.waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("13800000001", session.getUser().getUserId());

        // The server does not know this session id, so the start must clear the saved user and
        // session id and still start a next screen.
        session.saveSession("no-such-session");
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestEnv.waitFor(() -> second.isFinishing());
        assertNull(session.getUser());
        assertNull(new ServerApi(app).getSessionId());
        assertNotNull(nextStarted(second));
    }
}
