package com.zenlabex.android.endd.univerge.st.imeru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.model.ChatMessage;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.BehindTheGate;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main, IM and call screens on the service logged in to the PBX stand-in as account 2001, behind
 * the activation gate (BehindTheGate), with SipPeer as accounts 2002 and 2003.
 */
@RunWith(SipControllerTest.Runner.class)
public class PbxScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceHost host;
    private MainController main;
    private IMainController api;
    /**
     * Every screen built for a test must be added here, or logout leaves it bound. The picker in
     * callAndTransferTo2003 is destroyed there and is not added.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startPbx() throws Exception {
        // One PBX serves all tests in the class, so the peers' records run on from test to test.
        BehindTheGate.startPbx("2002", "2003");
    }

    @AfterClass
    public static void stopPbx() {
        BehindTheGate.stopPbx();
    }

    @Before
    public void login() throws Exception {
        EngineFixture.grantPermissions(app);
        host = new ServiceHost();
        main = EngineFixture.startMain(host);
        api = EngineFixture.bind(main);
        // initialize has to succeed before BehindTheGate.login can log the service in.
        assertTrue(api.initialize(false));
        BehindTheGate.login(host, main);
    }

    @After
    public void logout() throws Exception {
        // The screens close first, as when the user leaves them: one still bound would show each
        // login error of the teardown as a new dialog (the looper runs here in 100 ms batches).
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        BehindTheGate.logout(host, main);
    }

    private void stepUntil(BooleanSupplier done) throws InterruptedException {
        // All waits use the same limit of 150 passed to EngineFixture.await.
        EngineFixture.await(host, 150, done);
    }

    private boolean loggedIn() {
        try {
            // A failing remote call counts as not logged in, so a poll keeps waiting instead of
            // throwing.
            return api.getTelephoneState().sipLoginState == 2;
        } catch (Exception e) {
            return false;
        }
    }

    private int callStatus() {
        try {
            return api.getTelephoneState().callStatus;
        } catch (Exception e) {
            // -1 is a status that no test waits for, so a failed read just keeps polling.
            return -1;
        }
    }

    private ActivityController<MainActivity> mainScreen() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        screens.add(screen);
        // The tabs appear only after the screen has bound to the service. Any test that switches
        // tabs needs this wait first.
        stepUntil(() -> screen.get().tabPagerHelper.getCount() > 0);
        return screen;
    }

    private static String status(MainActivity activity) {
        // The login status is read from the text view in the action bar's custom view.
        return ((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionbar_state_messsage_textview)).getText().toString();
    }

    @Test
    public void theMainScreenShowsTheLoginOnceThePbxAcceptsTheRegister() throws Exception {
        MainActivity activity = mainScreen().get();
        String loggedIn = app.getString(R.string.main_status_login);
        stepUntil(() -> loggedIn.equals(status(activity)));
        assertEquals(2, api.getTelephoneState().sipLoginState);
    }

    @Test
    public void anImToTwoRecipientsReachesBothThroughThePbxAndShowsInTheImList() throws Exception {
        ActivityController<MainActivity> screen = mainScreen();
        stepUntil(this::loggedIn);
        // The tab switch is followed by a step, so the IM tab's views exist before its button is
        // clicked.
        screen.get().tabHost.setCurrentTabByTag("im");
        host.step(Duration.ofMillis(100));
        // The click only records the start of ImCreateActivity. The test reads the intent and
        // builds that activity itself.
        screen.get().findViewById(R.id.imageListMake).performClick();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ImCreateActivity.class.getName(), open.getComponent().getClassName());
        ImCreateActivity create = Robolectric.buildActivity(ImCreateActivity.class, open).setup().get();
        host.step(Duration.ofMillis(100));
        ListView recipients = create.findViewById(R.id.imcreate_listview);
        for (String number : new String[] {"2002", "2003"}) {
            // The loop always types into the last row. After each address is taken, the list's
            // last row has to be a fresh empty one.
            EditText row = recipients.getChildAt(recipients.getChildCount() - 1)
                    .findViewById(R.id.imcreate_addressitem_addresstext);
            // Focus, text, then leaving the field: the address is kept when focus leaves, so
            // clearFocus must follow setText.
            row.requestFocus();
            row.setText(number);
            row.clearFocus();
            host.step(Duration.ofMillis(100));
        }
        ((EditText) create.findViewById(R.id.imcreate_messageText)).setText("lunch?");
        create.findViewById(R.id.imcreate_imageSend).performClick();
        // With two recipients, the body each peer gets is the im_multi_send text followed by the
        // typed message.
        String sent = "MESSAGE:" + app.getString(R.string.im_multi_send) + "lunch?";
        assertEquals(sent, BehindTheGate.peer("2002").next("MESSAGE:"));
        assertEquals(sent, BehindTheGate.peer("2003").next("MESSAGE:"));

        // Back on the main screen, the IM list shows the sent IM.
        screen.pause().resume();
        stepUntil(() -> {
            ListView list = screen.get().findViewById(R.id.listview);
            // The list or its adapter may be missing while the tab is rebuilt. That counts as not
            // found, and the poll tries again.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((ChatMessage) list.getAdapter().getItem(i)).message.endsWith("lunch?")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The IM list's row for the number: "unread" and "unsent" as its markers show, null with no row. */
    private static String markers(MainActivity activity, String number) {
        // Only the first row whose sender matches is read. Both markers visible give
        // "unreadunsent"; neither gives "".
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (number.equals(((ChatMessage) list.getAdapter().getItem(i)).sender)) {
                // A fresh row view is built from the adapter, so the markers reflect the current
                // item and not a recycled view.
                View row = list.getAdapter().getView(i, null, list);
                return (row.findViewById(R.id.im_list_image_unread).getVisibility() == View.VISIBLE ? "unread" : "")
                        + (row.findViewById(R.id.im_list_image_failed).getVisibility() == View.VISIBLE ? "unsent" : "");
            }
        }
        return null;
    }

    @Test
    public void theImListShowsAReceivedImUnreadUntilOpenedAndARefusedOneUnsent() throws Exception {
        ActivityController<MainActivity> screen = mainScreen();
        stepUntil(this::loggedIn);
        screen.get().tabHost.setCurrentTabByTag("im");
        assertTrue(api.sendIm("2002", "lunch?"));
        assertEquals("MESSAGE:lunch?", BehindTheGate.peer("2002").next("MESSAGE:"));
        // The stand-in knows no 2999 and refuses it.
        assertTrue(api.sendIm("2999", "anyone?"));
        BehindTheGate.peer("2002").message("2001", "yes");
        // "MESSAGE-200" is the peer's record of the reply to its own message to 2001.
        assertEquals("MESSAGE-200", BehindTheGate.peer("2002").next("MESSAGE-"));
        // The IM list is read again each time the main screen comes back.
        stepUntil(() -> {
            // The list reloads only on resume, so each poll round pauses and resumes the screen.
            screen.pause().resume();
            return "unread".equals(markers(screen.get(), "2002")) && "unsent".equals(markers(screen.get(), "2999"));
        });

        // Opening the conversation reads it.
        ListView list = screen.get().findViewById(R.id.listview);
        // The list holds only the rows for 2002 and 2999, so 2002's row is at 0 or 1.
        int row = "2002".equals(((ChatMessage) list.getAdapter().getItem(0)).sender) ? 0 : 1;
        shadowOf(list).performItemClick(row);
        // The main screen is paused as when the user leaves it for the conversation.
        screen.pause();
        Intent open = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("2002", open.getStringExtra("SENDER"));
        ActivityController<ImDetailActivity> detail = Robolectric.buildActivity(ImDetailActivity.class, open).setup();
        screens.add(detail);
        ListView talk = detail.get().findViewById(R.id.detailListview);
        // The conversation holds two entries: the sent "lunch?" and the received "yes".
        stepUntil(() -> talk.getAdapter() != null && talk.getAdapter().getCount() == 2);
        screen.resume();
        // Once the conversation has been read, 2002's row shows no marker, while 2999's row still
        // shows unsent.
        stepUntil(() -> "".equals(markers(screen.get(), "2002")) && "unsent".equals(markers(screen.get(), "2999")));
    }

    /**
     * The call screen calls 2002, and its Transfer button holds the call and opens the transfer
     * screen, where 2003 is keyed and called: the call screen gets the number back and dials it.
     */
    private CallActivity callAndTransferTo2003() throws Exception {
        stepUntil(this::loggedIn);
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class,
                new Intent(app, CallActivity.class).putExtra("ACTION", 0).putExtra("NUMBER", "2002")).setup();
        screens.add(screen);
        CallActivity call = screen.get();
        // The wait for the INVITE at 2002 comes first. Call status 5 is the state in which this
        // helper presses Transfer.
        BehindTheGate.peer("2002").next("INVITE:");
        stepUntil(() -> callStatus() == 5);
        call.findViewById(R.id.command_start_transfer).performClick();
        // peek leaves the request in place. getNext then consumes it and takes its intent.
        stepUntil(() -> shadowOf(call).peekNextStartedActivityForResult() != null);
        Intent open = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(TransferActivity.class.getName(), open.getComponent().getClassName());
        screen.pause();
        ActivityController<TransferActivity> picker = Robolectric.buildActivity(TransferActivity.class, open).setup();
        host.step(Duration.ofMillis(100));
        // The keys spell 2003 on the transfer screen's dial pad.
        for (int key : new int[] {R.id.dial_2, R.id.dial_0, R.id.dial_0, R.id.dial_3}) {
            picker.get().findViewById(key).performClick();
        }
        picker.get().findViewById(R.id.dial_call).performClick();
        // The picker's result code and intent, set by its call key, are handed to the call screen
        // by hand, as the system would on return.
        shadowOf(call).receiveResult(open, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        screen.resume();
        return call;
    }

    @Test
    public void aBlindTransferFromTheCallScreenRefersThePeerTo2003WhileItRings() throws Exception {
        // Set before the call, so 2003 does not answer the app's consultation call and the status
        // can stay at 14.
        BehindTheGate.peer("2003").unanswered = 1;
        CallActivity call = callAndTransferTo2003();
        // 2003 rings (transfer outgoing, 14): completing now is a blind transfer.
        stepUntil(() -> callStatus() == 14);
        call.findViewById(R.id.call_completetransfer).performClick();
        String refer = BehindTheGate.peer("2002").next("REFER:");
        // A blind transfer refers 2002 to 2003 with no Replaces header.
        assertTrue(refer.contains("sip:2003@") && !refer.contains("Replaces"));
        // The app's own call to 2003 is cancelled: 2003 rings only for 2002's call.
        BehindTheGate.peer("2003").next("CANCEL:");
        // 2002 calls 2003, and the NOTIFY of its answer ends the call.
        BehindTheGate.peer("2002").next("BYE:");
        stepUntil(call::isFinishing);
    }

    @Test
    public void anAttendedTransferFromTheCallScreenRefers2002To2003InTheFirstCall() throws Exception {
        CallActivity call = callAndTransferTo2003();
        // 2003 answers (transfer connect, 15).
        stepUntil(() -> callStatus() == 15);
        call.findViewById(R.id.call_completetransfer).performClick();
        String refer = BehindTheGate.peer("2002").next("REFER:");
        // An attended transfer refers 2002 to 2003 with Replaces, naming the consultation call.
        assertTrue(refer.contains("sip:2003@") && refer.contains("Replaces"));
        // 2002 calls 2003 with Replaces, and 2003 ends the consultation call; the NOTIFY of its
        // answer ends the first.
        BehindTheGate.peer("2003").next("BYE-200");
        BehindTheGate.peer("2002").next("BYE:");
        stepUntil(call::isFinishing);
    }
}
