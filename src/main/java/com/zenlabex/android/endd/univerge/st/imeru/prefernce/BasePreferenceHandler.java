/*
 * Base for preference handlers that reach the screen only through a PreferenceHostWrapper:
 * findPreference turns a string resource id into a key with getString2 and asks the host,
 * returning null when no key comes back. Subclasses override the empty event hooks, use
 * checkResult to turn a false status into a RemoteException, and call postRefresh to queue a
 * PreferenceRefreshTask that shows the service-connection error.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.Preference;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

public abstract class BasePreferenceHandler {

    protected PreferenceHostWrapper host;

    public BasePreferenceHandler(PreferenceHostWrapper host) {
        this.host = host;
    }

    public Preference findPreference(int resId) {
        Preference pref = null;
        String key = getString2(resId);
        if (key != null) {
            pref = host.findPreference(key);
        }
        return pref;
    }

    /*
     * The slots the profile screen hands its events to; each does nothing unless a handler
     * overrides it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void bindController(IMainController controller) {
    }

    public void onTelStateChange(ControllerState2 state) {
    }

    public void onError(int event) {
    }

    public String getString2(int resId) {
        return host.getString(resId);
    }

    /**
     * A false status becomes a RemoteException, so a refused request and a broken connection end
     * up in the same catch block in the caller.
     */
    protected void checkResult(boolean result) throws RemoteException {
        if (!result) throw new RemoteException();
    }

    /**
     * Created along with the object, so it posts to the Looper of the thread that builds the
     * handler; building one on a thread without a Looper throws.
     */
    private Handler handler = new Handler();

    protected void postRefresh() {
        handler.post(new PreferenceRefreshTask(this));
    }

}
