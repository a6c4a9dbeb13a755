/*
 * Forwards controller-service callbacks to ChoiceListActivity. State changes go to onServiceEvent.
 * An error code is shown in an OkDialog only when ErrorMessages supplies text for it, so codes
 * without text are dropped. Received events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ErrorMessages;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

import java.util.List;

class MainServiceCallback extends IMainControllerCallback.Stub {

	final ChoiceListActivity activity;
	
	MainServiceCallback(ChoiceListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStateChanged(ControllerState2 state) {
		activity.onServiceEvent(state);
	}

	@Override
	public void onEventsReceived(List<String> jsonEvents, int resetFlag) {
		//NOP
	}

	@Override
	public void onError(int code) {
        // The message is looked up twice with the same arguments: once to test for null and once
        // to set the dialog text.
        if (ErrorMessages.getErrorMessage(activity.getApplicationContext(), code)!= null){
    		OkDialog dialog = new OkDialog();
            dialog.setMessage(ErrorMessages.getErrorMessage(activity.getApplicationContext(), code));
            dialog.show(activity.getSupportFragmentManager(), null);
        }
	}
}
