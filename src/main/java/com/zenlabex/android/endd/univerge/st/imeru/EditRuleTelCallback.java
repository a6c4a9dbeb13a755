/*
 * Receives controller callbacks for the rule-editing screen through the remote callback interface.
 * State changes become show or hide progress-dialog runnables, which are posted to the activity
 * handler so the dialog work runs on that handler's thread. Events are ignored, and errors go to
 * showServiceError.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

class EditRuleTelCallback extends IMainControllerCallback.Stub {
    final EditRuleActivity activity;

    EditRuleTelCallback(EditRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 state) {
        activity.logger.e("[EditRuleActivity]:onTelStateChange Start. init[" + state.initializeState + "] login[" + state.sipLoginState + "]  callState[" + state.callStatus + "]reinit[" + state.reinitializeState + "]");
        synchronized (activity.lock) {
            // State changes are dropped while the screen is not resumed. If reinitialization ends
            // during that time, an open dialog stays until a later state change hides it.
            if(!activity.resumed) {
                activity.logger.e("Activity is not running");
                return;
            }
        }
        // reinitializeState 1 shows the dialog and any other value hides it. The runnables repeat the null
        // checks because the field can change before a post runs.
        if (state.reinitializeState == 1) {
            if (activity.progressDialog == null && activity.mHandler != null) {
                Runnable r = new ShowProgressDialogRunnable(this);
                activity.mHandler.post(r);
            }
        } else {
            if (activity.progressDialog != null && activity.mHandler != null) {
                Runnable r = new HideProgressDialogRunnable(this);
                activity.mHandler.post(r);

            }
        }
    }

    @Override
    public void onEventsReceived(List<String> events, int origIndex) {
    }

    @Override
    public void onError(int error) {
        activity.showServiceError();
    }
}
