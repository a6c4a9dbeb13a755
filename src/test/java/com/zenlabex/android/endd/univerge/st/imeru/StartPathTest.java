/*
 * Drives the app's start through Robolectric activities against the real service classes. The
 * splash screen's EULA, battery-exemption and activation-key gates come first. Once a test has
 * initialized the service and swapped its SIP and media controllers for recording proxies, it
 * covers the main screen, a dialled call, the app's own call URI and incoming calls. The service's
 * threads run in real time while stepUntil steps the main looper through ServiceHost and polls a
 * condition for up to a minute. MainController keeps its initialize state in a static field:
 * initState reads it by reflection, and tearDown brings it back to 0 so every test starts with an
 * idle service.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import static com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture.audio;
import static com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.EngineFixture;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start path as the launcher runs it: the EULA and activation gates of SplashActivity, and,
 * behind the gate, the main screen on its service and the call screen for a dialled and an
 * incoming call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * The Robolectric application that the activities, the services and the system-service shadows
     * in these tests all share.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Hosts the service instances and steps the main looper; setUp creates a new one for every
     * test, but MainController's static state outlives it, which is why tearDown resets it.
     */
    private ServiceHost host;

    @Before
    public void setUp() throws Exception {
        // Installed with its permissions, and the user has granted those the app asks for at its
        // first start.
        EngineFixture.grantPermissions(app);
        host = new ServiceHost();
    }

    /**
     * Acts only when MainController is among the running services and not idle. It then binds,
     * logs the engine out if behindTheGate set one, asks for uninitialize and waits for state 0. A
     * test that never started the service skips all of this.
     */
    @After
    public void tearDown() throws Exception {
        // The service's state is static, so a run leaves it uninitialized for the next one.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) app.getSystemService(
                Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (MainController.class.getName().equals(info.service.getClassName())) {
                // host.service hands back the running instance by class name, and
                // EngineFixture.bind turns it into the IMainController API used for uninitialize.
                MainController main = host.service(MainController.class.getName());
                IMainController api = EngineFixture.bind(main);
                if (initState() != 0) {
                    if (engine != null) {
                        // Logged out first: the service refuses to shut down while logged in.
                        engine.setLoginStates(0);
                    }
                    api.uninitialize();
                    // Uninitialize completes on the service's own threads, so the state is polled
                    // until it reads 0 rather than checked once.
                    stepUntil(() -> initState() == 0);
                }
            }
        }
    }

    /**
     * Each round steps the main looper by 100 ms and then sleeps 50 ms of real time, so both
     * posted UI work and the service's threads move forward. After 60 s of wall time it stops
     * looping and fails through the final assertion instead of hanging.
     */
    private void stepUntil(BooleanSupplier done) throws InterruptedException {
        // The service's threads run in real time; the main looper is stepped beside them.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Evaluated once more after the loop, so a condition that became true in the last round
        // still passes and a timeout fails here.
        assertTrue(done.getAsBoolean());
    }

    /** MainController's static initialize state: 0 idle, 1 initializing, 2 ready, 3 shutting down. */
    private static int initState() {
        try {
            // The field is private and static, so getInt takes null as its owner; if the field is
            // renamed, the test fails with an AssertionError rather than reading a wrong value.
            Field f = MainController.class.getDeclaredField("initializeState");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the last ActivationKeyDialog fragment whose dialog exists and is showing, or null. A
     * fragment whose dialog is gone or hidden is skipped, so a test can tell a replacement dialog
     * from the first prompt by comparing instances.
     */
    private static ActivationKeyDialog keyDialog(SplashActivity splash) {
        ActivationKeyDialog found = null;
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivationKeyDialog && ((ActivationKeyDialog) f).getDialog() != null
                    && ((ActivationKeyDialog) f).getDialog().isShowing()) {
                found = (ActivationKeyDialog) f;
            }
        }
        return found;
    }

    /**
     * Takes intents off the application's started-activity queue until one names cls (true) or the
     * queue is empty (false). Intents taken off before a match are consumed, so a later call sees
     * only starts made after it.
     */
    private static boolean started(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCleanStartShowsTheEulaThenTheActivationDialogWhichRefusesAWrongKey() throws Exception {
        // Started as the launcher starts it, with ACTION_MAIN and CATEGORY_LAUNCHER; setup runs it
        // through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The EULA dialog shows asynchronously, so it is awaited rather than read straight after
        // setup.
        stepUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.eula), shadowOf(eula).getTitle().toString());

        // Accepting asks for the battery-optimisation exemption, and the service starts once it is
        // granted.
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short step runs the work the click posted before the started activity is read.
        host.step(Duration.ofMillis(10));
        // The intent the splash screen started for a result; answering it with RESULT_OK through
        // receiveResult stands for the user granting the exemption.
        Intent battery = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        shadowOf(splash).receiveResult(battery, android.app.Activity.RESULT_OK, null);

        // The key prompt follows the service start on other threads, so it is awaited.
        stepUntil(() -> keyDialog(splash) != null);
        ActivationKeyDialog first = keyDialog(splash);
        AlertDialog prompt = (AlertDialog) first.getDialog();
        assertEquals(app.getString(R.string.activation_input_key), shadowOf(prompt).getTitle().toString());

        ((EditText) prompt.findViewById(R.id.dialog_edittext)).setText("0123456789ABCDEF0123456789ABCDEF");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(10));
        // The retry dialog is a new fragment, so the wait compares it with the first one; waiting
        // for any showing dialog could pass on the old prompt.
        stepUntil(() -> keyDialog(splash) != null && keyDialog(splash) != first);
        AlertDialog retry = (AlertDialog) keyDialog(splash).getDialog();
        assertNotSame(prompt, retry);
        assertEquals(app.getString(R.string.activation_retry_input_key), shadowOf(retry).getTitle().toString());
        // The app stays on the splash screen.
        assertFalse(splash.isFinishing());
        // started drains the queue, so any start of MainActivity up to this point makes this fail.
        assertFalse(started(MainActivity.class));

        // Cancel leaves the app: the service is shut down and the splash screen finishes.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step(Duration.ofMillis(10));
        // The splash screen finishes only after the cancel's work on the service side has run, so
        // isFinishing is polled.
        stepUntil(splash::isFinishing);
        assertFalse(started(MainActivity.class));
    }

    @Test
    public void theStartGoesOnWhenTheExemptionIsGrantedAfterTheSplashScreenStopped() throws Exception {
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        SplashActivity splash = start.get();
        stepUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(10));
        Intent battery = shadowOf(splash).getNextStartedActivityForResult().intent;

        // The exemption screen covers the splash screen, which stops; the user grants it there.
        start.pause().stop();
        // PowerManager is made to report the exemption as granted while the splash screen is
        // stopped, so after the restart the grant shows there as well as in the activity result.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // restart then start replays a returning activity's lifecycle; the result is delivered
        // after start and before resume, the order Android uses for a result to a stopped
        // activity.
        start.restart().start();
        shadowOf(splash).receiveResult(battery, android.app.Activity.RESULT_OK, null);
        start.resume();
        // Reaching the key dialog shows that the start went on despite the stop in between.
        stepUntil(() -> keyDialog(splash) != null);
    }

    /** A service binder that answers success to every request, recording the method names. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, List<String> calls, int ok) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            return r == int.class ? ok : r == boolean.class ? (Object) true : r == float.class ? (Object) 0f : null;
        });
    }

    /**
     * Looks only at fields declared on the owner's own class; a field inherited from a superclass
     * is not found and throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void setField(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /**
     * The SIP proxy's received method names, in call order. It is copy-on-write because the
     * service's threads add to it while the test thread polls and clears it.
     */
    private final List<String> sipCalls = new CopyOnWriteArrayList<>();
    private MainController main;
    private IMainController api;
    /**
     * The service's call engine, read from its statesManager field; tests set its login state
     * directly, and tearDown logs it out before uninitializing.
     */
    private CallController engine;
    /**
     * The service's SIP callback; tests call it directly to play the SIP side's reports to the
     * engine.
     */
    private SipControllerCallback sip;

    /**
     * Begins behind the licence gate, as the start path leaves the app after a valid key: the
     * service initialized, the profile in use selected for login, and the SIP and media services
     * answering (their requests are recorded). The SIP side's reports are fed to the engine.
     */
    private void behindTheGate() throws Exception {
        main = EngineFixture.startMain(host);
        api = EngineFixture.bind(main);
        // initialize(false) returns before the service is ready, so readiness is awaited as state
        // 2.
        assertTrue(api.initialize(false));
        stepUntil(() -> initState() == 2);
        engine = (CallController) field(main, "statesManager");
        sip = (SipControllerCallback) field(main, "sipCallback");
        // Both controllers are replaced only after initialization has finished, so every request
        // the engine makes from here on goes to the recording proxies.
        setField(engine, "sipController", recorder(ISipController.class, sipCalls, 0));
        setField(engine, "mediaController", recorder(IMediaController.class, new ArrayList<>(), 1));
        // makeNewProfile returns the new profile's id, which every later profile call uses.
        int profile = api.makeNewProfile(0, "office");
        assertTrue(api.setUseProfileInfo(profile));
        ProfileManager profiles = (ProfileManager) field(main, "profileManager");
        // The login config is backed up, the profile selected and then applied, in this order; the
        // test requires selectProfile to answer 1.
        profiles.backupLoginConfig();
        assertEquals(1, profiles.selectProfile(profile));
        profiles.applyLoginProfile();
        EngineFixture.keepLoginNetwork(engine);
    }

    private MainActivity mainScreen() throws Exception {
        // Built from an explicit intent; the tabs are filled after setup returns, so the pager is
        // polled until it has pages.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        stepUntil(() -> activity.tabPagerHelper.getCount() > 0);
        return activity;
    }

    /**
     * Also false when the id is missing from the layout, so an absent view reads as hidden.
     */
    private static boolean shown(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric only records a started activity, so this waits for the first intent naming cls
     * (others taken off the queue are dropped) and then builds and sets up that activity from it.
     */
    private <T extends android.app.Activity> T follow(Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        stepUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    @Test
    public void behindTheGateTheMainScreenOpensOnItsTabsAndShowsTheLogin() throws Exception {
        behindTheGate();
        // The login waits for the registration.
        engine.setLoginStates(1);
        MainActivity activity = mainScreen();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals("dial", tabs.getCurrentTabTag());
        List<String> tags = new ArrayList<>();
        // Selecting each tab in turn collects the tags in tab order; the last tab is left
        // selected.
        for (int i = 0; i < activity.tabPagerHelper.getCount(); i++) {
            tabs.setCurrentTab(i);
            tags.add(tabs.getCurrentTabTag());
        }
        // Without the IM option of an activation key there is no IM tab.
        assertEquals(List.of("contact", "dial", "history", "service"), tags);

        // The SIP side reports the registration, and the status reads logged in.
        sip.onStateChanged(0);
        String loggedIn = app.getString(R.string.main_status_login);
        // The status is read from the action bar's custom view, and the wait covers the report
        // reaching the UI through the main looper.
        stepUntil(() -> loggedIn.equals(((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionbar_state_messsage_textview)).getText().toString()));
    }

    @Test
    public void aDialledNumberOpensTheCallScreen() throws Exception {
        behindTheGate();
        // Set straight to state 2, the logged-in state used by the call tests, so the dial needs
        // no registration report.
        engine.setLoginStates(2);
        MainActivity activity = mainScreen();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("dial");
        // Lets the tab switch settle on the looper before the keypad is pressed.
        host.step(Duration.ofMillis(100));
        // The keys 2, 0, 0 and 2 build the number 2002 that the call screen's intent must carry.
        for (int key : new int[] {R.id.dial_2, R.id.dial_0, R.id.dial_0, R.id.dial_2}) {
            activity.findViewById(key).performClick();
        }
        activity.findViewById(R.id.dial_call).performClick();
        CallActivity call = follow(CallActivity.class);
        assertEquals("2002", call.getIntent().getStringExtra("NUMBER"));

        // The call screen dials the number and follows the call's states.
        stepUntil(() -> app.getString(R.string.status_makecall).equals(text(call, R.id.call_status)));
        assertTrue(shown(call, R.id.call_dropcall));
        // getOptions on the SIP proxy shows that the dial request reached the SIP side; the
        // reports below are fed only after that.
        stepUntil(() -> sipCalls.contains("getOptions"));
        // engine.callId is the id the engine gave the dialled call. As the assertion shows,
        // onSessionTerminated for it moves the status to outgoing rather than ending the call.
        sip.onSessionTerminated(call(engine.callId, "2002"), audio());
        stepUntil(() -> app.getString(R.string.status_outgoing).equals(text(call, R.id.call_status)));
        sip.onSessionConnected(call(engine.callId, "2002"), audio());
        stepUntil(() -> app.getString(R.string.status_connect).equals(text(call, R.id.call_status)));
        assertTrue(shown(call, R.id.call_talktime));
    }

    @Test
    public void theAppsOwnCallUriDialsItsWholeNumber() throws Exception {
        behindTheGate();
        engine.setLoginStates(2);
        // The app's own scheme with a dial part and the number, marked BROWSABLE as a link opened
        // from a browser would be.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("st465call:dial:0312345678"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        CallActivity call = Robolectric.buildActivity(CallActivity.class, link).setup().get();
        stepUntil(() -> app.getString(R.string.status_makecall).equals(text(call, R.id.call_status)));
        // The name is filled after the status, so it is awaited on its own; the whole number,
        // leading 0 included, must arrive.
        stepUntil(() -> text(call, R.id.call_name).length() > 0);
        assertEquals("0312345678", text(call, R.id.call_name));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithAnswerAndReject() throws Exception {
        behindTheGate();
        engine.setLoginStates(2);
        mainScreen();
        // A session that the SIP side starts under a new id is an incoming call, and the call
        // screen it opens is picked up by follow.
        sip.onSessionStarted(call("in-1", "2002"));
        CallActivity call = follow(CallActivity.class);
        stepUntil(() -> app.getString(R.string.status_incoming).equals(text(call, R.id.call_status)));
        assertTrue(shown(call, R.id.call_answercall));
        assertTrue(shown(call, R.id.call_refual));

        call.findViewById(R.id.call_answercall).performClick();
        // Answering makes the engine ask the SIP side for startStream; the connected report is fed
        // only after that request is seen.
        stepUntil(() -> sipCalls.contains("startStream"));
        sip.onSessionConnected(call("in-1", "2002"), audio());
        stepUntil(() -> app.getString(R.string.status_connect).equals(text(call, R.id.call_status)));
        assertFalse(shown(call, R.id.call_answercall));
        call.findViewById(R.id.call_dropcall).performClick();
        // The end is reported by the SIP side after the drop click, and only then does the call
        // screen finish.
        sip.onSessionEnded(call("in-1", "2002"));
        stepUntil(call::isFinishing);

        // A second caller is rejected from the same screen.
        sip.onSessionStarted(call("in-2", "2002"));
        CallActivity second = follow(CallActivity.class);
        stepUntil(() -> shown(second, R.id.call_refual));
        // Cleared so that the wait below matches only requests made by the reject click.
        sipCalls.clear();
        second.findViewById(R.id.call_refual).performClick();
        // The SIP side is told to drop the session (its dropCall is initialize(String) on ISipController).
        stepUntil(() -> sipCalls.contains("initialize"));
        sip.onSessionEnded(call("in-2", "2002"));
        stepUntil(second::isFinishing);
    }
}
