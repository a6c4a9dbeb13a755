package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.TrackInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.Timer;

public class CallController {

	public static int unsetValue = -1;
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
	public RingtoneController ringtonePlayer = null;
	public DeviceManager audioRouter = null;
	public ToneGenerator toneGenerator = null;
	Logger logger = Logger.getInstance("MainController");

	Timer retryTimer = null;
	/**
	 * 20*1000 = 20000 ms.
	 */
	int timeoutMs = 20*1000;
	
	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;
	Object stateLock = null;
	MediaStateInfo[] mediaSessions = null;
	boolean connected = false;
	long lastEventTime = 0;
	boolean callWaiting = false;
	int threeGCallState = 0;
	int retryLimit = 2;
	boolean audioRouted = false;
	int retryCount2 = 0;
	boolean loggedIn = false;
	Object lock = new Object();
	boolean wifiScanEnabled = false;
	boolean audioReady = false;
	ControllerState networkState = new ControllerState();
	boolean wifiConnected = false;
	public int audioPort = 0;
	public int callFlagB = 0;
	public String callId = "";
	public String callerName = "";
	public long callStartTime = 0;
	public boolean audioStarted = false;
	public boolean flagRa = false;
	public int callType = 0;
	public boolean audioInitialized = false;
	public boolean flagUa = false;
	public int recordState = 0;
	public boolean audioPending = false;
	public boolean flagYa = false;
	public int sequenceNumber = 0;
	public int audioMode = 0;
	public int payloadType = 96;
	public boolean callActive = false;
	public String audioRecvIp = "";
	public int localPort = 0;
	public String recordingFileName = "";
	public String displayName = "";
	public int audioRecvPort = 0;
	Object callStateLock = null;

	/**
	 * Posts a device change event at a fixed interval, a limited number of times.
	 */
	private class DeviceChangeThread extends Thread {

		public int intervalMs = 1*1000;

		public int maxCount = 5;

		public int eventCode = 2405;

		@Override
		public void run() {
			super.run();

			logger.info("DeviceChangeThread start");

			// Posts eventCode maxCount times, one interval apart. With the defaults that is 5
			// events over about 5 s, carrying mode 1 to 5.
			int count = 0;
			while (count < maxCount) {
				try {
					sleep(intervalMs);
				}
				catch(InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					// An interrupt stops further events. Only a run that finishes clears
					// deviceChangeThread.
					return;
				}

				CallConfig data = new CallConfig();
				data.status = eventCode;
				count++;
				data.mode = count;
				enqueueEvent(data);
				
			}

			deviceChangeThread = null;

			logger.info("DeviceChangeThread end");
		}

	}

	private class DelayedClearThread extends Thread {

		public int delayMs = 3*1000;

		@Override
		public void run() {
			super.run();

			try {
				sleep(delayMs);
			}
			catch(InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			// The field is cleared before the event is posted. When the handler runs, the
			// reference no longer points at this finished thread.
			delayedClearThread = null;

			CallConfig data = new CallConfig();
			data.status = 3002;
			enqueueEvent(data);
		}

	}

	private class ActionTimerThread extends Thread {

		public int delayMs = 3*1000;

		@Override
		public void run() {
			super.run();

			try {
				sleep(delayMs);
			}
			catch(InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			// Cleared before posting 3102 for the same reason as in DelayedClearThread.
			actionTimer = null;

			CallConfig data = new CallConfig();
			data.status = 3102;
			enqueueEvent(data);
		}

	}

	/**
	 * Posts a relogin event after the delay and stops the out-of-range vibration.
	 */
	class ReloginTimer extends Thread {

		public int reloginDelayMs = 1*60*1000;

		public int reloginReason = 0;

		@Override
		public void run() {
			super.run();

			// A delay of -1 posts the relogin event at once. An interrupted sleep is only logged,
			// and the event is still posted.
			if (-1 != reloginDelayMs) {
				try {
					sleep(reloginDelayMs);
				}
				catch(InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}

			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig data = new CallConfig();
			data.status = 1006;
			data.mode = reloginReason;
			enqueueEvent(data);
			
			OutOfRangeVibrationManager vibrationManager = outOfRangeVibrationManager;
			if (vibrationManager != null && vibrationManager.isRunning()) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				outOfRangeVibrationManager.stopThread();
			}
		}

	}

	/**
	 * Retries the Wi-Fi connection after the delay.
	 */
	class WifiRetryThread extends Thread {

		public int timeoutMs = 1*60*1000;

		@Override
		public void run() {
			super.run();

			// A timeout of -1 retries at once. An interrupted sleep still goes on to connect.
			if (-1 != timeoutMs) {
				try {
					sleep(timeoutMs);
				}
				catch(InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}

			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			try {
				connectWifi();
				releaseWakeLock();
			}
			catch(Exception e) {
				logger.error("Exception:", e);
			}
		}

	}

	class CallActionHandler extends Thread {

		boolean running = false;

		Handler handler = new Handler();

		WindowManager mWindowManager = null;

		View windowView = null;

		/**
		 * Restarts audio after the media description of the connected call changed.
		 */
		public int connectCallAnswerReconnect(CallInfo call, MediaDescription2 media) {
			logger.trace("connectCallAnswerReconnect Start.");
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			int status = callState.callStatus;
			// Reconnect is allowed only in states 5 and 15. Any other state returns 0 and leaves
			// audio untouched.
			if (status != 5 && status != 15) {
				logger.error("call states[" + callState.callStatus + "] error");
				return 0;
			}
			// An unchanged codec skips the restart only while the call is not active. An active
			// call is always torn down and restarted, even with the same codec.
			if (!isCodecChanged(media)) {
				if (!callActive) {
					logger.trace("No reset. CodecInfo is not change");
					return 1;
				}
			}
			// Recording and audio flags are reset under stateLock before audio restarts. This lets
			// the recording step below see recordState 0 and start a new file.
			synchronized (stateLock) {
				recordState = 0;
				audioPending = false;
				flagYa = false;
				updateCodecInfo(media);
				callActive = false;
			}
			prepareAudioStart();
			try {
				logger.info("media startAudio");
				int ret = mediaController.startAudio(createAudioParams(media));
				if (ret != 1) {
					logger.error("media startAudio error [" + ret + "]");
				}
			}
			catch(RemoteException e) {
				logger.error("media startAudio error [" + e.getMessage() + "]");
			}
			TrackInfo track = new TrackInfo();
			track.sessionId = getRandom().nextInt();
			// Every audio restart sends the next sequence number, starting from 1 after
			// construction.
			sequenceNumber++;
			track.sequence = sequenceNumber;
			track.remoteId = callState.sessionNo;
			track.address = audioRecvIp;
			track.port = localPort;
			track.ssrc = getRandom().nextInt();
			String codec = media.codec.getName();
			// These numbers are the static RTP payload types for each codec. An unknown codec is
			// only logged, and this method never sets codecType for it.
			if (codec.equals("PCMA")) {
				track.codecType = 8;
			}
			else if (codec.equals("PCMU")) {
				track.codecType = 0;
			}
			else if (codec.equals("G722")) {
				track.codecType = 9;
			}
			else if (codec.equals("G729")) {
				track.codecType = 18;
			}
			else {
				logger.error("unknown codec[" + codec + "] error");
			}
			track.packetTime = media.codec.getPacketTime();
			track.flags = 0;
			track.payloadType = payloadType;
			try {
				logger.info("media sendAudio [" + track.sessionId + "][" + track.sequence + "][" + track.remoteId + "][" + track.address + "][" + track.port + "]["
						+ track.ssrc + "][" + track.codecType + "][" + track.packetTime + "][" + track.flags + "][" + track.payloadType + "]");
				int ret = mediaController.sendAudio(track);
				if (ret != 1) {
					logger.error("media sendAudio error [" + ret + "]");
				}
			}
			catch(RemoteException e) {
				logger.error("media sendAudio error [" + e.getMessage() + "]");
			}
			int device = callState.audioDevice;
			// Output mode 2 is passed as the flag that picks the audio device. The state is
			// written only when the device actually changes.
			int newDevice = resolveAudioDevice(device, callContext.settings.audioOutputMode == 2);
			if (newDevice != device) {
				synchronized (stateLock) {
					logger.trace("change audio device[" + newDevice + "]");
					callState.audioDevice = newDevice;
				}
			}
			applyAudioDevice(callState.audioDevice);
			if (callState.recState == 1) {
				int rec = recordState;
				if (rec == 0) {
					String fileName = getRecordingFileName();
					try {
						logger.info("media startRec[" + fileName + "]");
						int ret = mediaController.startRec(fileName);
						if (ret == 1) {
							recordState = 1;
							synchronized (stateLock) {
								logger.trace("change telState rec start");
								callState.recState = 1;
							}
						}
						else {
							logger.error("media startRec error [" + ret + "]");
						}
					}
					catch(RemoteException e) {
						logger.error("media startRec error [" + e.getMessage() + "]");
					}
				}
				else if (rec == 2) {
					try {
						logger.info("media restartRec[2]");
						int ret = mediaController.restartRec(2);
						if (ret == 1) {
							recordState = 1;
							synchronized (stateLock) {
								logger.trace("change telState rec start");
								callState.recState = 1;
							}
						}
						else {
							logger.error("media startRec error [" + ret + "]");
						}
					}
					catch(RemoteException e) {
						logger.error("media restartRec error [" + e.getMessage() + "]");
					}
				}
			}
			// Returns 1 even when startAudio, sendAudio or the recording calls fail. Those
			// failures are only logged.
			return 1;
		}

		public void cancelVmNotification() {
			if (callState == null) {
				logger.error("telState is null error");
				return;
			}

			notifier.cancelVmNotification();
		}

		public int holdCall(String number) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			int status = callState.callStatus;
			if (status != 5 && status != 15) {
				logger.error("call states error [" + callState.callStatus + "]");
				return 0;
			}
			synchronized (stateLock) {
				logger.trace("change telState call held");
				// State 5 becomes 9. Any other allowed state (15) becomes 20, which keeps the two
				// held variants distinct.
				if (callState.callStatus == 5) {
					callState.callStatus = 9;
				}
				else {
					callState.callStatus = 20;
				}
				callActive = false;
			}
			if (callState.recState == 1 && recordState == 1) {
				try {
					logger.info("media stopRec[3]");
					int ret = mediaController.stopRec(3);
					if (ret == 1) {
						// recordState 2 marks the recording as paused. connectCallAnswerReconnect
						// uses this to call restartRec instead of startRec.
						recordState = 2;
						synchronized (stateLock) {
							logger.trace("change telState rec pause");
							callState.recState = 2;
						}
					}
					else {
						logger.error("media stopRec error [" + ret + "]");
					}
				}
				catch(RemoteException e) {
					logger.error("media stopRec error [" + e.getMessage() + "]");
				}
			}
			try {
				logger.info("media stopAudio");
				int ret = mediaController.stopAudio();
				if (ret != 1) {
					logger.error("media stopAudio error [" + ret + "]");
				}
			}
			catch(RemoteException e) {
				logger.error("media stopAudio error [" + e.getMessage() + "]");
			}
			releaseAudio();
			callInfo.state = 0;
			String holdMusicPath = resolveHoldMusicPath(callContext.callSettings.holdMusic);
			int result = HoldMusic.start(holdMusicPath, true, false, mediaController, callContext, logger);
			// HoldMusic result 1 reports success. -2 and any other failure map to two distinct
			// error codes, and the hold still returns 1.
			if (result == 1) {
				notifyTelState(3);
			}
			else if (result == -2) {
				notifyTelStateError(3, -2147479039);
			}
			else {
				notifyTelStateError(3, -2147479038);
			}
			if (callContext.callSettings.holdNotification.mode == 1) {
				notifier.showCallNotification(1, 2, 9, callState.number, callState.historyName, 0, true);
			}
			return 1;
		}

		public void imReceiveOff() {
			if (callState == null) {
				logger.error("telState is null error");
				return;
			}
			notifier.cancelImNotification();
			synchronized (stateLock) {
				logger.info("change imReceive off");
				callState.imReceive = 0;
			}
		}

		public int setPasswordLock(int lockState) {
			// Returns 1 even without a call state, so the lock state is then not stored.
			if (callState == null) {
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change password lock [" + lockState + "]");
				callState.passwordLock = lockState;
			}
			// Unlocking (0) starts a Wi-Fi scan only when scanning is enabled and the screen-on
			// scan setting is 1.
			if (lockState == 0) {
				if (wifiScanEnabled) {
					if (1 == callContext.settings.wifi.scanOnScreenOn) {
						logger.trace("[Wi-Fi Scan] A screen became on, so scan is started.");
						audioRouter.startWifiScan();
					}
					else {
						logger.trace("[Wi-Fi Scan] A screen became on, but setting is off, so it isn't scanned.");
					}
				}
			}
			return 1;
		}

		public int onEarphoneDisconnected(int count) {
			logger.info("earphone disconnect change device. count:" + count);
			if (callState == null) {
				logger.error("telState is null");
				postEvent(2432);
				return 0;
			}
			if (isLoggedIn()) {
				int status = callState.callStatus;
				// Earphone loss re-resolves the device only in connected-type states. Idle and the
				// other listed states post 2432 instead.
				if (status != 0 && status != 19 && status != 3 && status != 4 && status != 16) {
					if (!audioRouter.isDeviceConnected(callState.audioDevice, callContext.deviceConfig.earphoneType)) {
						logger.trace("earphone disconnect change device. reset audio device. count:" + count);
						resolveAudioDevice(callState.audioDevice, false);
						applyAudioDevice(callState.audioDevice);
					}
					return 1;
				}
			}
			logger.trace("call state is not connected.");
			postEvent(2432);
			return 1;
		}

		/**
		 * Starts an outgoing call over SIP, or over PHS depending on the dial flag and the PHS settings.
		 */
		public int makeCall(String number, int dialFlag, int callKind) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				reportError(-2147482367);
				return 0;
			}
			try {
				if (2 == callState.phsLinkState) {
					logger.trace("[Bluetooth] connect Stop...");
					phsController.stopBluetoothConnect();
				}
			}
			catch(Exception e) {
				logger.error("[Bluetooth] connect Stop...", e);
			}
			PhsState phsState = callContext.getPhsState();
			int signalLevel;
			int phsStatus;
			// With no PHS state, signal and status default to 0. The PHS-preferred checks then
			// fail, so the call goes over SIP.
			if (phsState != null) {
				signalLevel = phsState.signalLevel;
				phsStatus = phsState.status;
			}
			else {
				phsStatus = 0;
				signalLevel = 0;
			}
			// Dial flag 0 lets the PHS call-priority setting choose the route. Priority 2 always
			// uses PHS. Priority 0 uses PHS only when it is linked, has signal and is idle.
			// Priority 1 also needs registerState other than 2. Otherwise the call falls through
			// to SIP.
			if (dialFlag == 0) {
				logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 Default");
				int priority = callContext.callSettings.phsSettings.callPriority;
				if (2 == priority) {
					logger.trace("PHS\u306e\u307f PHS\u767a\u4fe1");
					return makePhsCall(number, dialFlag, callKind);
				}
				if (priority == 0) {
					if (1 == callState.phsLinkState && signalLevel > 0 && phsStatus == 0) {
						logger.trace("PHS\u512a\u5148 PHS\u767a\u4fe1");
						return makePhsCall(number, dialFlag, callKind);
					}
					logger.trace("PHS\u512a\u5148 PHS\u570f\u5916");
				}
				else if (1 == priority) {
					if (2 != callState.registerState && 1 == callState.phsLinkState && signalLevel > 0 && phsStatus == 0) {
						logger.trace("SIP\u512a\u5148 PHS\u767a\u4fe1");
						return makePhsCall(number, dialFlag, callKind);
					}
					logger.trace("SIP\u512a\u5148 SIP\u570f\u5916");
				}
			}
			// Dial flag 2, or an existing route 2, skips SIP entirely and dials over PHS.
			if (2 != dialFlag && 2 != callState.callRoute) {
				if (!canMakeCall()) {
					logger.error(describeLoginError());
					reportError(-2147482367);
					return 0;
				}
				int status = callState.callStatus;
				if (status != 0 && status != 12) {
					logger.error("call states[" + callState.callStatus + "] error");
					reportError(-2147482366);
					return 0;
				}
				// Status 12 is the only non-idle state accepted, and it dials through callFromHold
				// instead.
				if (callState.callStatus == 12) {
					return callFromHold(number);
				}
				if (threeGCallState != 0) {
					logger.error("3G call states error [" + threeGCallState + "]");
					reportError(-2147482365);
					return 0;
				}
				String dialNumber;
				String historyNumber;
				// Without dialAsIs, the history keeps the normalised number while SIP gets the
				// converted one. If getDialNumber fails, the raw number is used. If getDialNumber2
				// fails, the converted number is kept.
				if (!callContext.callSettings.dialAsIs) {
					try {
						historyNumber = DialNumberUtil.getDialNumber(number);
					}
					catch(Exception e) {
						logger.error("getDialNumber error [" + e.getMessage() + "]");
						historyNumber = number;
					}
					dialNumber = convertDialNumber(historyNumber);
					try {
						dialNumber = DialNumberUtil.getDialNumber2(dialNumber);
					}
					catch(Exception e) {
						logger.error("getDialNumber2 error", e);
					}
				}
				else {
					dialNumber = number;
					historyNumber = dialNumber;
				}
				int historyType = callRouter.findEntryType(historyNumber, (String) null);
				int profileId = callContext.profileId;
				// The history entry is created before dialing. Each failure path below updates it
				// by historyId, so that id is read before the state is cleared.
				CallHistoryEntry entry = callRouter.addHistory(profileId, 1, historyType, historyNumber, 1, "", "");
				synchronized (stateLock) {
					logger.trace("change telState call outgoing start wait");
					callState.callStatus = 1;
					callState.number = dialNumber;
					callState.callerId = "";
					callState.callerInfo = "";
					callState.sessionNo = 0;
					callState.callRoute = 1;
					audioStarted = false;
					flagRa = false;
					callType = callKind;
					audioInitialized = false;
					flagUa = false;
					if (entry != null) {
						logger.trace("change telState call history [" + entry.id + "][" + entry.name + "][" + entry.detail + "]");
						callState.historyId = entry.id;
						callState.historyName = entry.name;
						callState.historyDetail = entry.detail;
					}
					else {
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyDetail = "";
					}
					callActive = false;
					callInfo.state = 0;
				}
				notifyTelState(3);
				// A port or SIP failure rolls the call back to idle (route -1, history cleared).
				// It then reports a distinct error code and releases call resources.
				if (openAudioPort() == 0) {
					logger.error("audio port error");
					int historyId = callState.historyId;
					synchronized (stateLock) {
						logger.trace("change telState call idle");
						callState.callStatus = 0;
						callState.number = "";
						callState.callerId = "";
						callState.callerInfo = "";
						callState.callRoute = -1;
						callState.historyId = 0;
						callState.historyName = "";
						callState.historyDetail = "";
						callInfo.startTime = 0L;
						callInfo.label = "";
						callStartTime = 0L;
					}
					callRouter.updateHistory(profileId, historyId, 0, 32, 0);
					notifyTelStateError(3, -2147482363);
					resetCallResources();
					return 0;
				}
				boolean defaultMode;
				if (callState.callMode == 0) {
					defaultMode = true;
				}
				else {
					defaultMode = false;
				}
				int port = audioPort;
				int option = callFlagB;
				// This one-element array is the out parameter that receives the SIP call id.
				String[] callIdOut = {""};
				try {
					logger.info("sip makeCall[" + dialNumber + "][" + defaultMode + "][" + port + "][" + option + "]");
					int ret = sipController.makeCall(dialNumber, defaultMode, port, option, callIdOut);
					if (ret != 0) {
						logger.error("sip makeCall error [" + ret + "]");
						int historyId = callState.historyId;
						synchronized (stateLock) {
							logger.trace("change telState call idle");
							callState.callStatus = 0;
							callState.number = "";
							callState.callerId = "";
							callState.callerInfo = "";
							callState.callRoute = -1;
							callState.historyId = 0;
							callState.historyName = "";
							callState.historyDetail = "";
							callInfo.startTime = 0L;
							callInfo.label = "";
							callStartTime = 0L;
						}
						callRouter.updateHistory(profileId, historyId, 0, 32, 0);
						notifyTelStateError(3, -2147482364);
						resetCallResources();
						return 0;
					}
				}
				catch(RemoteException e) {
					logger.error("sip makeCall error [" + e.getMessage() + "]");
				}
				// callId is taken from callIdOut after a RemoteException too, so it may still be
				// the empty string.
				callId = callIdOut[0];
				audioRouter.prepareCall();
				audioRouted = audioRouter.isAudioRouted();
				onCallStarted();
				applyNetworkLevel(networkState.level);
				applyAudioRoute(audioRouted);
				CallSettings settings = callContext.callSettings;
				if (settings.accelerometerSetting == 0 && settings.motionSetting == 0) {
					logger.info("Accelerometer sensor doesn't start.");
				}
				else {
					audioRouter.startAccelerometer(false);
				}
				// A successful SIP dial resets retryCount2 to 0.
				retryCount2 = 0;
				return 1;
			}
			logger.trace("\u767a\u4fe1\u30d5\u30e9\u30b0 PHS");
			return makePhsCall(number, dialFlag, callKind);
		}

	}

}
