/*
 * Checks the status-bar notifications MainController posts. It calls the SIP callback directly to
 * stand for arriving SIP events, then reads notifications back by id from Robolectric's
 * NotificationManager shadow. The fixture's initialize() has already replaced the SIP binder with
 * its recorder. await() polls the content text because the posting happens only as the looper is
 * stepped. Plain calls on MainNotificationManager also check the intents behind the IM and
 * voicemail notifications.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The status-bar notifications of the service as MainController creates its
 * MainNotificationManager, posted by the call engine as SIP events arrive: the main notification,
 * missed call, IM and voicemail, the PHS one on a switch of mode, and all cleared again. The SIP
 * binder is a recorder, and the test begins behind the licence gate by its own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNotificationManagerTest extends EngineFixture {
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private String text(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        // String.valueOf turns the CharSequence into a String; a missing notification gives null.
        return n == null ? null : String.valueOf(shadowOf(n).getContentText());
    }

    private boolean shows(int id, String part) {
        String text = text(id);
        // False when the notification is absent as well as when its text lacks the part.
        return text != null && text.contains(part);
    }

    @Test
    public void notificationsFollowTheEngine() throws Exception {
        // A channel an older version left behind.
        notifications.createNotificationChannel(new NotificationChannel("imeru_old", "old", NotificationManager.IMPORTANCE_HIGH));
        initialize();
        MainNotificationManager notifier = main.mainNotificationManager;

        // The service runs in the foreground with the main notification (id 1), logged out.
        assertEquals(notifier.sysDisconnectedNotice, text(1));
        Notification foreground = shadowOf(notifications).getNotification(1);
        assertEquals("imeru_service", foreground.getChannelId());
        // The id passed to startForeground is the same id, 1, as the main notification.
        assertEquals(1, shadowOf(main).getLastForegroundNotificationId());
        assertNotNull(notifications.getNotificationChannel("imeru_popup_service"));
        assertNull(notifications.getNotificationChannel("imeru_old"));

        // The profile asks for call, missed-call, IM and voicemail notifications; logged in
        // behind the licence gate, with the IM option of an activation key.
        int profile = api.makeNewProfile(0, "notify");
        AudioSettings notify = new AudioSettings();
        notify.incoming = 1;
        notify.im = 1;
        notify.vm = 1;
        assertTrue(api.setProfileIncomingCallActionInfo(profile, notify));
        logIn(profile, 1);
        keepLoginNetwork(engine);
        // featureEnabled is set directly on the engine's call state, not through a login.
        engine.callState.featureEnabled = 1;
        // A SIP state change of 0 makes the engine refresh the main notification, which should
        // then show callableText; callableText.equals(text(1)) stays false while the notification
        // is absent instead of throwing.
        main.sipCallback.onStateChanged(0);
        await(() -> notifier.callableText.equals(text(1)));

        // An incoming call shows its caller; cancelled by the peer, it leaves a missed call
        // (id 2) that opens the call history.
        main.sipCallback.onSessionStarted(call("in-1", "2002"));
        await(() -> shows(1, "2002"));
        // Ending the session with code 0 while it is still ringing leaves the missed call.
        main.sipCallback.onMessageReceived("in-1", 0);
        await(() -> shows(2, "2002") && notifier.callableText.equals(text(1)));
        Intent missed = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        // The default -1 tells a missing ACTION extra apart from the expected value 2.
        assertEquals(2, missed.getIntExtra("ACTION", -1));

        // A received IM (id 3) with its body, and a message-waiting notice (id 5).
        main.sipCallback.onHeaderReceived("2003", "hello");
        await(() -> shows(3, "hello"));
        // onTimeout with defaultLevel is what raises the message-waiting notice.
        main.sipCallback.onTimeout(MainControllerInfo.ConnectionFlags.defaultLevel);
        await(() -> text(5) != null);

        // Logout clears the missed-call, IM and voicemail notifications.
        assertTrue(api.systemLogout(true, false));
        main.sipCallback.onStateChanged(0);
        await(() -> notifier.sysDisconnectedNotice.equals(text(1)));
        // Only the main notification is left after logout.
        assertEquals(1, shadowOf(notifications).size());

        // A profile with the PHS line adds the sub notification (id 4).
        notifier.switchNotification2(1);
        assertEquals(notifier.phsDisconnectedNotice, text(4));
        assertEquals(notifier.sysDisconnectedNotice, text(1));

        // Uninitialize takes every notification down.
        assertTrue(api.uninitialize());
        await(() -> MainController.initializeState == 0);
        // Uninitialize also removes the foreground notification, so the count drops to 0.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void voicemailAndImNotificationsOpenTheirOwnView() throws Exception {
        initialize();
        MainNotificationManager notifier = main.mainNotificationManager;
        // Posted directly, with no SIP events, to check each notification's PendingIntent on its
        // own.
        notifier.showVmNotification();
        notifier.showImNotification(true, "2003", null, "hello");
        Intent vm = shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent();
        Intent im = shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
        // Each view is chosen by the ACTION extra: 4 for voicemail and 1 for IM.
        assertEquals(4, vm.getIntExtra("ACTION", -1));
        assertEquals(1, im.getIntExtra("ACTION", -1));
    }
}
