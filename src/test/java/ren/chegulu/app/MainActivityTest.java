/*
 * A signed-in user opening a drawer entry first sees a statement dialog; ticking its ignore box
 * and accepting goes on to the screen and stops later entries from asking. The client is
 * registered and signed in through ServerApi before MainActivity is built, so the entries act as
 * signed in.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ren.chegulu.app.entity.User;
import ren.chegulu.app.helper.ServerApi;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void statementIsShownUntilTheUserTicksDontShowAgain() throws Exception {
        TestEnv.server().store.addUser("13600000001", "secret1");
        Context app = TestEnv.app();
        ServerApi api = new ServerApi(app);
        TestEnv.waitFor(() -> api.registClient().what == 1000);
        User login = new User();
        login.setUserId("13600000001");
        login.setPasswd("secret1");
        assertEquals(1000, new ServerApi(app).signIn(login).what);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The bind-plate entry shows its own statement text in the dialog.
        main.findViewById(R.id.drawerBindPlate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.statement_bind),
                ((TextView) dialog.findViewById(R.id.statementText)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.statementIgnore)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> true);
        assertEquals(BindPlateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Ticked once, later entries go straight on.
        main.findViewById(R.id.drawerUpload).performClick();
        // Upload starts CameraActivity at once after the earlier tick.
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The latest dialog is still the first one, so no new statement dialog was created.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
