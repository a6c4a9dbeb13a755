/*
 * Maps telephony call-state changes onto DeviceManager.callState codes and a matching
 * statesManager event: idle becomes 0 with sendEvent2404, off-hook 5 with sendEvent2403, and
 * ringing 3 with sendEvent2402.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	
	final DeviceManager manager;
	
	CallStateListener(DeviceManager manager) {
		super();
		this.manager = manager;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			manager.callState = 0;
			
			DeviceManager.log.debug("change 3G call state idle");
			
			manager.statesManager.sendEvent2404();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			manager.callState = 5;
			
			DeviceManager.log.debug("change 3G call state offhook");
			
			manager.statesManager.sendEvent2403();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			manager.callState = 3;
			
			DeviceManager.log.debug("change 3G call state ringing");
			
			manager.statesManager.sendEvent2402();
			break;
		// Any other state leaves callState unchanged and sends no event.
		default:
			DeviceManager.log.error("unknoun 3G call state [" + state + "]");
			break;
		}
		// The superclass hook runs after the mapping for every state, including unknown ones.
		super.onCallStateChanged(state, incomingNumber);
	}
}
