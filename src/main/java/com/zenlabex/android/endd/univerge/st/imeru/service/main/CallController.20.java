package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.Timer;

public class CallController {
	static public int unsetValue = -1;

	////////////////////////////////////////////////////////////////////////////
	// member variables
	// Controller references.
	MainController mainController = null;
	CallController parentController = null;
	// Profile, call history and notification helpers.
	ProfileManager callContext = null;
	CallHistoryManager callRouter = null;
	HistoryManager historyStore = null;
	MainNotificationManager notifier = null;
	// External controller references (SIP/media/PHS).
	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;
	// Output helpers.
	public VibrationManager vibrator = null;
	public OutOfRangeVibrationManager vibrationManager = null;
	public BluetoothOutOfRangeVibrationManager networkMonitor = null;
	public RingtoneController ringtonePlayer = null;
	public DeviceManager audioRouter = null;
	public ToneGenerator toneGenerator = null;
	// Control/worker state.
	Logger logger = Logger.getInstance("MainController");
	Timer timer = null;
	/**
	 * The value is in milliseconds, so 20000 is 20 s.
	 */
	int connectTimeoutMs = 20000;
	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;
	Object stateLock = null;
	CStateResetThread callEndThread = null;
	long lastEventTime = 0;
	int threeGCallState = 0;
	boolean speakerOn = false;
	int retryLimit = 2;
	boolean audioRouted = false;
	int retryCount2 = 0;
	boolean loggedIn = false;
	Object lock = new Object();
	// Application flags and real-time call state.
	boolean registered = false;
	int reloginCount = 0;
	boolean audioReady = false;
	boolean wifiConnected = false;
	public int sipPort = 0;
	public String accountId = null;
	public String callId = "";
	public String callerId = "";
	public String callerName = "";
	public String statusText2 = "";
	public String calleeNumber = "";
	public String callId2 = "";
	public long callStartTime = 0;
	public boolean audioStarted = false;
	public boolean historyRecorded = false;
	public int callType = 0;
	public boolean audioInitialized = false;
	public int audioSession = 0;
	public int additionalServiceIndex = 0;
	public String additionalServiceDialed = "";
	public boolean callActive = false;
	public int audioRecvPort = 0;
	Thread retryThread = null;
	boolean audioRouted2 = false;
	// Event queue and its locks.
	LinkedList<StateHolder> eventQueue2 = null;
	Object queueLock = null;
	Object callStateLock = null;
	boolean ended = false;
	boolean initialized = false;

	/**
	 * Runs call actions for the controller. Methods return 1 when the action is handled and 0 when
	 * it is refused by login or call state.
	 */
	class CallActionHandler extends Thread {

		boolean running = false;
		Handler handler = new Handler();
		WindowManager windowManager = null;
		View overlayView;

		int updateTelStatus(MsgTelData msgTelData) {
			callContext.applyCallSettings(msgTelData);

			StateHolder teleEvent = new StateHolder();
			teleEvent.state = 1001;
			try {
				// Listeners get a clone, so setting connectState to 20 does not alter the live
				// callState. If cloning fails, the event is still queued without the snapshot.
				teleEvent.callInfo = callState.clone();
				teleEvent.callInfo.connectState = 20;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				// A null queue means the event is dropped. notifyAll wakes the consumer waiting on
				// queueLock.
				if (null != eventQueue2) {
					eventQueue2.offer(teleEvent);
					queueLock.notifyAll();
				}
			}

			return 1;
		}

		int handlePhsStatusResponse(MsgTelData msgTelData) {
			logger.trace("phsP2sPhsStatusResponse Start.");

			callContext.applyCodecs(msgTelData.retryA, msgTelData.codecA, msgTelData.codecB);
			callContext.applyRetryB(msgTelData.retryB);

			StateHolder teleEvent = new StateHolder();
			teleEvent.state = 1001;
			try {
				teleEvent.callInfo = callState.clone();
				teleEvent.callInfo.connectState = 20;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				if (null != eventQueue2) {
					eventQueue2.offer(teleEvent);
					queueLock.notifyAll();
				}
			}

			ProfileData loginProfile = callContext.loginProfile;
			// No notification is shown without a login profile or when loginMode is 3. Otherwise
			// one is shown when idle or when callMode is not 2.
			if (null != loginProfile && 3 != loginProfile.userInfo.loginMode) {
				if (0 == callState.holdState) {
					notifier.showNotification(2, 2, 0, "", "", 0, false);
				} else if (2 != callState.callMode) {
					notifier.showNotification(2, 2, 0, "", "", 0, false);
				}
			}

			return 1;
		}

		/**
		 * Handles a change of the terminal orientation.
		 *
		 * @param orientation terminal orientation
		 *
		 * @return 1
		 */
		public int onOrientationChanged(int orientation) {

			if (null == callState) {
				return 1;
			}

			// retryCount2 holds the previous orientation. The first reading, when the previous
			// value is 0, is only stored, and an unchanged orientation does nothing.
			int orientation2 = retryCount2;
			retryCount2 = orientation;

			logger.trace("changeTerminalOrientation " + orientation2 + " -> " + orientation);

			if (orientation2 == 0) {
				return 1;
			} else if (orientation2 == retryCount2) {
				return 1;
			}

			int d =	callContext.loginProfile.indexA;

			if(1 == d){
				if((callState.holdState == 3) && (loggedIn) && (orientation == 3)){
					ringtonePlayer.stopRingtone();
					vibrator.stopThread();
				}
			}else if(2 == d){
				if((callState.holdState == 3) && (loggedIn)){
					if(orientation == 3){
						ringtonePlayer.stopRingtone();
						vibrator.stopThread();
					}else if(orientation2 == 3 && !ringtonePlayer.isPlaying()){
						// ringerTypeFor is 1-based while the array is 0-based, so a result of 1
						// selects ringtones[0].
						int ringType = callRouter.ringerTypeFor(callState.accountId, callState.displayName) - 1;
						int slot = CallHistoryManager.ringerIdFromName(callState.displayName);
						String audioName = null;

						flushAudio();

						audioName = callContext.loginProfile.ringtones[ringType].ringtoneUri;
						// A non-zero slot overrides the ringtone with overlaySlots[slot - 1].
						if (slot != 0) {
							audioName = callContext.loginProfile.overlaySlots[slot - 1].statusMessage;
						}

						ringtonePlayer.playRingtone(audioName, false);

						int f = callContext.loginProfile.ringtones[ringType].fadeIn;
						int fp = callContext.loginProfile.ringtones[ringType].loop;
						if (slot != 0) {
							f = callContext.loginProfile.overlaySlots[slot - 1].type;
							fp = callContext.loginProfile.overlaySlots[slot - 1].mode;
						}
						// retryLimit 1 always vibrates. retryLimit 2 vibrates only when the
						// selected entry's flag is 1.
						if (retryLimit == 1 || (retryLimit == 2 && f == 1)) {
							vibrator.startPattern(fp);
						}
					}
				}
			}

			int e = callContext.loginProfile.indexB;

			// Nothing changes when audio goes to device 2, when device 0 is used with the speaker
			// on, or when device 1 is used unless indexB is 3.
			if(2 == callState.audioDevice
				|| (0 == callState.audioDevice && speakerOn)
				|| (1 == callState.audioDevice && 3 != e)){
				//none
			} else if (1 == e) {
				if(5 == callState.holdState){
					if (orientation != 2) {
						requestLogin();
					}
				} else if (7 == callState.holdState) {
					if (orientation == 2) {
						holdCall();
					}
				}
			} else if (2 == e) {
				if (5 == callState.holdState
					|| 15 == callState.holdState
					|| 2 == callState.holdState
					|| 9 == callState.holdState
					|| 10 == callState.holdState
					|| 6 == callState.holdState
					|| 7 == callState.holdState
					|| 8 == callState.holdState
					|| 12 == callState.holdState
					|| 11 == callState.holdState
					|| 13 == callState.holdState
					|| 14 == callState.holdState) {

					if (orientation != 2) {
						// Leaving orientation 2 mutes the mic and returning to it unmutes. Each
						// change is made only if the mic is not already in that state.
						if (0 == callState.micMute) {
							setMicMute(true);
						}
					} else {
						if (1 == callState.micMute) {
							setMicMute(false);
						}
					}

				}
			} else if (3 == e) {
				if (5 == callState.holdState
					|| 15 == callState.holdState
					|| 2 == callState.holdState
					|| 9 == callState.holdState
					|| 10 == callState.holdState
					|| 6 == callState.holdState
					|| 7 == callState.holdState
					|| 8 == callState.holdState
					|| 12 == callState.holdState
					|| 11 == callState.holdState
					|| 13 == callState.holdState
					|| 14 == callState.holdState) {

					if(orientation != 2){
						if(0 == callState.audioDevice){
							// The audio path is switched before audioDevice is updated under
							// stateLock, and the event is posted afterwards.
							audioRouter.setCallAudioMode(1, callContext.mediaSession.callVolume, false);
							setVolume(1);

							synchronized (stateLock) {
								logger.trace("change telState audioDevice[1]");
								callState.audioDevice = 1;
							}
							// telState event
							postTelStateEvent(8);
						}
					}else{
						if(1 == callState.audioDevice){
							audioRouter.setCallAudioMode(0, callContext.mediaSession.callVolume, false);
							setVolume(0);

							synchronized (stateLock) {
								logger.trace("change telState audioDevice[0]");
								callState.audioDevice = 0;
							}
							// telState event
							postTelStateEvent(8);
						}
					}
				}
			}

			return 1;
		}

		public int disconnectCall(boolean sipFlag, int closeReason, int resultCode) {
			// Saved before any change because holdState becomes 17 and then 0, and callMode
			// becomes -1. The notification and call history further down need the values from
			// before the disconnect.
			int holdSaveState = callState.holdState;
			int modeKSave = callState.callMode;


			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147478015);
				return 0;
			}

			String callAccountId = 	null;
			String sipServer = null;
			int muteState = 0;
			int y = 1;
			// Set when the call ends while threeGCallState is 5
			boolean threeGCall = false;

			// 17 is the disconnect-wait state set below, so a second disconnect arriving during
			// teardown is refused. 0 means there is no call.
			if(0 == callState.holdState
				|| 17 == callState.holdState){
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147478015);
				return 0;
			}else if (18 == callState.holdState) {
				return endCall2(true);
			}else if(19 == callState.holdState){
				return resetCallState(true);
			}else if(5 == threeGCallState) {
				if(closeReason == 2){
					y = 23;
				}else if(closeReason == 3){
					y = 22;
				}else{
					y = 21;
				}
				threeGCall = true;
			}else{
				if (sipFlag) {
					y = 8;
				} else if (3 == callState.holdState) {
					y = 7;
				} else if (callState.holdState == 1 || callState.holdState == 2) {
					y = 6;
				}
			}

			// These are copied out before the idle reset below clears them. The missed-call
			// notification and the history record use the copies.
			callAccountId = callState.accountId;
			sipServer = callState.serverAddress;
			muteState = callState.mutedState;

			//Status Change
			synchronized (stateLock) {
				logger.trace("change telState call disconnect wait");
				callState.holdState = 17;
				callActive = false;
			}
			if (resultCode == 1) {
				postTelStateChange(3, y, 0);
			} else {

				// These three result codes replace the computed reason with 99 before it is
				// queued.
				if (((resultCode == -2147481341) || (resultCode == -2147469055)
					|| (resultCode == -2147467263))) {
					y = 99;
				}

				enqueueStateChange(3, y, 0, resultCode);
			}

			// callMode still holds its pre-disconnect value at this point, because only holdState
			// was changed above.
			if(2 != callState.callMode){
				onCallStateChanged(sipFlag, closeReason, resultCode, holdSaveState, threeGCall);
			}else{
				handleCallDisconnect(sipFlag, closeReason, resultCode, holdSaveState, threeGCall);
			}

			updateAudioMode();

			if(!sipFlag && closeReason == 3
					&& callContext.mediaSession.speakerResetMode == 1){
				audioRouter.resetSpeakerphone();
			}

			if(4 == callContext.mediaSession.networkType || !isWakeLockSupported()){
				audioRouter.setRingerMuted(false);
			}

			synchronized (stateLock) {
				logger.trace("change telState call idle");
				callState.holdState = 0;
				callState.accountId = "";
				callState.password = "";
				callState.displayName = "";
				callState.callMode = -1;
				callInfo.startTime = 0;
				callInfo.label = "";
				callState.mutedState = 0;
				callState.serverAddress = "";
				callState.userName = "";
				callStartTime = 0;
			}

			// Status Notification
			ProfileData loginProfile2 = callContext.loginProfile;
			if(loginProfile2.audioSettings.notifyMode == 1){
				notifier.showNotification(modeKSave, 2, 0, "", "", 0, true);
			}else{
				notifier.showNotification(modeKSave, 2, 0, "", "", 0, false);
			}
			if(sipFlag){
				showMissedCallNotification(callAccountId, sipServer, modeKSave);
			}

			releaseWakeLocks2();

			releaseScreenLocks();

			audioRouter.stopProximity();

			audioRouted = false;
			audioRouter.stopAccelerometer();

			managePowerSupply();

			int callerMode = callContext.selectedProfileId;
			// b is 0 when the call had reached one of states 1 to 4, and 1 otherwise. For example,
			// saved state 5 gives b = 1.
			int b = 0;
			if(1 == holdSaveState
				|| 2 == holdSaveState
				|| 3 == holdSaveState
				|| 4 == holdSaveState){
				b = 0;
			}else{
				b = 1;
			}
			// A full record is written only if none was recorded yet and either audio never
			// initialized or b is 1. Otherwise only the history flag is updated.
			if(!historyRecorded && (!audioInitialized || b != 0)){
				callRouter.updateCallRecord(callerMode, muteState, b, y, 0);
			}else{
				callRouter.updateHistoryFlag(callerMode, muteState);
			}

			if(!threeGCall){
				postTelStateEvent(3);
			}else{
				postTelStateEvent(-2147477759);
			}

			// Relogin starts with a fresh count of 0.
			if(detectNetworkChange()){
				logger.trace("start relogin");
				reloginCount = 0;
				applyStateOne(callContext.selectedProfileId);
			}

			resetProfileIfNeeded();

			return 1;
		}

		int onBluetoothStateChanged(boolean enabled) {
			logger.trace("[Bluetooth] onBluetoothStateChange("+enabled+")");

			if (enabled) {
				ProfileData loginProfile = callContext.loginProfile;
				if (null == loginProfile
					|| 3 == loginProfile.userInfo.loginMode) {
					return 1;
				}

				// running is consumed once here, so only the first enable after it was set
				// triggers a rescan.
				if (running) {
					running = false;
					reScanBluetooth(false);
				} else if (!isPhsIdle()) {
					transferCall();
				}
			} else {
				if (null == callContext.mediaSession
					|| 1 != callContext.configData.mediaSession.bluetoothSetting) {
					return 1;
				}
				else
				{
					logger.trace("[Bluetooth] OFF -> ON");
					audioRouter.enableBluetooth();
				}
			}

			return 1;
		}

		public int resetCallState(boolean byRemote) {
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}

			// A reset is accepted only from state 19. Any other state returns 0 without changing
			// anything.
			if(19 != callState.holdState){
				logger.error("call states["+ callState.holdState +"] error");
				return 0;
			}

			//Status Change
			synchronized (stateLock) {
				logger.trace("change telState call idle");
				callState.holdState = 0;
				callState.accountId = "";
				callState.password = "";
				callState.displayName = "";
				callState.callMode = -1;
				callState.mutedState = 0;
				callState.serverAddress = "";
				callState.userName = "";
				callInfo.startTime = 0;
				callInfo.label = "";
				callStartTime = 0;
				additionalServiceIndex = 0;
				additionalServiceDialed = "";
				callActive = false;
			}

			// The state is cleared to idle before connectCall2 runs.
			if (byRemote) {
				connectCall2(callId);
			}

			ProfileData loginProfile2 = callContext.loginProfile;
			if(loginProfile2.audioSettings.notifyMode == 1){
				notifier.showNotification(1, 2, 0, "", "", 0, true);
			}
			
			queueTelState(3, -2147473914);

			resetProfileIfNeeded();

			return 1;
		}

		public int dialNumber(String dialCode) {

			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);
				return 0;
			}

			if(12 != callState.holdState){
				logger.error("call states error ["+ callState.holdState +"]");
				postErrorEvent(-2147482366);
				return 0;
			}

			// hold must be computed here, before both state branches below clear transferOutgoing;
			// otherwise the hold request at the end would always be sent.
			boolean hold = (transferOutgoing ? false : true);
			String dialNumber = dialCode;
			String dialABCD = dialCode;
			// When conversion is skipped, the raw code is both displayed and sent. A filter that
			// throws is logged and leaves the previous string in place.
			if(callContext.loginProfile.skipDialConversion == false){
				try{
					dialNumber = ContactLookup.filterPhoneChars(dialCode);
				}catch(Exception e){
					logger.error("getDialNumber error [" + e.getMessage() + "]");
				}
				dialABCD = convertDialNumber(dialNumber);
				try{
					dialABCD = ContactLookup.filterDtmfChars(dialABCD);
				}catch(Exception e){
					logger.error("getDialNumber2 error", e);
				}
			}

			boolean additionalService = false;
			// An empty number after filtering is handled as a hook or additional-service dial. The
			// caller fields saved earlier are restored instead of looking up a contact.
			if (dialNumber.length() == 0) {
				additionalService = true;
			}

			if(additionalService == false){
				String addressName[] = new String[2];
				callRouter.fillContactInfo(dialNumber, addressName);

				//Status Change
				synchronized (stateLock) {
					logger.trace("change telState call transfer outgoing start wait [" + dialABCD + "]["+addressName[0]+"]["+addressName[1]+"]");
					// This state is always overwritten to 5 or 2 inside the same lock, so readers
					// holding stateLock never see 13.
					callState.holdState = 13;
					callState.accountId = dialABCD;
					callState.password = "";
					callState.displayName = "";
					callState.serverAddress = addressName[0];
					callState.userName = addressName[1];
					audioStarted = false;
					historyRecorded = false;
					audioInitialized = false;
					if(transferOutgoing == false){
						logger.trace("change telState call connect");
						callState.holdState = 5;
					}else{
						logger.trace("change telState call outgoing");
						callState.holdState = 2;
					}
					callInfo.endTime = 0;
					holdStartTime = 0;
					callActive = false;
					transferOutgoing = false;
				}
			}else{
				synchronized (stateLock) {
					if(transferOutgoing == false){
						logger.trace("change telState call connect. (hook)");
						callState.holdState = 5;
					}else{
						logger.trace("change telState call outgoing. (hook)");
						callState.holdState = 2;
					}

					callState.accountId = callerId;
					callState.serverAddress = callerName;
					callState.userName = statusText2;

					callState.password = calleeNumber;
					callState.displayName = callId2;

					audioStarted = false;
					historyRecorded = false;
					callType = 0;
					audioInitialized = false;
					callInfo.endTime = 0;
					holdStartTime = 0;
					callActive = false;
					transferOutgoing = false;
				}
			}

			setPhsWriteState(audioRouted);

			ProfileData loginProfile2 = callContext.loginProfile;
			//Status Notification
			if(loginProfile2.audioSettings.notifyMode == 1){
				notifier.showNotification(2, 2, callState.holdState, callState.accountId, callState.serverAddress, 0, true);
			}

			postTelStateEvent(3);

			try{
				byte[] DtmBytes = new byte[1];
				DtmBytes[0] = 72;
				logger.trace("phs keyPadFacility[" + DtmBytes[0] + "]");
				phsController.sendData(DtmBytes);
			}catch(RemoteException e){
				logger.error("phs keyPadFacility error ["+e.getMessage()+"]");
			}

			if(additionalService == false){
				try{
					// After 500 ms, each digit goes out as its own one-byte message 200 ms apart.
					// Four digits block this thread for about 0.5 + 0.8 = 1.3 s. A failed send is
					// logged and the loop continues.
					Thread.sleep(500);
				}catch(InterruptedException e){
				}
				// getBytes() uses the platform default charset.
				byte[] DTMF = dialABCD.getBytes();
				byte[] DtmBytes = new byte[1];
				for(int i = 0; i < DTMF.length; i++){
					DtmBytes[0] = DTMF[i];

					try{
						logger.trace("phs keyPadFacility["+ DtmBytes[0] +"]");
						phsController.sendData(DtmBytes);
					}catch(RemoteException e){
						logger.error("phs keyPadFacility error ["+e.getMessage()+"]");
					}
					try{
						Thread.sleep(200);
					}catch(InterruptedException e){
					}
				}
			}

			if(hold == true){
				try{
					logger.info("phs holdRequest(false)");
					phsController.setEnabled(false);
				}catch(RemoteException e){
					logger.error("phs holdRequest error [" + e.getMessage() + "]");
				}
				ToneController.stopTone(1, mediaController, logger);
			}

			return 1;

		}
	}

	class WifiRetryThread extends Thread {
		public int timeoutMs = 60000;

		@Override
		public void run() {
			super.run();

			int timeout = this.timeoutMs;
			// -1 skips the wait
			if (-1 != timeout) {
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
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

	class ReloginTimer extends Thread {
		public int reloginDelayMs = 60000;
		public int reloginReason = 0;

		@Override
		public void run() {
			super.run();

			int timeout = this.reloginDelayMs;
			// -1 skips the wait
			if (-1 != timeout) {
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}

			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
				
			CallConfig msg = new CallConfig();
			msg.status = 1006;
			msg.mode = this.reloginReason;
			enqueueEvent(msg);

			OutOfRangeVibrationManager vibrationManager3 = vibrationManager;
			if (null!=vibrationManager3 && vibrationManager3.isRunning()) {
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

			// By default this queues five events about 1 s apart, with mode values 1 to 5. An
			// interrupt returns early and leaves deviceChangeThread set.
			for(int i = 0; i < this.maxCount; i++){
				try {
					Thread.sleep(this.intervalMs);
				} catch (InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}

				CallConfig msg = new CallConfig();
				msg.status = this.eventCode;
				msg.mode = i + 1;
				enqueueEvent(msg);
			}
			deviceChangeThread = null;
				
			logger.info("DeviceChangeThread end");
		}
	}

	private class DelayedFinishThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();

			try {
				// An interrupt cancels the event and leaves actionTimer unchanged.
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			// actionTimer is cleared before event 3102 is queued.
			actionTimer = null;
			CallConfig msg = new CallConfig();
			msg.status = 3102;
			enqueueEvent(msg);
		}
	}

	private class DelayedClearThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();

			try {
				// An interrupt cancels the event and leaves delayedClearThread unchanged.
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			// delayedClearThread is cleared before event 3002 is queued.
			delayedClearThread = null;
			CallConfig msg = new CallConfig();
			msg.status = 3002;
			enqueueEvent(msg);
		}
	}
}
