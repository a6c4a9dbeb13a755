/*
 * Checks whether the boot broadcast starts the splash activity under three settings: the defaults,
 * auto start on, and auto start on with MainController already listed as running. Each case sends
 * the broadcast again and checks the activity it started, if any.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start at boot: the system's BOOT_COMPLETED broadcast reaches the manifest's receiver, which
 * opens the splash screen only when auto start (or a pending force stop) is set and the service is
 * not running yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot() {
        // The broadcast runs only once the main looper is idled. Reading the next started activity
        // consumes it, so each call sees only its own boot's start.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootOpensTheSplashScreenWhenAutoStartIsSet() {
        // Default settings: no activity is started.
        assertNull(boot());

        SettingsStore.setAutoStart(app, true);
        Intent splash = boot();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("auto_boot", false));
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Already running, the service is left as it is.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MainController.class);
        // The shadow activity manager now lists MainController as running, which the receiver has
        // to see as a running service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertNull(boot());
    }
}
