package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;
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
import java.util.LinkedList;
import java.util.Timer;

/**
 * Call state shared between the caller and the worker threads below. Changes to callState are made
 * under stateLock, and eventQueue is only touched under queueLock.
 */
public class CallController {

	public static int unsetValue = -1;

	MainController									mainController					= null;
	CallController									parentController				= null;
	ProfileManager									callContext						= null;
	CallHistoryManager								callRouter						= null;
	ImManager										historyStore					= null;
	MainNotificationManager							notifier						= null;
	ISipController									sipController					= null;
	IMediaController								mediaController					= null;
	PhsController2									phsController					= null;
	public BluetoothOutOfRangeVibrationManager			vibrationManager				= null;
	public RingtoneController						ringtonePlayer					= null;
	public StatusMonitor							statusMonitor					= null;
	public DeviceManager									audioRouter					= null;
	Logger											logger							= Logger.getInstance("MainController");
	Timer											retryTimer						= null;
	public ControllerState2										callState				= null;
	public TimeInfo													callInfo				= null;
	Object											stateLock						= null;
	boolean											connected						= false;
	int												threeGCallState					= 0;
	boolean											useDefaultDevice				= false;
	int												retryLimit						= 2;
	int												retryCount						= 0;
	boolean audioReady				= false;
	boolean networkFlag				= false;
	ControllerState networkState = new ControllerState();
	boolean wifiConnected					= false;
	public int audioPort					= 0;
	public long callStartTime				= 0L;
	public boolean audioStarted				= false;
	public boolean connectFlag				= false;
	public int launchActivityRequest		= 0;
	public boolean contactLookupEnabled		= false;
	public boolean holdConnectAllowed		= false;
	public long holdStartTime				= 0L;
	public boolean audioPending				= false;
	public boolean audioSyncPending			= false;
	public int sequenceNumber				= 0;
	public int audioMode					= 0;
	/**
	 * 0x60 is 96. It is copied into TrackInfo.timeout for every audio configuration sent to the
	 * media controller.
	 */
	public int payloadType					= 0x60;
	public boolean callWaitingToneOn		= false;
	public boolean callActive				= false;
	
	public String audioRecvIp                = "";
	public int localPort                   = 0;
	public String displayName                = "";
	Thread retryThread				= null;
	LinkedList<StateHolder>			eventQueue					= null;
	Object							queueLock						= null;
	Object callStateLock = null;
	boolean initialized = false;
	
	/**
	 * One-shot delayed Wi-Fi reconnect. A timeoutMs of -1 skips the wait. An interrupt ends the
	 * wait early but does not cancel the reconnect.
	 */
	class WifiRetryThread extends Thread {
		public int timeoutMs = 60000;
		@Override
		public void run() {
			super.run();
			int dt = timeoutMs;
			if( -1 != dt ) {
				try {
					Thread.sleep(dt);
				} catch( InterruptedException e ) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			try {
				connectWifi();
				releaseWakeLock();
			} catch( Exception e ) {
				logger.error("Exception:", e);
			}
		}
	}
	
	/**
	 * Posts eventCode maxCount times, one every intervalMs, with mode counting from 1. With the
	 * defaults that is modes 1 to 5 over about five seconds. The field is cleared only on a normal
	 * finish, so an interrupted run leaves deviceChangeThread set.
	 */
	private class DeviceChangeThread extends Thread{
		public int intervalMs = 1000;
		public int maxCount   = 5;
		public int eventCode = 2405;
		@Override
		public void run() {
			super.run();
			logger.info("DeviceChangeThread start");
			for( int i = 0; i < maxCount; i++ ) {
				try {
					Thread.sleep(intervalMs);
				} catch( InterruptedException e ) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}
				CallConfig cc = new CallConfig();
				cc.status = eventCode;
				cc.mode = i + 1;
				enqueueEvent(cc);
			}
			deviceChangeThread = null;
			logger.info("DeviceChangeThread end");
		}
	}
	
	/**
	 * Enqueues a 1006 event carrying reloginReason after the delay, then stops any running
	 * out-of-range vibration. As with the Wi-Fi retry, -1 skips the wait and an interrupt does not
	 * cancel the event.
	 */
	class ReloginTimer extends Thread {
		public int reloginDelayMs = 60000;
		public int reloginReason = 0;
		@Override
		public void run() {
			super.run();
			int dt = reloginDelayMs;
			if( -1 != dt ) {
				try {
					Thread.sleep(dt);
				} catch( InterruptedException e ) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			CallConfig cc = new CallConfig();
			cc.status = 1006;
			cc.mode = reloginReason;
			enqueueEvent(cc);
			
			if(vibrationManager != null) {
				if(vibrationManager.isRunning()) {
					logger.trace("[STOP] VibrationManagerForOutOfRange");
					vibrationManager.stopThread();
				}
			}
		}
	}

	/**
	 * Unlike the timers above, an interrupt here cancels the 3002 event. The field is cleared
	 * before enqueueing, so a new timer can be started while the event is still queued.
	 */
	private class DelayedClearThread  extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			delayedClearThread = null;
			CallConfig cc = new CallConfig();
			cc.status = 3002;
			enqueueEvent(cc);
		}
	}

	/**
	 * Same pattern as DelayedClearThread, for event 3102.
	 */
	private class ActionTimerThread  extends Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			actionTimer = null;
			CallConfig cc = new CallConfig();
			cc.status = 3102;
			enqueueEvent(cc);
		}
	}

	/**
	 * Each operation returns 1 when handled and 0 when rejected. A rejected call changes no state.
	 */
	class CallActionHandler extends Thread {

		boolean					running				= false;
		Handler					handler				= new Handler();
		WindowManager				windowManager		= null;
		View							overlayView			= null;

		int connectCall(String dest) {
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}
			if (callState.dialType != 2) {
				logger.error("call dialType[" + callState.dialType + "] error");
				return 0;
			}
			if (false == 
					( 1 == callState.holdState ||
							2 == callState.holdState ||
							4 == callState.holdState ||
							8 == callState.holdState ||
							9  == callState.holdState ||
							10   == callState.holdState ||
							13       == callState.holdState ||
							14   == callState.holdState ||
							5  == callState.holdState ||
							12  == callState.holdState ||
							15       == callState.holdState ||
							21       == callState.holdState ) ) {
				logger.error("call states[" + callState.holdState + "] error");
				return 0;
			}
			// State 12 is accepted only when holdConnectAllowed is set. The flag is cleared below,
			// so each grant allows one connect.
			if( 12 == callState.holdState && ! holdConnectAllowed ) {
				logger.error("call states[" + callState.holdState + "] error");
				return 0;
			}
			String displayName2 = null;
			// The contact lookup runs before taking stateLock, so the lock is not held during the
			// call into callRouter.
			if (contactLookupEnabled) {
				if (callState.accountId != null && callState.accountId.length() > 0) {
					String[] accountInfo = new String[2];
					callRouter.fillContactInfo(callState.accountId, accountInfo);
					displayName2 = accountInfo[0];
				}
			}
			synchronized (stateLock) {
				logger.trace("change telState call connect [" + dest + "]");
				callState.holdState= 5;
				// An empty or null dest keeps the previously stored password.
				if (dest != null && dest.length() > 0) {
					callState.password = dest;
				}
				callInfo.startTime = 0L;
				callStartTime = SystemClock.elapsedRealtime();
				callInfo.endTime = 0L;
				holdStartTime = 0L;
				connectFlag = false;
				callActive = false;
				holdConnectAllowed = false;
				if (displayName2 != null) {
					callState.serverAddress = displayName2;
				}
			}
			if (threeGCallState == 3 && (4 == callContext.loginConfigData.loginMode || ! isWakeLockSupported())) {
				// callWaitingToneOn makes sure the tone is started at most once while it stays
				// set.
				if (! callWaitingToneOn) {
					logger.trace("start call waiting tone");
					ToneController.startTone(14, mediaController, callContext, logger);
					callWaitingToneOn = true;
				}
			}
			if (callContext.loginProfile != null) {
				if ((callContext.loginProfile.audioSettings.mode == 1)) {
					notifier.showNotification(2,
							2,
							5,
							callState.accountId,
							callState.serverAddress, 0, true);
				}
			}
			if (launchActivityRequest == 1) {
				try {
			  		String packageName = callContext.loginProfile.audioSettings.activityName;
			  		// The part before the last dot is used as the package and the full string as
			  		// the class, so "a.b.Call" gives package "a.b". A value with no dot makes
			  		// substring throw, and the catch below logs it.
			  		String activityName = packageName.substring(0,packageName.lastIndexOf("."));
				    logger.trace("intent connectCall Activity["+activityName+"]["+packageName+"]");
				    Intent i = new Intent();
				    i.setClassName(activityName, packageName);
				    i.setAction(Intent.ACTION_VIEW);
				    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    mainController.startActivity(i);
				} catch (Exception e) {
					logger.error("connect startActivity error", e);
				}
				// Reset even when the launch failed, so the request is never retried.
				launchActivityRequest = 0;
			}
			postTelState(3,"");
			
			callRouter.updateCallState(callContext.selectedProfileId, callState.mutedState, dest);
			return 1;
		}

		int setSpeakerRoute(int type) {
			// Any type other than 1 or 2 changes nothing but still reports success.
			if (type == 1) {
				mainController.routeToBluetooth();
			} else if (type == 2) {
				mainController.routeToHandsFree();
			}
			return 1;
		}
			
		int setPhsWriteState(boolean flag) {
			if (true == flag) {
				postTelStateEvent(20101);
				mainController.onPhsWriteReady();
			} else {
				postTelStateEvent(20100);
				mainController.onPhsWriteCanceled();
			}
			synchronized (stateLock) {
				logger.trace("change telState phsSoWriteState end");
				callState.phsWriteState = 0;
			}
			StateHolder stateinfo = new StateHolder(); 
			stateinfo.state = 1001;
			try {
				// The snapshot is cloned so the queued event keeps connectState 21 without
				// changing the live callState. If cloning fails, the event is still queued with no
				// callInfo.
				stateinfo.callInfo = callState.clone();
				stateinfo.callInfo.connectState = 21;
				// Only the cancel path sets flags.
				if( flag == false ) {
					stateinfo.flags = -2147466751;
				}
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				// The event is dropped when no queue exists. notifyAll wakes the consumer waiting
				// on queueLock.
				if (eventQueue != null) {
					eventQueue.offer(stateinfo);
					queueLock.notifyAll();
				}
			}
			return 1;
		}
			
		public int transferCall(CallInfo sipCall, MediaDescription2 md) {
			boolean wasAudioStarted = audioStarted;
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}
			if( 13 != callState.holdState ) {
				logger.error("call states[" + callState.holdState + "] error");
				return 0;
			}
			// audioStarted follows whether a media description was given. It is set before the
			// early return below.
			if( null != md ) {
				audioStarted = true;
			} else {
				audioStarted = false;
			}
			boolean audioRunning = callState.holdState == 2;
			if( audioRunning && wasAudioStarted && false == isCodecInfoChanged(md)) {
				logger.trace("No reset. CodecInfo is not change");
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change telState call transfer outgoing");
				callState.holdState = 14;
				callActive = false;
			}
			if( !audioRunning ) {
				ToneController.stopTone(1, mediaController, logger);
				int currentDevice = callState.audioDevice;
				int audioDevice = changeAudioDevice(
						currentDevice,
						callContext.configData.routeType == 2);
				if (audioDevice != currentDevice) {
					synchronized (stateLock) {
						logger.info("change audio device[" + audioDevice + "]");
						callState.audioDevice = audioDevice;
					}
				} else {
					audioDevice = currentDevice;
				}
				setVolume(audioDevice);
			}
			else {
				if( wasAudioStarted ) {
					try {
						logger.info("media stopAudio");
						int r = mediaController.getRepeatMode();
						if (r != 1) {
							logger.error("media stopAudio error [" + r + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					rescueAudioRoute();
					callInfo.priority = 0;
				}
				else {
					ToneController.stopTone(4, mediaController, logger);
				}
			}
			// Without a media description a tone is played instead of starting audio. The else
			// branch relies on md being non-null, which audioStarted guarantees.
			if( !audioStarted ) {
				ToneController.startTone(4, mediaController, callContext, logger);
			}
			else {
				synchronized (stateLock) {
					audioPending = false;
					audioSyncPending = false;
					applySipInfo(md);
				}
				setAudioPort();
				try {
					logger.info("media startAudio");
					int r = mediaController.setFilter(buildMixerConfig(md));
					if (r != 1) {
						logger.error("media startAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media startAudio error [" + e.getMessage() + "]");
				}
				TrackInfo ti = new TrackInfo();
				// index and frameSize get fresh random values on every call, while channels
				// carries the incremented sequenceNumber.
				ti.index = newRandom().nextInt();
				sequenceNumber++;
				ti.channels =sequenceNumber;
				ti.sampleRate = callState.micMute;
				ti.codec = audioRecvIp;
				ti.bitrate = localPort;
				ti.frameSize = newRandom().nextInt();
				String codec = md.audio.codecName();
				// RTP payload type of the codec
				if( codec.equals("PCMA")) {
					ti.gain = 8;
				}
				else if( codec.equals("PCMU")) {
					ti.gain = 0;
				}
				else if( codec.equals("G722")) {
					ti.gain = 9;
				}
				else if( codec.equals("G729")) {
					ti.gain = 18;
				}
				else {
					logger.error("unknown codec[" + codec + "] error");
				}
				ti.offset = md.audio.frameSize();
				ti.duration = 0;
				ti.timeout = payloadType;
				try {
					logger.info("media sendAudio [" + ti.index + "][" + ti.channels + "][" + ti.sampleRate + "][" + ti.codec + "][" + ti.bitrate + "][" +
							ti.frameSize + "][" + ti.gain + "][" + ti.offset + "][" + ti.duration + "][" + ti.timeout + "]");
					int r = mediaController.setConfig(ti);
					if (r != 1) {
						logger.error("media sendAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media sendAudio error [" + e.getMessage() + "]");
				}				
			
			}
			if( !audioRunning ){
				if (callContext.loginProfile.audioSettings.mode == 1) {
					notifier.showNotification(1,
							2,
							14,
							callState.accountId,
							callState.serverAddress, 0, true);
				}
				postTelStateEvent(3);
			}
			return 1;
		}
		
		public int startOutgoingCall(CallInfo sipCall, MediaDescription2 md) {
			int previousState = callState.holdState;
			boolean wasAudioStarted = audioStarted;
			
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				return 0;
			}
			if (false == 
					(	1 == callState.holdState ||
							2 == callState.holdState ||
							13 == callState.holdState ||
							14 == callState.holdState ) ) {
				logger.error("call states[" + callState.holdState + "] error");
				return 0;
			}
			// Both states go to transferCall, which accepts only 13. State 14 therefore ends with
			// 0.
			if( 13 == callState.holdState ||
					14 == callState.holdState ) {
					int retcode = transferCall(sipCall, md);
					return retcode;
			}	
			if( null != md ) {
				audioStarted = true;
			} else {
				audioStarted = false;
			}
			boolean audioRunning = callState.holdState == 2;
			// Audio already running with the same codec info is left alone and reported as
			// success.
			if( audioRunning && wasAudioStarted && false == isCodecInfoChanged(md)) {
				logger.trace("No reset. CodecInfo is not change");
				return 1;
			}
			synchronized (stateLock) {
				logger.trace("change telState call outgoing");
				callState.holdState = 2;
				callActive = false;
			}
			if( !audioRunning ) {
				int notificationFlag;
				// The notification flag is read from callState before clearIncomingCall runs.
				if( previousState == 1 ) {
					notificationFlag = callState.notificationFlag;
					clearIncomingCall();
				} else {
					notificationFlag = 0;
				}
				prepareOutgoing();
				finishOutgoingSetup();
				if (callContext.loginProfile.audioSettings.mode == 1) {
					notifier.showNotification(1,
							2,
							2,
							callState.accountId,
							callState.serverAddress, 0, true);
				} else if (notificationFlag == 1) {
					notifier.showNotification(1,
							2,
							0, "", "", 0, false);
				}
				if( callContext.loginConfigData.loginMode == 4 || ! isWakeLockSupported()) {
					audioRouter.setRingerMuted(true);
				}
				int routeDevice = callContext.loginProfile.deviceInfo.mode;
				// useDefaultDevice overrides the profile's device with device 0.
				if( useDefaultDevice ) {
					routeDevice = 0;
				}
				int routeType = callContext.configData.routeType;
				int audioDevice = changeAudioDevice(
						routeDevice,
						routeType == 1 || routeType == 2 );
				if( audioDevice == routeDevice ) {
					audioDevice = routeDevice;
				}
				synchronized (stateLock) {
					logger.trace("change audio device[" + audioDevice + "]");
					callState.audioDevice = audioDevice;
				}
				initAudio();
				setVolume(audioDevice);
			}
			else {
				// When audio was already running, the old media session is stopped and the route
				// rescued before new codec settings are applied. If no audio was running, only the
				// tone is stopped.
				if( wasAudioStarted ) {
					try {
						logger.info("media stopAudio");
						int r = mediaController.getRepeatMode();
						if (r != 1) {
							logger.error("media stopAudio error [" + r + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopAudio error [" + e.getMessage() + "]");
					}
					rescueAudioRoute();
					callInfo.priority = 0;
				}
				else {
					ToneController.stopTone(4, mediaController, logger);
				}
			}
			if( !audioStarted ) {
				ToneController.startTone(4, mediaController, callContext, logger);
			}
			else {
				synchronized (stateLock) {
					audioPending = false;
					audioSyncPending = false;
					applySipInfo(md);
				}
				setAudioPort();
				try {
					logger.info("media startAudio");
					int r = mediaController.setFilter(buildMixerConfig(md));
					if (r != 1) {
						logger.error("media startAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media startAudio error [" + e.getMessage() + "]");
				}
				TrackInfo ti = new TrackInfo();
				ti.index = newRandom().nextInt();
				sequenceNumber++;
				ti.channels =sequenceNumber;
				ti.sampleRate = callState.micMute;
				ti.codec = audioRecvIp;
				ti.bitrate = localPort;
				ti.frameSize = newRandom().nextInt();
				String codec = md.audio.codecName();
				// RTP payload type of the codec
				if( codec.equals("PCMA")) {
					ti.gain = 8;
				}
				else if( codec.equals("PCMU")) {
					ti.gain = 0;
				}
				else if( codec.equals("G722")) {
					ti.gain = 9;
				}
				else if( codec.equals("G729")) {
					ti.gain = 18;
				}
				else {
					logger.error("unknown codec[" + codec + "] error");
				}
				ti.offset = md.audio.frameSize();
				ti.duration = 0;
				ti.timeout = payloadType;
				try {
					logger.info("media sendAudio [" + ti.index + "][" + ti.channels + "][" + ti.sampleRate + "][" +
							ti.codec + "][" + ti.bitrate + "][" + ti.frameSize + "][" + ti.gain + "][" + ti.offset + "][" + ti.duration + "][" + ti.timeout + "]");
					int r = mediaController.setConfig(ti);
					if (r != 1) {
						logger.error("media sendAudio error [" + r + "]");
					}
				} catch (RemoteException e) {
					logger.error("media sendAudio error [" + e.getMessage() + "]");
				}				
			}
			if (launchActivityRequest == 1) {
				try {
			  		String packageName = callContext.loginProfile.audioSettings.activityName;
			  		String activityName = packageName.substring(0,packageName.lastIndexOf("."));
				    logger.trace("intent outgoingCall Activity["+activityName+"]["+packageName+"]");
				    Intent i = new Intent();
				    i.setClassName(activityName, packageName);
				    i.setAction(Intent.ACTION_VIEW);
				    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				    mainController.startActivity(i);
				} catch (Exception e) {
					logger.error("outgoing startActivity error", e);
				}
				launchActivityRequest = 0;
			}
			// The state event is posted only on first entry into state 2, not when codec settings
			// are refreshed.
			if( !audioRunning ){
				postTelStateEvent(3);
			}
			return 1;
		}

		public int setMicMute(boolean mic) {
			// true maps to 1 and false to 0, the form stored in callState.micMute and passed to
			// the media controller.
			int mutedState = mic==true?1:0;
			if (isLoggedIn() == false) {
				logger.error(describeLoginError());
				postErrorEvent(-2147469823);
				return 0;
			}
			if( 0 == callState.holdState ) {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147469823);
				return 0;
			}
			
			// The media controller is only told in states 5 and 15 or when dialType is 2. In other
			// states only the stored mute state changes.
			if( 5 == callState.holdState ||
					15 == callState.holdState ||
					2 == callState.dialType ) {
				try {
					logger.info("media setAudioMute[" + mutedState + "]");
					int r  = mediaController.getDecoder(mutedState);
					// A non-1 result rejects the request without updating callState. A
					// RemoteException is only logged, and the state is still updated.
					if (r != 1) {
						logger.error("media setAudioMute error [" + r + "]");
						postErrorEvent(-2147469824);
						return 0;
					}
				} catch (RemoteException e) {
					logger.error("media setAudioMute error [" + e.getMessage() + "]");
				}
			}
			synchronized (stateLock) {
				logger.trace("change telState mic mute[" + mutedState + "]");
				callState.micMute = mutedState;
			}
			postTelStateEvent(7); 
			return 1;
		}
			
		public int setPhsEnabled(boolean status) {
			// A RemoteException is ignored, so this always reports success.
			try {
				phsController.setPowerSave(status);
			}catch (RemoteException e) {}
			return 1;
		}
	}
}
