package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.bluetooth.BluetoothDevice;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public class CallController {

	public static int unsetValue = -1;
	MainController mainController = null;
	CallController parentController = null;
	ProfileManager callContext = null;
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
	public ToneGenerator toneGenerator = null;
	Logger logger = Logger.getLogger("MainController");
	Timer reloginTimer = null;
	int retryIntervalMs2 = 20000;
	Timer retryTimer = null;
	int connectTimeoutMs = 20000;
	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;
	Object stateLock = null;
	boolean paused = false;
	long lastEventTime = 0L;
	DelayedGClearThread actionTimer = null;
	int retryLimit = 2;
	boolean audioRouted = false;
	boolean loggedIn = false;
	Object lock = new Object();
	boolean registered = false;
	ControllerState networkState = new ControllerState();
	boolean wifiConnected = false;
	public int audioPort = 0;
	public int audioPortRtcp = 0;
	public int callFlagB = 0;
	public String accountId = null;
	public String callId = "";
	public String callerId = "";
	public String callerName = "";
	public String statusText2 = "";
	public String calleeNumber = "";
	public String callId2 = "";
	public long holdStartTime = 0L;
	public int recordState = 0;
	public int payloadType = 96;
	public boolean callActive = false;
	public String displayName = "";
	Thread retryThread = null;
	boolean audioRouted2 = false;
	LinkedList<StateHolder> eventQueue2 = null;
	Object queueLock = null;
	Object callStateLock = null;
	boolean initialized = false;

	// Waits for the given time (-1 means no wait) and retries the Wi-Fi connection.
	class WifiRetryThread extends Thread {
		public int delayMs = 60000;			//遅延時間

		@Override
		public void run() {
			super.run();
			int delay = delayMs;
			// A delay of -1 skips the sleep. An interrupted sleep is only logged, and the retry
			// still runs.
			if (-1 != delay) {
				try {
					Thread.sleep(delay);
				} catch(InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			try {
				resetWifi();
				connectWifi();
			} catch(Exception e) {
				logger.error("Exception:", e);
			}
		}
	}

	// Waits for the given time (-1 means no wait), queues the relogin event and stops the out-of-range vibration.
	class ReloginThread extends Thread {
		public int delayMs = 60000;			//遅延時間
		public int reloginMode = 0;

		@Override
		public void run() {
			super.run();
			int delay = delayMs;
			// A delay of -1 skips the sleep. An interrupted sleep is only logged, and the relogin
			// event is still queued.
			if (-1 != delay) {
				try {
					Thread.sleep(delay);
				} catch(InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			CallConfig event = new CallConfig();
			event.status = 1006;
			event.mode = reloginMode;
			enqueueEvent(event);
			// The null and vibrating checks use a local copy of the field.
			OutOfRangeVibrationManager vibration = vibrationManager;
			if (vibration != null && vibration.isVibrating()) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.stop();
			}
		}
	}

	// Queues the device change event a fixed number of times at a fixed interval.
	private class DeviceChangeThread extends Thread {
		public int intervalMs = 1000;
		public int maxCount = 5;
		public int eventCode = 2405;

		@Override
		public void run() {
			super.run();
			logger.info("DeviceChangeThread start");
			int count = 0;
			// The events carry mode 1..maxCount. With the defaults, five events are queued about
			// one second apart.
			while (count < maxCount) {
				try {
					Thread.sleep(intervalMs);
				} catch(InterruptedException e) {
					// An interrupt ends the thread without clearing deviceChangeThread.
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}
				CallConfig event = new CallConfig();
				event.status = eventCode;
				count++;
				event.mode = count;
				enqueueEvent(event);
			}
			// The field is cleared only after all events are queued.
			deviceChangeThread = null;
			logger.info("DeviceChangeThread end");
		}
	}

	private class DelayedGClearThread extends Thread {
		public int delayMs = 3000;			//遅延時間

		@Override
		public void run() {
			super.run();
			try {
				// An interrupt cancels the timer: it returns without clearing actionTimer or
				// queueing 3102.
				Thread.sleep(delayMs);
			} catch(InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			// The field is cleared before the event is queued.
			actionTimer = null;
			CallConfig event = new CallConfig();
			event.status = 3102;
			enqueueEvent(event);
		}
	}

	private class DelayedDClearThread extends Thread {
		public int delayMs = 3000;			//遅延時間

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(delayMs);
			} catch(InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			// The field is cleared before 3002 is queued. An interrupt returns before both.
			delayedClearThread = null;
			CallConfig event = new CallConfig();
			event.status = 3002;
			enqueueEvent(event);
		}
	}

	class CallActionHandler extends Thread {
		boolean running = false;			//起動中フラグ
		Handler handler = new Handler();	//アクションイベントハンドラ
		WindowManager windowManager = null;	//ウインドウマネージャ
		View overlayView = null;			//オーバーレイビュー

		public int holdCall() {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147479295);
				return 0;
			}
			// When modeK is 2, the request is handled as a connect, which runs its own login and
			// state checks.
			if (callState.modeK == 2) {
				return connectCall();
			}
			if (callState.holdState != 7) {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147479295);
				return 0;
			}
			// The state moves from 7 to 8 and is published before the wait. Every failure path
			// below puts it back to 7, so the hold can be requested again.
			synchronized (stateLock) {
				logger.trace("change telState call hold end wait");
				callState.holdState = 8;
			}
			postTelStateEvent(3);
			if (requestStateAndWait() == 0) {
				logger.error("audio port error");
				synchronized (stateLock) {
					logger.trace("change telState call hold");
					callState.holdState = 7;
				}
				queueTelState(3, -2147479293);
				return 0;
			}
			// The values are copied once so that the logged values are the ones passed to the SIP
			// call.
			String holdCallId = callId;
			int holdAudioPort = audioPort;
			int holdFlag = callFlagB;
			try {
				logger.info("sip holdCall[false][" + holdCallId + "][" + holdAudioPort + "][" + holdFlag + "]");
				int result = sipController.setCodec(false, holdCallId, holdAudioPort, holdFlag);
				if (result != 0) {
					logger.error("sip holdCall error [" + result + "]");
					synchronized (stateLock) {
						logger.trace("change telState call hold");
						callState.holdState = 7;
					}
					queueTelState(3, -2147479294);
				}
			} catch (RemoteException e) {
				logger.error("sip holdCall error [" + e.getMessage() + "]");
			}
			return 1;
		}

		// Prepends the configured prefix when the number starts with one of the prefix targets
		// and with none of the excluded numbers.
		public String convertDialNumber(String number) {
			List<String> maData = callContext.loginProfile.sensorSettings.tags;
			List<String> strArray = callContext.loginProfile.sensorSettings.items;
			String strReal = callContext.loginProfile.sensorSettings.title;
			boolean isCmp = false;
			int count = 0;
			int isExCmpCount = 0;
			if (maData != null) {
				count = maData.size();
			}

			if (strArray != null) {
				isExCmpCount = strArray.size();
			}

			// A number is rewritten only when it starts with a non-empty entry of tags and with no
			// non-empty entry of items. With tags ["0"], items ["0120"] and title "9", "0312"
			// becomes the filtered "90312" and "01201" is returned unchanged. Null or empty tags
			// always leave the number as it is.
			if (count != 0) {
				for(int i = 0; i < count; ++i) {
					if (maData.get(i).length() > 0 && number.indexOf(maData.get(i)) == 0) {
						if (0 != isExCmpCount) {
							int j;
							// This stops at the first non-empty excluded prefix the number starts
							// with, so j < isExCmpCount means the number is excluded.
							for(j = 0; j < isExCmpCount && (strArray.get(j).length() <= 0 || number.indexOf(strArray.get(j)) != 0); ++j) {
							}

							if (j < isExCmpCount) {
								continue;
							}
						}
						isCmp = true;
						break;
					}
				}
			}

			if (isCmp) {
				try {
					number = ContactLookup.filterPhoneChars(strReal + number);
				} catch (Exception e) {
					logger.error("getDialNumber error [" + e.getMessage() + "]");
					number = strReal + number;
				}

				logger.trace("change number. number:" + number);
			}

			return number;
		}

		public int connectCall() {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147479295);
				return 0;
			}
			// Connecting is allowed only from state 7, which becomes 5.
			if (callState.holdState != 7) {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147479295);
				return 0;
			}
			synchronized(stateLock) {
				logger.trace("change telState call connect");
				callState.holdState = 5;
			}
			ToneController.stopTone(6, mediaController, logger);
			try {
				logger.info("phs holdRequest(false)");
				phsController.setEnabled(false);
			} catch(RemoteException e) {
				logger.error("phs holdRequest error [" + e.getMessage() + "]");
			}
			// The notification is shown only when audioSettings.mode is 1.
			if (callContext.loginProfile.audioSettings.mode == 1) {
				notifier.showNotification(2, 2, 5, callState.accountId, callState.serverAddress, 0, true);
			}
			postTelStateEvent(3);
			return 1;
		}

		public void postErrorEvent(int errcode) {
			StateHolder event = new StateHolder();
			event.state = 1002;
			event.flags = errcode;
			synchronized (queueLock) {
				// When the queue is null the event is dropped. notifyAll wakes whoever waits on
				// queueLock for events.
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
		}

		// Queues a copy of the current call state tagged with the given type.
		public void postTelStateEvent(int type) {
			StateHolder event = new StateHolder();
			event.state = 1001;
			try {
				// The state is cloned so that later changes to callState do not alter the queued
				// event. If cloning fails, eventType is not set, but the event is still queued.
				event.telState = callState.clone();
				event.telState.eventType = type;
			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			synchronized (queueLock) {
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
		}

		public int phsReLogin(String wkMacAddress) {
			logger.trace("[PHS-Bridge] phsReLogin Start. [" + wkMacAddress + "]");

			try {
				logger.trace("[PHS-Bridge] resetRequest()...");
				phsController.resetRequest();
				logger.trace("[PHS-Bridge] disconnect()...");
				phsController.disconnect();

				ArrayList<String> nameAndAddressLs = audioRouter.getNewBluetoothDevicesNameAndAddress2();
				String nameAndAddress = null;
				// The first entry starting with the given string is used. If none matches, null is
				// passed on.
				for (String nameAndAddressL : nameAndAddressLs) {
					if (nameAndAddressL.startsWith(wkMacAddress)) {
						nameAndAddress = nameAndAddressL;
						break;
					}
				}

				logger.trace("[PHS-Bridge] phsReLogin devNameAndAddress[" + nameAndAddress + "]");
				startPhsConnect(0, nameAndAddress, 0);
			} catch (Exception e) {
				logger.error("[PHS-Bridge] phsReLogin error.", e);
			}
			logger.trace("[PHS-Bridge] phsReLogin End.");
			// Always returns 1. Failures are only logged.
			return 1;
		}

		public void phsConnect(String mac) {
			try {
				logger.trace("[PHS-Bridge] connect. [" + mac + "]");

				Set<BluetoothDevice> bonds = audioRouter.getBondedDevices();
				if (bonds != null) {
					for(BluetoothDevice bond : bonds){
						// Bonded devices whose name starts with the fixed prefix are recorded by
						// name and as "name\address".
						if (bond.getName() != null && bond.getName().startsWith("Carrity-BR")) {
							audioRouter.addNewBluetoothDevice(bond.getName());
							audioRouter.addNewBluetoothDevicesNameAndAddress2(bond.getName() + "\\" + bond.getAddress());
						}
					}
				}

				ArrayList<String> nameAndAddressLs = audioRouter.getNewBluetoothDevicesNameAndAddress2();
				String nameAndAddress = null;
				// The first entry starting with mac is used. If none matches, null is passed to
				// startPhsConnect.
				for (String nameAndAddressL : nameAndAddressLs) {
					if (nameAndAddressL.startsWith(mac)) {
						nameAndAddress = nameAndAddressL;
						break;
					}
				}
				// Without a login profile, this logs in instead and returns without connecting.
				if(callContext.loginProfile == null) {
					login(callContext.configData.lastResult, false);
					return;
				}
				int state = checkLoginProfile();
				// Any result other than 1 is queued as a media event, and no connection is
				// started.
				if (1 != state) {
					enqueueMediasEvent(state);
					return;
				}

				startPhsConnect(0, nameAndAddress, 0);
			} catch(RemoteException e) {
				logger.error("[PHS-Bridge] connect. [" + mac + "]", e);
			}
		}

		public int transferCall(boolean isTransfer) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			// Requires state 11. Unlike hold and connect, a rejection queues no error event.
			if (callState.holdState != 11) {
				logger.error("call states error [" + callState.holdState + "]");
				return 0;
			}
			if (isTransfer) {
				synchronized(stateLock) {
					logger.trace("change telState call transfer dial");
					callState.holdState = 12;
					callInfo.endTime = 0L;
					holdStartTime = SystemClock.elapsedRealtime();
					callActive = false;
				}
				ControllerState2 state = callState;
				// The chained assignments copy the current state into the caller fields and into
				// the locals used for the notification.
				String transferCallerId = callerId = state.accountId;
				String transferCallerName = callerName = state.serverAddress;
				statusText2 = state.userName;
				calleeNumber = state.password;
				callId2 = state.displayName;
				if (callContext.loginProfile.audioSettings.mode == 1) {
					notifier.showNotification(1, 2, 12, transferCallerId, transferCallerName, 0, true);
				}
				// Recording is paused only when pollInterval and recordState are both 1. Both are
				// updated only on success.
				if (callState.pollInterval == 1 && recordState == 1) {
					try {
						logger.info("media stopRec[4]");
						int rv = mediaController.getTrackType(4);
						if (rv == 1) {
							recordState = 2;
							synchronized (stateLock) {
								logger.trace("change telState rec pause");
								callState.pollInterval = 2;
							}
						} else {
							logger.error("media stopRec error [" + rv + "]");
						}
					} catch (RemoteException e) {
						logger.error("media stopRec error [" + e.getMessage() + "]");
					}
				}

				try {
					logger.info("media stopAudio");
					int rv = mediaController.getRepeatMode();
					if (rv != 1) {
						logger.error("media stopAudio error [" + rv + "]");
					}
				} catch (RemoteException e) {
					logger.error("media stopAudio error [" + e.getMessage() + "]");
				}

				resetAudioRoute();
				callInfo.priority = 0;
				ToneController.startTone(1, mediaController, callContext, logger);
				postTelStateEvent(3);
			} else {
				synchronized(stateLock) {
					logger.trace("change telState call connect");
					callState.holdState = 5;
				}
				queueTelState(3, -2147478782);
			}
			return 1;
		}

		public void setVolume(int typeK) {
			float volumeMic = 1.0F;
			float volumeSpk = 1.0F;
			float inc = 0.0F;
			float dec = 0.0F;
			// typeK 0, 1 and 2 each choose their own base pair from uiConfig. midtone/highlight
			// are added when recordSettings.mode is not 1, and tint/exposure when modeK is 2. With
			// y=2, midtone=1 and tint=3, dec becomes 6. Any other typeK leaves both volumes at
			// 1.0.
			if (typeK == 0) {
				if (callContext.loginConfigData != null && callContext.loginProfile != null) {
					dec = callContext.loginConfigData.uiConfig.y;
					inc = callContext.loginConfigData.uiConfig.x;
					if (callContext.loginProfile.recordSettings.mode != 1) {
						dec += callContext.loginConfigData.uiConfig.midtone;
						inc += callContext.loginConfigData.uiConfig.highlight;
					}

					if (callState.modeK == 2) {
						dec += callContext.loginConfigData.uiConfig.tint;
						inc += callContext.loginConfigData.uiConfig.exposure;
					}

					volumeMic = dbToLinear(dec, callContext.loginProfile.volumeInfo.micVolume0);
					volumeSpk = dbToLinear(inc, callContext.loginProfile.volumeInfo.speakerVolume0);
				} else {
					// Without login data only the base values are used, with 0 as the second
					// argument.
					dec = callContext.configData.uiConfig.y;
					inc = callContext.configData.uiConfig.x;
					volumeMic = dbToLinear(dec, 0);
					volumeSpk = dbToLinear(inc, 0);
				}
			} else if (typeK == 1) {
				if (callContext.loginConfigData != null && callContext.loginProfile != null) {
					dec = callContext.loginConfigData.uiConfig.height;
					inc = callContext.loginConfigData.uiConfig.width;
					if (callContext.loginProfile.recordSettings.mode != 1) {
						dec += callContext.loginConfigData.uiConfig.midtone;
						inc += callContext.loginConfigData.uiConfig.highlight;
					}

					if (callState.modeK == 2) {
						dec += callContext.loginConfigData.uiConfig.tint;
						inc += callContext.loginConfigData.uiConfig.exposure;
					}

					volumeMic = dbToLinear(dec, callContext.loginProfile.volumeInfo.micVolume1);
					volumeSpk = dbToLinear(inc, callContext.loginProfile.volumeInfo.speakerVolume1);
				} else {
					dec = callContext.configData.uiConfig.height;
					inc = callContext.configData.uiConfig.width;
					volumeMic = dbToLinear(dec, 0);
					volumeSpk = dbToLinear(inc, 0);
				}
			} else if (typeK == 2) {
				if (callContext.loginConfigData != null && callContext.loginProfile != null) {
					dec = callContext.loginConfigData.uiConfig.contrast;
					inc = callContext.loginConfigData.uiConfig.brightness;
					if (callContext.loginProfile.recordSettings.mode != 1) {
						dec += callContext.loginConfigData.uiConfig.midtone;
						inc += callContext.loginConfigData.uiConfig.highlight;
					}

					if (callState.modeK == 2) {
						dec += callContext.loginConfigData.uiConfig.tint;
						inc += callContext.loginConfigData.uiConfig.exposure;
					}

					volumeMic = dbToLinear(dec, callContext.loginProfile.volumeInfo.micVolume2);
					volumeSpk = dbToLinear(inc, callContext.loginProfile.volumeInfo.speakerVolume2);
				} else {
					dec = callContext.configData.uiConfig.contrast;
					inc = callContext.configData.uiConfig.brightness;
					volumeMic = dbToLinear(dec, 0);
					volumeSpk = dbToLinear(inc, 0);
				}
			}

			try {
				logger.info("media setMicVolume[" + volumeMic + "]");
				int rv = mediaController.setSpeedRate(volumeMic);
				if (rv != 1) {
					logger.error("media setMicVolume error [" + rv + "]");
				}
			} catch (RemoteException e) {
				logger.error("media setMicVolume error [" + e.getMessage() + "]");
			}

			try {
				logger.info("media setSpeakerVolume[" + volumeSpk + "]");
				int rv = mediaController.setGain(volumeSpk);
				if (rv != 1) {
					logger.error("media setSpeakerVolume error [" + rv + "]");
				}
			} catch (RemoteException e) {
				logger.error("media setSpeakerVolume error [" + e.getMessage() + "]");
			}

		}

		public int loginCancel2() {
			logger.trace("loginCancel() Start.");
			// Cancel is accepted only in the incoming or talking state.
			if (!isIncomingState() && !isTalkingState()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482607);
				return 0;
			}
			synchronized(stateLock) {
				logger.trace("change telState login cancel wait");
				// Incoming becomes login state 5, and any other accepted state becomes 6.
				if (isIncomingState()) {
					setLoginStates(5);
				} else {
					setLoginStates(6);
				}
				callState.modeG = 0;
			}
			postTelStateEvent(2);

			// The PHS link is left alone when there is no profile or userInfo.type is 3.
			if (callContext.loginProfile != null && 3 != callContext.loginProfile.userInfo.type) {
				try {
					logger.trace("[PHS-Bridge] resetRequest()...");
					phsController.resetRequest();
					logger.trace("[PHS-Bridge] disconnect()...");
					phsController.disconnect();
				} catch (RemoteException e) {
					logger.error("phs disconnect error [" + e.getMessage() + "]");
				}
			}

			// Logout runs whether or not the disconnect succeeded.
			handleLogout(0);
			return 1;
		}

		public void notifyDiscoveryFinished() {
			logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish Start.");
			// Discovery results are ignored when modeL is 1.
			if (callState != null && 1 == callState.modeL) {
				logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish End, because alredy connected.");
				return;
			}

			StateHolder event = new StateHolder();
			event.state = 1003;
			event.names = audioRouter.getNewBluetoothDevices2();
			synchronized(queueLock) {
				if (eventQueue2 != null) {
					eventQueue2.offer(event);
					queueLock.notifyAll();
				}
			}
			logger.trace("[Bluetooth] notifyOnBluetoothDeviceDiscoveryFinish End.");
		}
	}
}
