/*
 * Runs the contacts, history, dial, service and IM screens against a live service that has no line
 * logged in. Setup installs three test contacts, then starts, binds and initializes the service.
 * Initialization is read from MainController's static initializeState by reflection. Setup then
 * makes an "office" profile that keeps its address book and call history locally. Error codes from
 * the service callback are collected in errors. Teardown uninitializes and waits for the state to
 * return to 0. Engine managers are read by reflection so tests can store history directly.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;
import com.zenlabex.android.endd.univerge.st.imeru.model.Record;
import com.zenlabex.android.endd.univerge.st.imeru.model.loader.ContactsLoader;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.AddressBookSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallHistorySettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The contacts, history, dial, service and IM screens on the app's service, with no activation key:
 * the main screen is opened as the start path opens it behind the activation gate.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The callback adds codes while stepUntil reads the list from the test thread. A copy-on-write
     * list lets both go on without locks.
     */
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private ServiceHost host;
    private MainController main;
    private IMainController api;
    /**
     * The profile id from makeNewProfile, passed to every profile call.
     */
    private int profile;

    @Before
    public void setUp() throws Exception {
        EngineFixture.grantPermissions(app);
        TestContacts.install();
        // Aoki and Chiba share the company Acme, which the company search in the contacts test
        // relies on.
        TestContacts.add(1, "Aoki", "0311112222", "Acme");
        TestContacts.add(2, "Baba", "0322223333", "Beta");
        TestContacts.add(3, "Chiba", "0333334444", "Acme");
        host = new ServiceHost();
        main = EngineFixture.startMain(host);
        api = EngineFixture.bind(main);
        api.addCallback(new IMainControllerCallback.Stub() {
            @Override
            public void onStateChanged(ControllerState2 state) {
            }

            @Override
            public void onError(int code) {
                errors.add(code);
            }

            @Override
            public void onEventsReceived(List<String> names, int selected) {
            }
        });
        assertTrue(api.initialize(false));
        // initialize returns before the service is initialized, so the static state is polled
        // until it reaches 2.
        stepUntil(() -> initState() == 2);
        profile = api.makeNewProfile(0, "office");
        assertTrue(api.setUseProfileInfo(profile));
        // The profile keeps its address book and call history on the terminal.
        AddressBookSettings book = api.getProfileAddressbookSettingInfo(profile);
        book.useLocalAddressbook = 1;
        assertTrue(api.setProfileAddressbookSettingInfo(profile, book));
        CallHistorySettings calls = api.getProfileCallHistoryDisplaySettingInfo(profile);
        calls.useLocalCallHistory = 1;
        assertTrue(api.setProfileCallHistoryDisplaySettingInfo(profile, calls));
    }

    @After
    public void tearDown() throws Exception {
        api.uninitialize();
        stepUntil(() -> initState() == 0);
    }

    /** MainController.initializeState: 2 once the service is initialized, 0 once it is not. */
    private static int initState() {
        try {
            Field f = MainController.class.getDeclaredField("initializeState");
            f.setAccessible(true);
            // null is passed because the field is static. Any reflection failure gives -1, which
            // matches neither 2 nor 0, so the wait goes on.
            return f.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    private void stepUntil(BooleanSupplier done) throws InterruptedException {
        EngineFixture.await(host, 150, done);
    }

    /** What the engine's manager for call or IM history stores. */
    @SuppressWarnings("unchecked")
    private <T> T manager(String name) throws Exception {
        Field f = MainController.class.getDeclaredField(name);
        f.setAccessible(true);
        // Reads the instance field of the running MainController. The unchecked cast takes the
        // type the caller assigns to.
        return (T) f.get(main);
    }

    private MainActivity mainOn(String tab) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // The tabs are built once the screen is bound to the service.
        stepUntil(() -> activity.tabPagerHelper != null && activity.tabPagerHelper.getCount() > 0);
        // The first status update may rebuild the tabs; let it pass.
        for (int i = 0; i < 20; i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        activity.tabHost.setCurrentTabByTag(tab);
        host.step(Duration.ofMillis(100));
        return activity;
    }

    /** The list with its adapter, looked up again each time since a tab may be rebuilt. */
    private static ListView list(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        // A list with no adapter counts as missing, so a tab still being built reads as not ready.
        return list != null && list.getAdapter() != null ? list : null;
    }

    private static List<String> names(Activity activity) {
        // null while the list is missing. List.equals then fails, and a poll waits on.
        ListView list = list(activity, R.id.contacts_listview);
        if (list == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    private void confirm(FragmentActivity activity, String tag) {
        // Finds the dialog by its fragment tag, presses its positive button, and steps so the
        // action's result arrives.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
    }

    @Test
    public void contactsFromTheProviderAreListedSearchedAndGrouped() throws Exception {
        // Baba is in the first two favourite groups, Chiba in the second.
        assertTrue(api.setFavoriteGroupData(profile, 0, 1, 2));
        assertTrue(api.setFavoriteGroupData(profile, 0, 2, 2));
        assertTrue(api.setFavoriteGroupData(profile, 0, 2, 3));
        MainActivity activity = mainOn("contact");
        stepUntil(() -> List.of("Aoki", "Baba", "Chiba").equals(names(activity)));

        // With company search selected, "Acme" matches by company, so Aoki and Chiba remain.
        activity.findViewById(R.id.search_company).performClick();
        // The options menu as the action bar builds it, with the tab's search item.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setQuery("Acme", false);
        stepUntil(() -> List.of("Aoki", "Chiba").equals(names(activity)));
        // An empty query brings back all three contacts.
        search.setQuery("", false);
        stepUntil(() -> names(activity).size() == 3);

        // A contact shown in one group still belongs to the other groups it is in.
        activity.findViewById(R.id.contacts_group1).performClick();
        stepUntil(() -> List.of("Baba").equals(names(activity)));
        activity.findViewById(R.id.contacts_group2).performClick();
        stepUntil(() -> List.of("Baba", "Chiba").equals(names(activity)));
    }

    @Test
    public void aSecondSearchShowsOnlyItsOwnResults() throws Exception {
        ActivityController<ContactListActivity> search = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Aoki")).setup();
        stepUntil(() -> List.of("Aoki").equals(names(search.get())));
        // The second search goes to the same activity instance. The list must hold only Baba, with
        // no Aoki left from the first query.
        search.pause().newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Baba")).resume();
        stepUntil(() -> List.of("Baba").equals(names(search.get())));
    }

    @Test
    public void aLoaderHandsTheSameContactsToTheScreenWhenItStartsAgain() throws Exception {
        ContactsLoader loader = new ContactsLoader(app);
        List<List<Contact>> delivered = new ArrayList<>();
        // Each delivery is copied, so a later delivery that reuses the same list can't change the
        // first snapshot.
        loader.registerListener(0, (l, data) -> delivered.add(new ArrayList<>(data)));
        loader.startLoading();
        stepUntil(() -> delivered.size() == 1);
        // Stopping and starting again must deliver a second time with all three contacts.
        loader.stopLoading();
        loader.startLoading();
        stepUntil(() -> delivered.size() == 2);
        assertEquals(3, delivered.get(1).size());
    }

    @Test
    public void aHistoryEntryIsShownOpenedAndDeleted() throws Exception {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.CallHistoryManager calls = manager("callHistoryManager");
        // As the engine stores a dialled call.
        calls.insertCallRecord(profile, 1, 1, "0311112222", 3, "", "");
        calls.insertCallRecord(profile, 1, 1, "0311112222", 3, "", "");
        // Two calls to 0311112222 and one to 0399990000 give two history rows.
        calls.insertCallRecord(profile, 1, 1, "0399990000", 3, "", "");
        MainActivity activity = mainOn("history");
        stepUntil(() -> list(activity, R.id.history_listview) != null
                && list(activity, R.id.history_listview).getAdapter().getCount() == 2);
        ListView list = list(activity, R.id.history_listview);
        // The row order is not fixed, so the row for 0311112222 is picked by its receiver.
        int row = "0311112222".equals(((Message2) list.getAdapter().getItem(0)).receiver) ? 0 : 1;
        // The row that groups the two calls reports 2 in channel.
        assertEquals(2, ((Message2) list.getAdapter().getItem(row)).channel);

        shadowOf(list).performItemClick(row);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(HistoryDetailActivity.class.getName(), open.getComponent().getClassName());
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, open).setup().get();
        // The name is found from the contacts by the number 0311112222.
        assertEquals("Aoki", ((TextView) detail.findViewById(R.id.history_name)).getText().toString());
        ListView records = detail.findViewById(R.id.history_listview);
        stepUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);

        // A long press on the first record, then confirming "once", deletes one record: 2 become
        // 1, and 0399990000 keeps its single call.
        records.getOnItemLongClickListener().onItemLongClick(records, null, 0, 0);
        host.step(Duration.ofMillis(100));
        confirm(detail, "once");
        assertEquals(1, records.getAdapter().getCount());
        assertEquals(1, api.getCallHistoryTel(profile, "0311112222").length);
        assertEquals(1, api.getCallHistoryTel(profile, "0399990000").length);
    }

    @Test
    public void aDialledNumberAndAServiceCodeReachTheCallEngine() throws Exception {
        MainActivity activity = mainOn("dial");
        activity.findViewById(R.id.dial_1).performClick();
        activity.findViewById(R.id.dial_2).performClick();
        activity.findViewById(R.id.dial_3).performClick();
        assertEquals("123", ((EditText) activity.findViewById(R.id.dial_edittext)).getText().toString());
        activity.findViewById(R.id.dial_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("123", call.getStringExtra("NUMBER"));
        // The dial tab starts the call screen with ACTION 0 and the typed number.
        assertEquals(0, call.getIntExtra("ACTION", -1));

        activity.tabHost.setCurrentTabByTag("service");
        stepUntil(() -> list(activity, R.id.service_listview) != null
                && list(activity, R.id.service_listview).getAdapter().getCount() == 8);
        ListView services = list(activity, R.id.service_listview);
        assertEquals(app.getString(R.string.service_cf1),
                ((Record) services.getAdapter().getItem(0)).getTitle());
        shadowOf(services).performItemClick(0);
        host.step(Duration.ofMillis(100));
        // Pressing the first service opens the "no_add_number" dialog. Confirming it sends the
        // service to the engine.
        confirm(activity, "no_add_number");
        // The engine takes service 1 and, with no line logged in, reports that it can't run it.
        stepUntil(() -> errors.contains(-2147473919));
    }

    @Test
    public void aReceivedImShowsInThePopupAndOpensItsConversation() throws Exception {
        com.zenlabex.android.endd.univerge.st.imeru.service.main.ImManager im = manager("imManager");
        // The entries are stored in this order. The conversation is expected to list them in the
        // same order.
        im.addHistoryWithType(profile, "0322223333", "see you at 3", "", 0);
        ImHistory received = im.addOutgoingHistory(profile, "0322223333", "ok, at the gate");
        // As the engine shows a received message.
        com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils.currentIndex = received.kind;
        Intent popupIntent = new Intent(app, ImDialogActivity.class).putExtra("IM_HISTORY", received);
        ImDialogActivity popup = Robolectric.buildActivity(ImDialogActivity.class, popupIntent).setup().get();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0322223333", shadowOf(shown).getTitle().toString());
        assertEquals("ok, at the gate", shadowOf(shown).getMessage().toString());

        // The popup's negative button opens the sender's conversation.
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step(Duration.ofMillis(100));
        Intent open = shadowOf(popup).getNextStartedActivity();
        assertEquals("0322223333", open.getStringExtra("SENDER"));
        ImDetailActivity detail = Robolectric.buildActivity(ImDetailActivity.class, open).setup().get();
        ListView talk = detail.findViewById(R.id.detailListview);
        stepUntil(() -> talk.getAdapter() != null && talk.getAdapter().getCount() == 2);
        assertEquals("see you at 3", ((ImHistory) talk.getAdapter().getItem(0)).message);
        assertEquals("ok, at the gate", ((ImHistory) talk.getAdapter().getItem(1)).message);
        assertEquals("0322223333", ((TextView) detail.findViewById(R.id.detailPersonNumber)).getText().toString());
    }

    @Test
    public void anImToTwoRecipientsIsKeptUnsentWhileNoLineIsLoggedIn() throws Exception {
        ImCreateActivity create = Robolectric.buildActivity(ImCreateActivity.class,
                new Intent(app, ImCreateActivity.class).putExtra("REFUSAL_REASON_NUMBER", "0311112222")).setup().get();
        host.step(Duration.ofMillis(100));
        ListView recipients = create.findViewById(R.id.imcreate_listview);
        EditText second = recipients.getChildAt(1).findViewById(R.id.imcreate_addressitem_addresstext);
        second.requestFocus();
        // From "03-2222 3333x" the space and the x are dropped, while the digits and the hyphen
        // stay.
        second.setText("03-2222 3333x");
        // Only the characters an address can hold stay; leaving the field keeps the address.
        assertEquals("03-22223333", second.getText().toString());
        second.clearFocus();
        ((EditText) create.findViewById(R.id.imcreate_messageText)).setText("hello");
        create.findViewById(R.id.imcreate_imageSend).performClick();
        // No line is logged in, so sending stops with the no-login toast.
        assertEquals(app.getString(R.string.imcreate_error_toast_nologin), ShadowToast.getTextOfLatestToast());
        List<String> kept = new ArrayList<>();
        // recipientList is static, so the rows can be read from the class. They include the
        // trailing empty row.
        for (String[] row : ImCreateActivity.recipientList) {
            kept.add(row[ImCreateActivity.addressIndex]);
        }
        assertEquals(List.of("0311112222", "03-22223333", ""), kept);
        ImHistory[] stored = api.getImHistory(profile);
        // Both null and an empty array mean nothing was stored.
        assertTrue(stored == null || stored.length == 0);
        create.reset();
    }
}
