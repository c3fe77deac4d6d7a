/*
 * Robolectric tests of MyMsgActivity, the list of move-car messages a user has sent and received,
 * against the AppServer Store from TestEnv. Helpers make users who hold plates, sign in through
 * ServerApi, save a photo draft and send a notification from it, then open the activity and wait
 * until its progress bar is gone. Rows are read by asking the adapter for views directly, and the
 * adapter's last position is the load-more footer. The static seq keeps phone numbers, plates and
 * file names distinct from those of earlier tests.
 */
package ren.chegulu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ren.chegulu.app.entity.Photo;
import ren.chegulu.app.entity.User;
import ren.chegulu.app.entity.UserMessage;
import ren.chegulu.app.helper.ServerApi;
import ren.chegulu.app.result.UserMessageResult;
import ren.chegulu.app.util.DateUtil;
import stub.server.AppServer;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityTest {
    /**
     * Shared by owner and draft, and never reset, so each call in any test gets a new value.
     */
    private static int seq;
    private AppServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        app = TestEnv.app();
        ServerApi api = new ServerApi(app);
        TestEnv.waitFor(() -> api.registClient().what == 1000);
    }

    /** A new user who holds a new plate through an approved application. */
    private Store.User owner(String[] plate) {
        seq++;
        // Example: seq 3 gives phone "13906000003" and plate "粤B60003".
        Store.User user = server.store.addUser("1390600" + String.format("%04d", seq), "secret1");
        // The plate goes back through the one-element array, since the method returns the user.
        plate[0] = "粤B6" + String.format("%04d", seq);
        Store.Apply apply = new Store.Apply();
        apply.userUUID = user.userUUID;
        apply.plateNo = plate[0];
        apply.status = 2;
        server.store.applies.add(apply);
        return user;
    }

    private void signIn(Store.User user) {
        User u = new User();
        u.setUserId(user.userId);
        u.setPasswd("secret1");
        assertEquals(1000, new ServerApi(app).signIn(u).what);
    }

    /** A photo of the plate, written and saved as a draft as the camera does. */
    private String draft(String plateNo) throws Exception {
        // The draft bumps the same counter, so file names never repeat across tests.
        String name = "M" + (++seq) + ".jpg";
        byte[] jpeg;
        try (InputStream in = getClass().getResourceAsStream("car.jpg")) {
            jpeg = in.readAllBytes();
        }
        // Written into app file storage under the draft's name, where the notification reads the
        // photo.
        try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(jpeg);
        }
        Photo p = new Photo();
        p.setFileName(name);
        p.setFormat("jpg");
        p.setSize(jpeg.length);
        p.setVerifySHA("sha");
        p.setTakeTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        p.setClientRecognizedPlateNo(plateNo);
        p.setLatitude("22.54");
        p.setLongitude("114.05");
        new ServerApi(app).saveDraft(p);
        return name;
    }

    private void notify(String plateNo) throws Exception {
        // Sends move type 1 from a new draft and expects the reply code 1000.
        assertEquals(1000, new ServerApi(app).sendMoveCarNotification(draft(plateNo), 1).what);
    }

    private static MyMsgActivity open(Intent intent) {
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class, intent).setup().get();
        // The activity loads on open, so callers get it only once loading is done.
        TestEnv.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    private static MyMsgActivity open() {
        return open(new Intent());
    }

    private static View row(MyMsgActivity activity, int i) {
        return activity.msgListView.getAdapter().getView(i, null, activity.msgListView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View footer(MyMsgActivity activity) {
        ListAdapter adapter = activity.msgListView.getAdapter();
        // The last adapter position is the footer, not a message.
        return adapter.getView(adapter.getCount() - 1, null, activity.msgListView);
    }

    @Test
    public void readsSentAndReceivedRowsPagesAndRefreshes() throws Exception {
        String[] plateA = new String[1];
        String[] plateB = new String[1];
        Store.User a = owner(plateA);
        Store.User b = owner(plateB);
        signIn(a);
        // a notifies b once and b notifies a eleven times, so a ends up with 12 messages: 11
        // received and 1 sent, the sent one oldest.
        notify(plateB[0]);
        signIn(b);
        for (int i = 0; i < 11; i++) {
            notify(plateA[0]);
        }
        signIn(a);

        MyMsgActivity activity = open();
        assertEquals(View.VISIBLE, activity.msgListView.getVisibility());
        // Only the first page of 10 is loaded at first.
        assertEquals(10, activity.messages.size());
        View received = row(activity, 0);
        assertEquals(b.userId, text(received, R.id.userTextView));
        assertEquals(View.VISIBLE, received.findViewById(R.id.responseBtnLine).getVisibility());
        // The unanswered received row shows its time in red; the same row is gray after the
        // refresh at the end.
        assertEquals(Color.RED, ((TextView) received.findViewById(R.id.sendTimeTextView)).getCurrentTextColor());
        ImageView thumb = (ImageView) received.findViewById(R.id.msgThumb);
        Drawable placeholder = thumb.getDrawable();
        // The thumbnail loads after the row is built and replaces the placeholder.
        TestEnv.waitFor(() -> thumb.getDrawable() != placeholder);
        thumb.performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(MyMsgActivity.class.getName(), photo.getStringExtra("PARENT_CLASS"));
        assertEquals(2, photo.getIntExtra("reportType", 0));
        assertEquals(activity.messages.get(0).getPlatePhotoUUID(), photo.getStringExtra("uuid"));
        // The row reused for another message drops this one's photo until its own arrives.
        Drawable shown = thumb.getDrawable();
        // Passing the row as convertView reuses it for position 1, which must not keep row 0's
        // photo.
        activity.msgListView.getAdapter().getView(1, received, activity.msgListView);
        assertNotSame(shown, thumb.getDrawable());

        View more = footer(activity);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Loading more fetches page 2 with the remaining 2 messages, after which the footer hides
        // as nothing is left.
        more.performClick();
        TestEnv.waitFor(() -> activity.messages.size() == 12);
        assertEquals(2, activity.pageIndex);
        assertEquals(View.GONE, more.getVisibility());
        // Row 11 is the oldest, the message a sent; a sent row names the plate, not the user, and
        // shows the reply mark.
        View sent = row(activity, 11);
        assertEquals(plateB[0], text(sent, R.id.userTextView));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.msgReply).getVisibility());
        assertEquals(app.getString(R.string.notimove_type_1), text(sent, R.id.msgContentTextView));
        // The time shows as two-digit hours and minutes.
        assertTrue(text(sent, R.id.sendTimeTextView).matches("\\d\\d:\\d\\d"));
        ImageView sentThumb = (ImageView) sent.findViewById(R.id.msgThumb);
        Drawable sentPlaceholder = sentThumb.getDrawable();
        TestEnv.waitFor(() -> sentThumb.getDrawable() != sentPlaceholder);

        // Refresh drops back to page 1 with 10 rows.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TestEnv.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(10, activity.messages.size());
        assertEquals(1, activity.pageIndex);
        assertEquals(Color.GRAY, ((TextView) row(activity, 0).findViewById(R.id.sendTimeTextView)).getCurrentTextColor());
    }

    @Test
    public void repliesComingNowAndWrongCarReachTheSender() throws Exception {
        Store.User[] ab = twoNoticesToA();
        Store.User a = ab[0];
        Store.User b = ab[1];

        MyMsgActivity activity = open();
        // The soon button answers the first message with response type 1 and the mistake button
        // the second with type 2; an answered row hides its buttons and shows the reply time and
        // text.
        row(activity, 0).findViewById(R.id.soonBtn).performClick();
        TestEnv.waitFor(() -> activity.messages.get(0).getResponseType() == 1);
        row(activity, 1).findViewById(R.id.mistakeBtn).performClick();
        TestEnv.waitFor(() -> activity.messages.get(1).getResponseType() == 2);
        assertEquals(app.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
        View answered = row(activity, 0);
        assertEquals(View.GONE, answered.findViewById(R.id.responseBtnLine).getVisibility());
        assertTrue(text(answered, R.id.responseTextView).matches("\\d\\d:\\d\\d，" + app.getString(R.string.move_car_soon)));

        // b, the sender, sees both replies on its own sent rows.
        signIn(b);
        MyMsgActivity sender = open();
        assertTrue(text(row(sender, 0), R.id.responseTextView).endsWith("，马上就来"));
        assertTrue(text(row(sender, 1), R.id.responseTextView).endsWith("，挪错车了"));
    }

    /** b asks a, the holder of a plate, to move twice; a is signed in. */
    private Store.User[] twoNoticesToA() throws Exception {
        String[] plateA = new String[1];
        Store.User a = owner(plateA);
        Store.User b = owner(new String[1]);
        signIn(b);
        notify(plateA[0]);
        notify(plateA[0]);
        signIn(a);
        return new Store.User[] {a, b};
    }

    private static void longPress(MyMsgActivity activity, int i) {
        // Calls the long-click listener directly with position i; no row view is passed.
        activity.msgListView.getOnItemLongClickListener().onItemLongClick(activity.msgListView, null, i, i);
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deletesAMessageAndKeepsTheListWhenTheServerRefuses() throws Exception {
        Store.User[] ab = twoNoticesToA();
        Store.User a = ab[0];
        Store.User b = ab[1];

        MyMsgActivity activity = open();
        String kept = activity.messages.get(1).getMsgUUID();
        longPress(activity, 0);
        // Item 1 of the long-press menu deletes after the confirm dialog; item 0 blocks the
        // sender.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        TestEnv.waitFor(() -> activity.messages.size() == 1);
        assertEquals(View.VISIBLE, activity.msgListView.getVisibility());
        // The server side holds only the kept message afterwards.
        UserMessageResult left = (UserMessageResult) new ServerApi(app).listMyMessages(1, Constant.ROWS).obj;
        assertEquals(1, left.getUserMessages().size());
        assertEquals(kept, left.getUserMessages().get(0).getMsgUUID());

        // A refused delete leaves the row and shows the list again.
        server.store.sessions.clear();
        longPress(activity, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        TestEnv.waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        assertEquals(1, activity.messages.size());
        assertEquals(View.VISIBLE, activity.msgListView.getVisibility());
    }

    @Test
    public void blockingASenderRemovesTheirReceivedRows() throws Exception {
        String[] plateA = new String[1];
        String[] plateB = new String[1];
        Store.User a = owner(plateA);
        Store.User b = owner(plateB);
        Store.User c = owner(new String[1]);
        signIn(c);
        notify(plateA[0]);
        signIn(b);
        notify(plateA[0]);
        notify(plateA[0]);
        signIn(a);
        notify(plateB[0]);

        MyMsgActivity activity = open();
        // a has four rows, newest first: its own message to b, b's two and c's; row 1 is from b.
        assertEquals(4, activity.messages.size());
        longPress(activity, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        // Blocking b removes both of b's received rows, leaving a's sent row (fromTo 1, from a)
        // and c's received row (fromTo 2).
        TestEnv.waitFor(() -> activity.messages.size() == 2);
        List<String> from = new ArrayList<>();
        for (UserMessage m : activity.messages) {
            from.add(m.getFromTo() + ":" + m.getFromUserUUID());
        }
        assertEquals(List.of("1:" + a.userUUID, "2:" + c.userUUID), from);

        // The server keeps the block: b's later notifications do not reach a.
        signIn(b);
        // A later notification from b is not stored for a, so a still lists 2 messages.
        notify(plateA[0]);
        signIn(a);
        assertEquals(2, ((UserMessageResult) new ServerApi(app).listMyMessages(1, Constant.ROWS).obj).getUserMessages().size());
    }

    @Test
    public void notifiesThePlateOwnerOrShowsTheServerRefusal() throws Exception {
        String[] plateA = new String[1];
        Store.User a = owner(plateA);
        Store.User b = owner(new String[1]);
        signIn(b);
        String fileName = draft(plateA[0]);
        // Opening with moveType and fileName sends a notification from that draft at once; the
        // sent row shows the plate and the type-2 text, and the draft file is gone.
        Intent intent = new Intent().putExtra("moveType", 2).putExtra("fileName", fileName);
        MyMsgActivity activity = open(intent);
        assertEquals(1, activity.messages.size());
        assertEquals(plateA[0], text(row(activity, 0), R.id.userTextView));
        assertEquals(app.getString(R.string.notimove_type_2), text(row(activity, 0), R.id.msgContentTextView));
        assertFalse(app.getFileStreamPath(fileName).exists());

        // No one holds this plate, so the server refuses and the activity shows the refusal text
        // in emptyView.
        String unbound = draft("粤Z00000");
        MyMsgActivity refused = open(new Intent().putExtra("moveType", 1).putExtra("fileName", unbound));
        assertEquals(View.VISIBLE, refused.emptyView.getVisibility());
        assertEquals("该车牌尚未绑定", refused.emptyView.getText().toString());

        // On the receiving side a sees one message with fromTo 2, naming b as the sender.
        signIn(a);
        MyMsgActivity inbox = open();
        assertEquals(1, inbox.messages.size());
        assertEquals(2, inbox.messages.get(0).getFromTo());
        assertEquals(b.userId, text(row(inbox, 0), R.id.userTextView));
    }
}
