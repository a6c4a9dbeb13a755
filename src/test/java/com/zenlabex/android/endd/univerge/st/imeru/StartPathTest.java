package com.zenlabex.android.endd.univerge.st.imeru;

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
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TabHost;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start path as the launcher runs it: the EULA and activation gates of SplashActivity, and,
 * behind the gate, the main screen on its service.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceHost host;

    @Before
    public void setUp() throws Exception {
        // Installed with its permissions, and the user has granted those the app asks for at its
        // first start.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        host = new ServiceHost();
    }

    @After
    public void tearDown() throws Exception {
        // The service's state is static, so a run leaves it uninitialized for the next one.
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) app.getSystemService(
                Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (MainController.class.getName().equals(info.service.getClassName())) {
                MainController main = host.service(MainController.class.getName());
                IMainController api = IMainController.Stub.asInterface(main.onBind(new Intent(app, MainController.class)));
                if (initState() != 0) {
                    api.uninitialize();
                    stepUntil(() -> initState() == 0);
                }
            }
        }
    }

    private void stepUntil(BooleanSupplier done) throws InterruptedException {
        // The service's threads run in real time; the main looper is stepped beside them.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** MainController's static initialize state: 0 idle, 1 initializing, 2 ready, 3 shutting down. */
    private static int initState() {
        try {
            Field f = MainController.class.getDeclaredField("initializeState");
            f.setAccessible(true);
            return f.getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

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
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        stepUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.eula), shadowOf(eula).getTitle().toString());

        // Accepting asks for the battery-optimisation exemption, and the service starts once it is
        // granted.
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(10));
        Intent battery = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        shadowOf(splash).receiveResult(battery, android.app.Activity.RESULT_OK, null);

        stepUntil(() -> keyDialog(splash) != null);
        ActivationKeyDialog first = keyDialog(splash);
        AlertDialog prompt = (AlertDialog) first.getDialog();
        assertEquals(app.getString(R.string.activation_input_key), shadowOf(prompt).getTitle().toString());

        ((EditText) prompt.findViewById(R.id.dialog_edittext)).setText("0123456789ABCDEF0123456789ABCDEF");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(10));
        stepUntil(() -> keyDialog(splash) != null && keyDialog(splash) != first);
        AlertDialog retry = (AlertDialog) keyDialog(splash).getDialog();
        assertNotSame(prompt, retry);
        assertEquals(app.getString(R.string.activation_retry_input_key), shadowOf(retry).getTitle().toString());
        // The app stays on the splash screen.
        assertFalse(splash.isFinishing());
        assertFalse(started(MainActivity.class));

        // Cancel leaves the app: the service is shut down and the splash screen finishes.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step(Duration.ofMillis(10));
        stepUntil(splash::isFinishing);
        assertFalse(started(MainActivity.class));
    }

    @Test
    public void behindTheGateTheMainScreenOpensOnItsTabs() throws Exception {
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        MainController main = host.service(MainController.class.getName());
        IMainController api = IMainController.Stub.asInterface(main.onBind(intent));
        assertTrue(api.initialize(false));
        stepUntil(() -> initState() == 2);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        stepUntil(() -> tabs.getTabWidget().getTabCount() > 0);
        assertEquals("dial", tabs.getCurrentTabTag());
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            tags.add(tabs.getCurrentTabTag());
        }
        // Without the IM option of an activation key there is no IM tab.
        assertEquals(List.of("contact", "dial", "history", "service"), tags);
        assertNotNull(activity.controller);
    }
}
