/*
 * Remote callback from the main controller for the plan editing screen. Each state change is
 * logged and ignored unless the activity is resumed. Otherwise the reinitialization state decides
 * whether a show or hide task is posted to the activity's handler, so the dialog work happens on
 * that handler's thread. Errors go to showServiceError, and event lists are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

class EditPlanStateListener extends IMainControllerCallback.Stub {

  final EditPlanActivity activity;

  EditPlanStateListener(EditPlanActivity parent) {
    activity = parent;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void onStateChanged(ControllerState2 state) {
    activity.logger
        .info("[" + "EditPlanActivity" + "]:" + "onTelStateChange Start. " + "init["
            + state.initializeState + "] " + "login[" + state.sipLoginState + "] " + " callState["
            + state.callStatus + "]" + "reinit[" + state.reinitializeState + "]");

    // Only the resumed check runs under the lock. The dialog decision below runs after the lock is
    // released.
    synchronized (activity.lock) {
      if (!activity.resumed) {
        activity.logger.info("Activity is not running");
        return;
      }

    }
    // reinitializeState 1 shows the progress dialog once. Any other value hides it if one is tracked.
    if (state.reinitializeState == 1) {
      // Both branches post nothing when mHandler is null, so the dialog stays as it is in that
      // case.
      if (activity.progressDialog == null) {
        if (activity.mHandler != null) {
          activity.mHandler.post(new ProgressDialogRunnable(this));
        }
      }
    } else {
      if (activity.progressDialog != null) {
        if (activity.mHandler != null) {
          activity.mHandler.post(new HideProgressTask(this));
        }
      }
    }
  }

  @Override
  public void onError(int code) {
    activity.showServiceError();
  }

  @Override
  public void onEventsReceived(List<String> eventTypes, int requestCode) {

  }

}
