package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.RemoteException;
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

/**
 * Holds per-call state and login progress, and feeds numbered events through eventQueue2 under
 * queueLock.
 */
public class CallController {
	
	public static int unsetValue = -1;

	MainController mainController = null;
	CallController parentController = null;
	ProfileManager callContext = null;
	CallHistoryManager callRouter = null;
	HistoryManager historyStore = null;
	MainNotificationManager notifier = null;
	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;
	public OutOfRangeVibrationManager vibrationManager = null;
	public BluetoothOutOfRangeVibrationManager networkMonitor = null;
	public RingtoneController ringtonePlayer = null;
	public DeviceManager audioRouter = null;
	
	Logger logger = Logger.getInstance("MainController");

	Timer retryTimer = null;
	int retryIntervalMs2 = 20000;
	
	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;
	Object stateLock = null;

	DelayedDClearThread delayedClearThread = null;
	
	long lastEventTime = 0;
	int threeGCallState = 0;
	int retryLimit = 2;
	boolean loggedIn = false;
	Object lock = new Object();
	boolean registered = false;
	
	private int statusLevel = 1;
	
	boolean audioReady = false;
	
	ControllerState networkState = new ControllerState();
	
	int counter = 0;
	
	boolean wifiConnected = false;

	public int sipPort = 0;
	public int audioPort = 0;
	public int callFlagB = 0;
	public String callId = "";

	public String callerName = "";
	public long callStartTime = 0;
	public int callType = 0;

	boolean audioRouted2 = false;

	LinkedList<StateHolder> eventQueue2 = null;
	Object queueLock = null;
	Object callStateLock = null;

	int currentCall = 0;

	boolean initialized = false;
	
	
	/**
	 * Waits timeoutMs (60000 ms, one minute), then reconnects Wi-Fi and releases the wake lock. A
	 * value of -1 skips the wait. An interrupted sleep is only logged and the reconnect still
	 * runs.
	 */
	class WifiRetryThread extends Thread{
		public int timeoutMs = (1 * 60 * 1000);
		
		@Override
		public void run() {
			super.run();
			
			if(-1 != timeoutMs) {
				try {
					Thread.sleep(timeoutMs);
				}catch(InterruptedException e) {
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
	
	/**
	 * After reloginDelayMs (one minute, or no wait if -1), queues event 1006 with reloginReason as
	 * its mode. It then stops the out-of-range vibration if it is running. An interrupt does not
	 * cancel the relogin.
	 */
	class ReloginTimer extends Thread{
		public int reloginDelayMs = (1 * 60 * 1000);
		public int reloginReason = 0;

		@Override
		public void run() {
			super.run();
			
			if(-1 != reloginDelayMs) {
				try {
					Thread.sleep(reloginDelayMs);
				}catch(InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			
			CallConfig config = new CallConfig();
			config.status = 1006;
			config.mode = reloginReason;
			enqueueEvent(config);

			// for vibrating
			if(null != vibrationManager) {
				if(vibrationManager.isRunning()) {
					logger.trace("[STOP] VibrationManagerForOutOfRange");
					vibrationManager.stopThread();
				}
			}
		}
		
	}
	
	/**
	 * Queues eventCode maxCount times, one every intervalMs, with mode counting up. With the
	 * defaults that is modes 1 to 5, at 1 s to 5 s.
	 */
	private class DeviceChangeThread extends Thread{
		public int intervalMs = 1000;
		public int maxCount = 5;
		
		public int eventCode = 2405;

		@Override
		public void run() {
			super.run();
			
			logger.info("DeviceChangeThread start");

			// An interrupt returns early and leaves the deviceChangeThread field set. Only a full
			// run clears it.
			for(int i = 0; i < maxCount; i++){
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}
				
				CallConfig config = new CallConfig();
				config.status = eventCode;
				config.mode = i + 1;
				enqueueEvent(config);
			}

			deviceChangeThread = null;
			logger.info("DeviceChangeThread end");
			return;
		}
		
	}

	/**
	 * After delayMs (3 s), clears actionTimer and queues event 3102. An interrupt cancels both, so
	 * neither the clear nor the event happens.
	 */
	private class DelayedGClearThread extends Thread {
		public int delayMs = 3 * 1000;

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

			CallConfig config = new CallConfig();
			config.status = 3102;
			enqueueEvent(config);

			return;
		}

	}

	/**
	 * After delayMs (3 s), clears delayedClearThread and queues event 3002. An interrupt cancels
	 * both.
	 */
	private class DelayedDClearThread extends Thread {
		public int delayMs = 3 * 1000;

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

			CallConfig config = new CallConfig();
			config.status = 3002;
			enqueueEvent(config);

			return;
		}

	}

	class CallActionHandler extends Thread{
		boolean running = false;
		Handler handler = new Handler();
		WindowManager windowManager = null;
		View overlayView = null;

		public int onCallStateIdle(int telState) {
			
			logger.trace("3G call state idle change device. count:" + telState);
			
			// Restores the audio device and volume only when there is no 3G call and we are logged
			// in. holdState must also not be 0, 19 or 3. The method returns 1 in every case.
			if((0 == threeGCallState) && (null != callState) && (isLoggedIn()) && (0 != callState.holdState) && (19 != callState.holdState) && (3 != callState.holdState)) {
				
				changeAudioDevice(callState.audioDevice, false);
				setVolume(callState.audioDevice);
				
				// The channel query runs only for telState 3 with loginAuthType 0. A result other
				// than 1 is logged and nothing else happens.
				if((3 == telState) && (0 == callContext.loginConfigData.loginAuthType)) {
					int result;
					try {
						logger.info("media setAudioTrackRestart");
						result = mediaController.getChannelCount();
						if(1 != result) {
							logger.error("media setAudioTrackRestart error [" + result + "]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioTrackRestart error [" + e.getMessage() + "]");
					}
				}
			}

			return 1;
		}


		public int phsLogin() {
			logger.trace("[PHS-Bridge] phsLogin Start.");
			
			// Auth type 3 means SIP only. This returns 1, success, without touching Bluetooth.
			if(3 == callContext.loginProfile.userInfo.phsAuthType) {
				logger.error("[PHS-Bridge] Not use PHS (SIP only)");
				return 1;
			}
			
			if(!audioRouter.initBluetooth(callContext.loginConfigData.bluetoothConfig.setting)) {
				logger.error("[PHS-Bridge] " + "Bluetooth error.");
				return 0;
			}

			try {
				phsController.setRange(callContext.loginConfigData.phsConfig.keepAliveInterval, callContext.loginConfigData.phsConfig.keepAliveRetry);
			} catch (RemoteException e) {
				logger.error("[PHS-Bridge] " + "setKeepAliveInterval error");
			}

			Set<BluetoothDevice> devices = audioRouter.getBondedDevices();
			
			if(null != devices) {
				ArrayList<String> btDeviceList = new ArrayList<String>();
				ArrayList<String> btAddressList = new ArrayList<String>();
				for(BluetoothDevice device : devices) {
					if((null != device.getName()) && (device.getName().startsWith("Carrity-BR"))){
						btDeviceList.add(device.getName());
						// Entries are "name\address". phsConnect splits on this backslash to get
						// the login id.
						btAddressList.add(device.getName() + "\\" + device.getAddress());
					}
				}
				audioRouter.setNewBluetoothDevices2(btDeviceList);
				audioRouter.setNewBluetoothDevicesNameAndAddress2(btAddressList);

				if(1 == callContext.loginConfigData.phsConfig.autoPairing) {
					logger.trace("[PHS-Bridge] 自動ペアリングON");

					// A single paired bridge is connected directly; with several, the one matching the configured name is used
					if(1 == btDeviceList.size()) {
						logger.trace("[PHS-Bridge] Device 1つ 自動ペアリングON");

						try {
							phsConnect(0, btAddressList.get(0), 0);
						} catch (RemoteException e) {
							logger.error("[PHS-Bridge] Device 1つ 自動ペアリングON", e);
						}

					}else {
						// This branch also runs when no bridge is bonded. Nothing matches then, so
						// the empty list goes to updateDeviceList.
						logger.trace("[PHS-Bridge] Device 複数 自動ペアリングON");

						boolean suitableDevice = false;
						String loginId = callContext.loginConfigData.phsConfig.deviceName;
						List<String> macAddress = audioRouter.getNewBluetoothDevicesNameAndAddress2();
						for(String applianceName : macAddress) {
							// The match is a prefix match on the configured device name. Only the
							// first match is tried, because the loop breaks even if phsConnect
							// throws. A throw leaves suitableDevice false, so the device list is
							// shown.
							if(applianceName.startsWith(loginId)) {
								try {
									phsConnect(0, applianceName, 0);
									suitableDevice = true;
								} catch (RemoteException e) {
									logger.error("[PHS-Bridge] Device 複数 自動ログインON", e);
								}

								break;
							}
						}

						if(!suitableDevice) {
							logger.trace("[PHS-Bridge] Device 自動ペアリングON ペア済みデバイスなし");

							mainController.updateDeviceList(btDeviceList, currentCall);
						}
					}

				}else {
					logger.trace("[PHS-Bridge] Device 自動ペアリングOFF");

					mainController.updateDeviceList(btDeviceList, currentCall);
				}

			}else {
				// A null bonded set starts discovery instead of building a list.
				audioRouter.startBluetoothDiscovery();
			}

			return 1;
		}

		public boolean phsConnect(int priority, String address, int category) throws RemoteException {
			
			logger.trace("[PHS-Bridge] phsConnect Start.");
			
			try {
				// With no backslash, indexOf returns -1 and substring throws. This is caught, the
				// login id is left unchanged, and the command is still sent.
				String address2 = address.substring(0, address.indexOf("\\"));
				callContext.setLoginId(address2);
			}catch(Exception e) {
				logger.error("[PHS-Bridge] phsConnect" , e);
			}
			
			return phsController.sendCommand(priority, address, category);
		}
		
		


		public int changeSystemLoginProfile(int profile) {
			
			logger.trace("systemLoginChangeProfile() Start.");
			
			// A profile change is accepted only when holdState is 0. Otherwise error -2147482590
			// is posted and 0 is returned.
			if (callState.holdState == 0) {
				
				counter = profile;
				
				if(isPhsIdle()) {
					UserInfo applyProfile = callContext.applyLoginProfile(profile);
					
					if ((null != applyProfile) && (3 == applyProfile.phsAuthType)) {
						isConnectedState();
					}
				}

				if(isRegisteredState()) {
					
					login(profile, false);
					
					// counter is reset only after a login in the registered state. The other
					// branches leave the requested profile in it.
					counter = 0;
					
				} else if(isLoggedIn()) {
					sendCallStateFlag(true);
				} else {
					
					if(isIncomingState() || isTalkingState()) {
						loginCancel2();
					}
					
				}
				
			} else {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147482590);
				return 0;
			}// if - else
			
			return 1;
		}
		
		
		public void postTelStateChange(int callEvent, int callId, int extParam) {
			
			StateHolder stateInfo = new StateHolder();
			stateInfo.state = 1001;
			
			try {
				// Fields are written to a clone, so the live callState is never changed by this
				// event.
				stateInfo.callInfo = callState.clone();

				stateInfo.callInfo.connectState = callEvent;
				stateInfo.callInfo.sessionId = callId;
				stateInfo.callInfo.sessionCount = extParam;

			} catch (CloneNotSupportedException e) {
				logger.error("telState clone error [" + e.getMessage() + "]");
			}
			
			// A null queue drops the event. notifyAll wakes the consumer waiting on queueLock.
			synchronized(queueLock) {
				if(null != eventQueue2) {
					eventQueue2.offer(stateInfo);
					queueLock.notifyAll();
				}
			}
		}

				
		
		public int makeCall() {
			
			if(!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147482367);

				return 0;
			}
			
			// A call can start only from holdState 1 or 2.
			if ((callState.holdState != 1) && (callState.holdState != 2)) {
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147482366);
				return 0;
			}

			String callDestination = callState.accountId;

			int portResult = requestStateAndWait();
			if (portResult == 0) {
				logger.error("audio port error");
				// profileId and mutedState are read before the reset below, because the reset
				// zeroes mutedState. The call record needs the value from before the reset.
				int profileId = callContext.selectedProfileId;
				int muteStatus = callState.mutedState;

				synchronized (stateLock) {
					logger.trace("change telState call idle");
					callState.holdState = 0;
					callState.accountId = "";
					callState.password = "";
					callState.displayName = "";
					callState.activeMode = -1;
					callState.mutedState = 0;
					callState.serverAddress = "";
					callState.userName = "";

					callInfo.startTime = 0;
					callInfo.label = "";
					callStartTime = 0;
				}

				callRouter.updateCallRecord(profileId, muteStatus, 0, 32, 0);

				queueTelState(3, -2147482364);
				
				isCallConnected();
	
				sendCommand6015();

				return 0;
			}
			
			// headerMode 0 means the header is added.
			boolean addHeader = (0 == callState.headerMode);
			// A one-element array receives the call id from getOptions. It stays "" if getOptions
			// does not fill it.
			String[] output = new String[] { "" };

			try {
				logger.info("sip makeCall[" + callDestination + "][" + addHeader + "][" + audioPort + "][" + callFlagB + "]");
				int ret = sipController.getOptions(callDestination, addHeader, audioPort, callFlagB, output);
				
				if(ret != 0) {
					logger.error("sip makeCall error [" + ret + "]");
					
					int profileId = callContext.selectedProfileId;
					int muteStatus = callState.mutedState;
	
					synchronized (stateLock) {
						logger.trace("change telState call idle");
						callState.holdState = 0;
						callState.accountId = "";
						callState.password = "";
						callState.displayName = "";
						callState.activeMode = -1;
						callState.mutedState = 0;
						callState.serverAddress = "";
						callState.userName = "";
	
						callInfo.startTime = 0;
						callInfo.label = "";
						callStartTime = 0;
					}
	
					callRouter.updateCallRecord(profileId, muteStatus, 0, 32, 0);
					
					queueTelState(3, -2147482364);
					
					isCallConnected();

					sendCommand6015();
				}
			} catch (RemoteException e) {
				logger.error("sip makeCall error [" + e.getMessage() + "]");
			}
			
			// callId is assigned even after a SIP error or RemoteException. In that case it is
			// whatever output[0] holds, normally "".
			callId = output[0];
			
			return 1;
		}

	}

}
