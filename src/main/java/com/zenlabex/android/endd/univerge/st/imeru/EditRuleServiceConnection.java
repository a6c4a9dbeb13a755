/*
 * Service connection for the rule-editing screen. On connect, it turns the binder into the
 * controller interface, registers the screen's callback and loads the rule list. If the screen is
 * already destroyed or not resumed, it unbinds at once instead. On disconnect, it clears the
 * controller reference.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class EditRuleServiceConnection implements ServiceConnection {
    final EditRuleActivity activity;

    EditRuleServiceConnection(EditRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder arg1) {
        activity.logger.e("onServiceConnected");
        // Checked under activity.lock, the same lock EditRuleTelCallback takes before it reads
        // resumed.
        synchronized (activity.lock) {
            if (activity.destroyed || !activity.resumed) {
                activity.logger.e("Activity is not running");
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e) {
                    activity.logger.a("unbindService. ", e);
                }
                return;
            }
        }

        activity.mainController = IMainController.Stub.asInterface(arg1);
        activity.registerCallback();

        activity.loadRuleList2();
    }



    @Override
    public void onServiceDisconnected(ComponentName classname) {
        activity.logger.e("onServiceDisconnected");
        activity.mainController = null;
    }

}
