package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;

public class CallController {

    public static int selectedIndex = -1;

    public Object callSoundTarget;
    public Method endCallMethod;

    MainController mainController = null;

    CallController parentController = null;
    ProfileManager callContext = null;

    ImManager historyStore = null;

    MainNotificationManager notifier = null;

    ISipController sipController = null;
    IMediaController mediaController = null;
    PhsController2 phsController = null;
    public VibrationController vibrator = null;
    public RingtonePlayer ringtonePlayer = null;
    public AudioRouter audioRouter = null;
    public ToneGenerator toneGenerator = null;

    Logger logger = Logger.getInstance("MainController");

    Logger networkLogger = Logger.getInstance("Network");

    Timer retryTimer = null;
    Timer watchdogTimer = null;
    int connectTimeoutMs = 20000;

    public ControllerState2 callState = null;
    public TimeInfo callInfo = null;

    Object stateLock = null;
    MediaStateInfo[] mediaStates = null;

    boolean connected = false;

    long lastEventTime = 0L;

    int threeGCallState = 0;
    boolean speakerOn = false;
    int retryLimit = 2;

	boolean loggedIn = false;
	Object lock = new Object();
	boolean paused = false;
	int reloginCount = 0;

	ControllerState networkState = new ControllerState();
	boolean wifiConnected = false;
	public String statusText2 = "";
	public String calleeNumber = "";
	public long callStartTime = 0L;
	public int sequenceNumber = 0;
	public String statusMessage = "";
    public int displayType = 0;
    public String displayName2 = "";
    Thread workerThread = null;
    DeviceChangeThread deviceChangeThread = null;
    Object callStateLock = null;

	class CallActionHandler extends Thread {

		boolean running = false;
		Handler handler = null;

		WindowManager windowManager = null;
		View overlayView = null;

		CallActionHandler() {
			handler = new Handler();
		}

		public int selectAudioDevice(int deviceType) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147477503);
				return 0;
			}
			// Audio can only be switched while holdState is non-zero; 0 is rejected as a
			// call-state error.
			if (CallController.this.callState.holdState == 0) {
				logger.error("call states[" + CallController.this.callState.holdState + "] error");
				postErrorEvent(-2147477503);
				return 0;
			}
			// Only 0, 1 and 2 are accepted; 2 also needs a connected Bluetooth device and
			// Bluetooth enabled in the device settings.
			if (deviceType != 0 && deviceType != 1 && deviceType != 2) {
				logger.error("deviceType[" + deviceType + "] error");
				postErrorEvent(-2147477504);
				return 0;
			}
			if (deviceType == 2) {
				if (CallController.this.callState.bluetoothConnected == 0) {
					logger.error("Bluetooth device disconnect error");
					postErrorEvent(-2147477502);
					return 0;
				}
				if (CallController.this.callContext.deviceSettings.bluetoothEnabled == 0) {
					logger.error("Bluetooth disable error");
					postErrorEvent(-2147477502);
					return 0;
				}
			}
			// Only a return of 1 counts as success. On any other value callState.audioDevice keeps
			// its old value and no event 8 is posted.
			int result = CallController.this.audioRouter.changeAudioDevice(deviceType, CallController.this.callContext.loginConfigData.connectMode, false);
			if (result != 1) {
				logger.error("changeAudioDevice error [" + result + "]");
				postErrorEvent(-2147477504);
				return 0;
			}
			setVolume(deviceType);
			// The new device is stored under stateLock, after routing and volume have already been
			// applied.
			synchronized (CallController.this.stateLock) {
				logger.trace("change telState audioDevice[" + deviceType + "]");
				CallController.this.callState.audioDevice = deviceType;
			}
			postTelStateEvent(8);
			return 1;
		}

		public int setSpeakerMode(boolean paramBoolean) {
			// speakerOn is stored first, even when no routing follows (no callState, not logged
			// in, or holdState 0, 19 or 3).
			CallController.this.speakerOn = paramBoolean;
			if (CallController.this.callState != null) {
				if (1 == CallController.this.callState.externalCall) {
					changeAudioDevice(true);
					setVolume(CallController.this.callState.audioDevice);
				} else if (isLoggedIn()) {
					if ((CallController.this.callState.holdState != 0) &&
							(CallController.this.callState.holdState != 19) &&
							(CallController.this.callState.holdState != 3)) {


						if(CallController.this.speakerOn){

							sendEventCode(2432);

							int dv = 0;
							dv = changeAudioDevice(0,false);

							// Event 8 is posted only when routing actually moved to another
							// device, so repeated speaker-on calls post no duplicate events.
							if (dv != CallController.this.callState.audioDevice) {
								CallController.this.logger.trace("change audio device[" + dv + "]");
								CallController.this.callState.audioDevice = dv;
								postTelStateEvent(8);
							}
							setVolume(CallController.this.callState.audioDevice);

						}else{

							if (!CallController.this.audioRouter.isAudioDeviceMatched(CallController.this.callState.audioDevice, CallController.this.callContext.loginConfigData.connectMode)) {
								changeAudioDevice(CallController.this.callState.audioDevice,false);
								setVolume(CallController.this.callState.audioDevice);
							}


							// Interrupting the previous thread first keeps at most one
							// DeviceChangeThread running. Its catch path does not clear the field,
							// so the field is reset here.
							if (null != CallController.this.deviceChangeThread) {
								CallController.this.deviceChangeThread.interrupt();
								CallController.this.deviceChangeThread = null;
							}
							CallController.this.deviceChangeThread = new DeviceChangeThread();
							// Posts event 2432 three times at 1 s intervals, with mode 1, 2 and 3.
							CallController.this.deviceChangeThread.intervalMs = 1000;
							CallController.this.deviceChangeThread.maxCount = 3;
							CallController.this.deviceChangeThread.eventCode = 2432;
							CallController.this.deviceChangeThread.start();
							CallController.this.logger.info("start DeviceChangeThread.");
						}

					}
				}
			}
			return 1;
		}



		public void endCall4() {
			try {
				// From API 28 the call is ended through TelecomManager. Below that, it goes
				// through the reflected method, and only when both the method and its target are
				// set.
				if (28 <= Build.VERSION.SDK_INT) {
					TelecomManager telecomManager = (TelecomManager) mainController.getSystemService(Context.TELECOM_SERVICE);
					telecomManager.endCall();
				}else{
					if((CallController.this.endCallMethod != null)&&(CallController.this.callSoundTarget != null)){
						CallController.this.endCallMethod.invoke(CallController.this.callSoundTarget);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		public int sendIm(String paramString1, String paramString2, int paramInt) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147473663);
				return 0;
			}
			if (paramString1 == null) {
				logger.error("number is null error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (paramString1.length() == 0) {
				logger.error("number size zero error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (paramString2 == null) {
				logger.warn("textMessage is null");
				paramString2 = "";
			}
			// Filtering is skipped when the profile asks for raw numbers. If filtering throws, the
			// unfiltered number is used. The result is checked again because filtering can leave
			// an empty number.
			if (!callContext.loginProfile.useRawNumber){
				String str = paramString1;
				try {
					paramString1 = ContactLookup.filterPhoneChars(str);
				}catch (Exception ex) {
					logger.error("getDialNumber error [" + ex.getMessage() + "]");
					paramString1 = str;
				}
				if (paramString1 == null) {
					logger.error("dialNumber is null error");
					postErrorEvent(-2147473661);
					return 0;
				}
				if (paramString1.length() == 0) {
					logger.error("dialNumber size zero error");
					postErrorEvent(-2147473661);
					return 0;
				}
			}
			// One-element out-parameter that queryNames fills. The same value is then stored in
			// the history record.
			String[] arrayOfString = new String[1];
			arrayOfString[0] = "";
			try {
				logger.info("sip sendIM[" + paramString1 + "][" + paramString2 + "][" + arrayOfString[0] + "]");
				int k = CallController.this.sipController.queryNames(paramString1, paramString2, arrayOfString);
				if (0 != k) {
					logger.error("sip sendIM error [" + k + "]");
					// On a non-zero SIP result the message is still recorded, with error code
					// -2147473662 attached to the history event.
					enqueueHistoryEvent(17, 1, CallController.this.historyStore.addReceivedHistory(CallController.this.callState.accountId, paramString1, paramString2, arrayOfString[0], paramInt), -2147473662);
					return 0;
				}
			} catch (RemoteException localRemoteException) {
				logger.error("sip sendIM error [" + localRemoteException.getMessage() + "]");
			}
			enqueueHistoryEvent(17, 1, historyStore.addSentHistory(CallController.this.callState.accountId, paramString1, paramString2, arrayOfString[0], paramInt));
			return 1;
		}

		public int sendImToList(String[] paramArrayOfString, String paramString) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				postErrorEvent(-2147473663);
				return 0;
			}
			if (paramArrayOfString == null) {
				logger.error("number list is null error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (paramArrayOfString.length == 0) {
				logger.error("number list zero error");
				postErrorEvent(-2147473661);
				return 0;
			}
			if (paramString == null) {
				logger.warn("textMessage is null");
				paramString = "";
			}
			// Null entries are copied through as null and are dropped by the counting pass below.
			String[] numberList = new String[paramArrayOfString.length];
			for (int k = 0; k < paramArrayOfString.length; k++){
				if (!callContext.loginProfile.useRawNumber){
					if(paramArrayOfString[k] != null){
						try {
							numberList[k] = ContactLookup.filterPhoneChars(paramArrayOfString[k]);
						} catch (Exception ex) {
							logger.error("getDialNumber error [" + ex.getMessage() + "]");
							numberList[k] = paramArrayOfString[k];
						}
					}else{
						logger.error("numberList is null error [" + k + "]");
						numberList[k] = paramArrayOfString[k];
					}
				} else {
					numberList[k] = paramArrayOfString[k];
				}
			}
			// Counts usable numbers, e.g. {"123", null, ""} gives k = 1. The list is then
			// compacted into an array of exactly k entries.
			int k = 0;
			for (int m = 0; m < numberList.length; m++){
				if (numberList[m] == null || numberList[m].length() == 0) {
					logger.error("number error [" + m + "]");
				}else{
					k++;
				}
			}
			if (0 < k) {
				String[] arrayOfString1 = new String[k];
				int m = 0;
				for (int n = 0; n < numberList.length; n++){
					if ((numberList[n] != null) && (0 < numberList[n].length())) {
						arrayOfString1[m] = numberList[n];
						m++;
					}
				}
				// A result of 0 means the history insert failed. Otherwise the same result is
				// passed to every sendIm call, and each call validates and filters its number
				// again.
				int result = historyStore.countHistories(CallController.this.callState.accountId, arrayOfString1, paramString);
				if (result == 0) {
					logger.error("DB insert error");
					postErrorEvent(-2147473664);
					return 0;
				}
				for (int n = 0; n < arrayOfString1.length; n++){
					sendIm(arrayOfString1[n], paramString, result);
				}
				return 1;
			}
			logger.error("dialnumber is zero error");
			postErrorEvent(-2147473661);
			return 0;
		}

		public int receiveIm(String paramString1, String paramString2){

			if (paramString1 == null) {
				logger.error("dstNumber is null error");
				return 0;
			}
			if (!isLoggedIn()) {
				logger.error(describeLoginError());
				return 0;
			}
			if (CallController.this.callState.activationRank == 0) {
				logger.error("activation rank error");
				return 0;
			}
            // The history row is written before any notification, so a message that arrives inside
            // the 1 s window below is still stored and announced as event 16.
            ImHistory local1 = historyStore.addOutgoingHistory(CallController.this.callState.accountId, paramString1, paramString2);
            if (local1 == null) {
                logger.error("DB insert error");
                return 0;
            }
			boolean playringtone = true;
			long l = SystemClock.elapsedRealtime();
			// lastEventTime only advances when a notification goes out. Messages at 0, 600 and
			// 1200 ms: 0 notifies, 600 is silent (600 < 1000), 1200 notifies (1200 - 0 >= 1000).
			if (l - CallController.this.lastEventTime < 1000L) {
				logger.info("not notified. short time(" + (l - CallController.this.lastEventTime) + ")");
				playringtone = false;
			} else {
				CallController.this.lastEventTime = l;
			}
			if (playringtone){
				if ((CallController.this.callState.holdState == 0) || (CallController.this.callState.holdState == 19)) {
					if (0 == CallController.this.threeGCallState) {
						if (CallController.this.callState.holdState == 0) {
							describeLoginError();
						}
						// Any pending clear timers are cancelled so that only the new
						// DelayedDClearThread below posts event 3002.
						if (null != CallController.this.delayedClearThread) {
							CallController.this.delayedClearThread.interrupt();
							CallController.this.delayedClearThread = null;
						}
						if (null != CallController.this.actionTimer) {
							CallController.this.actionTimer.interrupt();
							CallController.this.actionTimer = null;
						}
						isIncomingState();
						RingtoneInfo[] arrayOfRingtoneInfo = CallController.this.callContext.loginProfile.ringtones;
						int j = arrayOfRingtoneInfo[4].startVolume;
						String str = arrayOfRingtoneInfo[4].ringtoneUri;
						boolean bool;
						if (j == 0) {
							bool = false;
						} else {
							bool = true;
						}
						int k = CallController.this.ringtonePlayer.playRingtoneForDuration(str, bool, true);
						// A non-zero startVolume always uses the table below. With startVolume 0,
						// the player's returned duration is kept if it is positive. Example:
						// startVolume 3 gives 5000 ms before event 3002. Values outside 1..9 give
						// 3000 ms.
						if ((bool) || (k <= 0)) {
							switch (j) {
								case 1:
									k = 1000;
									break;
								case 2:
									k = 3000;
									break;
								case 3:
									k = 5000;
									break;
								case 4:
									k = 7000;
									break;
								case 5:
									k = 10000;
									break;
								case 6:
									k = 15000;
									break;
								case 7:
									k = 20000;
									break;
								case 8:
									k = 25000;
									break;
								case 9:
									k = 30000;
									break;
								default:
									k = 3000;
									break;
							}
						}
						CallController.this.connected = true;
						CallController.this.delayedClearThread = new DelayedDClearThread();
						CallController.this.delayedClearThread.delayMs = k;
						CallController.this.delayedClearThread.start();
						// retryLimit 1 always vibrates. Value 2 vibrates only when fadeIn is 1.
						// Any other value never vibrates.
						if ((CallController.this.retryLimit == 1) || ((CallController.this.retryLimit == 2) && (CallController.this.callContext.loginProfile.ringtones[4].fadeIn == 1))) {
							k = CallController.this.callContext.loginProfile.ringtones[4].loop;
							CallController.this.vibrator.startPattern(k);
						} else {
							logger.info("not start vibration (mode)");
						}
                        int o = CallController.this.callContext.loginProfile.ringtones[4].repeat;
                        CallController.this.notifier.showNotification(-1, 2, 0, "", "", o, false);
					} else {
						logger.info("not play ringtone");
					}
				} else {
					logger.info("not play ringtone");
				}
			}
			// The second clause reduces to the name match, so the popup is suppressed only when
			// displayType is 5 and the sender equals displayName2.
			if ((CallController.this.displayType == 5) && ((CallController.this.displayType != 5) || (paramString1.equals(CallController.this.displayName2)))) {
				logger.info("not show notification");
			} else{
                AudioSettings localAudioSettings = CallController.this.callContext.loginProfile.audioSettings;
                if (localAudioSettings.enabled == 1) {
                    boolean bool = false;
                    if (localAudioSettings.soundEnabled != 0) {
                        bool = true;
                    }
                    String str = "";
                    // A contact-name lookup runs only in alarm mode 1. Otherwise the name is left
                    // empty.
                    if (CallController.this.callContext.loginProfile.alarmSettings.mode == 1) {
                        str = ContactLookup.findContactName(CallController.this.mainController, paramString1);
                    }
                    CallController.this.notifier.showImNotification(bool, paramString1, str, paramString2);
                }
            }

            synchronized (CallController.this.stateLock) {
				logger.info("change imReceive on");
				CallController.this.callState.imReceive = 1;
			}
            enqueueHistoryEvent(16, 1, local1);
            if(playringtone) {
                if (CallController.this.callContext.loginProfile.audioSettings.launchEnabled == 1) {
                    if ((CallController.this.callState.holdState == 0) || (CallController.this.callState.holdState == 19)) {
                        if (0 == CallController.this.threeGCallState) {
                            boolean show = true;
                            if ((CallController.this.displayType == 6) || ((CallController.this.displayType == 5) && (CallController.this.displayName2 != null) && (CallController.this.displayName2.length() > 0))) {
                                logger.info("not im startActivity");
                                show = false;
                            }
                            if (show) {
                                try {
                                    String str = CallController.this.callContext.loginProfile.audioSettings.launchClassName;
                                    // The package is taken as everything before the last dot of
                                    // the launch class name, e.g. "a.b.ImActivity" gives "a.b". A
                                    // name without a dot throws here and is caught below.
                                    paramString1 = str.substring(0, str.lastIndexOf("."));
                                    Intent intent = new Intent();
                                    intent.setClassName(paramString1, str);
                                    intent.setAction("android.intent.action.VIEW");

                                    ActivityManager am = (ActivityManager) CallController.this.mainController.getSystemService(Context.ACTIVITY_SERVICE);
                                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(3);
                                    ComponentName topActivity = taskInfo.get(0).topActivity;
                                    // The existing task is kept only when an imeru activity is on
                                    // top and ContactUtils.currentIndex is <= 0. Otherwise the
                                    // task is cleared before the IM screen opens.
                                    if (topActivity.getClassName().contains("imeru") && ContactUtils.currentIndex <= 0) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    } else {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        logger.trace("set the activity clear task");
                                    }
                                    // Records which history entry is now on screen. The check
                                    // above reads this value on the next message.
                                    ContactUtils.currentIndex = local1.id;
                                    intent.putExtra("IM_HISTORY", local1);
                                    logger.trace("show IM Activity[" + paramString1 + "][" + str + "]");
                                    CallController.this.mainController.startActivity(intent);
                                } catch (Exception e) {
                                    logger.error("im startActivity error", e);
                                }
                            }
                        }

                    }

                }
            }

			return 1;
		}

        public int onNetworkChanged(int WifiID, boolean isConnected, long logId){
            WifiManager wifiManager = (WifiManager) mainController.getSystemService(Context.WIFI_SERVICE);
            networkLogger.trace("-------------------------------------------------------------- Start. ID:" + logId);
            // Profiles with userInfo.type 2 ignore Wi-Fi changes entirely.
            if(callContext.loginProfile != null && 2 == callContext.loginProfile.userInfo.type) {
                networkLogger.trace("PHS Only. ID:" + logId);
                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            // With no connected, incoming or talking call, only command 6021 is sent and the retry
            // timer is cancelled. No relogin happens.
            if (!isCallConnected() && !isIncomingState() && !isTalkingState()) {
                sendCommand6021();
                cancelRetryWifiConnectTimer();
                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            SupplicantState currentState = wifiManager.getConnectionInfo().getSupplicantState();
            int wifiState = wifiManager.getWifiState();
            networkLogger.trace("Wi-Fi State [" + (WifiManager.WIFI_STATE_DISABLING == wifiState ? "WIFI_STATE_DISABLING" :
                    WifiManager.WIFI_STATE_DISABLED == wifiState ? "WIFI_STATE_DISABLED" :
                            WifiManager.WIFI_STATE_ENABLING == wifiState ? "WIFI_STATE_ENABLING" :
                                    WifiManager.WIFI_STATE_ENABLED == wifiState ? "WIFI_STATE_ENABLED" :
                                            WifiManager.WIFI_STATE_UNKNOWN == wifiState ? "WIFI_STATE_UNKNOWN" : "Other state") +
                    "(" + wifiState + ")] SupplicantState Name [" + currentState.name() + "]");
            // Scan results never lead to a relogin.
            if (4 == WifiID) {
                networkLogger.info("### NW ### Wi-Fi Scan results.");
                try {
                    sendCommand3002();
                    sendCommand6021();
                } catch (Exception e) {
                    logger.error("Network error.", e);
                }

                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            if (3 == WifiID) {
                networkLogger.info("### NW ### Link configuration change.");
                logWifiConfiguration();
                sendCommand6021();
            } else if (6 == WifiID) {
                networkLogger.info("### NW ### Wi-Fi state change.");
                retryWiFiConnect();
                sendCommand6021();
            } else {
                sendCommand6021();
            }

            // 6020 is queried before the retry timer is cancelled. If a pending retry timer was
            // cancelled, the relogin below is skipped.
            boolean query4GStatus = sendCommand6020();

            if(cancelRetryWifiConnectTimer()) {
                networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);
                return 1;
            }

            if (query4GStatus) {
                networkLogger.trace("Network is changed.");
                if (isCallConnected()) {
                    logger.trace("[Network change] Relogin");
                    // The relogin counter starts again at zero on every network change during a
                    // connected call. The third argument is true only for a link-configuration
                    // change.
                    reloginCount = 0;

                    if (3 == WifiID) {
                        startRelogin(callContext.selectedProfileId, 1, true, true);
                    } else {
                        startRelogin(callContext.selectedProfileId, 1, false, true);
                    }
                } else if (isConnected) {
                    logger.trace("network connected relogin");
                    startRelogin(callContext.selectedProfileId, 2, true, true);
                }
            }

            networkLogger.trace("-------------------------------------------------------------- End. ID:" + logId);

            return 1;
        }

        /**
         * Always returns 1, including when the write throws RemoteException.
         */
        int sendPhsMessage(int i, byte[] bArr) {
			try {
				phsController.writeData(i, bArr);
				return 1;
			} catch (RemoteException e) {
				return 1;
			}
		}

	}

	DelayedDClearThread delayedClearThread = null;

	/**
	 * Posts event 3002 after delayMs. When interrupted it posts nothing and leaves the field for
	 * the interrupting code to clear.
	 */
	private class DelayedDClearThread extends Thread {
		public int delayMs = 3000;

		public void run() {
			super.run();
			try {
				Thread.sleep(this.delayMs);
				// The field is cleared before the event is queued, so the handler sees no pending
				// timer.
				delayedClearThread = null;
				CallConfig local1 = new CallConfig();
				local1.status = 3002;
				enqueueEvent(local1);
			} catch (InterruptedException e) {
				logger.info("sleep error [" + e.getMessage() + "]");
			}
		}
	}

	/**
	 * Same pattern as DelayedDClearThread, posting event 3102 through actionTimer.
	 */
	private class DelayedGClearThread extends Thread {
		public int delayMs = 3000;

		public void run() {
			super.run();
			try {
				Thread.sleep(this.delayMs);
			}catch (InterruptedException e) {
				CallController.this.logger.info("sleep error [" + e.getMessage() + "]");
				return;
			}
			CallController.this.actionTimer = null;
			CallConfig cb = new CallConfig();
			cb.status = 3102;
			CallController.this.enqueueEvent(cb);
		}
	}
	CallController.DelayedGClearThread actionTimer = null;

	class ReloginTimer extends Thread {
		public int reloginDelayMs = 60000;
		public int reloginReason = 0;

		@Override
		public void run() {
			super.run();
			// -1 fires at once. An interrupt during the sleep does not cancel the event; it is
			// still queued with mode set to reloginReason.
			if (-1 != reloginDelayMs) {
				try {
					Thread.sleep(reloginDelayMs);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			CallConfig cc = new CallConfig();
			cc.status = 1006;
			cc.mode = reloginReason;
			enqueueEvent(cc);
			if ((null != vibrationManager) && vibrationManager.isRunning()) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.stopThread();
			}
		}
	}

	class WifiRetryThread extends Thread {
		public int timeoutMs = 60000;

		@Override
		public void run() {
			super.run();
			// -1 retries at once. An interrupt during the sleep still runs connectWifi and
			// releases the wake lock.
			if (-1 != timeoutMs) {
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

	/**
	 * Posts eventCode maxCount times, each after intervalMs, with mode counting 1..maxCount.
	 * Defaults: 5 times 2405 at 1 s.
	 */
	private class DeviceChangeThread extends Thread {
		public int intervalMs = 1000;
		public int maxCount = 5;
		public int eventCode = 2405;

		public void run() {
			super.run();


			logger.info("DeviceChangeThread start");

			for (int i = 0; i < maxCount; i++) {
				try {
					Thread.sleep(intervalMs);


					CallConfig local1 = new CallConfig();
					local1.status = eventCode;
					local1.mode = i + 1;
					CallController.this.enqueueEvent(local1);

				} catch (InterruptedException e) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					return;
				}
			}
			// Cleared only after the last event. An interrupted run returns early and leaves the
			// field as it is.
			CallController.this.deviceChangeThread = null;
			logger.info("DeviceChangeThread end");
		}

	}
}
