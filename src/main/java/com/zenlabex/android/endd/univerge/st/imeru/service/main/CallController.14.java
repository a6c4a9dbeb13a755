package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.Timer;

public class CallController {
	public static int unsetValue = -1;
	MainController m = null;
	CallController instance = null;
	ConfigManager configManager = null;
	CallHistoryManager callHistoryManager = null;
	ImHistoryManager imHistoryManager = null;
	MainNotificationManager notificationManager = null;
	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController phsController = null;
	public VibrationManager vibrator	= null;
	public OutOfRangeVibrationManager vibrationManager	= null;
	public BluetoothOutOfRangeVibrationManager networkMonitor = null;
	public RingtoneManager ringtoneManager	= null;
	public DeviceManager deviceMgr	= null;
	public ToneGenerator toneGenerator	= null;
	Logger logger = Logger.getInstance("MainController");
	Timer retryTimer	= null;
	public TelState callState	= null;
	public TimeInfo callInfo	= null;
	Object stateLock = null;
	CStateResetThread resetCallSoon	= null;
	boolean connected	= false;
	DelayedGClearThread actionTimer	= null;
	int threeGCallState	= 0;
	boolean speakerOn = false;
	int retryLimit = 2;
	boolean audioRouted	= false;
	int outgoingRetryCount	= 0;
	boolean loggedIn	= false;
	String statusText	= "";
	Object lock = new Object();
	boolean suspended	= false;
	boolean audioReady	= false;
	ControllerState networkState	= new ControllerState();
	int counter	= 0;
	boolean wifiConnected = false;
	public int audioPort = 0;
	public String callId = "";
	public String callerId	= "";
	public long callStartTime	= 0L;
	public boolean audioStarted	= false;
	public boolean answered	= false;
	public int callType = 0;
	public boolean audioInitialized = false;
	public boolean muteRequested	= false;
	public int recordState	= 0;
	public int audioSession = 0;
	public boolean callWaitingToneOn = false;
	public boolean callActive	= false;
	public String displayName = "";
	public long sessionVersion	= -1L;
	Thread eventThread	= null;
	boolean eventThreadRunning	= false;
	// Pending state notifications, guarded by eventLock
	LinkedList<TelEvent> eventQueue	= null;
	LinkedList<Integer> requestQueue	= null;
	Object eventLock	= null;
	Object requestLock	= null;
	boolean stopRequested	= false;

	class WifiRetryThread extends Thread {

		public int timeoutMs = 60000;
		
		@Override
		public void run() {
			super.run();
			
			// A timeoutMs of -1 skips the wait and connects at once. An interrupted sleep is only
			// logged, so the reconnect still runs early rather than being cancelled.
			if(-1 != timeoutMs) {
				try {
					Thread.sleep(timeoutMs);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");

			try {
				connectWifi();
				
				releaseWakeLock();
			} catch(Exception e) {
				logger.error("Exception:",e);
			}
		}

	}
	
	class ReloginTimer extends Thread {

		public int reloginDelayMs = 60000;
		public int reloginReason = 0;
		
		@Override
		public void run() {
			super.run();
			
			// A reloginDelayMs of -1 skips the wait. An interrupt is only logged, so the relogin
			// event is still queued, just sooner.
			if(-1 != reloginDelayMs) {
				try {
					Thread.sleep(reloginDelayMs);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig callConfig = new CallConfig();
			callConfig.status = 1006;
			callConfig.mode = reloginReason;
			enqueueEvent(callConfig);
			
			if (null != vibrationManager
					&& vibrationManager.isRunning()) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.stopThread();
			}
		}
		
	}

	private class DeviceChangeThread extends Thread {
		public int intervalMs = 1000;
		public int maxCount = 5;
		public int eventCode = 2405;
		@Override
		public void run() {
			super.run(); 

			logger.info("DeviceChangeThread start");
			
			int count = 0;
			// This posts maxCount events spaced intervalMs apart, with mode counting 1..maxCount.
			// With the defaults that is 5 events over about 5 s, with modes 1 to 5.
			while (count < maxCount) {
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					// Returning here skips the remaining events and leaves deviceChangeThread set;
					// it is cleared only after a full run.
					return;
				} 
				
				CallConfig callConfig = new CallConfig();
				callConfig.status = eventCode;
				callConfig.mode = ++count;
				enqueueEvent(callConfig);
			}
			
			deviceChangeThread	= null; 
			
			logger.info("DeviceChangeThread end");
		}
	}
	
	private class DelayedGClearThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run(); 
			
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				// An interrupt cancels the delayed event, and actionTimer keeps pointing at this
				// thread.
				return;
			}
			
			// The reference is dropped before the event is queued, so a handler reacting to it
			// sees no pending timer.
			actionTimer	= null;
			
			CallConfig callConfig = new CallConfig();
			callConfig.status = 3102;
			enqueueEvent(callConfig);
		}
	}

	private class DelayedDClearThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run(); 
			
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				// An interrupt cancels the delayed event, and delayedClearThread keeps pointing at
				// this thread.
				return;
			}
			
			delayedClearThread	= null;
			
			CallConfig callConfig = new CallConfig();
			callConfig.status = 3002;
			enqueueEvent(callConfig);
		}
	}
	
	class CallActionHandler extends Thread {
		boolean running = false;
		Handler handler = new Handler();
		WindowManager manager = null;
		View filledLayout = null;

		/**
		 * The event carries a clone of callState, so later state changes do not alter what the
		 * consumer reads. If cloning fails, the event is still queued without these overrides.
		 */
		public void postTelState(int notifyType, int reason, int subReason, int extraCode) {
			TelEvent event = new TelEvent();
			event.type = 1001;
			try {
				event.state = callState.clone();
				event.state.notifyType = notifyType;
				event.state.reason = reason;
				event.state.subReason = subReason;
				event.state.extraCode = extraCode;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (eventLock) {
				// Once eventQueue is null the event is silently dropped; notifyAll wakes the
				// thread waiting on eventLock.
				if (eventQueue != null) {
					eventQueue.offer(event);
					eventLock.notifyAll();
				}
			}
		}

		/**
		 * This works only while logged in and with callStatus 3. Each of the three flags stops its
		 * alert only on an exact, case-sensitive "true".
		 */
		public int stopAlerting(String flags) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147481343);
				return 0;
			}
			if (callState.callStatus != 3) {
				logger.error("call states error [" + callState.callStatus + "]");
				postErrorEvent(-2147481343);
				return 0;
			}
			// "ringtone,vibration,lamp" flags
			String[] values = flags.split(",");
			// String.split drops trailing empty fields, so "true,true," yields two values and is
			// rejected without stopping anything.
			if (values != null && values.length == 3) {
				if (values[0].equals("true")) {
					logger.trace("stop ringtone");
					ringtoneManager.stopRingtone();
				}
				if (values[1].equals("true")) {
					logger.trace("stop vibration");
					vibrator.stopVibration();
				}
				if (values[2].equals("true")) {
					// The lamp is only touched when the profile's lamp mode is 1; otherwise a
					// "true" lamp flag has no effect.
					if (configManager.loginProfile.lampSetting.mode == 1) {
						logger.trace("stop lamp");
						notificationManager.showNotification(1, 2, 3, callState.number, callState.name, 0, false);
					}
				}
				return 1;
			}
			logger.error("message error. [" + flags + "]");
			return 0;
		}

		public int startPhsCall(String dialString, int id, int requestedCallType) {
			boolean loggedIn = isLoggedIn();
			// Callers must be logged in with the PHS side idle. Status 0 starts a new call, and
			// status 12 hands the digits to dialDuringPhsCall instead.
			if (loggedIn && isPhsIdle()) {
				int status = callState.callStatus;
				if (status != 0 && status != 12) {
					logger.error("call states[" + callState.callStatus + "] error");
					postErrorEvent(-2147482366);
					return 0;
				}
				if (callState.callStatus == 12) {
					return dialDuringPhsCall(dialString);
				}
				if (threeGCallState != 0) {
					logger.error("3G call states error [" + threeGCallState + "]");
					postErrorEvent(-2147482365);
					return 0;
				}
				String dialNumber;
				String historyNumber;
				// Unless rawDial is set, the history keeps the parsed number while the dialled
				// number is converted and then formatted. If parsing fails, the raw string is
				// used. If formatting fails, the converted number is dialled unformatted.
				if (!configManager.loginProfile.rawDial) {
					try {
						historyNumber = DialNumberUtil.getDialNumber(dialString);
					} catch (Exception e) {
						logger.error("getDialNumber error [" + e.getMessage() + "]");
						historyNumber = dialString;
					}
					dialNumber = convertDialNumber(historyNumber);
					try {
						dialNumber = DialNumberUtil.formatDialNumber(dialNumber);
					} catch (Exception e) {
						logger.error("getDialNumber2 error", e);
					}
				} else {
					dialNumber = dialString;
					historyNumber = dialNumber;
				}
				int contactId = callHistoryManager.findContactId(historyNumber, null);
				int profileIndex = configManager.profileIndex;
				// The history entry is created first so its id, name and reading can be copied
				// into callState below.
				CallHistory history = callHistoryManager.addCallHistory(profileIndex, 2, contactId, historyNumber, 1, "", "");
				synchronized (stateLock) {
					logger.trace("change telState call outgoing start wait");
					callState.callStatus = 1;
					callState.number = dialNumber;
					callState.sipUri = "";
					callState.sipName = "";
					callState.callFlags = 0;
					callState.direction = 2;
					audioStarted = false;
					answered = false;
					callType = requestedCallType;
					audioInitialized = false;
					muteRequested = false;
					if (history != null) {
						logger.trace("change telState call history [" + history.id + "][" + history.name + "][" + history.reading + "]");
						callState.historyId = history.id;
						callState.name = history.name;
						callState.reading = history.reading;
					} else {
						callState.historyId = 0;
						callState.name = "";
						callState.reading = "";
					}
					callActive = false;
					callInfo.audioState = 0;
				}
				broadcastTelState(3);
				deviceMgr.updateHeadsetState();
				audioRouted = deviceMgr.isHeadsetConnected();
				acquireWakeLock();
				applyNetworkType(networkState.networkType);
				updateAudioRoute(audioRouted);
				ProfileData profile = configManager.loginProfile;
				// The accelerometer starts when either the threshold or the interval is non-zero.
				if (profile.accelThreshold == 0 && profile.accelInterval == 0) {
					logger.info("Accelerometer sensor doesn't start.");
				} else {
					deviceMgr.startAccelerometer(false);
				}
				outgoingRetryCount = 0;
				int notifyMode = callState.notifyMode;
				describeLoginError();
				if (configManager.terminalInfo.displayType == 4 || !isScreenControlled()) {
					deviceMgr.setProximityEnabled(true);
				}
				int audioDevice = configManager.loginProfile.audioSetting.device;
				// An active speaker overrides the profile's audio device with device 0 before
				// selection.
				if (speakerOn) {
					audioDevice = 0;
				}
				int headsetMode = configManager.systemConfig.headsetMode;
				int selectedDevice = selectAudioDevice(audioDevice, headsetMode == 1 || headsetMode == 2);
				if (selectedDevice == audioDevice) {
					selectedDevice = audioDevice;
				}
				synchronized (stateLock) {
					logger.trace("change audio device[" + selectedDevice + "]");
					callState.audioDevice = selectedDevice;
				}
				prepareAudioRoute();
				setLoginStates(selectedDevice);
				// Failures of the remote calls below are only logged. The method still sets callId
				// to "PHS" and returns 1.
				try {
					phsController.originateCall(dialNumber);
				} catch (RemoteException e) {
					logger.error("phs originateCall error [" + e.getMessage() + "]");
				}
				callId = "PHS";
				try {
					mediaController.startPhsAudio();
				} catch (RemoteException e) {
					logger.error("media startPhsAudio error [" + e.getMessage() + "]");
				}
				if (configManager.loginProfile.lampSetting.mode == 1) {
					notificationManager.showNotification(2, 2, 2, callState.number, callState.name, 0, true);
				} else if (notifyMode == 1) {
					notificationManager.showNotification(2, 2, 0, "", "", 0, false);
				}
				return 1;
			}
			logger.error(describeLoginError());
			postErrorEvent(-2147482367);
			return 0;
		}

		public int logoutResult(int result) {
			logger.trace("logoutResult() Start.");
			// This proceeds only while a logout is waiting or requested. The IM histories are
			// looked up by callState.loginId, so they must be handled before loginId is reset to 0
			// below.
			if (!isLogoutWaiting() && !isLogoutRequested()) {
				logger.error(describeLoginError());
				return 0;
			}
			ImHistory[] histories = imHistoryManager.getHistories(callState.loginId);
			if (histories != null) {
				for (int i = 0; i < histories.length; i++) {
					notifyImState(17, 2, histories[i], -2147473662);
				}
			}
			
			stopIncomingRingtone();

			stopVmRingtone();

			clearSessionVersion();

			try {
				logger.info("media closeAudioPort");
				int mediaResult = mediaController.closeAudioPort();
				if(mediaResult != 1) {
					logger.error("media closeAudioPort error [" + mediaResult + "]");
				}
			} catch(RemoteException re) {
				logger.error("media closeAudioPort error [" + re.getMessage() + "]");
			}

			configManager.clearLoginConfig();
			configManager.clearLoginProfile();

			synchronized(stateLock) {
				logger.trace("change telState logout");
				setLoginStates(0);
				setPhsLoginStates(0);

				callState.loginId = 0;
				callState.connectionFlag = MainControllerInfo.ConnectionFlags.retryCount;
			}

			notificationManager.cancelMissedCallNotification();

			notificationManager.cancelImNotification();

			notificationManager.cancelVmNotification();
			
			isLogoutWaiting();
			
			broadcastTelState(2);

			notificationManager.showNotification(-1, 0, 0, "", "", 0, true);
			
			// A request deferred during logout runs only after the logout broadcast, and the
			// counter is then cleared so it runs once.
			int request = counter;
			if (request != 0) {
				executePendingRequest(request, false);
				counter = 0;
			}
			return 1;
		}

		public int disconnectCall() {
			// The pre-disconnect status is captured before callStatus becomes 17. Every teardown
			// branch below depends on this saved value.
			int status = callState.callStatus;
			if (status == 18) {
				return endTransferCall(false);
			}
			if (status == 19) {
				return sendCallRejectBroadcast(false);
			}
			synchronized (stateLock) {
				logger.trace("change telState call disconnect wait");
				callState.callStatus = 17;
				callActive = false;
			}
			notifyTelState(3, 31, 0);
			if (status == 3 || status == 4) {
				ringtoneManager.stopRingtone();
				vibrator.stopVibration();
			}
			if (callWaitingToneOn) {
				logger.trace("stop call waiting tone");
				ToneUtil.stopTone(14, mediaController, logger);
				callWaitingToneOn = false;
			}
			// For statuses 2 and 14, audio is stopped only if it had started; otherwise the tone
			// played while waiting is stopped.
			if (status == 2 || status == 14) {
				if (!audioStarted) {
					ToneUtil.stopTone(4, mediaController, logger);
				} else {
					try {
						logger.info("media stopAudio");
						int stopResult = mediaController.stopAudio();
						if (stopResult != 1) {
							logger.error("media stopAudio error [" + stopResult + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					callInfo.audioState = 0;
				}
			}
			if (status == 12 || status == 13) {
				ToneUtil.stopTone(1, mediaController, logger);
			}
			if (status == 9 || status == 10 || status == 7 || status == 8) {
				ToneUtil.stopTone(6, mediaController, logger);
			}
			// Recording is completed with the media side only if recordState is non-zero, but
			// recState is cleared either way.
			if (callState.recState == 1) {
				if (recordState != 0) {
					try {
						logger.info("media completeRec");
						int recResult = mediaController.completeRec();
						if (recResult != 1) {
							logger.error("media completeRec error [" + recResult + "]");
						}
					} catch (RemoteException e) {
						logger.error("media completeRec error [" + e.getMessage() + "]");
					}
					recordState = 0;
				}
				synchronized (stateLock) {
					logger.trace("change telState rec end");
					callState.recState = 0;
				}
			}
			if (status == 5 || status == 15 || status == 6 || status == 11) {
				try {
					logger.info("media stopAudio");
					int stopResult = mediaController.stopAudio();
					if (stopResult != 1) {
						logger.error("media stopAudio error [" + stopResult + "]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error [" + e.getMessage() + "]");
				}
				callInfo.audioState = 0;
			}
			stopCallTimer();
			clearHoldState();
			if (4 == configManager.terminalInfo.displayType || !isScreenControlled()) {
				deviceMgr.setProximityEnabled(false);
			}
			// The history id is saved before the state reset below zeroes it, so the history
			// update still targets the right entry.
			int historyId = callState.historyId;
			synchronized (stateLock) {
				logger.trace("change telState call idle");
				callState.callStatus = 0;
				callState.number = "";
				callState.sipUri = "";
				callState.sipName = "";
				callState.direction = -1;
				callInfo.startTime = 0L;
				callInfo.label = "";
				callState.historyId = 0;
				callState.name = "";
				callState.reading = "";
				callStartTime = 0L;
			}
			onScreenUnlock();
			releaseScreenLocks();
			deviceMgr.stopProximity();
			audioRouted = false;
			deviceMgr.stopAccelerometer();
			managePowerSupply();
			int profileIndex = configManager.profileIndex;
			// 0 while the call was still being set up, 1 once it had progressed further
			int connectedFlag;
			if (status != 1 && status != 2 && status != 3 && status != 4) {
				connectedFlag = 1;
			} else {
				connectedFlag = 0;
			}
			// The history is marked with reason 31 when the call was not answered and audio was
			// never initialized or setup had passed the early statuses. Otherwise it is just
			// closed.
			if (!answered && (!audioInitialized || connectedFlag != 0)) {
				callHistoryManager.updateCallHistory(profileIndex, historyId, connectedFlag, 31, 0);
			} else {
				callHistoryManager.closeCallHistory(profileIndex, historyId);
			}
			broadcastTelState(3);
			finishDisconnect();
			return 1;
		}

		public int resumeHeldCall(String id) {
			boolean loggedIn = isLoggedIn();
			boolean audioOnly = false;
			if (!loggedIn) {
				logger.error(describeLoginError());
				return 0;
			}
			int status = callState.callStatus;
			// Resuming is allowed only from 9, 7 or 20, which move to 10, 8 and 21. If the audio
			// port cannot be opened, failCall handles the call and 0 is returned, with the status
			// already changed.
			if (status != 9 && status != 7 && status != 20) {
				logger.error("call states error [" + callState.callStatus + "]");
				return 0;
			}
			synchronized (stateLock) {
				if (callState.callStatus == 9) {
					logger.trace("change telState call held end wait");
					callState.callStatus = 10;
				} else if (callState.callStatus == 7) {
					logger.trace("change telState call hold end wait");
					callState.callStatus = 8;
				} else {
					logger.trace("change telState call transfer held end wait");
					callState.callStatus = 21;
				}
			}
			broadcastTelState(3);
			if (openAudioPort() == 0) {
				logger.error("audio port error");
				failCall(false, 0, -2147469055);
				return 0;
			}
			ToneUtil.stopTone(6, mediaController, logger);
			// Media type 0 asks the SIP side for an audio-only answer.
			if (callState.mediaType == 0) {
				audioOnly = true;
			}
			int port = audioPort;
			int flag = callFlagB;
			// For a transfer-held resume (21) the current callId is kept, and the given id is only
			// used to answer.
			if (callState.callStatus != 21) {
				callId = id;
			}
			try {
				logger.info("sip answerCall[" + id + "][" + audioOnly + "][" + port + "][" + flag + "]");
				int answerResult = sipController.answerCall(id, audioOnly, port, flag);
				// A non-zero answer result is only logged; the call is still marked active and 1
				// is returned.
				if (answerResult != 0) {
					logger.error("sip answerCall error [" + answerResult + "]");
				}
			} catch (RemoteException e) {
				logger.error("sip answerCall error [" + e.getMessage() + "]");
			}
			callActive = true;
			return 1;
		}

		/**
		 * This uses the same snapshot and queueing rules as postTelState, carrying IM status and
		 * history instead of reason codes.
		 */
		public void postImState(int notifyType, int imStatus, ImHistory history) {
			TelEvent event = new TelEvent();
			event.type = 1001;
			try {
				event.state = callState.clone();
				event.state.notifyType = notifyType;
				event.state.imStatus = imStatus;
				event.state.imHistory = history;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (eventLock) {
				if (eventQueue != null) {
					eventQueue.offer(event);
					eventLock.notifyAll();
				}
			}
		}
	}
}
