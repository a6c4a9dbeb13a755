package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.TrackInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.Timer;

/**
 * Coordinates one call's signalling, media, tones, recording and notifications. Call fields marked
 * as guarded are changed inside stateLock.
 */
public class CallController {

	MainController mainController = null;

	CallController parentController = null;
	ProfileManager callContext = null;
	CallHistoryManager callRouter = null;
	ImManager historyStore = null;

	MainNotificationManager notifier = null;

	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;

	public VibrationManager vibrator = null;
	public BluetoothOutOfRangeVibrationManager networkMonitor = null;
	public RingtoneController ringtonePlayer = null;
	public DeviceManager audioRouter = null;

	Logger logger = Logger.getInstance("MainController");

	Timer retryTimer = null;

	public ControllerState2 callState = null;

	public TimeInfo callInfo = null;

	Object stateLock = null;

	DelayedDClearThread delayedClearThread = null;

	boolean connected = false;
	int threeGCallState = 0;
	boolean speakerOn = false;
	int retryLimit = 2;
	int retryCount2 = 0;

	boolean loggedIn = false;

	Object lock = new Object();
	boolean audioReady = false;

	ControllerState networkState = new ControllerState();
	boolean wifiConnected = false;

	public int audioPort = 0;

	public String callId = "";

	public String activationCode = "";

	public String callerId = "";

	public String callerName = "";

	public String statusText2 = "";

	public String calleeNumber = "";

	public String callId2 = "";

	public long callStartTime = 0;

	public boolean audioStarted = false;

	public boolean flagRa = false;

	public boolean serviceCallFlag = false;

	public boolean flagUa = false;

	public int payloadType = 96;

	public boolean callWaitingToneOn = false;
	public boolean callActive = false;

	public int recordState = 0;

	public boolean audioPending = false;

	public boolean audioInitialized = false;

	public long holdStartTime = 0;

	public int additionalServiceIndex = 0;
	public String additionalServiceDialed = "";

	public int sequenceNumber = 0;
	public String audioRecvIp = "";
	public int localPort = 0;

	public String recordingFileName = "";
	public int audioMode = 0;
	public static int unsetValue = -1;

	public String displayName = "";

	public int callType = 0;
	Object callStateLock = null;



	/**
	 * After the delay, retries the Wi-Fi connection and then releases the wake lock.
	 */
	class WifiRetryThread extends Thread {

		public int timeoutMs = 60000;


		@Override
		public void run() {

			super.run();
			try {
				// A timeout of -1 skips the wait. An interrupted sleep is only logged, and the
				// retry still runs at once.
				if (-1 != timeoutMs) {
					sleep(timeoutMs);
				}
			} catch (InterruptedException e) {
				logger.error("sleep error [" + e.getMessage() + "]");
			}

			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");

			try {
				connectWifi();
				releaseWakeLock();
			} catch (Exception e) {
				logger.error("Exception:", e);
			}
		
		}
	}


	/**
	 * After the delay, queues event 1006 carrying reloginReason as its mode, then stops the
	 * out-of-range vibration if it is running.
	 */
	class ReloginTimer extends Thread {

		public int reloginDelayMs = 60000;
		public int reloginReason = 0;


		@Override
		public void run() {

			super.run();
			try {
				// A delay of -1 skips the wait. An interruption is logged and the event is still
				// queued early.
				if (-1 != reloginDelayMs) {
					sleep(reloginDelayMs);
				}
			} catch (InterruptedException e) {
				logger.error("sleep error [" + e.getMessage() + "]");
			}

			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig event = new CallConfig();
			event.status = 1006;
			event.mode = reloginReason;
			enqueueEvent(event);

			if (null != vibrationManager) {
				if (vibrationManager.isRunning()) {
					logger.trace("[STOP] VibrationManagerForOutOfRange");
					vibrationManager.stopThread();
				}
			}

		}
	}


	/**
	 * Queues maxCount events at fixed intervals, each carrying its 1-based count as the mode. With
	 * the defaults that is five events, one per second, with modes 1 through 5.
	 */
	private class DeviceChangeThread extends Thread {
		public int intervalMs = 1000;
		public int maxCount = 5;
		public int eventCode = 2405;


		@Override
		public void run() {
			super.run();

			logger.info("DeviceChangeThread start");

			int count = 0;
			while (count < maxCount) {
				try {
					sleep(intervalMs);
				} catch (InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					// An interrupt ends the run here, without clearing deviceChangeThread and
					// without queueing any further events.
					return;
				}
				CallConfig event = new CallConfig();
				event.status = eventCode;
				count++;
				event.mode = count;
				enqueueEvent(event);
			}

			// Reached only after every event has been queued.
			deviceChangeThread = null;
			logger.info("DeviceChangeThread end");
		}
	}

	/**
	 * Queues event 3102 once the delay has passed. An interrupt during the wait cancels the event.
	 */
	private class DelayedGClearThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();

			try {
				sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			// The reference is cleared before the event is queued, so the handler of 3102 sees no
			// pending timer.
			actionTimer = null;

			CallConfig event = new CallConfig();
			event.status = 3102;
			enqueueEvent(event);
		}
	}

	/**
	 * Queues event 3002 once the delay has passed. An interrupt during the wait cancels the event.
	 */
	private class DelayedDClearThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();

			try {
				sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			delayedClearThread = null;

			CallConfig event = new CallConfig();
			event.status = 3002;
			enqueueEvent(event);
		}
	}


	class CallActionHandler extends Thread {

		boolean running = false;

		Handler handler = new Handler();

		WindowManager windowManager = null;
		View overlayView = null;

		/**
		 * Connects a call that is in state 4 and moves it to state 5. Returns 1 on success and 0
		 * if not logged in or in the wrong state. The failure paths post no error event.
		 */
		public int connectCall2(CallInfo call, MediaDescription2 media) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}

			if (callState.holdState != 4) {
				logger.error("call states[" + callState.holdState + "] error");
				return 0;
			}

			synchronized (stateLock) {

				logger.trace("change telState call connect");
				callState.holdState = 5;

				callInfo.startTime = 0;
				callStartTime = SystemClock.elapsedRealtime();
				callInfo.endTime = 0;
				holdStartTime = 0;

				flagRa = false;
				callType = 0;
				callActive = false;
			}

			// Done between the two locked blocks, so stateLock is not held while the ringtone and
			// vibration are stopped.
			ringtonePlayer.stopRingtone();
			vibrator.stopThread();

			synchronized (stateLock) {

				recordState = 0;

				audioPending = false;
				audioInitialized = false;
				applySipInfo(media);

			}
			if (callContext.settings.notificationSetting.value == 1) {
				notifier.showNotification(1, 2, 5, callState.accountId, callState.serverAddress, 0, true);
			} else {
				notifier.showNotification(1, 2, 0, "", "", 0, false);
			}

			if (callContext.deviceSettings.mode == 4 || isWakeLockSupported() == false) {
				audioRouter.setRingerMuted(true);
			}

			int audioDevice = callState.flagT;
			// Speaker mode forces device 0. changeAudioDevice may choose another device, and the
			// device it returns is written back to flagT.
			if (speakerOn) {
				audioDevice = 0;
			}
			int outputType = callContext.audioSettings.outputType;
			boolean isVideoCall = (outputType == 1 || outputType == 2);
			int audioMode = changeAudioDevice(audioDevice, isVideoCall);
			if (audioMode != audioDevice) {
				synchronized (stateLock) {
					logger.trace("change audio device[" + audioMode + "]");
					callState.flagT = audioMode;
				}
			}

			// Audio is initialised and its volume set before the mixer channel and track config
			// are sent.
			initAudio();
			setVolume(audioMode);

			setAudioPort();

			try {
				logger.info("media startAudio");
				int code = mediaController.setChannel(buildMixerConfig(media));
				if (code != 1) {
					logger.error("media startAudio error [" + code + "]");
				}
			} catch (RemoteException e) {
				logger.error("media startAudio error [" + e.getMessage() + "]");
			}

			TrackInfo config = new TrackInfo();
			config.index = random().nextInt();
			// Incremented once per connected call. The new value is sent as the track's channels
			// field.
			sequenceNumber += 1;
			config.channels = sequenceNumber;
			config.sampleRate = callState.flagS;
			config.codec = audioRecvIp;
			config.bitrate = localPort;
			config.frameSize = random().nextInt();
			// map the negotiated codec name to its RTP payload type
			String codec = media.audio.getEncodingName();
			if (codec.equals("PCMA")) {
				config.gain = 8;
			} else if (codec.equals("PCMU")) {
				config.gain = 0;
			} else if (codec.equals("G722")) {
				config.gain = 9;
			} else if (codec.equals("G729")) {
				config.gain = 18;
			} else {
				logger.error("unknown codec[" + codec + "] error");
			}
			config.offset = media.audio.getOffset();
			config.duration = 0;
			config.timeout = payloadType;

			try {
				logger.info("media sendAudio [" + config.index + "][" + config.channels + "][" + config.sampleRate + "][" + config.codec + "][" + config.bitrate + "][" + config.frameSize + "][" + config.gain + "][" + config.offset + "][" + config.duration+ "][" + config.timeout + "]");
				int code = mediaController.setConfig(config);
				if (code != 1) {
					logger.error("media sendAudio error [" + code + "]");
				}
			} catch (RemoteException e) {
				logger.error("media sendAudio error [" + e.getMessage() + "]");
			}

			// Starts recording only when the setting is on and no recording is active. recordState
			// and pollInterval are marked only when the media service returns 1.
			if (callContext.settings.recordingSetting.value == 1 && recordState == 0) {
				String fileName = nextRecordingFileName();

				try {
					logger.info("media startRec[" + fileName + "]");
					int code = mediaController.selectSource(fileName);
					if (code != 1) {
						logger.error("media startRec error [" + code + "]");
					} else {
						recordState = 1;
						synchronized (stateLock) {
							logger.trace("change telState rec start");
							callState.pollInterval = 1;
						}
					}
				} catch (RemoteException e) {
					logger.error("media startRec error [" + e.getMessage() + "]");
				}
			}

			if (threeGCallState == 3 && (4 == callContext.deviceSettings.mode || false == isWakeLockSupported())) {
				// The flag keeps the waiting tone from being started twice. onCallStateChanged
				// always stops it.
				if (!callWaitingToneOn) {
					logger.trace("start call waiting tone");
					ToneController.startTone(14, mediaController, callContext, logger);
					callWaitingToneOn = true;
				}
			}

			postTelStateEvent(3);

			int phsState = callState.mutedState;
			callRouter.updateCallState(callContext.profileIndex, phsState, null);

			audioRouter.resetOrientation(false);
			// A successful connect resets the retry counter.
			retryCount2 = 0;

			return 1;
		}

		public int dialVoiceMail(int paramA, int paramB) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);
				return 0;
			}

			if (callState.holdState != 0) {
				logger.error("call states[" + callState.holdState + "] error");
				postErrorEvent(-2147482366);
				return 0;
			}

			if (threeGCallState != 0) {
				logger.error("3G call states error [" + threeGCallState + "]");
				postErrorEvent(-2147482365);
				return 0;
			}

			String accessCode = "";
			if (callContext.settings.voiceMailAccessCode == null || callContext.settings.voiceMailAccessCode.length() == 0) {
				logger.error("voiceMailAccessCode error");
				postErrorEvent(-2147466492);
			} else {
				accessCode = callContext.settings.voiceMailAccessCode;
			}

			logger.trace("callVm dialCall [" + accessCode + "][" + paramA + "][" + paramB + "]");
			int result = dialCall(accessCode, paramA, paramB);

			return result;
		}

		/**
		 * Tears down the call for the given end state and always returns 1. State 16 drops the
		 * call by activationCode; every other state drops it by callId.
		 */
		public int onCallStateChanged(boolean flagA, int paramA, int paramB, int state, boolean flagB) {

			if (16 == state) {
				logger.trace("System[AspireUX/SV91] State[" + CallStateNames.stateName(callState.holdState) + "] ..");

				dropSipCall(activationCode);
			} else {
				dropSipCall(callId);
			}

			if (state == 3 || state == 4) {
				ringtonePlayer.stopRingtone();
				vibrator.stopThread();
			}


			if (callWaitingToneOn) {
				logger.trace("stop call waiting tone");
				ToneController.stopTone(14, mediaController, logger);
				callWaitingToneOn = false;
			}

			if (state == 2 || state == 14) {
				// If audio never started, only tone 4 needs stopping.
				if (!audioStarted) {
					ToneController.stopTone(4, mediaController, logger);
				} else {
					{
						try {
							logger.info("media stopAudio");
							int errorCode = mediaController.getRepeatMode();
							if (errorCode != 1) {
								logger.error("media stopAudio error [" + errorCode + "]");
							}
						} catch (RemoteException e) {
							logger.error("media stopAudio error [" + e.getMessage() + "]");
						}
						callInfo.priority = 0;
					}
				}
			}

			if (state == 12 || state == 13) {
				ToneController.stopTone(1, mediaController, logger);
			}

			if (state == 9 || state == 10 || state == 7 || state == 8) {
				ToneController.stopTone(6, mediaController, logger);
			}

			// Finishes the recording only when it actually started. pollInterval is cleared either
			// way.
			if (callState.pollInterval == 1) {
				if (recordState != 0) {
					try {
						logger.info("media completeRec");
						int errorCode = mediaController.getRepeatCount();
						if (errorCode != 1) {
							logger.error("media completeRec error [" + errorCode + "]");
						}
					} catch (RemoteException e) {
						logger.error("media completeRec error [" + e.getMessage() + "]");
					}
					recordState = 0;
				}
				synchronized (stateLock) {
					logger.trace("change telState rec end");
					callState.pollInterval = 0;
				}
			}

			if (state == 5 || state == 15 || state == 6 || state == 11 || state == 16) {
				{
					try {
						logger.info("media stopAudio");
						int errorCode = mediaController.getRepeatMode();
						if (errorCode != 1) {
							logger.error("media stopAudio error [" + errorCode + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					callInfo.priority = 0;
				}
			}

			// Runs for every state, after audio, tones and recording have been stopped.
			uninitMediaAudio();

			return 1;
		}

		/**
		 * Dials additional service 1 to 8, stored at additionalServices[index - 1]. With dial type
		 * 1 the digits are appended to the access code.
		 */
		public int dialAdditionalService(int index, String digits) {

			if (isCallConnected() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147473919);
				return 0;
			}

			if (callState.holdState != 0) {
				logger.error("call states[" + callState.holdState + "] error");
				postErrorEvent(-2147473918);
				return 0;
			}

			if (index < 1 || index > 8) {
				logger.error("type error [" + index + "]");
				postErrorEvent(-2147473915);
				return 0;
			}

			String accessCode = callContext.settings.additionalServices[index - 1].accessCode;
			int type = callContext.settings.additionalServices[index - 1].dialType;
			if (accessCode == null || accessCode.length() <= 0) {
				logger.error("access code error");
				postErrorEvent(-2147473916);
				return 0;
			}

			String number = accessCode;
			if (type == 1) {
				try {
					number += ContactLookup.filterDtmfChars(digits);
				} catch (Exception e) {
					// If filtering throws, the raw digits are appended unfiltered.
					logger.error("getDialNumber2 error [" + e.getMessage() + "]");
					number += digits;
				}
			}

			// Moves to state 19 before the SIP request, so the state event posted next already
			// shows the pending call.
			synchronized (stateLock) {
				logger.trace("change telState call additional service wait [" + index + "][" + number + "]");
				callState.holdState = 19;

				callState.accountId = number;
				callState.password = "";
				callState.displayName = "";
				callState.flagS = 0;

				audioStarted = false;
				flagRa = false;
				callType = 0;
				serviceCallFlag = false;
				flagUa = false;
				callState.mutedState = 0;

				callState.userName = "";

				additionalServiceIndex = index;
				if (type == 1) {
					additionalServiceDialed = digits;
				} else {
					additionalServiceDialed = "";
				}

				callActive = false;
			}

			postTelStateEvent(3);

			int port = audioPort;
			String[] sipResult = new String[]{""};

			try {
				logger.info("sip serviceCall[" + number + "][" + port + "]");
				int code = sipController.serviceCall(number, port, sipResult);
				// A non-zero result rolls the call back to idle (state 0), clears the caller
				// fields, and reports -2147473920.
				if (code != 0) {
					logger.error("sip serviceCall error [" + code + "]");
					synchronized (stateLock) {
						logger.trace("change telState call idle");
						callState.holdState = 0;

						callState.accountId = "";
						callState.password = "";
						callState.displayName = "";
						callState.modeK = -1;
						callState.mutedState = 0;
						callState.serverAddress = "";

						callState.userName = "";

						additionalServiceIndex = 0;
					}
					queueTelState(3, -2147473920);
					resetCallAudio();
					return 0;
				}
			} catch (RemoteException e) {
				logger.error("sip serviceCall error [" + e.getMessage() + "]");
			}
			callId = sipResult[0];

			return 1;
		}

		public int startOutgoingCall(boolean flag, int paramA, int paramB) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147478271);
				return 0;
			}

			if (callState.modeK != 2) {
				logger.error("call dialType error [" + callState.modeK + "]");
				postErrorEvent(-2147478271);
			}

			if (callState.holdState != 12) {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147478271);
				return 0;
			}

			// Captured before flagUa is cleared below. It decides both the target state and
			// whether PHS hold is released.
			boolean needPhsHold = !flagUa;

			synchronized (stateLock) {
				// Without flagUa the call goes straight to state 5. With it, the call goes to
				// outgoing state 2.
				if (!flagUa) {
					logger.trace("change telState call connect [" + callerId + "][" + callerName + "][" + statusText2 + "][" + calleeNumber + "][" + callId2 + "]");
					callState.holdState = 5;
				} else {
					logger.trace("change telState call outgoing [" + callerId + "][" + callerName + "][" + statusText2 + "][" + calleeNumber + "][" + callId2 + "]");
					callState.holdState = 2;
				}

				callState.accountId = callerId;
				callState.serverAddress = callerName;
				callState.userName = statusText2;
				callState.password = calleeNumber;
				callState.displayName = callId2;

				if (holdStartTime == 0) {
					callInfo.endTime = 0;
					holdStartTime = SystemClock.elapsedRealtime();
				}

				callActive = false;
				flagUa = false;
				callInfo.endTime = 0;
				holdStartTime = 0;
			}

			if (needPhsHold) {

				try {
					logger.info("phs holdRequest(false)");
					phsController.setEnabled(false);
				} catch (RemoteException e) {
					logger.error("phs holdRequest error [" + e.getMessage() + "]");
				}

				ToneController.stopTone(1, mediaController, logger);
			}

			if (callContext.settings.notificationSetting.value == 1) {
				notifier.showNotification(2, 2, callState.holdState, callState.accountId, callState.serverAddress, 0, true);
			}

			postTelStateEvent(3);

			return 1;
		}

	}

}
