/*
 * Checks the keep-alive path end to end in Robolectric. The shadow ActivityManager is made to list
 * MainController as running, and KeepAliveService is then created and bound. The test plays the
 * loss of its single bound connection. It then reads the activity the service started and expects
 * SplashActivity, with the auto_boot extra and the new-task flag.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.zenlabex.android.endd.univerge.st.imeru.SplashActivity;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keep-alive watchdog: bound while MainController runs, it binds back to it, and when that
 * connection is lost it starts the app again through SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void lostMainControllerRestartsThroughSplash() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName(app, MainController.class);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = main;
        // The running-services list holds MainController alone, the state in which the watchdog is
        // expected to bind back to it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));

        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().get();
        service.onBind(new Intent(app, KeepAliveService.class));

        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        // Exactly one connection is expected, so index 0 below is the binding back to
        // MainController; any extra bind fails here.
        assertEquals(1, bound.size());
        // Calling the callback directly plays the system reporting MainController gone, with no
        // real unbinding behind it.
        bound.get(0).onServiceDisconnected(main);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("auto_boot", false));
        // An activity started from a service context has no task of its own to join, so Android
        // requires FLAG_ACTIVITY_NEW_TASK here.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
