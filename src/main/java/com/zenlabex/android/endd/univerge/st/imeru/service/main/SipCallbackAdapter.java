/*
 * Binder callback that maps each SIP event onto one call on the controller's statesManager and
 * passes the arguments through unchanged. Most handlers log a trace line, check the manager and
 * forward. onResponse and onRegistrationChanged instead pick the target method from an argument.
 * The adapter keeps no state beyond the controller and reads its log and statesManager fields on
 * every call.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerCallback;

/**
 * Forwards SIP service callbacks to controller.statesManager. Each handler reads that field when
 * the call arrives. If the field is null, the event is logged and dropped, not queued or retried.
 */
class SipCallbackAdapter extends SipControllerCallback.Stub {

	/**
	 * The controller's log must be non-null before any callback arrives, because each handler
	 * calls it before forwarding or in place of forwarding.
	 */
	final private MainController controller;

	SipCallbackAdapter(final MainController controller) {
		this.controller = controller;
	}

	@Override
	public void onHeaderReceived(final String eventHeader, final String contents) {
		controller.log.trace("recvIM START[" + eventHeader + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyPairEvent(eventHeader, contents);
	}

	@Override
	public void onSessionStateChanged(final int state, final CallInfo callInfo) {
		controller.log.trace("resultSendIM START[" + state + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyCallInfoEvent(state, callInfo);
	}

	@Override
	public void onMessageReceived(final String eventMessage, final int eventType) {
		controller.log.trace("disconnectCall START[" + eventMessage + "][" + eventType + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.notifyNumberEvent(eventMessage, eventType);
	}

	@Override
	public void onResponse(final int srv, final String eventMessage, final int eventType) {
		controller.log.trace("resultHoldCall START[" + srv + "][" + eventMessage + "][" + eventType + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		// srv picks the command: 0 sends 2042 with true, 1 sends 2042 with false, and 2 sends 2044
		// with false. Any other value produces only the trace line.
		if (srv == 0) {
			controller.statesManager.sendCommand2042(true);
		} else if (srv == 1) {
			controller.statesManager.sendCommand2042(false);
		} else if (srv == 2) {
			controller.statesManager.sendCommand2044(false);
		}
	}

	@Override
	public void onRegistrationChanged(final boolean incoming, final String eventMessage, final int recoveryFlag) {
		controller.log.trace("heldCall START[" + incoming + "][" + eventMessage + "][" + recoveryFlag + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		// A true incoming flag routes the message and recovery flag to sendTransferTarget; false
		// routes them to sendHoldTarget.
		if (incoming) {
			controller.statesManager.sendTransferTarget(eventMessage, recoveryFlag);
		} else {
			controller.statesManager.sendHoldTarget(eventMessage, recoveryFlag);
		}
	}

	@Override
	public void onStateChanged(final int sipState) {
		controller.log.trace("resultRegistration START[" + sipState + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		// The SIP state integer goes to sendCommand1002 with no range check.
		controller.statesManager.sendCommand1002(sipState);
	}

	@Override
	public void onSessionFailed(final int queuePosition, final CallInfo callInfo, final MediaDescription2 media) {
		controller.log.trace("resultService START[" + queuePosition + "]");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		// queuePosition, call info and media go to notifyCallSetup as received; none of them is
		// null-checked here.
		controller.statesManager.notifyCallSetup(queuePosition, callInfo, media);
	}

	@Override
	public void onTimeout(final int direction) {
		// Unlike the other handlers, this one writes no trace line, so a timeout leaves a log
		// entry only when statesManager is null.
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.sendStatusCode(direction);
	}

	@Override
	public void onSessionStarted(final CallInfo callInfo) {
		controller.log.trace("incomingCall START");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		// callInfo is forwarded as is; a null value is not filtered out here.
		controller.statesManager.sendSipCallStart(callInfo);
	}

	@Override
	public void onSessionConnected(final CallInfo callInfo, final MediaDescription2 media) {
		controller.log.trace("connectCall START");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.sendSipAlertIncomingInfo(callInfo, media);
	}

	@Override
	public void onSessionEnded(final CallInfo callInfo) {
		controller.log.trace("reupholsteringRequest START");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		controller.statesManager.sendSipCallRelease(callInfo);
	}

	@Override
	public void onSessionTerminated(CallInfo callInfo, MediaDescription2 media) {
		controller.log.trace("outgoingCall START");
		if (controller.statesManager == null) {
			controller.log.error("statesManager is null error");
			return;
		}
		// Both call info and media are forwarded, and neither is checked here.
		controller.statesManager.sendSipCallSetup(callInfo, media);
	}

}
