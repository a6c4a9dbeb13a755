/*
 * Binder callback object registered with MainController. Each method passes its arguments straight
 * to the current activity's screen handler on the thread the call arrives on, without posting to
 * the main thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

import java.util.List;

/**
 * Hands the service's callbacks to the settings screen.
 */
class PreferenceServiceCallback extends IMainControllerCallback.Stub {
    final PreferenceBase activity;

    PreferenceServiceCallback(PreferenceBase activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 state) {
        activity.fragment.onTelStateChange(state);
    }

    @Override
    public void onError(int reason) {
        activity.fragment.onError(reason);
    }

    @Override
    public void onEventsReceived(List<String> list, int value) {
        // The event list and value go to the screen's Bluetooth discovery handler unchanged.
        activity.fragment.onBluetoothDeviceDiscoveryFinish(list, value);
    }
}
