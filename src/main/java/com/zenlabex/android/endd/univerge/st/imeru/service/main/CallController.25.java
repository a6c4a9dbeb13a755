package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.Timer;

public class CallController {

	public static int		unsetValue			= -1;

	MainController			mainController		= null;

	CallController			parentController	= null;

	ProfileManager			callContext			= null;

	CallHistoryController	callRouter			= null;

	HistoryManager			historyStore		= null;

	MainNotificationManager	notifier			= null;

	ISipController			sipController		= null;

	IMediaController		mediaController		= null;

	PhsController2			phsController		= null;

	public VibrationManager	vibrator			= null;

	public OutOfRangeVibrationManager vibrationManager = null;

	public BluetoothOutOfRangeVibrationManager networkMonitor = null;

	public RingtoneController	ringtonePlayer	= null;

	public AudioDeviceManager	audioRouter		= null;

	Logger					logger				= Logger
														.getInstance("MainController");

	Timer					retryTimer			= null;

	int						retryIntervalMs2	= 20000;

	Timer					reloginTimer		= null;

	int						connectTimeoutMs	= 20000;

	public ControllerState2	callState			= null;

	public TimeInfo			callInfo			= null;

	Object					stateLock			= null;

	CStateResetThread		callEndThread		= null;

	boolean					connected			= false;

	int						retryLimit			= 2;

	boolean					audioRouted			= false;

	int						retryCount			= 0;

	boolean					registered			= false;

	Object					lock				= new Object();

	int						reloginCount		= 0;

	ControllerState			networkState		= new ControllerState();

	boolean					wifiConnected		= false;

	public String			callId				= "";

	public String			callerId			= "";

	public String			accountId			= "";

	public String			serverAddress		= "";

	public String			userName			= "";

	public String			calleeNumber		= "";

	public String			heldDisplayName		= "";

	public long				callStartTime		= 0L;

	public boolean			audioStarted		= false;

	public boolean			alternateReport		= false;

	public int				dialMode			= 0;

	public boolean			transferPending		= false;

	public boolean			ringbackSuppressed	= false;

	public long				holdStartTime		= 0L;

	public int				recordState			= 0;

	public int				auxState			= 0;

	public int				payloadType			= 96;

	public int				busyReason			= 0;

	public boolean			callWaitingToneOn	= false;

	public boolean			callActive			= false;

	public String			extraInfo			= "";

	class WifiRetryThread extends Thread {

		public int	timeoutMs	= 60000;

		@Override
		public void run() {

			super.run();

			// A timeout of -1 skips the wait; an interrupted sleep is only logged and the
			// reconnect still runs.
			if (-1 != this.timeoutMs) {
				try {

					Thread.sleep(this.timeoutMs);

				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}

			logger.trace(
					"_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");

			try {

				connectWifi();

				releaseWakeLock();

			} catch (Exception ex) {
				logger.error("Exception:", ex);
			}
		}
	}

	class ReloginTimer extends Thread {

		public int	reloginDelayMs	= 60000;
		public int	reloginReason	= 0;

		@Override
		public void run() {

			super.run();

			// As in the Wi-Fi retry, -1 fires at once and an interrupt does not cancel event 1006.
			if (-1 != this.reloginDelayMs) {
				try {

					Thread.sleep(this.reloginDelayMs);

				} catch (InterruptedException e) {

					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}

			logger.trace(
					"_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig event = new CallConfig();
			event.status = 1006;
			event.mode = this.reloginReason;

			enqueueEvent(event);

			if ((vibrationManager != null) && vibrationManager.isRunning()) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.stopThread();
			}
		}
	}

	private class DeviceChangeThread extends Thread {

		public int	intervalMs	= 1000;
		public int	maxCount	= 5;
		public int	eventCode	= 2405;

		@Override
		public void run() {

			super.run();

			logger.info("DeviceChangeThread start");

			int count = 0;
			// With the defaults this enqueues five events one second apart, with mode 1 to 5.
			while (count < this.maxCount) {

				try {

					Thread.sleep(this.intervalMs);

				} catch (InterruptedException e) {

					// On interrupt the thread returns without clearing deviceChangeThread.
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}

				CallConfig event = new CallConfig();

				event.status = this.eventCode;
				event.mode = ++count;

				enqueueEvent(event);
			}

			// Cleared only after the loop has run to the end.
			deviceChangeThread = null;

			logger.info("DeviceChangeThread end");
		}
	}

	private class CStateResetThread extends Thread {

		public int	delayMs	= 5000;

		@Override
		public void run() {

			super.run();

			try {

				Thread.sleep(this.delayMs);

			} catch (InterruptedException e) {

				logger.info("sleep error [" + e.getMessage() + "]");

				return;
			}

			// The field is cleared before the event is queued; an interrupted thread returns
			// without clearing it or sending 2096.
			callEndThread = null;

			CallConfig callEvent = new CallConfig();
			callEvent.status = 2096;

			enqueueEvent(callEvent);
		}
	}

	private class DelayedActionThread extends Thread {

		public int	delayMs	= 3000;

		@Override
		public void run() {

			super.run();

			try {

				Thread.sleep(this.delayMs);

			} catch (InterruptedException e) {

				logger.info("sleep error [" + e.getMessage() + "]");

				return;
			}

			// As above, an interrupt cancels event 3102 and leaves actionTimer set.
			actionTimer = null;

			CallConfig callEvent = new CallConfig();
			callEvent.status = 3102;

			enqueueEvent(callEvent);
		}
	}

	class CallActionHandler extends Thread {

		boolean				running			= false;

		Handler				handler			= new Handler();

		WindowManager		windowManager	= null;

		View				overlayView		= null;

		public int handleCallEvent(String actionId, int actionReason) {

			// Read before the login check and before the state is set to 17 below; all tone, audio
			// and history cleanup further down keys off this pre-disconnect state.
			final int org = callState.holdState;

			boolean status = isLoggedIn();
			if (!status) {
				logger.error(describeLoginError());
				return 0;
			}

			final int cur = callState.holdState;
			// States 0, 17, 18 and 19 reject the request with 0, so a repeated disconnect for the
			// same call does nothing.
			if ((cur == 0) || (cur == 17) || (cur == 18) || (cur == 19)) {

				logger.warn("call states fail [" + callState.holdState
						+ "] [" + actionId + "]");

				return 0;
			}

			// 1 when the call being released was in the talking state
			int inTalk;
			if (cur == 3) {
				inTalk = 1;
			} else {
				inTalk = 0;
			}

			int cause;
			int code;

			// This reason skips every state and session check, reports cause 31 and, once the
			// state is idle, also starts a relogin further down.
			if (actionReason == -2147477757) {
				cause = 31;
				code = 0;

			} else {

				final int state = callState.holdState;
				// In these states a second call is involved: a matching id resumes the session,
				// any other id releases with status 4 (states 15, 20), 3 (state 14) or 1 (others).
				if ((state == 13) || (state == 14) || (state == 15)
						|| (state == 20) || (state == 21)) {

					if (actionId.equals(callId)) {

						return resumeSession(actionId);

					} else {

						if ((callState.holdState == 15)
								|| (callState.holdState == 20)) {

							return handleCallRelease(false, 4, actionReason);

						} else if (callState.holdState == 14) {

							return handleCallRelease(false, 3, actionReason);
						}

						return handleCallRelease(false, 1, actionReason);
					}
				}

				if (state == 16) {

					return releaseWaitingCall(actionId);
				}

				if (!actionId.equals(callId)) {
					logger.error("call sessionId error [" + callId + "]["
							+ actionId + "]");
					return 0;
				}

				// Only values of 100 or more are reported as a response code; smaller reasons are
				// reported as 0.
				if (inTalk == 1) {
					cause = 8;
					if (actionReason >= 100) {
						code = actionReason;
					} else {
						code = 0;
					}
				} else {
					final int dialState = callState.holdState;
					if (dialState == 4) {
						cause = 32;
						code = 0;
					} else if ((dialState != 1) && (dialState != 2)) {
						cause = 2;
						code = 0;
					} else {
						// 486 gives cause 4, 487 gives cause 5, other reasons cause 32 unless the
						// retry below applies.
						if (actionReason == 486) {
							cause = 4;
						} else if (actionReason == 487) {
							cause = 5;
						} else {
							if (actionReason == 403 || actionReason == 503
									&& 3 == callContext.settings.failoverMode.value) {
								return retryCall(actionId);
							}
							cause = 32;
						}

						if (actionReason >= 100) {
							code = actionReason;
						} else {
							code = 0;
						}
					}
				}
			}

			// Copied now because the idle branch clears these fields, yet the missed-call notice
			// and the call record still need the old values.
			final String heldAccountId = callState.accountId;
			final String heldServerAddress = callState.serverAddress;
			final int mutedState = callState.mutedState;

			synchronized (stateLock) {

				logger.trace("change telState call disconnect wait");

				callState.holdState = 17;

				callActive = false;
			}

			// With alternateReport set, the change is queued with an extra tag and only the
			// history flag is updated at the end instead of a full call record.
			if (!alternateReport) {
				postTelStateChange(3, cause, code);
			} else {
				enqueueStateChange(3, cause, code, -2147469311);
			}

			if ((org == 3) || (org == 4)) {
				ringtonePlayer.stopRingtone();
				vibrator.stopVibration();
			}

			if (callWaitingToneOn) {

				logger.trace("stop call waiting tone");

				ToneController.stopTone(14, mediaController, logger);

				callWaitingToneOn = false;
			}

			if ((org == 2) || (org == 14)) {
				if (!audioStarted) {

					ToneController.stopTone(4, mediaController, logger);

				} else {
					try {

						logger.info("media stopAudio");

						int rv = mediaController.stopAudio();
						if (rv != 1) {
							logger.error("media stopAudio error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error(
								"media stopAudio error [" + e.getMessage() + "]");
					}

					callInfo.audioStatus = 0;
				}
			}

			if ((org == 12) || (org == 13)) {

				ToneController.stopTone(1, mediaController, logger);
			}

			if ((org == 9) || (org == 10) || (org == 7) || (org == 8)) {

				ToneController.stopTone(6, mediaController, logger);
			}

			if (callState.pollInterval == 1) {
				if (recordState != 0) {
					try {

						logger.info("media completeRec");

						int rv = mediaController.completeRec();
						if (rv != 1) {
							logger.error("media completeRec error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error("media completeRec error [" + e.getMessage()
								+ "]");
					}

					recordState = 0;
				}

				synchronized (stateLock) {

					logger.trace("change telState rec end");

					callState.pollInterval = 0;
				}
			}

			if ((org == 5) || (org == 15) || (org == 6) || (org == 11)) {

				try {

					logger.info("media stopAudio");

					int rv = mediaController.stopAudio();
					if (rv != 1) {
						logger.error("media stopAudio error [" + rv + "]");
					}
				} catch (RemoteException e) {
					logger.error(
							"media stopAudio error [" + e.getMessage() + "]");
				}

				callInfo.audioStatus = 0;
			}

			// Only a call ending from state 3 goes straight to idle; every other state passes
			// through 18 with a busy tone until the reset thread fires.
			if (org == 3) {
				uninitMediaAudio();

				updateAudioMode();

				synchronized (stateLock) {

					logger.trace("change telState call idle");

					callState.holdState = 0;
					callState.accountId = "";
					callState.password = "";
					callState.displayName = "";
					callState.callType = -1;

					callInfo.startTime = 0L;
					callInfo.label = "";
					callState.mutedState = 0;

					callState.serverAddress = "";
					callState.userName = "";

					callStartTime = 0L;
					callId = "";
				}

				bindAudioPorts();

				releaseScreenLocks();

				audioRouter.clearRoute();
				audioRouted = false;
				audioRouter.resetRoute();

				if (callContext.settings.notificationDisplay.value == 1) {
					notifier.showNotification(1, 2, 0, "", "", 0, true);
				} else {
					notifier.showNotification(1, 2, 0, "", "", 0, false);
				}

				if (inTalk == 1) {

					showMissedCallNotification(heldAccountId, heldServerAddress, 1);
				}

			} else {

				if ((4 == callContext.loginConfigData.powerMode)
						|| (!isWakeLockSupported())) {
					audioRouter.setActive(false);
				}

				if ((org != 1) && (org != 4)) {
					changeAudioDevice(callState.audioDevice, false);
				} else {
					resetAudioDevice(true);

					stopAllTests();
				}

				setVolume(callState.audioDevice);

				synchronized (stateLock) {

					logger.trace("change telState call disconnect busy tone");

					callState.holdState = 18;
				}

				// Reason 4 selects busy tone 3, any other reason tone 2; busyReason records which
				// one is playing.
				if (actionReason == 4) {
					ToneController.startTone(3, mediaController, callContext,
							logger);
					busyReason = 3;
				} else {
					ToneController.startTone(2, mediaController, callContext,
							logger);
					busyReason = 2;
				}

				// After delayMs (5000 by default) this thread enqueues event 2096 to leave state
				// 18.
				callEndThread = new CStateResetThread();
				callEndThread.start();

				if (callContext.settings.notificationDisplay.value == 1) {
					notifier.showNotification(1, 2, 18, "", "", 0, true);
				} else {
					notifier.showNotification(1, 2, 0, "", "", 0, false);
				}
			}

			managePowerSupply();

			final int accountIndex = callContext.accountIndex;

			// 1 for every starting state except 1 to 4; for example org 5 gives 1 and org 3 gives
			// 0.
			int hol = ((org != 1) && (org != 2) && (org != 3) && (org != 4)) ? 1 : 0;

			if (!alternateReport) {

				callRouter.updateCallRecord(accountIndex, mutedState, hol,
						cause, code);

			} else {
				callRouter.updateHistoryFlag(accountIndex, mutedState);
			}

			postTelStateEvent(3);

			// Relogin needs the idle state, so it never starts while the busy-tone state 18 is
			// showing.
			if ((callState.holdState == 0) && ((actionReason == -2147477757) || (isNetworkChanged()))) {

				logger.trace("start relogin");

				// Reset so the relogin sequence starts counting from zero.
				reloginCount = 0;

				startRelogin(callContext.accountIndex);
			}

			onScreenUnlock();

			return 1;
		}

		public int handleCallDisconnect(boolean pre, int nex, int rel, int opc, boolean inSession) {

			// For example nex 0 and opc 3 give 2, nex 0 with any other opc gives 0, and any
			// nonzero nex gives 1.
			int release = (nex == 0) ? ((opc == 3) ? 2 : 0) : 1;

			requestPhsRelease((byte) release);

			if (callWaitingToneOn) {

				logger.trace("stop call waiting tone");

				ToneController.stopTone(14, mediaController, logger);

				callWaitingToneOn = false;
			}

			// opc 3 only stops ringing; other opc values also stop PHS audio and uninit the media.
			if (opc == 3) {
				ringtonePlayer.stopRingtone();
				vibrator.stopVibration();
			} else {
				if (opc == 7) {
					ToneController.stopTone(6, mediaController, logger);
				} else if (opc == 12) {

					// Tone 1 is stopped only when it was not suppressed.
					if (!ringbackSuppressed) {
						ToneController.stopTone(1, mediaController, logger);
					}
				}
				try {

					logger.info("media stopPhsAudio");

					mediaController.stopPhsAudio();
				} catch (RemoteException e) {
					logger.error("media stopPhsAudio error [" + e.getMessage()
							+ "]");
				}

				uninitMediaAudio();
			}

			return 1;
		}

		public int handleCallRelease(boolean inSession, int callStatus, int remCode) {

			// Kept so the state can be restored if retrieving the held call fails.
			final int audioMode = callState.holdState;

			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				onCallStateIdle(-2147478271);

				return 0;
			}

			// Calls of type 2 take a separate path and skip the state check below.
			if (callState.callType == 2) {
				return onCallStateChanged(inSession, callStatus, remCode);
			}

			final int state = callState.holdState;
			if ((state != 12) && (state != 13) && (state != 14)
					&& (state != 15) && (state != 20)) {

				logger.error("call states error [" + callState.holdState + "]");

				onCallStateIdle(-2147478271);

				return 0;
			}

			// 1 when the other held call is to be retrieved afterwards
			int reconnect = 0;
			if (inSession) {
				final int heldState = callState.holdState;
				if ((heldState == 13) || (heldState == 14)
						|| (heldState == 15) || (heldState == 20)) {
					reconnect = 1;
				}
			}

			final int current = callState.holdState;
			if (current == 15) {

				try {

					logger.info("media stopAudio");

					int rv = mediaController.stopAudio();
					if (rv != 1) {
						logger.error("media stopAudio error [" + rv + "]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error [" + e.getMessage() + "]");
				}

				rescueAudioRoute();

				callInfo.audioStatus = 0;

			} else if (current == 14) {
				if (!audioStarted) {

					ToneController.stopTone(4, mediaController, logger);

				} else {
					try {

						logger.info("media stopAudio");

						int rv = mediaController.stopAudio();
						if (rv != 1) {
							logger.error("media stopAudio error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}

					rescueAudioRoute();

					callInfo.audioStatus = 0;
				}
			} else if (current == 20) {
				ToneController.stopTone(6, mediaController, logger);
			} else {
				ToneController.stopTone(1, mediaController, logger);
			}

			// An empty callId means no other call remains, so the line goes idle; otherwise it
			// goes to hold state 7 with the saved details of the remaining call.
			if (callId.equals("")) {

				uninitMediaAudio();

				updateAudioMode();

				if ((4 == callContext.loginConfigData.powerMode)
						|| (!isWakeLockSupported())) {
					audioRouter.setActive(false);
				}

				synchronized (stateLock) {
					logger.trace("change telState call idle");

					callState.holdState = 0;
					callState.accountId = "";
					callState.password = "";
					callState.displayName = "";
					callState.callType = -1;

					callState.mutedState = 0;

					callState.serverAddress = "";
					callState.userName = "";

					callInfo.startTime = 0L;
					callInfo.label = "";

					callStartTime = 0L;
					callActive = false;
				}

				bindAudioPorts();

				releaseScreenLocks();

				audioRouter.clearRoute();
				audioRouted = false;
				audioRouter.resetRoute();

				managePowerSupply();
			} else {

				synchronized (stateLock) {
					logger.trace("change telState call hold [" + accountId + "]["
							+ serverAddress + "][" + userName + "][" + calleeNumber
							+ "][" + heldDisplayName + "]");

					callState.holdState = 7;
					callState.accountId = accountId;
					callState.serverAddress = serverAddress;
					callState.userName = userName;
					// The held number is stored in the password field of callState.
					callState.password = calleeNumber;
					callState.displayName = heldDisplayName;

					// Set only once, so later hold changes keep the first hold start;
					// elapsedRealtime also counts time in deep sleep.
					if (holdStartTime == 0L) {
						callInfo.endTime = 0L;
						holdStartTime = SystemClock.elapsedRealtime();
					}

					callActive = false;
				}

				int audioRoute = callState.audioDevice;

				int actualRoute = changeAudioDevice(audioRoute, false);

				// changeAudioDevice can choose a different device than requested; the one actually
				// used is stored.
				if (actualRoute != audioRoute) {

					synchronized (stateLock) {

						logger.info("change audio device[" + actualRoute + "]");

						callState.audioDevice = actualRoute;
					}
				}

				setVolume(callState.audioDevice);

				ToneController.startDigitTone(
						convertDialNumber(callContext.settings.holdTonePattern),
						false, false, mediaController, callContext, logger);
			}

			// Statuses 1 and 3 map the remote code as in handleCallEvent, status 4 keeps cause 2
			// and any other status gives 99; for example status 1 with 486 gives cause 4 and code
			// 486.
			int mcc = 2;
			int mnc = 0;

			if ((callStatus == 1) || (callStatus == 3)) {
				if (remCode == 486) {
					mcc = 4;
				} else if (remCode == 487) {
					mcc = 5;
				} else {
					mcc = 32;
				}

				if (remCode >= 100) {
					mnc = remCode;
				}

			} else if (callStatus != 4) {
				mcc = 99;
			}

			// Status 0 posts only the event, status 5 queues the change with a tag, other statuses
			// post it directly.
			if (callStatus == 0) {
				postTelStateEvent(3);
			} else if (callStatus == 5) {
				enqueueStateChange(3, mcc, mnc, -2147478237);
			} else {
				postTelStateChange(3, mcc, mnc);
			}

			if (reconnect == 1) {

				// On failure the state captured at entry is restored and a state change is queued,
				// so the line does not stay in hold state 7.
				int rv = retrieveCall(callerId);
				if (rv != 1) {
					synchronized (stateLock) {
						logger.trace("change telState call [" + audioMode + "]");

						callState.holdState = audioMode;
					}

					queueTelState(3, -2147478270);
				}
			}

			// Unlike handleCallEvent, no notification is posted here when notification display is
			// off.
			if (callContext.settings.notificationDisplay.value == 1) {
				notifier.showNotification(
						1,
						2,
						callState.holdState,
						callState.accountId,
						callState.serverAddress, 0, true);
			}

			onScreenUnlock();

			return 1;
		}
	}
}
