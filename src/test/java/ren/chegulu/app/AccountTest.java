/*
 * Robolectric end-to-end tests of the account screens, driven against the AppServer from TestEnv,
 * whose Store the tests read and change directly. Each test clicks real views, follows the started
 * intent into the next activity through next(), and checks both the screen and the Store. Server
 * replies arrive after the click, so checks go through TestEnv.waitFor. setUp resets Store flags
 * and the session and registers the client first, and tearDown clears the shared UserSession
 * again.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.helper.UserSession;
import ren.chegulu.app.util.InstallationIdProvider;
import stub.server.AppServer;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        // Captcha off and version 1 give every test the same start; the captcha and update tests
        // switch these values partway through.
        server.store.captchaRequired = false;
        server.store.versionCode = 1;
        app = TestEnv.app();
        UserSession.getInstance(app).clear();
        ServerApi api = new ServerApi(app);
        // The client registration must succeed before the screens talk to the server, so setUp
        // waits until the reply's what is 1000.
        TestEnv.waitFor(() -> api.registClient().what == 1000);
    }

    /** UserSession keeps the first test's context, so a login would outlive this test. */
    @After
    public void tearDown() {
        UserSession.getInstance(app).clear();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen the activity started, launched with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek waits without consuming, then getNextStartedActivity takes the intent off the
        // queue; building the target with that same intent passes its extras along.
        TestEnv.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void signIn(LoginActivity login, String phone, String passwd) {
        type(login, R.id.loginUserId, phone);
        type(login, R.id.loginPasswd, passwd);
        // The click only starts the login request; callers wait for the error text or for the
        // activity to finish.
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void registerWithSmsCode() {
        MainActivity main = main();
        // The first attempt leaves the agreement box unticked and uses "abc", so both local checks
        // fail and their messages are joined, each followed by a newline.
        main.findViewById(R.id.drawerRegist).performClick();
        RegistActivity regist = next(main, RegistActivity.class);
        type(regist, R.id.registUserId, "13900000001");
        type(regist, R.id.registPasswd, "abc");
        type(regist, R.id.registPasswdConfirm, "abc");
        regist.findViewById(R.id.registBtn).performClick();
        assertEquals(app.getString(R.string.user_regist_agree_service) + "\n" + app.getString(R.string.user_regist_valid_passwd) + "\n",
                text(regist, R.id.errorMessage));

        // With the agreement ticked and a matching password the local checks pass and the server
        // issues an SMS code, which the Store keeps per phone number.
        regist.findViewById(R.id.agreeService).performClick();
        type(regist, R.id.registPasswd, "secret1");
        type(regist, R.id.registPasswdConfirm, "secret1");
        regist.findViewById(R.id.registBtn).performClick();
        // The code step replaces the phone field, which is hidden once the code section shows.
        TestEnv.waitFor(() -> shown(regist, R.id.verifyCodeLinear));
        assertFalse(shown(regist, R.id.registUserId));
        String code = server.store.smsCodes.get("13900000001");

        // Picks a code sure to differ from the stored one: a stored "000000" is answered with
        // "111111", any other with "000000".
        type(regist, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        regist.findViewById(R.id.registCommitBtn).performClick();
        TestEnv.waitFor(() -> shown(regist, R.id.errorMessage));
        assertEquals("短信验证码错误", text(regist, R.id.errorMessage));
        // A wrong code must create no user; only the later right code stores one with the chosen
        // password.
        assertFalse(server.store.users.containsKey("13900000001"));

        type(regist, R.id.verifyCode, code);
        regist.findViewById(R.id.registCommitBtn).performClick();
        // Success finishes the screen with a toast and goes on to the login screen.
        TestEnv.waitFor(regist::isFinishing);
        assertEquals(app.getString(R.string.user_regist_success), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", server.store.users.get("13900000001").passwd);
        next(regist, LoginActivity.class);
    }

    @Test
    public void signInWithWrongPasswordThenCaptcha() {
        server.store.addUser("13900000002", "secret2");
        MainActivity main = main();
        // An entry that needs a login offers it instead of the statement.
        main.showStatementDialog(R.string.statement_upload, (d, w) -> { }, true);
        // The statement call with the login-required flag set shows a login prompt instead, and
        // its positive button opens LoginActivity.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.user_login_first), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(main, LoginActivity.class);

        signIn(login, "13900000002", "wrong22");
        TestEnv.waitFor(() -> shown(login, R.id.errorMessage));
        assertEquals("用户名或密码错误", text(login, R.id.errorMessage));

        // Captcha is turned on only after the failed attempt, so the second sign-in with the right
        // password must pass through the captcha dialog.
        server.store.captchaRequired = true;
        signIn(login, "13900000002", "secret2");
        // Waits for a dialog other than the earlier login prompt, which is still the latest until
        // the captcha dialog appears.
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup imageLine = (ViewGroup) captcha.findViewById(R.id.captchaImageLine);
        // The captcha picture is the last child of its row; the test waits for it to load before
        // answering.
        ImageView image = (ImageView) imageLine.getChildAt(imageLine.getChildCount() - 1);
        TestEnv.waitFor(() -> image.getDrawable() != null);
        // The Store keys each captcha's text by session id, so the session id from ServerApi gives
        // the answer to type.
        String text = server.store.captchas.get(new ServerApi(app).getSessionId());
        ((EditText) captcha.findViewById(R.id.captchaEditText)).setText(text);
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A successful login finishes the screen, returns to MainActivity and leaves the user in
        // the session.
        TestEnv.waitFor(login::isFinishing);
        next(login, MainActivity.class);
        assertEquals("13900000002", UserSession.getInstance(app).getUser().getUserId());
    }

    @Test
    public void resetForgottenPasswordThenSignIn() {
        server.store.addUser("13900000003", "oldpass");
        MainActivity main = main();
        // This drawer entry resets a password by SMS code without being signed in.
        main.findViewById(R.id.drawerModifyPassword).performClick();
        ModifyPasswordActivity modify = next(main, ModifyPasswordActivity.class);
        type(modify, R.id.registUserId, "13900000003");
        modify.findViewById(R.id.sendSmsVerifyCodeBtn).performClick();
        // After the code is sent the reset button appears, and the phone field is hidden.
        TestEnv.waitFor(() -> shown(modify, R.id.modifyPasswdBtn));
        assertTrue(modify.findViewById(R.id.verifyCode).isShown());
        assertFalse(modify.findViewById(R.id.registUserId).isShown());

        type(modify, R.id.verifyCode, server.store.smsCodes.get("13900000003"));
        type(modify, R.id.modifyPasswd, "newpass");
        type(modify, R.id.modifyPasswdConfirm, "newpass");
        modify.findViewById(R.id.modifyPasswdBtn).performClick();
        TestEnv.waitFor(modify::isFinishing);
        assertEquals(app.getString(R.string.modify_passwd_success), ShadowToast.getTextOfLatestToast());

        // The reset screen hands over to login, where only the new password is tried.
        LoginActivity login = next(modify, LoginActivity.class);
        signIn(login, "13900000003", "newpass");
        TestEnv.waitFor(login::isFinishing);
        assertEquals("13900000003", UserSession.getInstance(app).getUser().getUserId());
    }

    @Test
    public void aboutShowsVersionAndChecksForUpdates() {
        MainActivity main = main();
        main.findViewById(R.id.drawerAbout).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        // The label shows the app's version name.
        assertEquals("1.0", text(about, R.id.versionLabel));

        // With the Store version equal to the app's, the check ends in the up-to-date label.
        about.findViewById(R.id.aboutUpgradeLabel).performClick();
        TestEnv.waitFor(() -> shown(about, R.id.checkUpgradeResultLabel));
        assertEquals(app.getString(R.string.upgrade_msg_latest), text(about, R.id.checkUpgradeResultLabel));

        // A higher server version makes the check offer an update dialog instead and keeps the
        // result label hidden.
        server.store.versionCode = 2;
        about.findViewById(R.id.aboutUpgradeLabel).performClick();
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.upgrade_msg_new), shadowOf(offer).getMessage().toString());
        assertFalse(shown(about, R.id.checkUpgradeResultLabel));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the offer starts an intent whose data is the download address.
        TestEnv.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals("http://www.carphoto.example/download/chegulu.apk", download.getDataString());
    }

    @Test
    public void termsAndQaOpenInWebview() throws Exception {
        // The terms page is opened from the registration screen and the Q&A page from About, both
        // into WebviewActivity.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.findViewById(R.id.termOfService).performClick();
        WebviewActivity terms = next(regist, WebviewActivity.class);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.aboutQALabel).performClick();
        WebviewActivity qa = next(about, WebviewActivity.class);

        // Up navigation from the terms page leads back to the screen that opened it.
        assertEquals(RegistActivity.class.getName(), terms.getSupportParentActivityIntent().getComponent().getClassName());
        String[] paths = {"/termsofservice", "/qa"};
        WebviewActivity[] pages = {terms, qa};
        for (int i = 0; i < pages.length; i++) {
            WebView web = (WebView) pages[i].findViewById(R.id.webview);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url.endsWith(paths[i]));
            // Fetching each loaded address confirms the server answers it with an HTML page.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
            }
            // Full progress must hide the page's progress bar.
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            assertFalse(shown(pages[i], R.id.webviewProgress));
        }
    }

    @Test
    public void pushUpdatesUserAndMarksBadge() {
        Store.User user = server.store.addUser("13900000004", "secret4");
        ren.chegulu.app.entity.User login = new ren.chegulu.app.entity.User();
        login.setUserId("13900000004");
        login.setPasswd("secret4");
        // Signs in through ServerApi with no screen, so MainActivity starts already signed in.
        TestEnv.waitFor(() -> new ServerApi(app).signIn(login).what == 1000);

        // Building MainActivity binds push; the channel then shows up in the Store under this
        // installation id, and the session keeps the same channel id.
        main(); // binds push, no broadcast from outside
        String uuid = InstallationIdProvider.getInstallationId(app);
        TestEnv.waitFor(() -> server.store.channels.containsKey(uuid));
        String channel = server.store.channels.get(uuid).get("channelId").getAsString();
        assertEquals(channel, UserSession.getInstance(app).getString("BAIDU_CHANNELID"));

        Map<String, Object> userJson = server.store.userJson(user);
        userJson.put("bonus", 5);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msgType", 1);
        message.put("jsonString", new Gson().toJson(userJson));
        // A push message of msgType 1 carries user JSON; the bonus of 5 confirms the session user
        // was replaced from it.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra("message", new Gson().toJson(message)));
        TestEnv.waitFor(() -> UserSession.getInstance(app).getUser().getBonus() == 5);

        // A MSG notification for this user sets a session flag under "MSG" plus the user id, which
        // MainActivity reads to add a dot to My messages and not to My plates.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_ARRIVED).putExtra("title", "挪车")
                .putExtra("custom_content", "{\"NOTI_TYPE\":\"MSG\",\"USER_ID\":\"" + user.userUUID + "\"}"));
        TestEnv.waitFor(() -> UserSession.getInstance(app).getString("MSG" + user.userUUID) != null);
        MainActivity main = main();
        assertEquals(app.getString(R.string.drawer_mymsg) + " ●", text(main, R.id.drawerMyMsg));
        assertEquals(app.getString(R.string.drawer_myplate), text(main, R.id.drawerMyPlate));
        assertNotNull(UserSession.getInstance(app).getUser());
    }
}
