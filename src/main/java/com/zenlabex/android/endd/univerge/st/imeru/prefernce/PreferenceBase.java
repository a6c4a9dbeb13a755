/*
 * Activity that owns the binding to MainController for every settings screen and forwards
 * everything to a BasePreferenceFragment. Binding starts in each onResume and ends in onPause.
 * When the binder arrives, PreferenceServiceConnection calls onControllerConnected, which
 * registers PreferenceServiceCallback and lets the screen fill itself. The lock guards the
 * destroyed and resumed flags, which the connection checks so that a bind completing after onPause
 * or onDestroy is released instead of used. fragment must be set before onCreate runs.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

/**
 * Settings activity base: binds MainController while resumed, registers a callback, and hands
 * lifecycle, menu, results and service events to the screen handler set in the subclass'
 * constructor.
 */
public class PreferenceBase extends PreferenceActivity {

    final Logger logger = Logger.getInstance("iMeRuUI");

    /**
     * The screen handler; set by the subclass' constructor.
     */
    protected BasePreferenceFragment fragment;

    /**
     * Set only while bound and connected; null before the first connection, after onPause and
     * after onServiceDisconnected.
     */
    IMainController mainController = null;
    /**
     * Guards destroyed and resumed, which PreferenceServiceConnection reads from its callback.
     */
    final Object lock = new Object();
    boolean destroyed = false;
    boolean resumed = false;
    final ServiceConnection serviceConnection = new PreferenceServiceConnection(this);
    final IMainControllerCallback callback = new PreferenceServiceCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (lock) {
            destroyed = false;
        }
        // The profile id is known before the screen builds itself.
        fragment.profileId = getIntent().getIntExtra("EXTRA_PROFILE_ID", -1);
        fragment.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before bindService, so the connection sees it as true when the binder
        // arrives.
        synchronized (lock) {
            resumed = true;
        }
        // Flags 0 binds only to a service that is already running.
        bindService(new Intent(this, MainController.class), serviceConnection, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (lock) {
            resumed = false;
        }
        // mainController is still null if the connection has not arrived yet; that pending bind is
        // then released by PreferenceServiceConnection, which finds resumed false.
        if (mainController != null) {
            try {
                // The callback is removed before unbinding, while the binder is still usable.
                mainController.removeCallback(callback);
            } catch (RemoteException e) {
                logger.error("removeCallback. ", e);
            }
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                logger.error("unbindService. ", e);
            }
            // Cleared so that the next onResume starts from a fresh connection and a later onPause
            // does not unbind again.
            mainController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (lock) {
            // A connection that arrives after this point unbinds at once.
            destroyed = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the screen after the activity's own handling.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return fragment.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The screen sees the item first; the activity's default handling runs only when the
        // screen returns false.
        return fragment.onOptionsItemSelected(item.getGroupId(), item) || super.onOptionsItemSelected(item);
    }

    /**
     * Called on the main thread once the service is bound: registers the callback, then lets the
     * screen fill itself.
     */
    void onControllerConnected(IMainController controller) {
        mainController = controller;
        try {
            // The callback is registered before the screen is filled; a failed registration is
            // only logged, and the screen is filled anyway.
            mainController.addCallback(callback);
        } catch (RemoteException e) {
            logger.error("addCallback. ", e);
        }
        fragment.onMainControllerConnected(mainController);
    }
}
