package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import com.zenlabex.android.endd.univerge.st.imeru.PhsTestMode;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.AppLog;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.SipCallInfo;
import java.util.LinkedList;
import java.util.Timer;

public class CallController {
	public static int unsetValue = -1;
	MainController mainController = null;
	CallController callController = null;
	CallContext callContext = null;
	CallRouter callRouter = null;
	StatusMonitor statusMonitor = null;
	CallNotifier notifier = null;
	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;
	public VibrationManager vibrator = null;
	public OutOfRangeVibrationManager outOfRangeVibration = null;
	public NoticeController noticeController = null;
	public RingtonePlayer ringtonePlayer = null;
	public AudioRouter audioRouter = null;
	AppLog logger = AppLog.getLogger("MainController");
	Timer retryTimer = null;
	int connectTimeoutMs = 20000;
	int callTimeoutMs = 20000;
	public TelState callState = null;
	public CallInfo callInfo = null;
	/**
	 * Must be assigned before any state change, because synchronizing on null throws
	 * NullPointerException.
	 */
	Object stateLock = null;
	CallWorker callWorker = null;
	boolean initialized = false;
	boolean started = false;
	int threeGCallState = 0;
	boolean speakerOn = false;
	int retryLimit = 2;
	boolean connected = false;
	int retryCount2 = 0;
	boolean suspended = false;
	Object callLock = new Object();
	boolean stopping = false;
	int reloginCount = 0;
	boolean screenOn = false;
	boolean wifiConnected = false;
	public String callId = "";
	/**
	 * Holds the session id of the waiting call. connectWaitingCall promotes it to callId, and
	 * endCall3 accepts either id.
	 */
	public String activationCode = "";
	public String waitingCallNumber = "";
	public String waitingCallName = "";
	public String waitingCallAddress = "";
	public String waitingCallUser = "";
	public String waitingCallInfo = "";
	public long callStartTime = 0L;
	public boolean mediaStarted = false;
	public int callType = 0;
	public long holdStartTime = 0L;
	public int payloadType = 96;
	public String dialNumber = "";
	public boolean callActive = false;
	public String remoteAddress = "";
	public int remotePort = 0;
	public String altAddress = "";
	public int altPort = 0;
	public String peerLabel = "";
	public String peerDetail = "";
	public String peerExtra = "";
	public long peerId = -1L;
	LinkedList<Integer> eventQueue = null;
	Object eventQueueLock = null;

	class WifiRetryThread extends Thread {
		public int delayMs = 60000;

		@Override
		public void run() {
			super.run();
			int delay = delayMs;
			// A delay of -1 skips the sleep so the retry runs at once. An interrupted sleep is
			// only logged, and the retry still runs early.
			if (-1 != delay) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e1) {
					CallController.this.logger.error("sleep error [" + e1.getMessage() + "]");
				}
			}
			CallController.this.logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			try {
				CallController.this.stopWifiRetry();
				CallController.this.retryWifiConnect();
			} catch (Exception e1) {
				CallController.this.logger.error("Exception:", e1);
			}
		}
	}

	class ReloginThread extends Thread {
		public int delayMs = 60000;
		public int eventArg = 0;

		@Override
		public void run() {
			super.run();
			int delay = delayMs;
			// -1 means no wait. An interrupted sleep is logged and the relogin event is still
			// queued at once.
			if (-1 != delay) {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e1) {
					CallController.this.logger.error("sleep error [" + e1.getMessage() + "]");
				}
			}
			CallController.this.logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			MainEvent event = new MainEvent();
			event.what = 1006;
			event.arg = eventArg;
			// The event is queued before the out-of-range vibration is stopped. The vibration is
			// stopped only if it is still running when the timer fires.
			CallController.this.enqueueEvent(event);
			OutOfRangeVibrationManager vibration = CallController.this.outOfRangeVibration;
			if (vibration != null && vibration.isRunning()) {
				CallController.this.logger.trace("[STOP] VibrationManagerForOutOfRange");
				CallController.this.outOfRangeVibration.stop();
			}
		}
	}

	private class DeviceChangeThread extends Thread {
		public int intervalMs = 1000;
		public int repeatCount = 5;
		public int eventCode = 2405;

		@Override
		public void run() {
			super.run();
			CallController.this.logger.info("DeviceChangeThread start");
			int count = 0;
			// Sends repeatCount events spaced intervalMs apart, with arg counting 1..repeatCount.
			// With the defaults that is five events, one per second, the last about 5 s after
			// start.
			while (count < repeatCount) {
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e1) {
					CallController.this.logger.info("DeviceChangeThread end. sleep interrupted");
					// Returns without clearing deviceChangeThread, so the field still refers to
					// this thread after an interrupt.
					return;
				}
				MainEvent event = new MainEvent();
				event.what = eventCode;
				count++;
				event.arg = count;
				CallController.this.enqueueEvent(event);
			}
			// The field is cleared only after every event has been sent.
			CallController controller = CallController.this;
			controller.deviceChangeThread = null;
			controller.logger.info("DeviceChangeThread end");
		}
	}

	private class HoldDelayThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e1) {
				CallController.this.logger.info("sleep error [" + e1.getMessage() + "]");
				// An interrupt cancels the hold delay: no 3102 event is queued and holdDelayThread
				// is left set.
				return;
			}
			// The field is cleared before the event is queued, so a handler of 3102 already sees
			// no pending hold delay.
			CallController.this.holdDelayThread = null;
			MainEvent event = new MainEvent();
			event.what = 3102;
			CallController.this.enqueueEvent(event);
		}
	}

	private class CallDelayThread extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e1) {
				CallController.this.logger.info("sleep error [" + e1.getMessage() + "]");
				// An interrupt cancels the call delay: no 3002 event is queued and callDelayThread
				// is left set.
				return;
			}
			CallController.this.callDelayThread = null;
			MainEvent event = new MainEvent();
			event.what = 3002;
			CallController.this.enqueueEvent(event);
		}
	}

	class CallActionHandler extends Thread {
		boolean running = false;
		Handler handler = new Handler();
		WindowManager windowManager = null;
		View overlayView = null;

		public int connectWaitingCall(String p1){
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			if (callState.holdState == 0) {
				logger.error("call states error ["+callState.holdState+"]");
				return 0;
			}
			// A session id that does not match returns 1, the same as success, with only a log
			// entry.
			if (!p1.equals(callId)) {
				logger.error("call sessionId error ["+p1+"]");
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change telState call connect");
				// Maps the current state to the connected state: 20 becomes 9, 14 becomes 2, and
				// anything else becomes 5.
				if (20 == callState.holdState) {
					callState.holdState = 9;
				} else if (14 == callState.holdState) {
					callState.holdState = 2;
				} else {
					callState.holdState = 5;
				}
				// the waiting call becomes the current call
				callId = activationCode;
				activationCode = "";
				waitingCallNumber = "";
				waitingCallName = "";
				waitingCallAddress = "";
				waitingCallUser = "";
				waitingCallInfo = "";
				callActive = false;
			}
			// The notification shows the state after the change above.
			if(callContext.loginProfile.notification.enabled == 1) {
				notifier.showNotification(1, 2, callState.holdState, callState.accountId,
										callState.serverAddress, 0, true);
			}
			notifyState(3);
			return 1;
		}

		private int applyMediaInfo(SipCallInfo p1){
			if (p1 != null) {
				SipCallInfo.RemoteInfo remote = p1.remote;
				// Both remote and media must be present. Otherwise the stored peer fields are left
				// unchanged and 0 is returned.
				if (remote != null && p1.media != null) {
					remoteAddress = remote.getAddress();
					remotePort = p1.remote.getPort();
					payloadType = p1.media.getPayloadType();
					altAddress = p1.remote.getAltAddress();
					altPort = p1.remote.getAltPort();
					peerId = p1.remote.getId();
					SipCallInfo.RemoteInfo remoteInfo = p1.remote;
					peerLabel = remoteInfo.label;
					peerDetail = remoteInfo.detail;
					peerExtra = remoteInfo.extra;
					return 1;
				}
			}
			return 0;
		}

		public int answerIncomingCall(){	
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				notifyError(-2147481343);
				return 0;
			}
			// A wrong dialType is rejected without notifyError, unlike the other two checks.
			if (callState.dialType != 2) {
				logger.error("call dialType["+callState.dialType+"] error");
				return 0;
			}
			if (callState.holdState != 3) {
				logger.error("call states error ["+callState.holdState+"]");
				notifyError(-2147481343);
				return 0;
			}
			
			synchronized (stateLock) {
				logger.trace("change telState call connect start wait");	
				callState.holdState = 4;	
				callInfo.startTime = 0;
				// elapsedRealtime is monotonic, so call durations are not affected by changes to
				// the wall clock.
				callStartTime = SystemClock.elapsedRealtime();
				callInfo.endTime = 0;
				holdStartTime = 0;
				mediaStarted = false;
				callType = 0;
				callActive = false;
			}
			// Ringing stops only after the state has moved to 4.
			ringtonePlayer.stopRingtone();
			vibrator.stopThread();
			
			if(callContext.loginProfile.notification.enabled == 1) {
				notifier.showNotification(2, 2, 5, callState.accountId, 
										callState.serverAddress, 0, true);
			}else {
				notifier.showNotification(2, 2, 0, "", "", 0, false);
			}
			
			notifyState(3);
			RemoteException e1;
			try {
				phsController.isScanning();
			} catch (RemoteException e2) {
				e1 = e2;
				logger.error("phs incomingCallAnswer error ["+ e1.getMessage()+ "]");
				
			}
			// Muting the ringer here is matched by the unmute under the same condition in
			// endCall3.
			if((callContext.loginConfigData.loginState == 4) || !isWakeLockSupported()) {
				audioRouter.setRingerMuted(true);
			}
			
			int telState = callState.audioDevice;
			// When the speaker is on, device 0 is the candidate passed to selectAudioDevice
			// instead of the stored device.
			if (speakerOn) {
				telState = 0;
			}
			int outputMode = callContext.configData.audioOutputMode;
			// Output modes 1 and 2 are passed as true, and every other mode as false.
			int newDevice = selectAudioDevice(telState, outputMode == 1 || outputMode == 2);
			if(newDevice != telState) {
				synchronized (stateLock) {
					logger.trace("change audio device["+newDevice+"]");	
					callState.audioDevice = newDevice;
				}
			} else {
				newDevice = telState;
			}
			
			// Audio parameters are set before the route is changed.
			initAudio();
				
			changeAudioRoute(newDevice);
				
			// A failure here is only logged; the answer still returns 1 and marks the call active.
			try {
				mediaController.getBitrate();
			} catch (RemoteException e2) {
				e1 = e2;
				logger.error("media startPhsAudio error ["+ e1.getMessage()+ "]");
			}
			
			
			audioRouter.resetOrientation(false);
			retryCount2 = 0;
			callActive = true;
			
			return 1;
		}
		
		public int endCall3(String p1){
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			if (callState.holdState == 0) {
				logger.error("call states error ["+callState.holdState+"]");
				return 0;
			}
			// Ends either the waiting call or the current call. Any other id returns 0.
			if (p1.equals(activationCode) || p1.equals(callId)) {
				if (callWaitingToneOn){
					logger.trace("stop call waiting tone");
					ToneController.stopTone(14, mediaController, logger);
					callWaitingToneOn = false;
				}
				ToneController.stopTone(4, mediaController, logger);
				// The recording is completed only while pollInterval is 1 and a recording exists
				// (recordState not 0).
				if (callState.pollInterval == 1){
					if (recordState != 0){
						try {
							logger.info("media completeRec");
							int mediaRes = mediaController.getRepeatCount();
							if (mediaRes != 1) {
								logger.error("media completeRec error ["+mediaRes+"]");
							}
						} catch (RemoteException e2) {
							logger.error("media completeRec error ["+ e2.getMessage()+ "]");
						}
						recordState = 0;	
					}
					synchronized (stateLock) {
						logger.trace("change telState rec end");	
						callState.pollInterval = 0;
					}
				}
	
				try {
					logger.info("media stopAudio");
					int mediaRes = mediaController.getRepeatMode();
					if (mediaRes != 1) {
						logger.error("media stopAudio error ["+mediaRes+"]");
					}
				} catch (RemoteException e2) {
					logger.error("media stopAudio error ["+ e2.getMessage()+ "]");
				}
				callInfo.priority = 0;
				cancelCallTimers();
				clearCallEvents();
				if((callContext.loginConfigData.loginState == 4) || !isWakeLockSupported()) {
					audioRouter.setRingerMuted(false);
				}
				// Read before the reset below sets mutedState to 0. The value is used for the call
				// record.
				int callCount = callState.mutedState;
				synchronized (stateLock) {
					logger.trace("change telState call idle");
					callState.holdState = 0;
					callState.accountId = "";
					callState.password = "";
					callState.displayName = "";
					callState.dialType = -1;
					callInfo.startTime = 0;
					callInfo.label = "";
					callState.mutedState = 0;
					callState.serverAddress = "";
					callState.userName = "";
					callStartTime = 0;
					callActive = false;
				}
				activationCode = "";
			
				if(callContext.loginProfile.notification.enabled == 1) {	
					notifier.showNotification(1, 2, 0, "", "", 0, true);
				}
				updateIdleScreen();
	
				releaseScreenLocks();
				
				audioRouter.stopProximity();
				connected = false;
				audioRouter.stopAccelerometer();	
				
				managePowerSupply();
				
				int profileID = callContext.selectedProfileId;
				callRouter.updateCallRecord(profileID, callCount, 1, 3, 0);

				notifyState(3);
				
				// Relogin starts only after the call is idle, with its count restarted from 0.
				if (isReloginPending()){	
					logger.trace("start relogin");
					reloginCount = 0;
					startRelogin(callContext.selectedProfileId);	
				}

				// Pending requests are processed last, after the state has been reset and
				// notified.
				processPendingRequests();
				return 1;					
			}else{
				logger.error("call sessionId error ["+p1+"]");
				return 0;					
			}

		}
		
		public int resumeSession(String p1){	
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			// Only states 1 and 2 can be resumed. A mismatched session id returns 1, the same as
			// success.
			if (callState.holdState == 1 ||
				callState.holdState == 2) {	
				if (p1.equals(callId)){
					synchronized (stateLock) {
						reloginCount = 0;
						reloginRequested = true;
						callActive = false;
					}
					startRelogin(callContext.selectedProfileId);
				}else{
					logger.error("call sessionId error ["+p1+"]");
					return 1;
				}
			}else{
				logger.error("call states error ["+callState.holdState+"]");
				return 0;				
			}
			return 1;
		}
		
		
		int notifyHoldState(boolean p1){	
			// true reports 20201 and false reports 20200.
			if(p1){
				notifyState(20201);
			}else{
				notifyState(20200);
			}
			return 1;	
		}

		int selectPhsOutput(int p1){
			RemoteException e1;
			try {
				logger.info("phs soSelect["+p1+"]");
				phsController.release(p1);
			} catch (RemoteException e2) {
				e1 = e2;
				logger.error("phs soSelect error ["+e1.getMessage()+"]");
			}
			// Returns 1 even when the PHS call throws.
			return 1;	
		}

		public int resumeAudioRoute(){
			// Does nothing and returns 0 when not logged in.
			if (!isLoggedIn()) {
				return 0;
			}
			changeAudioRoute(callState.audioDevice);
			return 1;	
		}

		public int startRingtoneTest(String p1){		
			// The call must be idle, and each test that is already running is rejected with its
			// own error code.
			if (callState.holdState != 0) {
				logger.error("call states error ["+callState.holdState+"]");
				notifyError(-2147470078);
				return 0;
			}
			if (threeGCallState != 0) {
				logger.error("3G call states error ["+threeGCallState+"]");
				notifyError(-2147470078);
				return 0;
			}
			if (callState.ringtoneTest == 1) {
				logger.error("ringtone test conflict error");
				notifyError(-2147470063);
				return 0;
			}
			if (callState.vibrationTest == 1) {
				logger.error("vibration test conflict error");
				notifyError(-2147470062);
				return 0;
			}
			if (callState.lampTest == 1) {
				logger.error("incoming lamp test conflict error");
				notifyError(-2147470061);
				return 0;
			}
			if (callState.holdToneTest == 1) {
				logger.error("holdtone test conflict error");
				notifyError(-2147470060);
				return 0;
			}
			// Any current playback is stopped before the test ringtone starts.
			stopRingtonePlayback();
			if (ringtonePlayer.playRingtone(p1, true) == -2147481855){
				notifyError(-2147473149);
			}else{
				// The test flag is set only when playback did not return the failure code.
				synchronized (stateLock) {
					logger.trace("change telState ringtone test on");	
					callState.ringtoneTest = 1;
				}
				notifyState(12);
				return 1;
			}
			return 0;
		}
		
		public int initAudio(){
			// With no state yet, the media layer is left untouched and 1 is returned.
			if (callState == null) {
				return 1;
			}
			try {
				float gain = callContext.configData.audioSettings.volume;
				int sampleRate = callContext.configData.sampleRate;
				int channels = callContext.configData.channels;
				int frameSize = callContext.configData.frameSize;
				logger.info("media initAudio ["+ gain +"]["+ sampleRate +"]["+ channels +"]["+ frameSize +"]");
				mediaController.setVelocity(gain, sampleRate, channels, frameSize);
			} catch (RemoteException e) {
				logger.error("media initAudio error ["+e.getMessage()+"]");
			}
			// Returns 1 even when the media call threw.
			return 1;
		}
		
		int sendPhsMessage(CallSettings p1){
			try {
				phsController.applySettings(p1);
			} catch (RemoteException e1) {
			}
			return 1;	
		}
		

		public int setAudioMode(int p1){
			// The argument is stored in retryLimit.
			retryLimit = p1;
			if(callState != null){
				// A running hold-tone test is stopped and the call's audio route is applied again.
				if(callState.holdToneTest == 1){
					stopHoldToneTest(true);
					changeAudioRoute(callState.audioDevice);
				}
			}		
			return 1;	
		}
		
		int logPhsTestInfo(String p1){	
			logger.trace("phsP2sTestInfo [" + p1 + "]");
			PhsTestMode.refresh(p1);
			return 1;	
		}

		public int startPendingCall() {
			
			if (callState == null) {
				logger.error("telState is null");
				return 0;
			}
			// wifiConnected is set even during a call, but pending requests run only when idle.
			wifiConnected = true;
			if(callState.holdState == 0){
				processPendingRequests();
			}
			return 1;
		}

		public int holdCall(boolean p1){	
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			// State 11 is handled by holdTransferCall. Otherwise only state 6 can be held.
			if (callState.holdState == 11) {
				return holdTransferCall(p1);
			}
			if (callState.holdState != 6) {
				logger.error("call states error ["+callState.holdState+"]");
				return 0;				
			}
			if(p1){	
				synchronized (stateLock) {
					logger.trace("change telState call hold");	
					callState.holdState = 7;
					callInfo.endTime = 0;
					holdStartTime = SystemClock.elapsedRealtime();
					callActive = false;
				}
				if(callContext.loginProfile.notification.enabled == 1) {
					notifier.showNotification(1, 2, 7, 
									callState.accountId, callState.serverAddress, 0, true);
				}

				if (callState.pollInterval == 1){
					// Recording is paused only if it is running. recordState and pollInterval both
					// become 2 only when the media call succeeds.
					if (recordState == 1) {
						try {
							logger.info("media stopRec[2]");
							int mediaRes = mediaController.getTrackType(2);
							if (mediaRes == 1) {
								recordState = 2;
								synchronized (stateLock) {
									logger.trace("change telState rec pause");	
									callState.pollInterval = 2;
								}
							}else{
								logger.error("media stopRec error ["+mediaRes+"]");
							}
						} catch (RemoteException e) {
							logger.error("media stopRec error ["+e.getMessage()+"]");
						}
					}
				}
				try {
					logger.info("media stopAudio");
					int mediaRes = mediaController.getRepeatMode();
					if (mediaRes != 1) {
						logger.error("media stopAudio error ["+mediaRes+"]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error ["+e.getMessage()+"]");
				}
				pauseCallTimers();
				callInfo.priority = 0;
				String name = findMediaDeviceName(callContext.loginProfile.deviceName);
				int mediaRes = ToneController.startDigitTone(name, false, false, mediaController, callContext , logger);
				if(mediaRes == 1){
					notifyState(3);
				}else{
					// -2 and every other failure are reported with different status codes.
					if(mediaRes == -2){
						notifyStatusError(3, -2147479549);
					}else{
						notifyStatusError(3, -2147479548);
					}
				}
			}else{
				// With false, the state returns to 5 and a status error is reported.
				synchronized (stateLock) {
					logger.trace("change telState call connect");	
					callState.holdState = 5;			
				}
				notifyStatusError(3, -2147479550);	
			}
			return 1;
		}
	
		
		public int attendantTransfer(){
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				notifyError(-2147478527);
				return 0;
			}
			if (callState.holdState != 14 &&
				callState.holdState != 15) {
				logger.error("call states error ["+callState.holdState+"]");
				notifyError(-2147478527);
				return 0;
			}
			
			// State 14 goes to transferCall. Only state 15 continues below.
			if (callState.holdState == 14){
				return transferCall();
			}
			// The state moves to 16 before the SIP request, so listeners see the wait state first.
			synchronized (stateLock) {
				logger.trace("change telState call transfer complete wait");
				callState.holdState = 16;
			}
			notifyStateChange(3, 3, 0);
			
			try {
				logger.info("sip attendantTransfer["+callId+"]["+activationCode+"]");
				int removePeerRes = sipController.removePeer(activationCode, callId);
				
				// A nonzero SIP result puts the state back to 15 and reports the error.
				if (removePeerRes != 0){
					logger.error("sip attendantTransfer error ["+removePeerRes+"]");
					synchronized (stateLock) {
						logger.trace("change telState call transfer connect");	
						callState.holdState = 15;
					}
					notifyStatusError(3, -2147478526);
				}
			} catch (RemoteException e) {
				logger.error("sip attendantTransfer error ["+e.getMessage()+"]");
			}
			return 1;
		}
	}
}
