package com.zenlabex.android.endd.univerge.st.imeru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.time.Duration;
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
 * The settings screens, editors and pickers on the app's service, with no activation key: each
 * screen is opened as the app opens it behind the activation gate, and what it changes is read back
 * from the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceHost host;
    private IMainController api;
    private int profile;

    @Before
    public void setUp() throws Exception {
        // Installed with its permissions, granted by the user at the first start.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        host = new ServiceHost();
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        MainController main = host.service(MainController.class.getName());
        api = IMainController.Stub.asInterface(main.onBind(intent));
        assertTrue(api.initialize(false));
        stepUntil(() -> initState() == 2);
        profile = api.getUseProfileInfo();
    }

    @After
    public void tearDown() throws Exception {
        api.uninitialize();
        stepUntil(() -> initState() == 0);
    }

    /** The service's init state: 0 down, 2 initialised. */
    private int initState() {
        try {
            return api.getTelephoneState().callState;
        } catch (Exception e) {
            return -1;
        }
    }

    private void stepUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends PreferenceActivity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        host.step(Duration.ofMillis(100));
        return activity;
    }

    /** Opens an input row's dialog, types the text and presses OK. */
    private void enter(PreferenceActivity activity, int key, String text) {
        Preference pref = activity.findPreference(app.getString(key));
        pref.performClick(activity.getPreferenceScreen());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.preference_edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
    }

    @Test
    public void aTerminalSettingIsStoredInTheService() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        enter(settings, R.string.key_relogin_interval, "120");
        assertEquals(120, api.getPowerSupplyManagementInfo().reloginInterval);
        assertEquals("120", settings.findPreference(app.getString(R.string.key_relogin_interval)).getSummary());
    }

    @Test
    public void aProfileSettingIsStoredInTheService() throws Exception {
        ProfileActivity screen = open(ProfileActivity.class, new Intent().putExtra("EXTRA_PROFILE_ID", profile));
        enter(screen, R.string.key_voice_mail_access_code, "*88");
        assertEquals("*88", api.getProfileVoiceMailAccessCode(profile));
    }
}
