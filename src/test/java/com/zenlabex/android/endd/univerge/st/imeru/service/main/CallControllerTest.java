package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zenlabex.android.endd.univerge.st.imeru.ServiceHost;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.PermissionManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call engine as MainController creates it on initialize, driven through IMainController and
 * the SIP callbacks; the SIP binder is a recorder so that the requests the engine makes can be read.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ControllerState2> states = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    /** The SIP binder calls the engine made, as "method" strings. */
    private final List<String> sipCalls = new CopyOnWriteArrayList<>();

    private ServiceHost host;
    private MainController main;
    private IMainController api;
    private CallController engine;

    private final IMainControllerCallback.Stub callback = new IMainControllerCallback.Stub() {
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

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            host.step(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts MainController as the splash screen does and initializes it. */
    private void initialize() throws Exception {
        shadowOf(app).grantPermissions(PermissionManager.requiredPermissions);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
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
        assertNotNull(engine);
    }

    /** A SIP binder that records each call and answers success (0). */
    private ISipController recorder() {
        return (ISipController) Proxy.newProxyInstance(ISipController.class.getClassLoader(),
                new Class<?>[] {ISipController.class}, (proxy, method, args) -> {
                    sipCalls.add(method.getName());
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == boolean.class) {
                        return true;
                    }
                    return null;
                });
    }

    private boolean stateSeen(BooleanSupplier test) {
        return test.getAsBoolean();
    }

    @Test
    public void loginWithoutActivationIsRefused() throws Exception {
        initialize();
        engine.sipController = recorder();
        int profile = api.getUseProfileInfo();

        assertTrue(api.systemLogin(profile, false));
        // The login goes to login wait, then the key check refuses it: back to logout with the
        // refusal code, and no registration reaches the SIP binder.
        await(() -> states.stream().anyMatch(s -> s.modeJ == -2147482862 || s.modeJ == -2147482863));
        ControllerState2 last = states.get(states.size() - 1);
        assertEquals(0, last.errorCode);
        assertTrue(states.stream().anyMatch(s -> s.errorCode == 1));
        assertFalse(sipCalls.contains("setEnabled"));
        assertFalse(sipCalls.contains("addMedia"));
    }
}
