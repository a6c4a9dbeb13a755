/*
 * Base for settings-screen handlers that live outside the activity and reach it only through a
 * PreferenceHostWrapper built from the activity passed in. PreferenceBase fills profileId and then
 * calls onCreate. Later it calls onMainControllerConnected once bound, and routes service events,
 * results and menu events into the no-op methods here, which subclasses override as needed. The
 * flags bound, serviceConnected and maskType are state for subclasses; nothing in this class reads
 * them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

import java.util.List;

/**
 * The screen handler a PreferenceBase activity delegates to. The activity sets profileId from the
 * intent before onCreate and forwards its lifecycle, menu, results and service callbacks to the
 * slots below; each slot does nothing unless a screen overrides it.
 */
public abstract class BasePreferenceFragment {

    /**
     * The host activity wrapper the screen reads and inflates its preferences through.
     */
    protected final PreferenceHostWrapper host;

    /**
     * The same wrapper, under the name the PHS and rule screens use.
     */
    protected final PreferenceHostWrapper contextHelper;

    /**
     * Profile the screen edits (EXTRA_PROFILE_ID, -1 when absent).
     */
    protected int profileId = -1;

    /**
     * Set by a screen once its one-time setup for a bound service is done.
     */
    protected boolean bound = false;

    /**
     * Set by a screen once the bound service has filled it.
     */
    protected boolean serviceConnected = false;

    /**
     * Profile id whose editable map masks the terminal settings (0: the defaults).
     */
    protected int maskType = 0;

    /**
     * Builds one wrapper and exposes it under both field names, so host and contextHelper always
     * refer to the same object.
     */
    public BasePreferenceFragment(PreferenceActivity activity) {
        host = new PreferenceHostWrapper(activity);
        contextHelper = host;
    }

    public String getString(int resId) {
        return host.getString(resId);
    }

    /**
     * Same lookup as getString, through the same wrapper.
     */
    public String getString2(int resId) {
        return host.getString(resId);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMainControllerConnected(IMainController controller) {
    }

    public void onTelStateChange(ControllerState2 state) {
    }

    public void onError(int reason) {
    }

    public void onBluetoothDeviceDiscoveryFinish(List<String> list, int value) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means the activity shows no options menu unless a subclass builds one.
        return false;
    }

    /**
     * Returning false lets PreferenceBase fall through to the activity's default menu handling.
     */
    public boolean onOptionsItemSelected(int groupId, MenuItem item) {
        return false;
    }
}
