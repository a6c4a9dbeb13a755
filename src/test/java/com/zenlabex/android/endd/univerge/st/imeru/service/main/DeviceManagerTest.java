/*
 * Tests DeviceManager through the whole engine. Each test sets up Robolectric shadows for sensors,
 * Wi-Fi, power or telephony before initialize, so they are in place when DeviceManager registers.
 * It then sends broadcasts and sensor events and waits for a change in the engine's call state,
 * its UI reports, the recorded SIP calls or the shadow system services. Alarms are read back with
 * alarm and fired with fire, and host.step moves the host on between broadcasts so their work
 * runs. The first test also checks that uninitialize unregisters the system receiver.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.zenlabex.android.endd.univerge.st.imeru.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Device handling as the call engine sets it up on initialize: the system broadcasts, the
 * telephony listener and the proximity sensor that DeviceManager registers, and the alarms that
 * come back through sip/AlarmRecv to the engine's receivers. The SIP and media binders are
 * recorders, and the tests begin behind the licence gate by setting the login state themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest extends EngineFixture {
    /**
     * Package prefix of the alarm actions built below.
     */
    private static final String PACKAGE = "com.zenlabex.android.endd.univerge.st.imeru";

    /**
     * Plays both SIP callbacks back to back and waits only for talking (5) on the engine itself,
     * not in the UI reports.
     */
    private void connectedCall() throws Exception {
        assertTrue(api.dialCall("2002", 0, 0));
        await(() -> "call-1".equals(engine.callId));
        main.sipCallback.onSessionTerminated(call("call-1", "2002"), audio());
        main.sipCallback.onSessionConnected(call("call-1", "2002"), audio());
        await(() -> engine.callState.callStatus == 5);
    }

    @Test
    public void systemEventsReachTheEngine() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor is added before initialize, which is when DeviceManager registers
        // its listener.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        initialize();
        logIn(api.makeNewProfile(0, "device"), 2);
        keepLoginNetwork(engine);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The window manager shadow shows the lock overlay as an added view.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));

        // A connected call on the receiver.
        connectedCall();

        // The ear at the proximity sensor covers the screen with the lock overlay, and lifts it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {0}).build());
        // A value of 0 reads as near and adds one overlay view; the value 5 reads as far and
        // removes it.
        await(() -> windows.getViews().size() == 1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] {5}).build());
        await(() -> windows.getViews().isEmpty());

        // Put on the speaker, then an earphone plugged in takes the call off it, and the screen
        // is told.
        assertTrue(api.changeAudioDevice(1));
        // changeAudioDevice(1) is expected to turn the speakerphone on.
        await(audio::isSpeakerphoneOn);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Once the plug takes the call off the speaker, the latest UI report must show audio
        // device 0.
        await(() -> !audio.isSpeakerphoneOn() && states.get(states.size() - 1).audioDevice == 0);

        // A cellular call taken off-hook drops the VoIP call through the SIP service.
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Off-hook drops the VoIP call to status 0, and the SIP binder sees initialize.
        await(() -> engine.callState.callStatus == 0 && sipCalls.contains("initialize"));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Back at idle, the engine's record of the cellular call returns to 0.
        await(() -> engine.threeGCallState == 0);

        // The companion app's reset-profile broadcast goes through CommonReceiver to
        // DeviceManager; the idle engine opens the splash screen to reload the profiles.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.zenlabex.android.endd.univerge.st.imeru.service.common.ACTION_RESET_PROFILE"));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash screen receives the reset as its ACTION extra.
        assertEquals("KP-RESET-PROFILE", splash.getStringExtra("ACTION"));

        // Logged out, uninitialize takes the system receiver down again.
        assertTrue(api.systemLogout(true, false));
        await(() -> engine.callState.loginState == 3);
        // The binder's state report 0 completes the logout wait (3).
        main.sipCallback.onStateChanged(0);
        await(() -> engine.callState.loginState == 0);
        assertTrue(api.uninitialize());
        await(() -> MainController.initializeState == 0);
        // After uninitialize, no SystemEventReceiver remains registered.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof SystemEventReceiver));
    }

    @Test
    public void alarmsBringTheRetriesBack() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"office\"";
        // A saved network, whose id the retry is expected to enable.
        int officeId = wifi.addNetwork(office);
        WifiInfo disconnected = ShadowWifiInfo.newInstance();
        shadowOf(disconnected).setSupplicantState(SupplicantState.DISCONNECTED);
        // Wi-Fi reports disconnected throughout the test.
        shadowOf(wifi).setConnectionInfo(disconnected);
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        initialize();

        // Logged out with the screen off, the LCD-off alarm is armed; AlarmRecv re-arms it while
        // the screen stays off, and the screen coming on cancels it.
        shadowOf(power).setIsInteractive(false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The step lets the engine handle the screen-off broadcast before the alarm is fired.
        host.step(Duration.ofMillis(100));
        String lcdOff = PACKAGE + ".service.main.COMMAND_LCD_OFF_ALARM";
        fire(lcdOff);
        host.step(Duration.ofMillis(100));
        // After it fires, the alarm is set again, because the screen is still off.
        assertNotNull(alarm(lcdOff));
        shadowOf(power).setIsInteractive(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.step(Duration.ofMillis(100));
        // The screen-on broadcast has removed the alarm.
        assertNull(alarm(lcdOff));

        // With the Wi-Fi retry setting on, a Wi-Fi change while logged in arms the Wi-Fi retry
        // and the re-login alarms.
        LoginRequest settings = api.getPowerSupplyManagementInfo();
        settings.retryWifiEnableNW = 1;
        // Retrying is on with an interval of 30; the test checks only that the alarms are set, not
        // their times.
        settings.retryWifiInterval = 30;
        assertTrue(api.setPowerSupplyManagementInfo(settings));
        logIn(api.makeNewProfile(0, "device"), 2);
        // The network change comes after the login, since the retry is expected to arm while
        // logged in.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        String retry = PACKAGE + ".service.main.COMMAND.RETRY_WIFI_CONNECT";
        String relogin = PACKAGE + ".service.main.COMMAND.SIP_RE_LOGIN";
        await(() -> alarm(retry) != null && alarm(relogin) != null);

        // The retry alarm comes back through WifiRetryReceiver, which enables the saved network.
        fire(retry);
        await(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        // The last enabled network is the saved office one, matched by its id.
        assertEquals(officeId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // The re-login alarm comes back through ReloginReceiver: the engine checks the
        // registration and withdraws it before registering again.
        sipCalls.clear();
        fire(relogin);
        await(() -> sipCalls.contains("isRegistered") && sipCalls.contains("getState"));
    }

    @Test
    public void bluetoothHeadsetConnectedInACallTakesTheAudio() throws Exception {
        initialize();
        // The terminal's Bluetooth audio setting on, and a profile that prefers Bluetooth.
        main.profileManager.configData.volumeLevel = 1;
        int profile = api.makeNewProfile(0, "headset");
        DefaultDeviceInfo device = api.getProfileDefaultDeviceInfo(profile);
        device.primaryValue = 2;
        assertTrue(api.setProfileDefaultDeviceInfo(profile, device));
        logIn(profile, 2);
        connectedCall();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Before the headset connects, the call is not routed over Bluetooth SCO.
        assertFalse(audio.isBluetoothScoOn());

        // The headset connects: the engine moves the call to Bluetooth and routes it there.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        // Both the engine's audio device (2, the value set as primaryValue) and the audio
        // manager's SCO route must change.
        await(() -> engine.callState.audioDevice == 2 && audio.isBluetoothScoOn());
    }
}
