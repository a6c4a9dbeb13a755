/*
 * Translates callbacks from the PHS controller service into calls on the main controller's
 * statesManager. Most methods log their arguments at debug level. Then, if statesManager is
 * non-null, they forward the value unchanged to one statesManager method. When it is null they log
 * an error and drop the callback. onTimeout and onStarted only log. onStatusChanged alone chooses
 * between two events, and each CallSettings callback passes the whole object through.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.phs.IPhsControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;

import java.util.List;

class PhsCallbackAdapter extends IPhsControllerCallback.Stub {
	
	final MainController controller;
	
	PhsCallbackAdapter(MainController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onProgress(int percent) {
		controller.log.debug("onSoWriteState [" + percent + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendVolumeLevel(percent);
	}
	
	@Override
	public void onTimeout() {
		controller.log.debug("onReleaseResponse");
	}
	
	@Override
	public void onStatusChanged(int status) {
		controller.log.debug("onConnectStatesChange [" + status + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		// Only status 1 yields sendEvent6052. Every other value, including 0 and negatives, yields
		// sendEvent6053; for example 2 goes to sendEvent6053.
		if (status == 1) {
			controller.statesManager.sendEvent6052();
		} else {
			controller.statesManager.sendEvent6053();
		}
	}
	
	@Override
	public void onConnectionLost() {
		controller.log.debug("onAlert");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendEvent6026();
	}
	
	@Override
	public void onStarted() {
		controller.log.debug("onOriginateCallResponse");
	}
	
	@Override
	public void onProgressIndication() {
		controller.log.debug("onProgressIndication");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendEvent6031();
	}
	
	@Override
	public void onIncomingCall(ConnectInfo connect) {
		// The connect fields are read for the log before the statesManager check, so a null
		// connect throws here whatever the state manager.
		controller.log.debug("onConnect [" + connect.primaryNumber + "]" + "[" + connect.secondaryNumber + "]" + "[" + connect.pi + "]" + "[" + connect.callerKey + "]" + "[" + connect.peerId + "]" + "[" + connect.callType + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyPhsHeader(connect);
	}
	
	/**
	 * Takes the same CallSettings argument as onPhsStatusRes but forwards to notifyPhsStatus
	 * rather than notifyPhsStatus2, so the two targets must not be swapped.
	 */
	@Override
	public void onPhsQualityAlerm(CallSettings config) {
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyPhsStatus(config);
	}
	
	@Override
	public void onPhsStatusRes(CallSettings config) {
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyPhsStatus2(config);
	}
	
	@Override
	public void setAutoMode(boolean flags) {
		controller.log.debug("onSoSelectResponse [" + flags + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendFlagState(flags);
	}
	
	@Override
	public void onConfigureSyncResponse(CallSettings config) {
		// Eight config fields are read for the log before the statesManager check, so config must
		// be non-null.
		controller.log.debug("onConfigureSyncResponse [" + config.codecA + "]" + "[" + config.codecB + "]" + "[" + config.account + "]" + "[" + config.server + "]" + "[" + config.codecC + "]" + "[" + config.hostB + "]" + "[" + config.textB + "]" + "[" + config.urlB + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.notifyPhsState(config);
	}
	
	public void onConfigureResult(CallSettings config) {
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyPhsStatusLog2(config);
	}
	
	@Override
	public void onSettingResponse(CallSettings config) {
		// Four config fields are read for the log, so a null config throws before the
		// statesManager check.
		controller.log.debug("onSettingResponse [" + config.enabled + "]" + "[" + config.offset + "]" + "[" + config.limit + "]" + "[" + config.level + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendCommand6047(config);
	}
	
	@Override
	public void onError(String line) {
		controller.log.debug("onTestInfo [" + line + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendSipAddressUpdate(line);
	}
	
	@Override
	public void onMessage(String codec) {
		controller.log.debug("onConnect [" + codec + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		controller.statesManager.sendKeyValue(codec);
	}
	
	@Override
	public void onReset() {
		controller.log.debug("onReleaseRequest");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		// Always passes 0 to sendCommand6029, since the callback has no argument of its own.
		controller.statesManager.sendCommand6029(0);
	}
	
	@Override
	public void onDevicesFound(List<MissedCall> list) {
		controller.log.debug("onMissedIncomingCall");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		// The list is forwarded as is: it is neither copied nor checked for null or emptiness
		// here.
		controller.statesManager.notifyPhsEntries(list);
	}
	
	@Override
	public void setEnabled(boolean result) {
		controller.log.debug("onSoWriteResponse [" + result + "]");
		
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		
		// Both boolean callbacks forward their flag unchanged, setAutoMode to sendFlagState and
		// this one to sendMuteState.
		controller.statesManager.sendMuteState(result);
	}
}
