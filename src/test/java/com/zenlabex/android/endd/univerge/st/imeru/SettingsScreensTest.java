package com.zenlabex.android.endd.univerge.st.imeru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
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
        org.robolectric.shadows.ShadowLog.stream = System.out; //DEBUG
        host = new ServiceHost();
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        MainController main = host.service(MainController.class.getName());
        api = IMainController.Stub.asInterface(main.onBind(intent));
        assertTrue(api.initialize(false));
        stepUntil(() -> initState() == 2);
        // A fresh install keeps no profile; one is made as the profile list makes it.
        profile = api.makeNewProfile(0, "Office");
        assertTrue(profile > 0);
    }

    @After
    public void tearDown() throws Exception {
        api.uninitialize();
        stepUntil(() -> initState() != 2);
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
            Thread.sleep(100);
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
        DialogPreference pref = (DialogPreference) activity.findPreference(app.getString(key));
        pref.performClick(activity.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) pref.getDialog();
        ((EditText) dialog.findViewById(R.id.preference_edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step(Duration.ofMillis(100));
    }

    @Test
    public void aTerminalSettingIsStoredInTheServiceAndTheGatedRowsStayShut() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        CheckBoxPreference autoStart = (CheckBoxPreference) settings.findPreference(app.getString(R.string.key_autostart));
        boolean before = api.getServiceAutoStartInfo();
        assertEquals(before, autoStart.isChecked());
        System.out.println("DEBUG enabled=" + autoStart.isEnabled() + " listener=" + autoStart.getOnPreferenceChangeListener() + " before=" + before);
        autoStart.performClick(settings.getPreferenceScreen());
        System.out.println("DEBUG after=" + autoStart.isChecked() + " svc=" + api.getServiceAutoStartInfo());
        assertEquals(!before, api.getServiceAutoStartInfo());
        assertEquals(!before, autoStart.isChecked());
        // Without an activation key the login and port settings can't be opened.
        assertFalse(settings.findPreference(app.getString(R.string.key_relogin_interval)).isEnabled());
        assertFalse(settings.findPreference(app.getString(R.string.key_port_top)).isEnabled());
    }

    @Test
    public void aProfileSettingIsStoredInTheService() throws Exception {
        ProfileActivity screen = open(ProfileActivity.class, new Intent().putExtra("EXTRA_PROFILE_ID", profile));
        enter(screen, R.string.key_voice_mail_access_code, "*88");
        assertEquals("*88", api.getProfileVoiceMailAccessCode(profile));
    }
}
