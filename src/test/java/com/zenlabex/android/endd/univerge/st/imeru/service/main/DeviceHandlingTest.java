package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceHandlingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ControllerState2> states = new CopyOnWriteArrayList<>();
    private final List<String> sipCalls = new CopyOnWriteArrayList<>();
    private ServiceHost host;
    private MainController main;
    private IMainController api;
    private CallController engine;
    private int profile;

    private final IMainControllerCallback.Stub callback = new IMainControllerCallback.Stub() {
        @Override public void onStateChanged(ControllerState2 state) { states.add(state); }
        @Override public void onError(int reason) { }
        @Override public void onEventsReceived(List<String> names, int selected) { }
    };

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private void loggedIn() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger.setOutputMode(1, "77778465");
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        host = new ServiceHost();
        Intent intent = new Intent(app, MainController.class);
        app.startService(intent);
        host.step(Duration.ofMillis(10));
        main = host.service(MainController.class.getName());
        api = IMainController.Stub.asInterface(main.onBind(intent));
        assertTrue(api.addCallback(callback));
        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2);
        engine = main.statesManager;
        profile = api.makeNewProfile(0, "device");
        engine.sipController = (ISipController) Proxy.newProxyInstance(ISipController.class.getClassLoader(),
                new Class<?>[] {ISipController.class}, (proxy, method, args) -> {
                    sipCalls.add(method.getName());
                    if (method.getName().equals("getOptions")) {
                        ((String[]) args[4])[0] = "call-1";
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == boolean.class ? (Object) true : null;
                });
        engine.mediaController = (IMediaController) Proxy.newProxyInstance(IMediaController.class.getClassLoader(),
                new Class<?>[] {IMediaController.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 1 : type == boolean.class ? (Object) true : type == float.class ? (Object) 0f : null;
                });
        AudioSettings notify = new AudioSettings();
        notify.incoming = 1;
        notify.background = 1;
        notify.absence = 1;
        notify.im = 1;
        notify.vm = 1;
        assertTrue(api.setProfileIncomingCallActionInfo(profile, notify));
        main.profileManager.backupLoginConfig();
        assertEquals(1, main.profileManager.selectProfile(profile));
        main.profileManager.applyLoginProfile();
        engine.setLoginStates(2);
        com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger.setOutputMode(1, "77778465");
    }

    private CallInfo call(String id, String peer) {
        CallInfo info = new CallInfo();
        info.setCallId(id);
        info.setPeerUri(peer);
        info.setDisplayName(peer);
        return info;
    }

    private void dump(String tag) throws Exception {
        host.step(Duration.ofMillis(100));
        Thread.sleep(500);
        host.step(Duration.ofMillis(100));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StringBuilder b = new StringBuilder("EXPLORE " + tag + (engine.callState == null ? "" : " hold=" + engine.callState.holdState + " err=" + engine.callState.errorCode));
        for (android.service.notification.StatusBarNotification n : nm.getActiveNotifications()) {
            b.append(" | id=" + n.getId() + " ch=" + n.getNotification().getChannelId() + " text=" + shadowOf(n.getNotification()).getContentText());
        }
        System.out.println(b);
    }

    @Test
    public void exploreNotifications() throws Exception {
        loggedIn();
        dump("init");
        engine.setLoginStates(1);
        main.sipCallback.onStateChanged(0);
        dump("login");
        System.out.println("EXPLORE audio incoming=" + main.profileManager.loginProfile.audioSettings.incoming + " vm=" + main.profileManager.loginProfile.audioSettings.vm + " bg=" + main.profileManager.loginProfile.audioSettings.background);
        main.sipCallback.onSessionStarted(call("in-1", "2002"));
        dump("incoming");
        main.sipCallback.onMessageReceived("in-1", 0);
        dump("cancelled");
        main.sipCallback.onHeaderReceived("sip:2003@127.0.0.1", "hello");
        dump("im");
        main.sipCallback.onTimeout(MainControllerInfo.ConnectionFlags.defaultLevel);
        dump("vm");
        api.systemLogout(true, false);
        main.sipCallback.onStateChanged(0);
        dump("logout");
        api.uninitialize();
        dump("uninit");
    }

    private MediaDescription2 audio() {
        MediaDescription2 md = new MediaDescription2();
        md.audio.codecName = "PCMU";
        md.audio.payloadType = 0;
        md.audio.ptime = 20;
        md.audio.localAddress = "127.0.0.1";
        md.audio.localPort = 40000;
        md.audio.remoteAddress = "127.0.0.1";
        md.audio.remotePort = 50000;
        return md;
    }

    private void send(Intent i) throws Exception { app.sendBroadcast(i); dump(i.getAction()); }

    @Test
    public void exploreDevice() throws Exception {
        loggedIn();
        assertTrue(api.dialCall("2002", 0, 0));
        await(() -> "call-1".equals(engine.callId));
        main.sipCallback.onSessionTerminated(call("call-1", "2002"), audio());
        await(() -> engine.callState.holdState == 2);
        main.sipCallback.onSessionConnected(call("call-1", "2002"), audio());
        await(() -> engine.callState.holdState == 5);
        dump("connected dev=" + engine.callState.audioDevice + " spk=" + engine.speakerOn + " flagV=" + engine.callState.flagV);
        send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        dump("plug dev=" + engine.callState.audioDevice + " spk=" + engine.speakerOn);
        android.bluetooth.BluetoothAdapter ad = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice dev = ad.getRemoteDevice("00:11:22:33:44:55");
        send(new Intent(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED).putExtra(android.bluetooth.BluetoothHeadset.EXTRA_STATE, 2).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, dev));
        dump("bt flagV=" + engine.callState.flagV + " vol=" + main.profileManager.configData.volumeLevel + " bs=" + engine.audioRouter.bluetoothState);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION).putExtra(AudioManager.EXTRA_RINGER_MODE, 1));
        send(new Intent(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            System.out.println("EXPLORE alarm " + shadowOf(a.operation).getSavedIntent());
        }
        send(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            System.out.println("EXPLORE alarm " + shadowOf(a.operation).getSavedIntent());
        }
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        dump("offhook 3g=" + engine.threeGCallState + " sip=" + sipCalls);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        dump("idle 3g=" + engine.threeGCallState);
        for (ControllerState2 st : states) System.out.print(" " + st.holdState + "/" + st.connectState + "/" + st.callState);
        System.out.println();
    }

    @Test
    public void explore() throws Exception {
        loggedIn();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("EXPLORE notifs " + shadowOf(nm).size() + " " + shadowOf(nm).getNotification(1));
        System.out.println("EXPLORE receivers " + shadowOf(app).getRegisteredReceivers().size());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.step(Duration.ofMillis(100));
        Thread.sleep(300);
        System.out.println("EXPLORE speakerOn " + engine.speakerOn);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.step(Duration.ofMillis(100));
        Thread.sleep(300);
        System.out.println("EXPLORE 3g " + engine.threeGCallState);
        app.sendBroadcast(new Intent("com.zenlabex.android.endd.univerge.st.imeru.service.common.ACTION_RESET_PROFILE"));
        host.step(Duration.ofMillis(100));
        Thread.sleep(300);
        host.step(Duration.ofMillis(100));
        System.out.println("EXPLORE activity " + shadowOf(app).getNextStartedActivity());
        ((CallController.CallActionHandler) engine.sipThread).setReloginAlarm(0, 5);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        System.out.println("EXPLORE alarms " + shadowOf(am).getScheduledAlarms());
    }
}
