/*
 * Receives controller-service callbacks for the history detail screen and acts only on state
 * changes. It posts a TelStateBarUpdater when dialType is 2 and usePhoneMode is 0 or 1; events and
 * error codes are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

import java.util.List;

/**
 * 履歴詳細画面のコールバック処理.<br>
 *
 */
class HistoryMainCallback extends IMainControllerCallback.Stub {

	final HistoryDetailActivity activity;

	HistoryMainCallback(HistoryDetailActivity activity) {
		this.activity = activity;
	}

    /**
     * 状態変更イベント.
     * {@inheritDoc}
     */
	@Override
	public void onStateChanged(ControllerState2 state) {
		HistoryDetailActivity.LOG.trace("onTelStateChange() phsConnectState["+state.phsLoginState+"]");
		if( 2 == activity.dialType ){
	        if( 1 == activity.usePhoneMode ||
	            0 == activity.usePhoneMode    ){
	            // Posted to the activity handler rather than run here, because binder callbacks
	            // arrive off the UI thread.
	            activity.handler.post(new TelStateBarUpdater(this,state));
	        }
		}
	}

	@Override
	public void onEventsReceived(List<String> jsonEvents, int resetFlag) {
		//NOP
	}

	@Override
	public void onError(int code) {
		//NOP
	}

}
