/*
 * Long-press handler for the main screen. It acts only when dialType is 2 and the telephone state
 * reports phsLoginState 1. In that case it asks the controller to search for an antenna and shows
 * a short toast.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

class AntennaSearchLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    AntennaSearchLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        try {
            if (2 == activity.dialType) {
                ControllerState2 state = activity.getTelephoneState();
                if (state != null && 1 == state.phsLoginState) {
                    activity.controller.phsSearchAntenna();
                    Toast.makeText(activity.getApplicationContext(), R.string.manual_phs_antenna_search, Toast.LENGTH_SHORT).show();
                }
            }
        } catch(RemoteException e) {
        }
        // Returning true consumes the long press, so no normal click follows, even when nothing
        // was done or the remote call failed.
        return true;
    }
}
