/*
 * Binds the message-creation screen to the main service. If the activity is destroyed or not
 * resumed when the connection arrives, it unbinds at once. Otherwise it stores the controller,
 * registers the activity's callback, and notifies display with 6. It then reads the profile in use
 * and stores that profile's transceiver mode in the static skipValidation. Disconnect clears the
 * controller.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

class ImCreateServiceConnection implements ServiceConnection {

  final ImCreateActivity activity;

  ImCreateServiceConnection(ImCreateActivity parent) {
    activity = parent;
  }

  @Override
  @SuppressWarnings("synthetic-access")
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

    activity.mainController = IMainController.Stub.asInterface(service);
    // asInterface returns null for a null binder, so the remote calls are guarded.
    if (activity.mainController != null) {
      try {
        activity.mainController.addCallback(activity.mainCallback);
        activity.mainController.notifyAppDisplay(6, null);
        int id = activity.mainController.getUseProfileInfo();
        activity.logger.debug("getProfileInfo : " + id);
        ImCreateActivity.skipValidation = activity.mainController.getProfileTransceiverModeInfo(id);
        activity.logger.info("getTranceiverModeInfo : " + ImCreateActivity.skipValidation);
      } catch (RemoteException e) {
        activity.logger.error(e.getLocalizedMessage());
      }

    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.logger.info("onServiceDisconnected");
    activity.mainController = null;
  }

}
