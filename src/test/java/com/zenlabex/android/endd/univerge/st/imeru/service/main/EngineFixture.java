/*
 * Builds the shared Robolectric harness for the service tests. start() grants the manifest
 * permissions, starts MainController on a ServiceHost, binds it, and registers a callback that
 * appends every state and error to lists. initialize() runs start() itself and waits until the
 * static initializeState reaches 2. Only after that does it replace the engine's SIP and media
 * binders with dynamic proxies, so anything the engine sends while starting still goes to the real
 * binders. logIn and keepLoginNetwork act on the engine that initialize() stores, so they need it
 * to have run. The static helpers cover the microphone, alarms, call records and audio
 * descriptions, and need no fixture instance.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioTrack;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The setup the service tests share: MainController started and initialized as the splash screen
 * does, with a callback that records the states and errors, the engine's SIP and media binders
 * replaced by recorders, and the login behind the licence gate set by the test's own calls.
 */
public class EngineFixture {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists let the await() predicates iterate them while the callback appends, with
     * no ConcurrentModificationException.
     */
    final List<ControllerState2> states = new CopyOnWriteArrayList<>();
    final List<Integer> errors = new CopyOnWriteArrayList<>();
    /** The SIP binder calls the engine made, as method names. */
    final List<String> sipCalls = new CopyOnWriteArrayList<>();
    /** The numbers the engine dialled through the SIP binder. */
    final List<String> dialled = new CopyOnWriteArrayList<>();
    /**
     * Set by start(); engine stays null until initialize() has run.
     */
    ServiceHost host;
    MainController main;
    IMainController api;
    CallController engine;

    /**
     * Event lists sent through onEventsReceived are ignored; only states and error codes are kept.
     */
    final IMainControllerCallback.Stub callback = new IMainControllerCallback.Stub() {
        @Override
        public void onStateChanged(ControllerState2 state) {
            states.add(state);
        }

        @Override
        public void onError(int reason) {
            errors.add(reason);
        }

        @Override
        public void onEventsReceived(List<String> names, int selected) {
        }
    };

    /**
     * 120 turns give at most 12 s of looper time and at least as much real sleep before the
     * assertion fails the test.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        await(host, 120, done);
    }

    /** Steps the host's main looper in 100 ms turns, at most the given number, until done. */
    public static void await(ServiceHost host, int turns, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each turn, so an already true condition steps nothing.
        // Each turn advances the looper 100 ms and then sleeps 100 ms of real time, so other
        // threads can make progress between checks.
        for (int i = 0; i < turns && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Fails the test if the condition is still false after the last turn.
        assertTrue(done.getAsBoolean());
    }

    /** The microphone gives its samples in real time, as a device's does: 20 ms for each 320. */
    public static void realTimeMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps size/16 ms, a rate of 16 samples per millisecond; for example, 320
                    // samples take 20 ms. The array is left as it is, but the full size is always
                    // reported as read.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared, so the
                    // caller can still see it.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Grants the permissions the manifest asks for, as the user does at the first start. */
    public static void grantPermissions(Application app) throws PackageManager.NameNotFoundException {
        // GET_PERMISSIONS is needed for requestedPermissions to be filled in the returned package
        // info.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Starts MainController on the host as the app starts it. */
    public static MainController startMain(ServiceHost host) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, MainController.class));
        // The 10 ms step lets the looper run the service's creation and start before the instance
        // is fetched by class name.
        host.step(Duration.ofMillis(10));
        return host.service(MainController.class.getName());
    }

    /** MainController's binder, as a screen binds it. */
    public static IMainController bind(MainController main) {
        return IMainController.Stub.asInterface(main.onBind(new Intent(main, MainController.class)));
    }

    /** Starts MainController and binds it with the manifest's permissions granted; the callback is added. */
    void start() throws Exception {
        grantPermissions(app);
        host = new ServiceHost();
        main = startMain(host);
        api = bind(main);
        // The registration must succeed, or no state or error would reach the lists.
        assertTrue(api.addCallback(callback));
    }

    /**
     * Starts and initializes MainController; the SIP binder then records each call, answers success
     * (0) and a dial with the new call's id, and the media binder answers success (1).
     */
    void initialize() throws Exception {
        start();
        // initialize returns before the work ends; completion is seen only when the static
        // initializeState becomes 2.
        assertTrue(api.initialize(false));
        await(() -> MainController.initializeState == 2);
        // statesManager is the CallController that the proxies below are installed into.
        engine = main.statesManager;
        // The SIP proxy treats getOptions as the dial: args[0] is the number, and args[4] is a
        // String array whose first slot receives the call id. The id is "call-" plus the count of
        // dials so far, so the first dial gets call-1 and the second call-2.
        engine.sipController = (ISipController) Proxy.newProxyInstance(ISipController.class.getClassLoader(),
                new Class<?>[] {ISipController.class}, (proxy, method, args) -> {
                    sipCalls.add(method.getName());
                    if (method.getName().equals("getOptions")) {
                        dialled.add((String) args[0]);
                        ((String[]) args[4])[0] = "call-" + dialled.size();
                    }
                    Class<?> type = method.getReturnType();
                    // int returns get 0 and boolean returns get true; every other return type gets
                    // null.
                    return type == int.class ? 0 : type == boolean.class ? (Object) true : null;
                });
        engine.mediaController = (IMediaController) Proxy.newProxyInstance(IMediaController.class.getClassLoader(),
                new Class<?>[] {IMediaController.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // Unlike the SIP proxy, int returns here get 1; float returns get 0f; other
                    // types get null.
                    return type == int.class ? 1 : type == boolean.class ? (Object) true : type == float.class ? (Object) 0f : null;
                });
    }

    /** Behind the licence gate: the profile selected for login and the login states set. */
    void logIn(int profile, int loginState) throws Exception {
        // The current login config is backed up before the selection; selectProfile must return 1
        // before the profile is applied and the login states are set.
        main.profileManager.backupLoginConfig();
        assertEquals(1, main.profileManager.selectProfile(profile));
        main.profileManager.applyLoginProfile();
        engine.setLoginStates(loginState);
    }

    /**
     * Behind the licence gate: the network the engine is on kept as the one logged in on, as
     * login() keeps it, so that a call's end finds the network unchanged.
     */
    public static void keepLoginNetwork(CallController engine) throws ReflectiveOperationException {
        // getDeclaredMethod finds only methods declared by the runtime class of sipThread itself,
        // and setAccessible allows the call even if the method is not public. Its result becomes
        // networkState.
        Method check = engine.sipThread.getClass().getDeclaredMethod("checkNetworkInterfaces");
        check.setAccessible(true);
        engine.networkState = (ControllerState) check.invoke(engine.sipThread);
    }

    /** The alarm the app set for the given command (its intent type), or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(String command) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Returns the first scheduled alarm whose saved PendingIntent carries the command as its
        // intent type.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (command.equals(shadowOf(a.operation).getSavedIntent().getType())) {
                return a;
            }
        }
        return null;
    }

    /** Fires the alarm the app set for the given command, as its time comes. */
    static void fire(String command) {
        ShadowAlarmManager.ScheduledAlarm a = alarm(command);
        // The command is passed as the assertion message, so a missing alarm names the command in
        // the failure.
        assertNotNull(command, a);
        shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).fireAlarm(a);
    }

    /**
     * Builds a CallInfo whose display name is the peer URI itself.
     */
    public static CallInfo call(String id, String peer) {
        CallInfo info = new CallInfo();
        info.setCallId(id);
        info.setPeerUri(peer);
        info.setDisplayName(peer);
        return info;
    }

    /**
     * A PCMU stream with RTP payload type 0 and 20 ms packets between two loopback ports, 40000
     * local and 50000 remote.
     */
    public static MediaDescription2 audio() {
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

    /** Keeps what the app writes to its AudioTrack, played at once. */
    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        /**
         * Static, so it is shared by every Track instance and keeps its contents until a test
         * clears it.
         */
        public static final List<short[]> written = new CopyOnWriteArrayList<>();
        private volatile int played;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Copies only the written slice, offset to offset plus size, so later reuse of the
            // caller's buffer cannot change what was recorded.
            written.add(Arrays.copyOfRange(data, offset, offset + size));
            // The head position advances by the whole write at once, so the app sees every sample
            // as already played; volatile makes the count visible to other threads that read it.
            played += size;
            return size;
        }

        @Implementation
        protected int getPlaybackHeadPosition() {
            return played;
        }
    }
}
