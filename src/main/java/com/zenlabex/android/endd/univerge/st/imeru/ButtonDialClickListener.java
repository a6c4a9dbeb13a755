/*
 * Handles the dial button on the history detail screen. Depending on
 * SettingsStore.isOpenAppEnabled at click time, it either opens the activity's loading dialog with
 * the history's sender and receiver, or starts CallActivity to call the receiver with the stored
 * dial type.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

/**
 * 発信ボタンのクリックリスナー.<br>
 *
 */
class ButtonDialClickListener implements View.OnClickListener {

	final HistoryDetailActivity activity;
	final Message2 history;
	final int      dialType;

	ButtonDialClickListener(HistoryDetailActivity activity, Message2 history,int dialType) {
		this.activity = activity;
		this.history  = history;
		this.dialType = dialType;
	}

	@Override
	public void onClick(View v) {
		HistoryDetailActivity.LOG.info("onClick dialCall");

	    // Runs before either branch, so the detail screen's result is set whichever path the call
	    // takes.
	    activity.setReloadResult2();

	    if( SettingsStore.isOpenAppEnabled( activity.getApplicationContext() ) ){
			activity.loadingDialog.setContactName(history.sender);
			activity.loadingDialog.setContactNumber(history.receiver);
			activity.loadingDialog.show(activity.getSupportFragmentManager(), "dial");
		} else {
	        // The clear-dial-number flag is saved before CallActivity starts; ACTION 0, the
	        // receiver number and the dial type go in as extras.
	        SettingsStore.setClearDialNumber(activity.getApplicationContext(), true );
	        Intent intent = new Intent(activity.getApplicationContext(),CallActivity.class);
	        intent.putExtra("ACTION", 0);
	        intent.putExtra("NUMBER", history.receiver );
	        intent.putExtra("DIAL_TYPE", dialType );
	        activity.startActivity(intent);
		}
	}
}
