package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.Timer;

/**
 * Holds call, relogin and audio routing state. Shared call state is changed under stateLock and
 * then published with postTelStateEvent.
 */
public class CallController {
	MainController mainController = null;
	CallController parentController = null;

	ProfileManager callContext = null;
	CallHistoryManager callRouter = null;
	HistoryManager historyStore = null;
	MainNotificationManager notifier = null;
	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;

	public VibrationManager vibrator = null;
	public OutOfRangeVibrationManager vibrationManager = null;
	public BluetoothOutOfRangeVibrationManager networkMonitor = null;

	public RingtoneController ringtonePlayer = null;

	public DeviceManager audioRouter = null;

	/** Key tone player */
	public ToneGenerator toneGenerator = null;

	Logger logger = Logger.getInstance("MainController");

	Timer retryTimer = null;
	int retryIntervalMs2 = 20 * 1000;

	Timer reloginTimer = null;
	
	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;

	Object stateLock = null;

	static public int unsetValue = -1;

	long lastEventTime = 0;

	DelayedGClearThread actionTimer = null;

	boolean speakerOn = false;

	int retryLimit = 2;

	boolean audioRouted = false;

	boolean loggedIn = false;

	private int redundantType = 1;

	int reloginCount = 0;

	boolean flagT = false;
	
	boolean audioReady = false;

	private PowerManager.WakeLock wakeLock = null;

	boolean wifiConnected = false;
	public int audioPort = 0;
	public int callFlagB = 0;
	public String callId = "";
	public String activationCode = "";
	public String callerName = "";
	public String calleeNumber = "";
	public boolean audioStarted = false;
	public int callType = 0;
	public boolean audioInitialized = false;
	public int sequenceNumber = 0;
	public int payloadType = 96;
	public boolean callHeld = false;
	
	class WifiRetryThread extends Thread {
		// parameter
		public int timeoutMs = 60000;
		public void run() {
			super.run();

			// -1: no wait
			if ( -1 != timeoutMs ) {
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
			} catch (Exception e) {
				logger.error("Exception:", e);
			}
		}
	}

	class ReloginTimer extends Thread {
		// parameter
		public int reloginDelayMs = 60000;
		public int reloginReason = 0;

		public void run() {
			super.run();
			// -1: no wait
			if ( -1 != reloginDelayMs ) {
				try {
					Thread.sleep(reloginDelayMs);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig _event = new CallConfig();
			_event.status = 1006;
			_event.mode = reloginReason;
			enqueueEvent(_event);

			// Vibration stops after the relogin event is queued.
			OutOfRangeVibrationManager outOfRangeVibMan = vibrationManager;
			// if out of range vibration running
			if (outOfRangeVibMan != null && outOfRangeVibMan.isRunning()) {
				logger.trace( "[STOP] VibrationManagerForOutOfRange" );
				vibrationManager.stopThread();
			}
		}
	};

	private class DeviceChangeThread extends Thread {
		// parameter
		public int intervalMs = 1000;
		public int maxCount = 5;

		// set
		public int eventCode = 2405;

		public void run() {
			super.run();

			logger.info("DeviceChangeThread start");

			// For example, intervalMs 1000 and maxCount 5 enqueue eventCode five times, about 1 s
			// apart, with mode 1 to 5.
			for(int i=0;i<maxCount;i++) {
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}

				CallConfig _event = new CallConfig();
				_event.status = eventCode;
				_event.mode = i+1;

				enqueueEvent(_event);
			}

			deviceChangeThread = null;

			logger.info("DeviceChangeThread end");
		}
	};

	private class DelayedGClearThread extends Thread {
		// parameter
		public int delayMs = 3000;

		public void run() {
			super.run();

			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			actionTimer = null;

			CallConfig _event = new CallConfig();
			_event.status = 3102;
			enqueueEvent(_event);

		}
	};

	private class DelayedDClearThread extends Thread {
		// parameter
		public int delayMs = 3000;

		public void run() {
			super.run();

			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}

			delayedClearThread = null;

			CallConfig _event = new CallConfig();
			_event.status = 3002;
			enqueueEvent(_event);
		}
	};

	Thread sipThread = null;

	DeviceChangeThread deviceChangeThread = null;

	boolean busy = false;

	LinkedList<Integer> pendingEvents = null;

	Object eventLock = null;

	// true: relogin via setReloginAlarm, false: relogin via ReloginTimer thread
	private boolean retryUseTimer = true;

	/**
	 * Public actions return 0 on a rejected check or early failure, otherwise 1.
	 */
	class CallActionHandler extends Thread {
		boolean running = false;
		Handler handler = new Handler();
		WindowManager windowManager = null;
		View overlayView = null;

		public int replaceCall(CallInfo ci){
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				return 0;
			}
			if (callState.holdState == 9) {
			} else {
				logger.error("call states error [" + callState.holdState + "]");
				return 0;
			}

			// Requires holdState 9. It moves to 10 and is published before the port and SIP steps,
			// so a port failure disconnects from state 10.
			synchronized(stateLock) {
				logger.trace("change telState call held end wait (reupholstering request)");
				callState.holdState = 10;
				callHeld = false;
			}
			postTelStateEvent(3);

			if ( 0 == rotateAudioPort() ) {
				logger.error( "audio port error" );
				disconnectCall(false, 0, -2147467263);
				return 0;
			}
			ToneUtility.stopTone(6, mediaController, logger);
			// modeF 0 maps to true.
			boolean modeRe = (callState.modeF == 0 ? true : false);
			int port = audioPort;
			int flagB = callFlagB;
			callId = ci.getCallId();
			try {
				logger.info("sip replacesCall[" + callId + "][" + modeRe + "][" + port + "][" + flagB + "]");
				int result = sipController.setOption( callId, modeRe, port , flagB );
				if ( 0 != result ) {
					logger.error("sip replacesCall error [" + result + "]");					
				}
			} catch (RemoteException e) {
				logger.error("sip replacesCall error [" + e.getMessage() + "]");
			}
			// Returns 1 once the request was tried, even when setOption fails or throws.
			return 1;
		}
		
		private void changeRedundantType( int reason, int redundantTypes, boolean connectCheck, boolean useTimer ) {

			logger.trace("changeRedundantType[" + redundantTypes + "] connect[" + connectCheck + "] wait[" + useTimer + "] reloginWaitFlag[" + flagT + "] reloginCount[" + reloginCount + "]");
			if ( false == connectCheck ) {
				// A connected check restarts the count at 1, and each other attempt adds one.
				reloginCount++;
			} else {
				reloginCount = 1;
			}
			boolean givenChange = false;

			// change server type (1: primary, 2: secondary)
			if ( 0 == redundantTypes ) {
				// toggle primary <-> secondary
				synchronized (stateLock) {
					if ( 1 == redundantType ) {
						logger.trace( "change telState redundant type secondary" );
						redundantType = 2;
					}
					else         {
						logger.trace( "change telState redundant type primary" );
						redundantType = 1;
					}
				}
			} else if ( 2 == redundantTypes ) {
				logger.trace( "change telState redundant type primary" );
				// -> primary
				redundantType = 1;
			} else if( 3 == redundantTypes ) {
				logger.trace( "change telState redundant type secondary" );
				// -> secondary
				redundantType = 2;
			}

			// A secondary without an address falls back to primary, and givenChange then selects
			// the interval wait below.
			if ( 2 == redundantType ) {
				String address2 = callContext.loginProfile.serverSettings.secondaryServer;
				if ( null == address2 || address2.isEmpty() ) {
					logger.error( "Secondary server was not setting, so it's changed primarily server. (redundant)" );
					redundantType = 1;
					givenChange = true;
				}
			}

			// relogin wait
			if ( useTimer ) {
				if (!flagT) {
					logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Start.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
					if ( connectCheck ) {
						// normal after 1 second
						logger.trace("relogin after 1sec.");
						// Set before scheduling, so a later call made while it is true only logs
						// and starts no second timer.
						flagT = true;
						if ( retryUseTimer ) {
							setReloginAlarm( 1, reason );
						} else {
							ReloginTimer reloginTimer2 = new ReloginTimer();
							reloginTimer2.reloginReason = reason;
							reloginTimer2.reloginDelayMs = 1000; // ms
							reloginTimer2.start();
						}
					} else {
						// waitTime is in milliseconds. The alarm takes whole seconds and the
						// thread takes ms, so 30000 becomes a 30 s alarm or a 30000 ms sleep.
						// Integer division turns 1500 into 1 s.
						logger.trace("relogin after [" + callContext.loginConfigData.reloginSettings.waitTime/1000 + "]sec.");
						flagT = true;
						if ( retryUseTimer ) {
							setReloginAlarm( callContext.loginConfigData.reloginSettings.waitTime/1000, reason );
						} else {
							ReloginTimer reloginTimer2 = new ReloginTimer();
							reloginTimer2.reloginReason = reason;
							reloginTimer2.reloginDelayMs = callContext.loginConfigData.reloginSettings.waitTime; // ms
							reloginTimer2.start();
						}
						// start vibrate
						if ( isConnectedState() ) {
							OutOfRangeVibrationManager outOfRangeVibMan = vibrationManager;
							if ( outOfRangeVibMan != null && !outOfRangeVibMan.isRunning() ) {
								logger.trace( "[START] VibrationManagerForOutOfRange" );
								AudioSettings audioSettings = callContext.loginProfile.outOfRangeSettings;
								if ( 1 == audioSettings.vibrate ) {
									vibrationManager.start(audioSettings.vibrationPattern);
								}
							}
						}
					}

				} else {
					logger.trace("Relogin wait because a relogin timer has started already.");
				}
			} else if ( ( 0 == redundantTypes &&
							1 == redundantType ) || givenChange ) {

				if (!flagT) {
					logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Start.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
					int reloginInterval = callContext.loginConfigData.redundantSettings.reloginInterval;
					logger.trace("relogin after 60 -> [" + reloginInterval + "]sec.");
					if(1 == callContext.configData.wifiSettings.wifiScan) { //Wi-Fi Scan
						logger.trace("[Wi-Fi Scan] Wi-Fi Scan.");
						audioRouter.startWifiScan();
					}
					audioReady = true;
					if ( retryUseTimer ) {
						setReloginAlarm( reloginInterval, reason );
					} else {
						ReloginTimer reloginTimer2 = new ReloginTimer();
						reloginTimer2.reloginReason = reason;
						// reloginInterval is in seconds. The alarm takes it as is and the thread
						// needs it times 1000, so 60 gives 60000 ms.
						reloginTimer2.reloginDelayMs = reloginInterval*1000; // ms
						reloginTimer2.start();
					}

				} else {
					logger.trace("Relogin wait because a timer has started already..");
				}
			} else {
				logger.trace("relogin now.");
				CallConfig _event = new CallConfig();
				_event.status = 1006;
				_event.mode = reason;
				enqueueEvent(_event);
			}
		} // changeRedundantType

		public int sendDialKey( String dtmf ) {
			if ( null == callState ) {
				logger.error( "telState is null error" );
				postErrorEvent(-2147469567);
				return 0;
			}
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				postErrorEvent(-2147469567);
				return 0;
			}
			int sendMode = 0; // 0: no call, 1: audio being sent, 2: audio not sent
			// holdState 0 or 19 counts as no call. Otherwise, whether media is seeking picks
			// sendMode 1 or 2, and a RemoteException leaves it at 2.
			if ( 0 == callState.holdState || 19 == callState.holdState ) {
			} else {
				boolean seekStarted = false;
				try {
					seekStarted = mediaController.isSeeking();
				} catch (RemoteException e) {
					logger.error( "media isSendAudio error [" + e.getMessage() + "]" );
				}
				if ( true == seekStarted ) {
					// audio send start
					sendMode = 1;
				} else {
					// audio send none
					sendMode = 2;
				}
			}

			// The position doubles as the tone index below. indexOf also accepts any substring of
			// the key string, so "12" gives 0 and is handled as key 1.
			int dtmfPos = "123456789*0#ABCD".indexOf( dtmf );
			if ( dtmfPos < 0 ) {
				logger.error( "dialKey[" + dtmf + "] error" );
				postErrorEvent(-2147469568);
				return 0;
			}
			if ( callContext.loginProfile.keyTone ) {
				if ( 0 != sendMode ) {
					// key code 0x30 + position in the key pad
					ToneUtility.startKeyTone(dtmfPos + 48, mediaController, callContext, logger);
				} else {
					// With no call active, a local ToneGenerator tone is played instead of the
					// media key tone, and only when retryLimit is 2.
					if (2 == retryLimit) {
						int toneType = 0;
						if ( 0 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_1;
						} else
						if ( 1 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_2;
						} else
						if ( 2 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_3;
						} else
						if ( 3 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_4;
						} else
						if ( 4 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_5;
						} else
						if ( 5 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_6;
						} else
						if ( 6 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_7;
						} else
						if ( 7 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_8;
						} else
						if ( 8 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_9;
						} else
						if ( 10 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_0;
						} else
						if ( 9 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_S;
						} else
						if ( 11 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_P;
						} else
						if ( 12 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_A;
						} else
						if ( 13 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_B;
						} else
						if ( 14 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_C;
						} else
						if ( 15 == dtmfPos ) {
							toneType = ToneGenerator.TONE_DTMF_D;
						}
						logger.info("ToneGenerator startTone [" + toneType + "]");
						// Each local key tone lasts 160 ms.
						toneGenerator.startTone( toneType, 160 );
					}
				}
			}
			if ( 0 != sendMode ) {
				if( 2 != callState.modeK ) {
					// In-band DTMF needs a dtmfType other than 1 and audio already sending. A
					// payloadType above 0 selects mode 1, else mode 2, each with its own error
					// code.
					if ( 1 != callContext.loginProfile.serverSettings.dtmfType && 1 == sendMode ) {
						if (payloadType > 0) {
							try {
								int mode = 1;
								logger.info("media sendDtmf[" + mode + "][" + dtmf + "][" + sequenceNumber + "]");
								int result = mediaController.insertTrack(mode, dtmf, sequenceNumber);
								if (result != 1) {
									logger.error("media sendDtmf error [" + result + "]");
									postErrorEvent(-2147477246);
								}
							} catch (RemoteException e) {
								logger.error("media sendDtmf error [" + e.getMessage() + "]");
							}
						} else {
							try {
								int mode = 2;
								logger.info("media sendDtmf[" + mode + "][" + dtmf + "][" + sequenceNumber + "]");
								int result = mediaController.insertTrack(mode, dtmf, sequenceNumber);
								if (result != 1) {
									logger.error("media sendDtmf error [" + result + "]");
									postErrorEvent(-2147477245);
								}
							} catch (RemoteException e) {
								logger.error("media sendDtmf error [" + e.getMessage() + "]");
							}
						}
					}
				} else {
					// The PHS path (modeK 2) sends the first byte of the key, and it is skipped in
					// holdStates 7 and 12.
					if ( 7 == callState.holdState ||
							12 == callState.holdState ) {
					} else {
						try {
							byte[] facility = new byte[1];
							facility[0] = (byte)dtmf.getBytes()[0];
							logger.trace("phs keyPadFacility[" + facility[0] + "]");
							phsController.sendData( facility );
						} catch (RemoteException e) {
							logger.error("phs keyPadFacility error [" + e.getMessage() + "]");
						}
					}
				}

				// append to the dialed DTMF string
				synchronized (stateLock) {
					String label = callInfo.label;
					label += dtmf;
					logger.trace("change talkState dtmf[" + label + "]");
					callInfo.label = label;
				}
				postTelStateEvent(19);
			}
			return 1;
		}

		public int sendImMessage( int direction, String imMessage, String peerNumber ) {
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				return 0;
			}
			int sendMessage = 0;
			if ( 0 == direction ) {
				sendMessage = 1;
			}
			// direction 0 maps to sendMessage 1 and any other value to 0. Only the latest matching
			// history is queued.
			ImHistory im = historyStore.getLatestHistory(callState.modeG, peerNumber, sendMessage );
			if ( im != null ) {
				enqueueHistoryEvent(17, 2, im);
			}
			return 1;
		}

		public int onBluetoothConnectChanged( int connect )
		{
			if ( null == callState ) {
				return 1;
			}

			// Returns 1 on every path. A repeated state or bluetoothAudio 0 changes nothing.
			if ( callState.flagV == connect ) {
				return 1;
			}

			int bluetoothAudio = callContext.configData.bluetoothAudio;
			if ( 0 == bluetoothAudio ) {
				return 1;
			}

			// flagV is stored before the routing checks, so they read the new value.
			synchronized (stateLock) {
				logger.trace( "change telState bluetooth connect [" + connect + "]" );
				callState.flagV = connect;
			}

			// holdState 18 or flagZ 1 reroutes at once, without the login or state checks.
			if ( 18 == callState.holdState || 1 == callState.flagZ ) {
				changeAudioDevice(true);
				setVolume(callState.flagT);
			} else {
				if ( !isLoggedIn() ) {
					return 1;
				}
				int currentHoldState = callState.holdState;
				// In these states the new connect state is stored but audio is not rerouted.
				if ( 0 == currentHoldState ||
						3 == currentHoldState ||
						16 == currentHoldState ||
						17 == currentHoldState ||
						18 == currentHoldState ||
						19 == currentHoldState ) {
				} else {
					if ( 1 == callState.flagV ) {
						// bluetooth connected: route audio to bluetooth
						if ( 2 == callContext.loginProfile.bluetoothSettings.preferredDevice && !speakerOn ) {
							synchronized (stateLock) {
								logger.trace( "change telState audioDevice bluetooth" );
								callState.flagT = 2;
							}
							// Only one DeviceChangeThread runs: the old one is interrupted before
							// a new one starts.
							if ( null != deviceChangeThread ) {
								deviceChangeThread.interrupt();
								deviceChangeThread = null;
							}
							deviceChangeThread = new DeviceChangeThread();
							deviceChangeThread.intervalMs = 1000;
							deviceChangeThread.maxCount = 5;
							deviceChangeThread.eventCode = 2422;
							deviceChangeThread.start();
							logger.info("start DeviceChangeThread.");
						}
					} else if ( 2 == callState.flagT ) {
						// BLUETOOTH -> (SPEAKER or default)
						if ( 1 == callContext.loginProfile.bluetoothSettings.preferredDevice && !speakerOn ) {
							// SPEAKER
							audioRouter.setAudioDevice( 1, callContext.loginConfigData.audioMode, false );
							setVolume(1);
							synchronized (stateLock) {
								logger.trace( "change telState audioDevice speaker" );
								callState.flagT = 1;
							}
						} else {
							// default device
							audioRouter.setAudioDevice( 0, callContext.loginConfigData.audioMode, false );
							setVolume(0);
							synchronized (stateLock) {
								logger.trace( "change telState audioDevice default" );
								callState.flagT = 0;
							}
						}
					}
					postTelStateEvent(9);
				}
			}

			return 1;
		}

		public int makeTransferCall( String input ) {
			if (!isLoggedIn()) {
				logger.error( describeLoginError() );
				postErrorEvent(-2147482367);
				return 0;
			}
			// A transfer dial needs holdState 12.
			if ( 12 == callState.holdState ) {
			} else {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147482366);
				return 0;
			}

			String dialNumber = "";

			if (!callContext.loginProfile.dialAsIs) {
				try {
					// A filter failure is logged and the unfiltered text is used.
					input = ContactLookup.filterPhoneChars(input);
				} catch (Exception e) {
					logger.error("getDialNumber error [" + e.getMessage() + "]");
				}
				dialNumber = applyDialPlan( input );
				try {
					dialNumber = ContactLookup.filterDtmfChars(dialNumber);
				} catch (Exception e) {
					logger.error("getDialNumber2 error", e);
				}
			} else {
				dialNumber = input;
			}
			
			// [0]: serverAddress, [1]: userName
			String[] dialContactList = new String[2];
			// The contact lookup uses the input after the first filter, not the dial-plan result.
			callRouter.fillContactInfo( input, dialContactList );

			synchronized (stateLock) {
				logger.trace("change telState call transfer outgoing start wait [" + dialNumber + "][" + dialContactList[0] + "][" + dialContactList[1] + "]");
				// State 13 is published before the port and SIP steps, so both failures release
				// from it, with reasons 5 and 2.
				callState.holdState = 13;
				callState.accountId = dialNumber;
				callState.password = "";
				callState.displayName = "";
				callState.serverAddress = dialContactList[0];
				callState.userName = dialContactList[1];
				audioStarted = false;
				callType = 0;
				audioInitialized = false;
			}
			postTelStateEvent(3);

			if ( 0 == rotateAudioPort() ) {
				logger.error( "audio port error" );
				int result = handleCallRelease( false, 5, 0);
				return result;
			}
			boolean modeRe;
			if ( 0 == callState.modeF ) {
				modeRe = true;
			} else {
				modeRe = false;
			}

			int port = audioPort;
			int flagB = callFlagB;
			// getOptions writes the new call id into element 0.
			String[] callId2 = { "" };
			try {
				logger.info("sip makeCall[" + dialNumber + "][" + modeRe + "][" + port + "][" + flagB + "]");
				int result = sipController.getOptions( dialNumber, modeRe, port , flagB , callId2 );
				if ( 0 != result ) {
					logger.error("sip makeCall error [" + result + "]");
					return handleCallRelease( false, 2, 0);
				}
			} catch (RemoteException e) {
				logger.error("sip makeCall error [" + e.getMessage() + "]");
			}
			activationCode = callId2[0];
			onProximityChanged(audioRouted);
			return 1;
		}

	} // CallActionHandler
}
