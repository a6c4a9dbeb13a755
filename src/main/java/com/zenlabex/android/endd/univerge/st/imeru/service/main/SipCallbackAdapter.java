package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipControllerCallback;

/**
 * Forwards SIP service callbacks to controller.callController. Each handler reads that field when
 * the call arrives. If the field is null, the event is logged and dropped, not queued or retried.
 */
class SipCallbackAdapter extends SipControllerCallback.Stub {

	final private MainController controller;

	SipCallbackAdapter(final MainController controller) {
		this.controller = controller;
	}

	@Override
	public void onHeaderReceived(final String eventHeader, final String contents) {
		controller.logger.trace("recvIM START[" + eventHeader + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.notifyPairEvent(eventHeader, contents);
	}

	@Override
	public void onSessionStateChanged(final int state, final CallInfo callInfo) {
		controller.logger.trace("resultSendIM START[" + state + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.notifyCallInfoEvent(state, callInfo);
	}

	@Override
	public void onMessageReceived(final String eventMessage, final int eventType) {
		controller.logger.trace("disconnectCall START[" + eventMessage + "][" + eventType + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.notifyNumberEvent(eventMessage, eventType);
	}

	@Override
	public void onResponse(final int srv, final String eventMessage, final int eventType) {
		controller.logger.trace("resultHoldCall START[" + srv + "][" + eventMessage + "][" + eventType + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		// srv 0 and 1 both go to sendCommand2042, with true and with false. srv 2 goes to
		// sendCommand2044(false). Any other value is ignored with no log entry beyond the trace.
		if (srv == 0) {
			controller.callController.sendCommand2042(true);
		} else if (srv == 1) {
			controller.callController.sendCommand2042(false);
		} else if (srv == 2) {
			controller.callController.sendCommand2044(false);
		}
	}

	@Override
	public void onRegistrationChanged(final boolean incoming, final String eventMessage, final int recoveryFlag) {
		controller.logger.trace("heldCall START[" + incoming + "][" + eventMessage + "][" + recoveryFlag + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		// incoming selects the transfer target, otherwise the hold target; recoveryFlag is passed
		// through unchanged.
		if (incoming) {
			controller.callController.sendTransferTarget(eventMessage, recoveryFlag);
		} else {
			controller.callController.sendHoldTarget(eventMessage, recoveryFlag);
		}
	}

	@Override
	public void onStateChanged(final int sipState) {
		controller.logger.trace("resultRegistration START[" + sipState + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.sendCommand1002(sipState);
	}

	@Override
	public void onSessionFailed(final int queuePosition, final CallInfo callInfo, final MediaDescription2 media) {
		controller.logger.trace("resultService START[" + queuePosition + "]");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.notifyCallSetup(queuePosition, callInfo, media);
	}

	@Override
	public void onTimeout(final int direction) {
		controller.callController.sendCallTimer(direction);
	}

	@Override
	public void onSessionStarted(final CallInfo callInfo) {
		controller.logger.trace("incomingCall START");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.sendSipCallStart(callInfo);
	}

	@Override
	public void onSessionConnected(final CallInfo callInfo, final MediaDescription2 media) {
		controller.logger.trace("connectCall START");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.sendSipCallSetupAlt(callInfo, media);
	}

	@Override
	public void onSessionEnded(final CallInfo callInfo) {
		controller.logger.trace("reupholsteringRequest START");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.sendSipCallRelease(callInfo);
	}

	/**
	 * Forwards to sendSipCallSetup, while onSessionConnected uses sendSipCallSetupAlt; keep the
	 * two routes distinct.
	 */
	@Override
	public void onSessionTerminated(CallInfo callInfo, MediaDescription2 media) {
		controller.logger.trace("outgoingCall START");
		if (controller.callController == null) {
			controller.logger.error("statesManager is null error");
			return;
		}
		controller.callController.sendSipCallSetup(callInfo, media);
	}

}
