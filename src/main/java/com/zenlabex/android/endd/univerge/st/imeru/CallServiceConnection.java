/*
 * Handles binding the call screen to the main service. If the activity is already destroyed or not
 * resumed when the connection arrives, it unbinds at once and keeps nothing. Otherwise it stores
 * the controller interface and registers the activity's callback. On disconnect it clears the
 * controller.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class CallServiceConnection implements ServiceConnection {

  final CallActivity activity;

  CallServiceConnection(CallActivity parent) {
    activity = parent;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.logger.info("onServiceConnected");
    synchronized (activity.lock) {
      if (activity.destroyed || !activity.resumed) {
        activity.logger.info("Activity is not running");

        try {
          activity.unbindService(activity.serviceConnection);
        } catch (Exception e) {
          activity.logger.error("unbindService. ", e);
        }
        return;
      }
    }

    // registerCallback runs only after mainController is assigned, because it comes after this
    // line.
    activity.mainController = IMainController.Stub.asInterface(service);

    activity.registerCallback();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.logger.info("onServiceDisconnected");
    activity.mainController = null;
  }

}
