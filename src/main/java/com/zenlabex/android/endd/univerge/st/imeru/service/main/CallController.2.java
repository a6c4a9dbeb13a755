package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.PowerManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.DeviceUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Timer;

public class CallController {

	/**
	 * Sentinel for serviceType when no service is active.
	 */
	public static int unsetValue = -1;

	PowerManager.WakeLock proximityWakeLock;

	private PowerManager.WakeLock wakeLock;

	public Object callSoundTarget;

	public Method endCallMethod;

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

	public OutOfRangeVibrationManager vibrationManager = null;

	public BluetoothOutOfRangeVibrationManager networkMonitor = null;

	//音声ルーティング
	public RingtoneController ringtonePlayer = null;
	public DeviceManager audioRouter = null;

	public ToneGenerator toneGenerator = null;

	Logger logger = Logger.getInstance("MainController");

	Timer retryTimer = null;

	Timer reloginTimer = null;

	int connectTimeoutMs = 20000;

	//メモリ上サービス稼働状態
	public ControllerState2 callState = null;

	public TimeInfo callInfo = null;

	Object stateLock = null;

	Event3002Thread event3002Thread = null;

	boolean eventFlag = false;

	long lastEventTime = 0L;

	boolean holdFlag = false;

	// 3G着信受信状態
	int threeGCallState = 0;

	boolean audioDeviceConnected = false;

	int powerSupplyState = 2;

	boolean lockFlag = false;

	String deviceModel = "";

	boolean reloginRequested = false;

	boolean reloginWaiting = false;

	int triggered_deregister = 0;

	boolean profileChangePending = false;

	public String lastDialString = "";

	public boolean dialFlag = false;

	public String lastCallId = "";

	public int lastCallCount = 0;

	Thread sipThread = null;

	Thread statesCallbackThread = null;

	Thread retryThread = null;

	Thread sharpapiThread = null;

	boolean audioRunning = false;

	boolean audioRouted2 = false;

	boolean mediasStopped = false;

	boolean sharpStopped = false;

	LinkedList<CallConfig> eventQueue = null;

	LinkedList<CallbackEvent> eventQueue2 = null;

	LinkedList<Integer> pendingIds = null;

	LinkedList<Integer> handoverEventQueue = null;

	Object statesLock = null;

	Object queueLock = null;

	Object callStateLock = null;

	Object sharpLock = null;

	// 0: WiFiロックなし 1: SWITCH 2: DUAL
	int wifiLockMode = 0;

	Method startChangeInCallSoundMethod = null;

	class RetryWifiConnectThread extends Thread {
		public int sleepMillis = 60000;

		@Override
		public void run() {
			super.run();
			// A sleepMillis of -1 runs the retry at once. An interrupt during the sleep is only
			// logged, so it does not cancel the retry; it just makes it happen early.
			if (-1 != sleepMillis) {
				try {
					Thread.sleep(sleepMillis);
				} catch (final InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			try {
				retryWifiConnect();
				releaseWakeLock();
			} catch (final Exception e) {
				logger.error("Exception:", e);
			}
		}
	}

	class ReloginThread extends Thread {
		public int sleepMillis = 60000;
		public int eventParam = 0;

		@Override
		public void run() {
			super.run();
			// As in RetryWifiConnectThread, -1 skips the delay. An interrupt does not cancel:
			// event 1006 is still queued with eventParam.
			if (-1 != sleepMillis) {
				try {
					Thread.sleep(sleepMillis);
				} catch (final InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			final CallConfig config = new CallConfig();
			config.status = 1006;
			config.param = eventParam;
			enqueueEvent(config);
			if (vibrationManager != null && vibrationManager.isVibrating()) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.cancelVibration();
			}
		}
	}

	private class DeviceChangeThread extends Thread {
		public int intervalMillis = 1000;
		public int count = 5;
		public int eventId = 2405;

		@Override
		public void run() {
			super.run();
			logger.info("DeviceChangeThread start");
			int sent = 0;
			// Queues count events spaced intervalMillis apart, with param set to 1..count. With
			// the defaults that is five 2405 events, one per second, with params 1 to 5. An
			// interrupt ends the loop early, and then deviceChangeThread is not cleared here.
			while (sent < count) {
				try {
					Thread.sleep(intervalMillis);
				} catch (final InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}
				final CallConfig config = new CallConfig();
				config.status = eventId;
				sent++;
				config.param = sent;
				enqueueEvent(config);
			}
			deviceChangeThread = null;
			logger.info("DeviceChangeThread end");
		}
	}

	private class Event3102Thread extends Thread {
		public int delayMillis = 3000;

		@Override
		public void run() {
			super.run();
			// Unlike the retry and relogin threads, an interrupt here cancels the event: run
			// returns without queuing 3102.
			try {
				Thread.sleep(delayMillis);
			} catch (final InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			// The field is cleared before the event is queued, so by the time 3102 is handled this
			// timer no longer counts as pending.
			event3102Thread = null;
			final CallConfig config = new CallConfig();
			config.status = 3102;
			enqueueEvent(config);
		}
	}

	private class Event3002Thread extends Thread {
		public int delayMillis = 3000;

		@Override
		public void run() {
			super.run();
			// An interrupt cancels the delayed 3002 event.
			try {
				Thread.sleep(delayMillis);
			} catch (final InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			// Cleared before queuing, the same way as in Event3102Thread.
			event3002Thread = null;
			final CallConfig config = new CallConfig();
			config.status = 3002;
			enqueueEvent(config);
		}
	}

	/**
	 * Returns 1 on success, or 0 at the first manager whose initialize does not return 1. Managers
	 * created before that point stay assigned.
	 */
	public int initialize() {
		callContext = mainController.profileManager;
		callRouter = mainController.callHistoryManager;
		historyStore = mainController.imManager;
		deviceModel = Build.MODEL;
		vibrator = new VibrationManager(mainController);
		final int vibratorResult = vibrator.initialize();
		if (vibratorResult != 1) {
			logger.error("VibrationManager initialize error [" + vibratorResult + "]");
			return 0;
		}
		vibrationManager = new OutOfRangeVibrationManager(mainController);
		final int outOfRangeResult = vibrationManager.initialize();
		if (outOfRangeResult != 1) {
			logger.error("VibrationManagerForOutOfRange initialize error [" + outOfRangeResult + "]");
			return 0;
		}
		networkMonitor = new BluetoothOutOfRangeVibrationManager(mainController);
		final int bluetoothResult = networkMonitor.initialize();
		if (bluetoothResult != 1) {
			logger.error("VibrationManagerForOutOfRangeBluetooth initialize error [" + bluetoothResult + "]");
			return 0;
		}
		ringtonePlayer = new RingtoneController(mainController);
		final int ringtoneResult = ringtonePlayer.initialize();
		if (ringtoneResult != 1) {
			logger.error("RingtonePlayManager initialize error [" + ringtoneResult + "]");
			return 0;
		}
		ringtonePlayer.setRingtone(callContext.configData.ringtone);
		stateLock = new Object();
		callState = new ControllerState2();
		callState.controllerMode = 2;
		callInfo = new TimeInfo();
		statesLock = new Object();
		queueLock = new Object();
		callStateLock = new Object();
		sharpLock = new Object();
		eventQueue = new LinkedList<CallConfig>();
		eventQueue2 = new LinkedList<CallbackEvent>();
		pendingIds = new LinkedList<Integer>();
		handoverEventQueue = new LinkedList<Integer>();
		audioRunning = false;
		sipThread = new StatesThread();
		sipThread.setName("statesThread");
		sipThread.start();
		audioRouted2 = false;
		statesCallbackThread = new StatesCallbackThread();
		statesCallbackThread.setName("statesCallbackThread");
		statesCallbackThread.start();
		mediasStopped = false;
		retryThread = new MediasApiThread();
		retryThread.setName("mediasapiThread");
		retryThread.start();
		sharpStopped = false;
		sharpapiThread = new SharpApiThread();
		sharpapiThread.setName("sharpapiThread");
		sharpapiThread.start();
		audioRouter = new DeviceManager(mainController, parentController);
		logger.trace("[Power supply management]MODE " + callContext.configData.serviceConfig.mode + ".");
		// MEDIAS API を使うモードか判定する
		boolean useMediasApi;
		if (DeviceUtil.isMediasDevice()) {
			final int mode = callContext.configData.serviceConfig.mode;
			// The MEDIAS API is used only on MEDIAS devices and only for modes 0–3, 8–11, 16–19,
			// 24–29 and 31–32. For example mode 30 or 33 gives false.
			useMediasApi = (0 <= mode && mode <= 3) || (8 <= mode && mode <= 11) || (16 <= mode && mode <= 19)
					|| (24 <= mode && mode <= 29) || (31 <= mode && mode <= 32);
		} else {
			useMediasApi = false;
		}
		// Modes 31 and 33 select SWITCH and modes 32 and 34 select DUAL. Any other mode leaves
		// wifiLockMode at 0, and no Wi-Fi lock is created.
		final int lockMode = callContext.configData.serviceConfig.mode;
		if (31 == lockMode || 33 == lockMode) {
			logger.trace("[WIFI_LOCK] MODE SWITCH.");
			wifiLockMode = 1;
		} else if (32 == lockMode || 34 == lockMode) {
			logger.trace("[WIFI_LOCK] MODE DUAL.");
			wifiLockMode = 2;
		}
		logger.trace("[Power supply management]DeviceManager MEDIAS API is " + useMediasApi + ".");
		final int deviceResult = audioRouter.initialize(useMediasApi);
		if (deviceResult != 1) {
			logger.error("DeviceManager initialize error [" + deviceResult + "]");
			return 0;
		}
		audioRouter.applySettings(callContext.configData.deviceSettings);
		audioRouter.applySettings(callContext.configData.serviceConfig.audioSettings);
		if (wifiLockMode != 0) {
			audioRouter.createWifiLock();
			audioRouter.setWifiLockEnabled(true);
		}
		threeGCallState = audioRouter.getThreeGCallState();
		powerSupplyState = audioRouter.getPowerSupplyState();
		audioDeviceConnected = audioRouter.isAudioDeviceConnected();
		// The device's audio output is read only when audioOutputSetting is 1. Otherwise it is
		// forced to 0.
		if (callContext.configData.audioOutputSetting == 1) {
			callState.audioOutput = audioRouter.getAudioOutput();
		} else {
			callState.audioOutput = 0;
		}
		callState.audioRoute = audioRouter.getAudioRoute();
		// ToneGenerator takes a volume from 0 to 100, so out-of-range config values are clamped.
		// For example -5 becomes 0 and 150 becomes 100.
		int volume = (int) callContext.configData.volumeConfig.dialPushToneVolume;
		if (volume < 0) {
			logger.error("systemVolume DialPushTone error [" + volume + "]");
			volume = 0;
		} else if (volume > 100) {
			logger.error("systemVolume DialPushTone error [" + volume + "]");
			volume = 100;
		}
		// Stream type 3 is AudioManager.STREAM_MUSIC.
		toneGenerator = new ToneGenerator(3, volume);
		initializeCallSettings();
		triggered_deregister = 0;
		profileChangePending = false;
		resetCallStatus();
		registerReceivers();
		startStatusMonitor();
		startPeriodicTimer(1800);
		return 1;
	}

	public int sendEvent2095() {
		final CallConfig config = new CallConfig();
		config.status = 2095;
		enqueueEvent(config);
		return 1;
	}

	/**
	 * Phases 1 through 16 and phase 19 count as active. Phase 0, phases 17 and 18, and anything
	 * above 19 do not.
	 */
	public boolean isCallActive() {
		final int phase = callState.callPhase;
		return 1 == phase || 2 == phase || 3 == phase || 4 == phase || 5 == phase || 6 == phase || 7 == phase || 8 == phase
				|| 9 == phase || 10 == phase || 11 == phase || 12 == phase || 13 == phase || 14 == phase || 15 == phase
				|| 16 == phase || 19 == phase;
	}

	public int sendEvent2043() {
		final CallConfig config = new CallConfig();
		config.status = 2043;
		enqueueEvent(config);
		return 1;
	}

	/**
	 * True only while errorCode is 2 (the value isLoggedIn checks) and callPhase is 1 or 2.
	 */
	public boolean isLoggedInAndCallStarting() {
		if (callState == null) {
			return false;
		}
		if (2 == callState.errorCode && (1 == callState.callPhase || 2 == callState.callPhase)) {
			return true;
		}
		return false;
	}

	public int stopMiaSrvController() {
		synchronized (alarmLock) {
			if (retryUseTimer) {
				if (reloginReceiverRegistered) {
					try {
						final Intent intent = new Intent(mainController.getApplicationContext(), AlarmRecv.class);
						intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.SIP_RE_LOGIN");
						// The PendingIntent is rebuilt with the same component, type and request
						// code 0 as when the alarm was set. Android matches it to the registered
						// one, so cancel removes that alarm.
						final PendingIntent sender = PendingIntent.getBroadcast(mainController.getApplicationContext(), 0, intent, 0);

						final AlarmManager am = (AlarmManager) mainController.getSystemService(Context.ALARM_SERVICE);

						am.cancel(sender);

					} catch (final Exception e) {
						logger.trace("Exception[" + e.getMessage() + "] [" + e.getCause() + "]");
					} finally {
						// The relogin flags are cleared even when building or cancelling the alarm
						// throws.
						reloginRequested = false;
						reloginWaiting = false;
					}
					try {
						logger.trace("[AlarmManager] reLoginTimer Delete");
						mainController.unregisterReceiver(callStateReceiver);
					} catch (final Exception e) {
						logger.error("unregisterReceiver is fail, but processing is continued.", e);
					}
					reloginReceiverRegistered = false;
				}
				if (retryAlarmRegistered) {
					try {
						final Intent intent = new Intent(mainController.getApplicationContext(), AlarmRecv.class);
						intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT");
						final PendingIntent sender = PendingIntent.getBroadcast(mainController.getApplicationContext(), 0, intent, 0);

						final AlarmManager am = (AlarmManager) mainController.getSystemService(Context.ALARM_SERVICE);

						am.cancel(sender);

					} catch (final Exception e) {
						logger.trace("Exception[" + e.getMessage() + "] [" + e.getCause() + "]");
					}
					try {
						logger.trace("[AlarmManager] retryWifiConnectTimer Delete");
						mainController.unregisterReceiver(retryWifiReceiver);
					} catch (final Exception e) {
						logger.error("unregisterReceiver is fail, but processing is continued.", e);
					}
					retryAlarmRegistered = false;
				}
			}
		}

		resetCallFlags();

		releasePartialWakeLock();

		// The normal audio mode is restored only for display types 1 and 3, and only while
		// threeGCallState is 0.
		if ((displayType == 1 || displayType == 3) && threeGCallState == 0) {
			if (callContext.configData.cursor == 1) {
				audioRouter.setNormalAudioMode(0);
			} else {
				audioRouter.setNormalAudioMode(-1);
			}
		}

		displayType = 0;

		if (dimWakeLock != null) {
			dimWakeLock.release();
			dimWakeLock = null;
		}
		if (proximityWakeLock != null) {
			proximityWakeLock.release();
			proximityWakeLock = null;
		}
		if (deviceChangeThread != null) {
			deviceChangeThread.interrupt();
			deviceChangeThread = null;
		}
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (reloginTimer != null) {
			reloginTimer.cancel();
			reloginTimer = null;
		}

		enqueueSharpEvent(2);

		if (vibrator != null) {
			vibrator.stopVibration();
			vibrator = null;
		}

		if (vibrationManager != null) {
			vibrationManager.stopVibration();
			vibrationManager = null;
		}

		if (networkMonitor != null) {
			networkMonitor.stopVibration();
			networkMonitor = null;
		}

		if (ringtonePlayer != null) {
			ringtonePlayer.release();
			ringtonePlayer = null;
		}

		if (audioRouter != null) {
			if (wifiLockMode != 0) {
				audioRouter.releaseWifiLock();
				wifiLockMode = 0;
			}
			audioRouter.uninitialize();
			audioRouter = null;
		}

		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}

		// Each worker is stopped the same way: set its stop flag, then notifyAll on the lock it
		// waits on, then join. The flag must be set before the notify, or a thread woken early
		// could see it still false and wait again. Each join gives up after 5 s and shutdown goes
		// on regardless.
		audioRunning = true;
		synchronized (statesLock) {
			logger.info("[Queue] notifyAll() before");
			statesLock.notifyAll();
			logger.info("[Queue] notifyAll() after");
		}
		if (sipThread != null) {
			try {
				sipThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("statesThread join error [" + ex.toString() + "]");
			}
		}
		audioRouted2 = true;
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
		if (statesCallbackThread != null) {
			try {
				statesCallbackThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("statesThread join error [" + ex.toString() + "]");
			}
		}
		mediasStopped = true;
		synchronized (callStateLock) {
			callStateLock.notifyAll();
		}
		if (retryThread != null) {
			try {
				retryThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("mediasapiThread join error [" + ex.toString() + "]");
			}
		}
		sharpStopped = true;
		synchronized (sharpLock) {
			sharpLock.notifyAll();
		}
		if (sharpapiThread != null) {
			try {
				sharpapiThread.join(5000L);
			} catch (final InterruptedException ex) {
				logger.error("<SHARP> sharpapiThread join error [" + ex.toString() + "]");
			}
		}
		// This still reads callState, so it must stay ahead of the line below that sets callState
		// to null.
		if (callState.notificationShown == 1) {
			notifier.showNotification(-1, callState.errorCode, 0, "", "", 0, false);
		}

		callInfo = null;

		callState = null;

		endCallMethod = null;
		callSoundTarget = null;
		startChangeInCallSoundMethod = null;
		endSoundMethod = null;
		stopSoundMethod = null;
		callContext = null;
		notifier = null;
		callRouter = null;
		historyStore = null;
		sipController = null;
		mediaController = null;
		phsController = null;

		// unsetValue (-1) marks that no service type is set.
		serviceType = unsetValue;
		return 1;
	}

	/**
	 * Returns false only for API levels 26 and 27.
	 */
	public boolean isWakeLockSupported() {
		final boolean lessThanVersion26 = Build.VERSION.SDK_INT < 26;
		final boolean sameOrMoreThanVersion28 = 28 <= Build.VERSION.SDK_INT;
		if (lessThanVersion26 || sameOrMoreThanVersion28) {
			return true;
		}
		return false;
	}

	public boolean isLoggedIn() {
		if (callState == null) {
			return false;
		}
		if (2 == callState.errorCode) {
			return true;
		}
		return false;
	}

	/**
	 * A 5 or 6 in either retryCount or errorCode is enough.
	 */
	public boolean isAlertingState() {
		if (null == callState) {
			return false;
		}
		if (5 == callState.retryCount || 6 == callState.retryCount) {
			return true;
		}
		if (5 == callState.errorCode || 6 == callState.errorCode) {
			return true;
		}
		return false;
	}

	public boolean isCallConnected() {
		if (callState == null) {
			return false;
		}
		if (2 == callState.retryCount) {
			return true;
		}
		return false;
	}

	public boolean isIncomingState() {
		if (null == callState) {
			return false;
		}
		if (1 == callState.retryCount || 1 == callState.errorCode) {
			return true;
		}
		return false;
	}

	/**
	 * A null callState, which is the case after stopMiaSrvController, counts as idle. So does a 0
	 * in either field.
	 */
	public boolean isIdleState() {
		if (null == callState) {
			return true;
		}
		if (0 == callState.retryCount || 0 == callState.errorCode) {
			return true;
		}
		return false;
	}

	/**
	 * A null callState counts as disconnected. This lets checkLoginState pass after shutdown.
	 */
	public boolean isDisconnected() {
		if (callState == null) {
			return true;
		}
		if (0 == callState.errorCode) {
			return true;
		}
		return false;
	}

	public boolean isCallingOutState() {
		if (null == callState) {
			return false;
		}
		if (3 == callState.retryCount || 3 == callState.errorCode) {
			return true;
		}
		return false;
	}

	/**
	 * callState is dereferenced without a null check, so this may only be called between
	 * initialize and stopMiaSrvController.
	 */
	public boolean isPhsIdle() {
		if (1 == callState.phsLoginState) {
			return true;
		}
		return false;
	}

	/**
	 * Same precondition as isPhsIdle: callState must be non-null.
	 */
	public boolean isPhsConnected() {
		if (2 == callState.phsLoginState) {
			return true;
		}
		return false;
	}

	public boolean isTalkingState() {
		if (null == callState) {
			return false;
		}
		if (4 == callState.retryCount || 4 == callState.errorCode) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 1 only when disconnected and no deregister triggered by a profile change is pending.
	 * Otherwise it returns 0.
	 */
	public int checkLoginState() {
		if (!isDisconnected()) {
			logger.warn(describeLoginError());
			return 0;
		}
		if (triggered_deregister != 0) {
			String errorMessage = "login states is change profile";
			logger.warn(errorMessage);
			return 0;
		}
		return 1;
	}

	public int sendEvent1101() {
		final CallConfig config = new CallConfig();
		config.status = 1101;
		enqueueEvent(config);
		return 1;
	}

	public String describeLoginError() {
		// callState must be non-null here.
		return "Login states error System[" + MainControllerInfo.describeState(callState.errorCode) + "](" + callState.errorCode + ")";
	}

	public int sendEvent6048() {
		final CallConfig config = new CallConfig();
		config.status = 6048;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6052() {
		final CallConfig config = new CallConfig();
		config.status = 6052;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6053() {
		final CallConfig config = new CallConfig();
		config.status = 6053;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6026() {
		final CallConfig config = new CallConfig();
		config.status = 6026;
		enqueueEvent(config);
		return 1;
	}

	public int sendEvent6031() {
		final CallConfig config = new CallConfig();
		config.status = 6031;
		enqueueEvent(config);
		return 1;
	}

	public String describePhsLoginError() {
		String errorMessage = "PHS Login states error PHS[" + PhsLoginStates.describeState(callState.phsLoginState) + "] System[" + MainControllerInfo.describeState(callState.errorCode) + "]";
		errorMessage += "(" + callState.errorCode + ")";
		return errorMessage;
	}

	public void releaseScreenDimLock() {
		// The lock is released and dropped only if it is currently held. An unheld lock keeps its
		// reference.
		if (dimWakeLock != null && dimWakeLock.isHeld()) {
			logger.trace("[SCREEN LOCK][SCREEN_DIM_WAKE_LOCK] release()");
			dimWakeLock.release();
			dimWakeLock = null;
		}
	}

	public void releaseProximityLock() {
		if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
			logger.trace("[SCREEN LOCK][PROXIMITY_SCREEN_OFF_WAKE_LOCK] release()");
			proximityWakeLock.release();
			proximityWakeLock = null;
			proximityLockHeld = false;
		}
	}

	public void releasePartialWakeLock() {
		// Unlike the screen locks, this releases without checking isHeld.
		if (wakeLock != null) {
			logger.trace("Release [PARTIAL_WAKE_LOCK]");
			wakeLock.release();
			wakeLock = null;
		}
	}

	public void releaseWakeLock() {
		try {
			// Exceptions from release are logged and swallowed, so the retry thread that calls
			// this cannot fail on it.
			if (retryWifiWakeLock != null) {
				logger.info("Release [PARTIAL_WAKE_LOCK]");
				retryWifiWakeLock.release();
				retryWifiWakeLock = null;
			}
		} catch (final Exception e) {
			logger.error("Exception:", e);
		}
	}

	public void releaseScreenLocks() {
		releaseScreenDimLock();
		releaseProximityLock();
	}

	/**
	 * Queues 3021 only when logged in. Otherwise it logs and returns 0.
	 */
	public int requestDiscoverProfile() {
		if (!isLoggedIn()) {
			logger.error(describeLoginError());
			return 0;
		}
		final CallConfig config = new CallConfig();
		config.status = 3021;
		enqueueEvent(config);
		return 1;
	}

	public int requestStateAndWait() {
		// On the thread named statesThread the audio mode is applied directly. Everywhere else
		// event 5003 is queued and the caller blocks on lock for up to 5 s. The result is 1
		// whether or not the wait timed out.
		if (Thread.currentThread().getName().equals("statesThread")) {
			audioRouter.setCallAudioMode(callState.callAudioMode, callContext.loginConfigData.connectMode, true);
		} else {
			synchronized (lock) {
				registered = true;
				final CallConfig config = new CallConfig();
				config.status = 5003;
				enqueueEvent(config);
				try {
					lock.wait(5000L);
				} catch (final Exception e) {
					logger.error("wait error", e);
				}
				registered = false;
			}
		}
		return 1;
	}

	/**
	 * Requires a logged-in state, the same as requestDiscoverProfile.
	 */
	public int requestSipEvent() {
		if (!isLoggedIn()) {
			logger.error(describeLoginError());
			return 0;
		}
		notifier.showMissedCallNotificationForce();
		return 1;
	}

}
