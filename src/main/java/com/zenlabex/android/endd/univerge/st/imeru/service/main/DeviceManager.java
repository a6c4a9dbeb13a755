/*
 * Controls and watches device hardware for its owner: audio routing and ringer muting, Wi-Fi
 * scans, locks and network enabling, Bluetooth discovery and the headset profile, battery logging,
 * alarms, and proximity and accelerometer sensing. initialize must run first. It fetches the
 * system services, records the starting call, ringer and screen state, and registers the system
 * broadcast receiver. uninitialize unregisters it and nulls the managers. Sensor callbacks arrive
 * asynchronously and report to the CallController: proximity sends near/far changes, and the
 * accelerometer runs a timed state machine that sends face-down, face-up and sideways results.
 * Shared state is guarded by proximityLock, proximityWaitLock and stateLock.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class DeviceManager {

	static Logger log = Logger.getInstance("MainController");

	// Hidden WifiManager methods, resolved by reflection
	public Method setWifiAppNameMethod;
	public Method setWifiAppStatusMethod;
	public Method startScanActiveMethod;
	/**
	 * Created in initialize only above SDK 20 and null otherwise, which uninitialize checks before
	 * removing it.
	 */
	NetworkActiveListener networkActiveListener;

	// Device System
	MainController mainController = null;
	/**
	 * Receives orientation results through sendCommand2481 and proximity changes through
	 * sendDeviceFlag from the sensor listeners. Its login state decides whether initialize arms
	 * the screen-off alarm.
	 */
	CallController statesManager = null;
	Logger logNetwork = Logger.getInstance("Network");

	// Device State
	int callState = 0;
	/**
	 * Zero means no Bluetooth audio device is available. setAudioDevice refuses route 2 while it
	 * is 0, isAudioDeviceMatched reports a mismatch, and resetSpeakerphone skips any non-zero
	 * value.
	 */
	int bluetoothState = 0;
	/**
	 * When true, resetSpeakerphone leaves the speakerphone untouched.
	 */
	boolean speakerphoneForced = false;
	int ringerMode = AudioManager.RINGER_MODE_NORMAL;
	/**
	 * Ringer mode captured before muting forces silent. Unmuting restores it, and getRingerMode
	 * reports it while muted.
	 */
	int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
	boolean ringerMuted = false;
	/**
	 * 0 while the screen is on, 1 while it is off, as read in initialize.
	 */
	int lcdState = 0;
	/**
	 * True when the proximity sensor last reported a distance of 0. Face down requires it to be
	 * true and face up requires it to be false.
	 */
	boolean proximityNear = false;
	/**
	 * Set once the first proximity reading arrives or the 1000 ms wait in startProximitySensor
	 * ends. Until then the listener treats a reading as the start-up handshake, not as a change to
	 * report.
	 */
	boolean proximityRegistered = false;
	/**
	 * Guarded by proximityLock and cleared by stopProximitySensor, so callbacks already queued
	 * return without touching state.
	 */
	boolean proximityRunning = false;
	Object proximityLock = new Object();
	/**
	 * Created in initialize and nulled in uninitialize. startProximitySensor waits on it and the
	 * listener's first reading notifies it.
	 */
	Object proximityWaitLock = null;
	ProximityListener proximityListener = null;
	private int orientationState = 3;// 向き[0:未確定,1:表向き,2:横向き,3:裏向き]
	/**
	 * The fast values apply while fastMode is true and the slow values otherwise.
	 * applySensorConfig overwrites all six, plus tiltTolerance.
	 */
	private float fastThreshold = 7.0f;// 重力加速度方向のしきい値[m/s2]
	private long fastFaceWait = 1000; // 表裏状態継続時間[msec]
	private long fastSidewaysWait = 1000; // 横状態継続時間[msec]
	private float slowThreshold = 9.0f;// 重力加速度方向のしきい値[m/s2]
	private long slowFaceWait = 1000; // 表裏状態継続時間[msec]
	private long slowSidewaysWait = 1000; // 横状態継続時間[msec]
	private float tiltTolerance = 0.1f;// 表裏判定に使う加速度変動の許容値[m/s2](fastMode以外)
	/**
	 * Each start time is 0 while its timer is idle; otherwise it holds the elapsedRealtime of the
	 * first reading that met its condition.
	 */
	private long faceDownStartTime = 0;// 裏向きに遷移しつつある時刻
	private long faceUpStartTime = 0; // 表向きに遷移しつつある時刻
	private long sidewaysStartTime = 0; // 横向きに遷移しつつある時刻
	/**
	 * Each reading keeps 80% of the previous filtered value and takes 20% of the new raw value.
	 */
	private float filterAlpha = 0.8f;// 加速度のローパスフィルタ係数
	private float filteredX = 0; // フィルタリング後のX軸加速度[m/s2]
	private float filteredY = 0; // フィルタリング後のY軸加速度[m/s2]
	private float filteredZ = 0; // フィルタリング後のZ軸加速度[m/s2]
	private boolean firstSample = true; // フィルタの初期化が必要か
	/**
	 * Absolute difference between the raw and filtered X and Y of the latest reading. Outside
	 * fastMode, both must stay under tiltTolerance for a face timer to run.
	 */
	private float deltaX = 0; 
	private float deltaY = 0;
	AccelerometerListener accelerometerListener = null;
	/**
	 * Guards the orientation fields, so resetOrientation cannot interleave with a sensor callback.
	 */
	Object stateLock = new Object();
	private boolean accelerometerReliable = true; // センサー精度の確認前か
	private boolean fastMode = false;
	/**
	 * The constructor replaces the initial 15 with the running SDK level, and setCallAudioMode
	 * compares it with 11.
	 */
	int mandroid = 15;
	AudioManager audioManager = null;
	SensorManager sensorManager = null;
	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;	
	TelephonyManager telephonyManager = null;
	WifiManager wifiManager = null; 	
	BluetoothAdapter bluetoothAdapter = null; 
	/**
	 * Mode last set by setCallAudioMode; isCallAudioMode compares the live audio mode against it.
	 */
	int callAudioMode = AudioManager.MODE_IN_COMMUNICATION;
	boolean voipEnabled = false;
	/**
	 * 0 means no filter is saved; otherwise it holds the interruption filter that
	 * applyDoNotDisturb replaced and must restore.
	 */
	int savedInterruptionFilter = 0;
	/**
	 * Passed to getProfileProxy for the headset profile in initialize.
	 */
	private BluetoothProfile.ServiceListener bluetoothProfileListener = new BluetoothHeadsetListener(this);
	long lastTimestamp = 0;	
	/**
	 * Registered in initialize for system, Wi-Fi and power broadcasts, and unregistered in
	 * uninitialize.
	 */
	private final BroadcastReceiver deviceReceiver = new SystemEventReceiver(this);
	/**
	 * Receives call-state changes from initialize until uninitialize passes LISTEN_NONE.
	 */
	private PhoneStateListener phoneStateListener = new CallStateListener(this);
	/**
	 * Copied from the fast or slow set on every accelerometer reading, so a mode change takes
	 * effect on the next reading.
	 */
	float currentFaceThreshold = 9.0f;
	long currentFaceWait = 1000;
	long currentSidewaysWait = 1000;
	/**
	 * Scan policy read by startWifiScan: 1 asks for an active scan below SDK 18, 2 suppresses
	 * scanning, and other values run a normal scan.
	 */
	private int wifiScanActive = 1;

	/**
	 * Both locks exist only between createWifiLocks and releaseWifiLocks. While they are null, the
	 * setters log an error and do nothing.
	 */
	private WifiManager.WifiLock fullWifiLock = null;
    private WifiManager.WifiLock highPerfWifiLock = null;

	// Bluetooth
	boolean bluetoothReceiverRegistered = false;
	/**
	 * Filled by addNewBluetoothDevices during discovery and handed out as the live list by
	 * getNewBluetoothDevices.
	 */
	ArrayList<String> newBluetoothDevices = null;
	ArrayList<String> newBluetoothDevicesNameAndAddress = new ArrayList<String>();
	/**
	 * Registered only while discovery runs, for device-found, name-changed and discovery-finished
	 * broadcasts.
	 */
	private final BroadcastReceiver bluetoothReceiver = new DeviceReceiver(this);

	/**
	 * Acts only from SDK 23. Enabling outside a mute returns early when a filter is already saved,
	 * and otherwise saves the ringer mode. Then a current filter of NONE is saved and replaced by
	 * ALARMS; any other filter is left alone and nothing is saved. Disabling restores the saved
	 * filter only when the saved ringer mode was silent and a filter was saved, then clears it.
	 * Example: with the filter at NONE, enabling saves NONE and sets ALARMS, and disabling after a
	 * silent mute puts NONE back.
	 */
	public void applyDoNotDisturb(boolean enable) {
		if(23 <= Build.VERSION.SDK_INT) {
			if(enable) {
				if(!ringerMuted) {
					if(savedInterruptionFilter !=0) {
						return;
					}
					savedRingerMode = ringerMode;
				}
				// Reset before the check, so a filter other than NONE leaves nothing saved and the
				// disable branch has nothing to restore.
				savedInterruptionFilter = 0;
				NotificationManager nm = (NotificationManager)mainController.getSystemService(Context.NOTIFICATION_SERVICE);
				int imode = nm.getCurrentInterruptionFilter();
				if(imode == NotificationManager.INTERRUPTION_FILTER_NONE) {
					savedInterruptionFilter = imode;
					log.trace("set ringer mode(filter) "+imode+"->"+NotificationManager.INTERRUPTION_FILTER_ALARMS);
					nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
				}
			}
			else if(savedRingerMode == AudioManager.RINGER_MODE_SILENT && savedInterruptionFilter !=0) {
				NotificationManager nm = (NotificationManager)mainController.getSystemService(Context.NOTIFICATION_SERVICE);
				int imode = nm.getCurrentInterruptionFilter();
				log.trace("set ringer mode(filter) "+imode+"->"+savedInterruptionFilter);
				nm.setInterruptionFilter(savedInterruptionFilter);
				savedInterruptionFilter = 0;
			}
		}
	}

	/**
	 * A second mute does nothing and keeps the first saved mode. Muting saves ringerMode, switches
	 * to silent unless already silent, applies the do-not-disturb handling and, from SDK 28, mutes
	 * the ring stream. Unmuting undoes these in reverse order. It sets the ringer back only when
	 * the saved mode differs from the mode this object holds. Always returns 1.
	 */
	public int setRingerMuted(boolean enabled) {
		if(enabled) {
			if(ringerMuted) {
				// already muted
			}
			else {
				savedRingerMode = ringerMode;
				ringerMuted = true;
				if(savedRingerMode != AudioManager.RINGER_MODE_SILENT) {
					log.trace("set ringer mode 0");
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
				// ringerMuted is already true here, so applyDoNotDisturb skips its early return
				// and keeps the mode saved above.
				applyDoNotDisturb(true);
				if(android.os.Build.VERSION.SDK_INT >= 28) {
					log.trace("set ringer mute");
					audioManager.adjustStreamVolume(AudioManager.STREAM_RING,AudioManager.ADJUST_MUTE,0);
				}
			}
		}
		else {
			if(ringerMuted) {
				ringerMuted = false;
				if(android.os.Build.VERSION.SDK_INT >= 28) {
					log.trace("set ringer unmute");
					audioManager.adjustStreamVolume(AudioManager.STREAM_RING,AudioManager.ADJUST_UNMUTE,0);
				}
				if(savedRingerMode != ringerMode) {
					log.trace("set ringer mode "+savedRingerMode);
					audioManager.setRingerMode(savedRingerMode);
				}
				applyDoNotDisturb(false);
			}
		}
		return 1;
	}

	// ----------------------------------------------------------------------
	// initialize methods
	// ----------------------------------------------------------------------	

	public DeviceManager(MainController mainController, CallController statesManager)
	{
		// Only stores the collaborators and the SDK level. No system service is fetched until
		// initialize, so the device methods need initialize to run first.
		this.mainController = mainController;
		this.statesManager = statesManager;
		mandroid = android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Looks up two WifiManager methods by name and makes them accessible. getMethod throws when a
	 * name is absent, so a missing first method also leaves the second unresolved. Errors are
	 * logged, and the unresolved fields stay null.
	 */
	private void initMediasAPI() {
		// Initialize by reflection.
		log.trace("[MEDIAS API] initMediasAPI()");
		try
		{
			setWifiAppNameMethod = WifiManager.class.getMethod("setWifiAppNameHO", new Class[] { String.class });
			if (setWifiAppNameMethod != null) {
				log.trace("[MEDIAS API] setWifiAppNameHO.setAccessible(true)");
				setWifiAppNameMethod.setAccessible(true);
			}
			setWifiAppStatusMethod = WifiManager.class.getMethod("setWifiAppStatusHO", new Class[] { Integer.TYPE });
			if (setWifiAppStatusMethod != null) {
				log.trace("[MEDIAS API] setWifiAppStatusHO.setAccessible(true)");
				setWifiAppStatusMethod.setAccessible(true);
			}
		}
		catch (NoSuchMethodException e)
		{
			log.error("[MEDIAS API] NoSuchMethodException", e);
		}
		catch (IllegalArgumentException e) {
			log.error("[MEDIAS API] IllegalArgumentException", e);
		}
	}
	
	/**
	 * True exactly when bluetoothAdapter is set, which only initBluetooth and getBondedDevices do.
	 * Before either runs, it reports false even on hardware with Bluetooth.
	 */
	boolean isBluetoothSupported() {
		log.trace("[Bluetooth] isBlueToothSupport() Start.");
		BluetoothAdapter adapter = bluetoothAdapter;
		if(adapter == null) {
			
			log.trace("[Bluetooth] not support.");
			return false;
		} else if (adapter != null) {
			log.trace("[Bluetooth] support.");
			return true;
		} else {
			log.trace("[Bluetooth] not support.");
			return false;
		}

	} // End: isBlueToothSupport

	private boolean isNetworkActiveListenerSupported() {
		return Build.VERSION.SDK_INT > 20;
	}
	
	/**
	 * Order: fetch the audio, sensor, power and Wi-Fi services, resolve the reflected Wi-Fi
	 * methods, and open the headset proxy. Then record call, ringer and screen state, create
	 * proximityWaitLock, register deviceReceiver, and add the network active listener. Reflection
	 * and listener failures are only logged. Always returns 1.
	 */
	public int initialize(boolean enableWiFiMedias)  
	{
		log.trace("dm initialize START ["+enableWiFiMedias+"]");

		audioManager = (AudioManager)mainController.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager)mainController.getSystemService(Context.SENSOR_SERVICE);
		powerManager = (PowerManager)mainController.getSystemService(Context.POWER_SERVICE);
		
		wifiManager = (WifiManager)mainController.getSystemService(Context.WIFI_SERVICE);

		// Looked up on every SDK. When absent, the field stays null and startWifiScan falls back
		// to startScan through its catch.
		try {
			startScanActiveMethod = WifiManager.class.getMethod("startScanActive", new Class[]{});
			if(startScanActiveMethod != null) {
				log.trace("startScanActive.setAccessible(true)");
				startScanActiveMethod.setAccessible(true);
			}
		}
		catch (NoSuchMethodException e) {
			log.error("[Android API (less than 4.2)] startScanActive");
		}

		// When enabled, the reflected methods receive the package name and status 1, and
		// uninitialize later sends status 0. If a lookup failed, the field is null and the
		// resulting exception ends in the last catch.
		voipEnabled = enableWiFiMedias;
		if(enableWiFiMedias) {
			initMediasAPI();
			try {
				setWifiAppNameMethod.invoke(wifiManager, MainStrings.getPackageName());
				setWifiAppStatusMethod.invoke(wifiManager, 1);
			}
			catch (IllegalArgumentException e) {
				log.error("[MEDIAS API]", e);
			}
			catch (IllegalAccessException e) {
				log.error("[MEDIAS API]", e);
			}
			catch (InvocationTargetException e) {
				log.error("[MEDIAS API]", e);
			}
			catch (Exception e) {
				log.error("[MEDIAS API]", e);
			}
			log.info("[MEDIAS API] voip states waiting");
		}

		{
			int mode = audioManager.getMode();
			log.trace("audio mode ["+mode+"]");
		}

		// This local adapter only opens the headset proxy. bluetoothAdapter stays null until
		// initBluetooth or getBondedDevices sets it.
		BluetoothAdapter adapt = BluetoothAdapter.getDefaultAdapter(); 
		if (adapt == null) { 
			log.trace("not support Bluetooth");
		} 
		else {
			adapt.getProfileProxy(mainController.getApplicationContext(), bluetoothProfileListener, BluetoothProfile.HEADSET);
		}

		telephonyManager = (TelephonyManager)mainController.getSystemService(Context.TELEPHONY_SERVICE);

		// Maps the telephony state to this object's codes: idle 0, ringing 3, offhook 5. An
		// unknown value is logged and leaves callState unchanged.
		int telephonyCallState = telephonyManager.getCallState();
		switch(telephonyCallState) {
		case TelephonyManager.CALL_STATE_IDLE:
			callState = 0;
			log.trace("3G call state idle");
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			callState = 3;
			log.trace("3G call state ringing");
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			callState = 5;
			log.trace("3G call state offhook");
			break;
		default:
			log.error("3G call state ["+telephonyCallState+"]");
			break;
		}

		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Any mode other than vibrate or silent is stored as normal.
		int currentRingerMode = audioManager.getRingerMode();
		if(currentRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
			ringerMode = AudioManager.RINGER_MODE_VIBRATE;
			log.trace("ringer mode vibrate");
		}
		else if(currentRingerMode == AudioManager.RINGER_MODE_SILENT) {
			ringerMode = AudioManager.RINGER_MODE_SILENT;
			log.trace("ringer mode silent");
		}
		else {
			ringerMode = AudioManager.RINGER_MODE_NORMAL;
			log.trace("ringer mode normal");
		}
		ringerMuted = false;

		// From SDK 23, a screen already on cancels any pending screen-off alarm. A screen already
		// off arms one 240 seconds ahead, but only when the login state value is 0.
		if(powerManager.isScreenOn()) {
			lcdState = 0;
			log.trace("lcd on");
			if (android.os.Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
				cancelAlarmClock(mainController.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_LCD_OFF_ALARM") ;
			}
		}
		else {
			lcdState = 1;
			log.trace("lcd off");
			if (android.os.Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
				if (statesManager.getLoginStateValue()==0) {
					setAlarmClock(mainController.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_LCD_OFF_ALARM", 240);
				}
			}
		}

		// Must exist before startProximitySensor synchronizes on it.
		proximityWaitLock = new Object();

		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_SHUTDOWN);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    	intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");

    	intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);    	
		intentFilter.addAction("com.zenlabex.android.endd.univerge.st.imeru.service.main.DeviceManager.ACTION_RESET_PROFILE");

		// The power-save and device-idle broadcasts are added only from SDK 21 and SDK 23, the
		// levels that define them.
		if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {	
			intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);	
		}

		if(android.os.Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
			intentFilter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
		}
        
		mainController.registerReceiver(deviceReceiver, intentFilter);

		if (isNetworkActiveListenerSupported()) {
		    
			networkActiveListener = new NetworkActiveListener(mainController);
			networkActiveListener.setMillis(1000);
			
			try {
				log.trace("addDefaultNetworkActiveListener()");
			    networkActiveListener.addDefaultNetworkActiveListener();
			} catch (Exception e) {
				log.error("addDefaultNetworkActiveListener() faileure.",e);
			}
		}
		
		log.info("dm initialize END");

		return 1;
	}

	/**
	 * Unregistering tolerates a receiver that is not registered. Sensors are stopped before
	 * sensorManager is nulled, because both stop methods need it to unregister their listeners.
	 * Afterwards, setRingtoneMode, setSpeakerphoneOff and setCallAudioMode use audioManager
	 * without a null check, so they need initialize again. Always returns 1.
	 */
	public int uninitialize() {

		log.trace("dm uninitialize START");

		try{
			mainController.unregisterReceiver(deviceReceiver);
		}
		catch(IllegalArgumentException e){
			log.error("unregisterReceiver error ["+e.getMessage()+"]");
		}
		stopBluetoothDiscovery();

		if (isNetworkActiveListenerSupported()) {
			
			try {
				if(networkActiveListener!=null) {
					log.trace("removeDefaultNetworkActiveListener()");
					this.networkActiveListener.removeDefaultNetworkActiveListener();
				}
			} catch (Exception e) {
				log.error("removeDefaultNetworkActiveListener() faileure.",e);
			}
		}

		if (wifiManager != null) {
			// Status 0 is sent only when initialize enabled the reflected calls and the status
			// method was found.
			if(voipEnabled && setWifiAppStatusMethod != null) {
				try {
					setWifiAppStatusMethod.invoke(wifiManager,0);
				}
				catch (IllegalArgumentException e) {
					log.error("[MEDIAS API]", e);
				}
				catch (IllegalAccessException e) {
					log.error("[MEDIAS API]", e);
				}
				catch (InvocationTargetException e) {
					log.error("[MEDIAS API]", e);
				}
				log.info("[MEDIAS API] voip states exit");
			}
			wifiManager = null;
		}

		if (sensorManager != null) {
			stopProximitySensor();
			stopAccelerometer();
			sensorManager = null;
		}

		proximityWaitLock = null;
	
		if (telephonyManager != null) {
			// LISTEN_NONE stops the call-state callbacks before the manager reference is dropped.
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
		}

		if (audioManager != null) {
			audioManager = null;
		}

		if (powerManager != null) {
			powerManager = null;
		}

		log.trace("dm uninitialize END");
		return 1;
	}
	
	// ----------------------------------------------------------------------
	// device control methods
	// ----------------------------------------------------------------------

	public void startWifiScan() {
		// Does nothing before initialize, after uninitialize, or with Wi-Fi off. Below SDK 18 with
		// value 1, the reflected active scan runs, and any failure, including a null method, falls
		// back to startScan. Value 2 skips scanning, and every other case calls startScan.
		// Example: SDK 17 with 1 scans actively, SDK 21 with 1 scans normally, and any SDK with 2
		// does not scan.
		if (wifiManager != null) {
			if (wifiManager.isWifiEnabled()) {
				if (18 > Build.VERSION.SDK_INT && 1 == wifiScanActive) {
					try {
						log.trace("Start Wi-Fi scan active.");
						startScanActiveMethod.invoke(wifiManager);
					} catch (Exception e) {
						log.trace("Start Wi-Fi re-scan. [" + e.getMessage() + "]");
						wifiManager.startScan();
					}
				} else {
					try {
						if (2 == wifiScanActive) {
							log.trace("Not start Wi-Fi scan.");
						} else {
							log.trace("Start Wi-Fi scan.");
							wifiManager.startScan();
						}
					} catch (Exception e) {
						log.error("Exception:", e);
					}
				}
			} else {
				log.trace("It isn't scanned because Wi-Fi setting is off.");
			}
		}
	}

	/**
	 * Needs initialize and a stopped accelerometer. It resets the state to undetermined (0),
	 * clears the timers and filter, marks the next sample to seed the filter, stores the mode,
	 * then registers on the first accelerometer at UI rate. A start while running is logged and
	 * ignored. Always returns 1, even with no sensor.
	 */
	public int startAccelerometer(boolean mode) {

		if(sensorManager != null) {
			if(accelerometerListener == null) {
				List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				if(listSensor.size() > 0) {
					orientationState = 0;
					faceDownStartTime = 0;
					faceUpStartTime = 0;
					sidewaysStartTime = 0;
					filteredX = 0;
					filteredY = 0;
					filteredZ = 0;
					accelerometerReliable = true;
					fastMode = mode;
					firstSample = true;
					accelerometerListener = new AccelerometerListener();
					Sensor sensor = listSensor.get(0);
					sensorManager.registerListener(accelerometerListener, sensor, SensorManager.SENSOR_DELAY_UI);
					log.trace("Accelerometer sensor start");
				}
				else {
					log.error("Accelerometer sensor not supported");
				}
			}
			else {
				log.error("Accelerometer sensor is started");
			}
		}
		else {
			log.error("sensorManager is null");
		}

		return 1;
	}

	/**
	 * Once the listener is null, startAccelerometer and applySensorConfig accept calls again.
	 */
	public int stopAccelerometer() {

		if(sensorManager != null && accelerometerListener != null) {
			sensorManager.unregisterListener(accelerometerListener);
			accelerometerListener = null;
			log.trace("Accelerometer sensor stop");
		}

		return 1;
	}

	/**
	 * Restarts detection from undetermined without unregistering. The next sample reseeds the
	 * filter unless the state was sideways (2), where the filtered values carry over. The new mode
	 * applies from the next reading.
	 */
	public int resetOrientation(boolean mode) {
		synchronized (stateLock){
			if(orientationState != 2) {
				firstSample = true;
			}
			orientationState = 0;
			faceDownStartTime = 0;
			faceUpStartTime = 0;
			sidewaysStartTime = 0;
			fastMode = mode;
		}

		log.trace("Accelerometer sensor state reset. "+orientationState);
		
		return 1;
	}

	/**
	 * Returns 0 and changes nothing while the accelerometer runs, so call it before
	 * startAccelerometer or after stopAccelerometer. The faceDown values become the fast set, the
	 * faceUp values the slow set, and the swing value tiltTolerance. Returns 1 on success.
	 */
	public int applySensorConfig(AudioThresholds audioThresholds) {

		if (accelerometerListener != null) {
			log.error("Accelerometer sensor state error");
			return 0;
		}

		fastThreshold = audioThresholds.faceDownThresholdGravity;
		fastFaceWait = audioThresholds.faceDownThresholdTime;
		fastSidewaysWait = audioThresholds.faceDownThresholdCancelTime;

		slowThreshold = audioThresholds.faceUpThresholdGravity;
		slowFaceWait = audioThresholds.faceUpThresholdTime;
		slowSidewaysWait = audioThresholds.faceUpThresholdCancelTime;
		tiltTolerance = audioThresholds.swingThresholdAcceleration;

		return 1;
	}

	/**
	 * Needs initialize, and does nothing while already registered. proximityRunning is set before
	 * registering so the first callback is accepted. The caller then blocks up to 1000 ms for that
	 * first reading. proximityRegistered is forced true afterwards, even on timeout. The first
	 * reading only completes this handshake and is not sent to the CallController.
	 */
	public int startProximitySensor() {

		if(sensorManager != null && !proximityRegistered) {
			List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
			if(listSensor.size() > 0) {
				log.trace("proximity sensor start");
				synchronized(proximityLock) {
					log.trace("isProximitySensorStart = " + true);
					proximityRunning = true;
				}
				proximityNear = false;
				Sensor sensor = listSensor.get(0);
				proximityListener = new ProximityListener();
				sensorManager.registerListener(proximityListener, sensor, SensorManager.SENSOR_DELAY_UI);
				try {
					// The flag is checked while holding the monitor the listener notifies under. A
					// reading that arrives before the wait therefore skips it instead of being
					// missed.
					synchronized(proximityWaitLock) {
						if(!proximityRegistered) {
							proximityWaitLock.wait(1000);
						}
					}
				}
				catch(InterruptedException e) {
					log.error("wait error", e);
				}
				catch(Exception e) {
					log.error("wait error", e);
				}
				proximityRegistered = true;
			}
			else {
				log.error("proximity sensor not supported");
			}
		}

		return 1;
	}

	/**
	 * Runs under proximityLock, so a callback either finishes before teardown or sees
	 * proximityRunning false and returns. proximityNear returns to false, which the accelerometer
	 * treats as far.
	 */
	public int stopProximitySensor() {

		if(sensorManager != null && proximityRegistered) {
			log.trace("proximity sensor stop");
			synchronized(proximityLock) {
				log.trace("isProximitySensorStart = " + false);
				proximityRunning = false;
				sensorManager.unregisterListener(proximityListener);
				proximityRegistered = false;
				proximityListener = null;
				proximityNear = false;
			}
		}

		return 1;
	}

    public boolean isProximityNear() {
		return proximityNear;
	}

	public boolean isSpeakerphoneForced() {
		return speakerphoneForced;
	}

	/**
	 * While muted, reports the mode saved before muting rather than the forced silent mode.
	 */
	public int getRingerMode() {
		if (ringerMuted) {
			return savedRingerMode;
		}
		return ringerMode;
	}

	public int getCallState() {
		return callState;
	}

	public int getLcdState() {
		return lcdState;
	}
	
	public int setRingtoneMode() {

		audioManager.setMode(AudioManager.MODE_RINGTONE);
		audioManager.setMode(AudioManager.MODE_RINGTONE);
		log.trace("change audio mode [ringtone]");

		return 1;
	}

	/**
	 * The speakerphone is always turned off; the check only decides whether to log.
	 */
	public int setSpeakerphoneOff() {
		if (audioManager.isSpeakerphoneOn()) {
			log.trace("change speakerphone off");
		}
		audioManager.setSpeakerphoneOn(false);
		return 1;
	}

	/**
	 * A voipState of -1 leaves routing alone. Any other value goes to setAudioDevice as the device
	 * type (0 default, 1 speaker, 2 Bluetooth) before the mode returns to normal.
	 */
	public int setNormalAudioMode(int voipState) {
		if (voipState != -1) {
			setAudioDevice(voipState,false);
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		log.trace("change audio mode [normal]");

		return 1;
	}
	
	/**
	 * Output type 1 selects MODE_IN_COMMUNICATION from SDK 11 and MODE_IN_CALL below; type 2
	 * selects MODE_IN_CALL. Other types leave both the mode and callAudioMode untouched. Routing
	 * and volume logging follow. Example: output 1 on SDK 21 sets MODE_IN_COMMUNICATION, which
	 * isAudioDeviceMatched also expects. Always returns 1, even if routing is refused.
	 */
	public int setCallAudioMode(int audioDeviceType,int audioOutputType,boolean isspeakerchange) {
		boolean isSetMode = false;
		int setModeValue = AudioManager.MODE_IN_CALL;

		if (audioOutputType == 1) {
			isSetMode = true;
			if (mandroid >= 11) {
				setModeValue = AudioManager.MODE_IN_COMMUNICATION;
			}
		} else if (audioOutputType == 2) {
			isSetMode = true;
		}
		if (isSetMode) {
			callAudioMode = setModeValue;
			audioManager.setMode(setModeValue);
			audioManager.setMode(setModeValue);
			log.trace("change audio mode [call("+setModeValue+")]");
		}

		setAudioDevice(audioDeviceType,isspeakerchange);
		logStreamVolumes();

		return 1;
	}

	/**
	 * Queries the three stream volumes only when the log level is 3 or higher, so lower levels
	 * skip the AudioManager calls.
	 */
	public void logStreamVolumes(){

		if( log.getLevel() >= 3 )
		{
			int callVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

			log.info(
					"stream volume"
					+" call["+callVolume+"]"
					+" music["+musicVolume+"]"
					+" ring["+ringVolume+"]"
					);
		}
	}

	// audioDeviceType: 0 default, 1 speaker, 2 bluetooth
	private int setAudioDevice(int audioDeviceType,boolean isSet) {
		// Each step runs only when the current state differs. Speaker (1) drops Bluetooth SCO and
		// turns the speakerphone on. Bluetooth (2) returns 0 with nothing changed while
		// bluetoothState is 0; otherwise it turns the speakerphone off and starts SCO. Default (0)
		// turns the speakerphone off and drops SCO. Apart from that early return, the microphone
		// is unmuted and 1 returned, unknown types included.
		switch (audioDeviceType) {
		case 1:
			if ( audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				log.trace("change bluetooth sco off");
			}
			if ( !audioManager.isSpeakerphoneOn() )  {
				audioManager.setSpeakerphoneOn(true);
				log.trace("change speakerphone on");
			}
			log.info("change audio device speaker");
			break;
		case 2:
			if(bluetoothState == 0) {
				log.error("bluetooth audio device disconnect error");
				return 0;
			}
			if ( audioManager.isSpeakerphoneOn() ) 
			{
				audioManager.setSpeakerphoneOn(false);
				log.trace("change speakerphone off");
			}
			if( !audioManager.isBluetoothScoOn() ) 
			{
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
				log.trace("change bluetooth sco on");
			}  
			log.info("change audio device bluetooth");
			break;
		case 0:
			if ( audioManager.isSpeakerphoneOn() ) 
			{
				audioManager.setSpeakerphoneOn(false);
				log.trace("change speakerphone off");
			}else if(isSet){
				audioManager.setSpeakerphoneOn(true);
				log.trace("change speakerphone on");
				audioManager.setSpeakerphoneOn(false);
				log.trace("change speakerphone off");					 
			}
			if (audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
				log.trace("change bluetooth sco off");
			}
			log.info("change audio device default");
			break;
		default:
			log.error("unknown audio device [" + audioDeviceType + "]");
			break;
		}// switch
		// Runs for every type except the Bluetooth refusal above, so any routing call also clears
		// a microphone mute.
		if( audioManager.isMicrophoneMute() )
		{
			audioManager.setMicrophoneMute(false);
			log.trace("change microphone mute off");
		}
		
		return 1;
	}// End: setAudioDevice

	/**
	 * Sends state through the reflected status method. Does nothing when the method was not
	 * resolved, or after uninitialize has nulled wifiManager. Errors are logged, and it always
	 * returns 1.
	 */
	public int setVoipState(int state) {
		if (wifiManager != null && setWifiAppStatusMethod != null) {
			log.trace("voip states ["+state+"] Start.");
			{		
				try {
					setWifiAppStatusMethod.invoke(wifiManager, state);
				}
				catch (IllegalArgumentException e) {
					log.error("[MEDIAS API]", e);
				}
				catch (IllegalAccessException e) {
					log.error("[MEDIAS API]", e);
				}
				catch (InvocationTargetException e) {
					log.error("[MEDIAS API]", e);
				}

				log.trace("[MEDIAS API] voip states ["+state+"] End  .");
			}
		}
		return 1;
	}

	/**
	 * Skipped when the speakerphone is forced or bluetoothState is non-zero. Otherwise the
	 * speakerphone ends off, passing through on first if it was off.
	 */
	public int resetSpeakerphone() {

		if (!speakerphoneForced) {
			if(bluetoothState != 0) {
				// not speakerphone within bluetooth mode;
			}
			else {
				if (!audioManager.isSpeakerphoneOn()) {
					log.trace("change speakerphone on");
					audioManager.setSpeakerphoneOn(true);	
				}
				log.trace("change speakerphone off");
				audioManager.setSpeakerphoneOn(false);
			}
		}	

		return 1;
	}

	/**
	 * Registering a null receiver returns the last sticky battery broadcast without subscribing
	 * anything. Logs health, level, temperature, plugged and status, tab separated. A null result
	 * logs a notice, and an exception logs only its message.
	 */
	public static void logBatteryInfo(Context context) {
	    Logger log = Logger.getInstance("MainController");
	        try {
	            IntentFilter intentFilter = new IntentFilter();
	            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
	            Intent batteryStatus = context.registerReceiver(null, intentFilter);
	            if(batteryStatus != null) {
	            	StringBuilder sb = new StringBuilder();
	            	sb.append("[Battery]\t");
	                sb.append(batteryField(batteryStatus,BatteryManager.EXTRA_HEALTH));
	            	sb.append("\t");
	                sb.append(batteryField(batteryStatus,BatteryManager.EXTRA_LEVEL));
	            	sb.append("\t");
	                sb.append(batteryField(batteryStatus,BatteryManager.EXTRA_TEMPERATURE));
	            	sb.append("\t");
	                sb.append(batteryField(batteryStatus,BatteryManager.EXTRA_PLUGGED));
	            	sb.append("\t");
	                sb.append(batteryField(batteryStatus,BatteryManager.EXTRA_STATUS));
	                log.trace(sb.toString());
	            }
	            else {
	                log.trace("[Battery]\tBattery information couldn't be acquired.");
	            }
	        } catch (Exception e) {
	            log.trace(e.getMessage());
	        }
	}

    /**
     * Reads the integer extra, 0 when absent. Health, plugged and status append the matching
     * constant's name in brackets, or (OTHER). Level appends a percent sign: 85 gives 85% and an
     * unplugged 0 gives 0(OTHER). Any other field name yields an empty string.
     */
    private static String batteryField(Intent intent, String field) {
        StringBuilder sb = new StringBuilder();
        int value = intent.getIntExtra(field,0);
        if(field.equals(BatteryManager.EXTRA_HEALTH)) {
        	sb.append(value);
        	switch(value) {
        	case BatteryManager.BATTERY_HEALTH_COLD : // 温度が低すぎる。
        		sb.append("(COLD)");
        		break;
        	case BatteryManager.BATTERY_HEALTH_DEAD : // 電池が寿命切れ。
        		sb.append("(DEAD)");
        		break;
        	case BatteryManager.BATTERY_HEALTH_GOOD : // 良好。
        		sb.append("(GOOD)");
        		break;
        	case BatteryManager.BATTERY_HEALTH_OVERHEAT : // 過熱。
        		sb.append("(OVERHEAT)");
        		break;
        	case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE : // 電池の電圧が高すぎる。
        		sb.append("(OVER_VOLTAGE)");
        		break;
        	case BatteryManager.BATTERY_HEALTH_UNKNOWN : // 不明なエラー。
        		sb.append("(UNKNOWN)");
        		break;
        	case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE : // それ以外のエラー。
        		sb.append("(UNSPECIFIED_FAILURE)");
        		break;
        	default :
        		sb.append("(OTHER)");
        		break;
        	}
        }
        else if(field.equals(BatteryManager.EXTRA_LEVEL)) {
        	sb.append(value);
        	sb.append("%");
        }
        else if(field.equals(BatteryManager.EXTRA_PLUGGED)) {
        	sb.append(value);
        	switch(value) {
        	case BatteryManager.BATTERY_PLUGGED_AC : // AC充電アダプタ接続。
        		sb.append("(AC)");
        		break;
        	case BatteryManager.BATTERY_PLUGGED_USB : // USB接続。
        		sb.append("(USB)");
        		break;
        	default:
        		sb.append("(OTHER)");
        		break;
        	}
        }
        else if(field.equals(BatteryManager.EXTRA_STATUS)) {
        	sb.append(value);
            switch (value) {
            case BatteryManager.BATTERY_STATUS_CHARGING: // 充電中。				
        		sb.append("(CHARGING)");
            	break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING : // 放電中。
        		sb.append("(DISCHARGING)");
            	break;
            case BatteryManager.BATTERY_STATUS_FULL : // 満タン。
        		sb.append("(FULL)");
            	break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING : // 非充電状態。
                sb.append("(NOT_CHARGING)");
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN : // 状態不明。
                sb.append("(UNKNOWN)");
                break;
            default : 
        		sb.append("(OTHER)");
            	break;
            }
        }
        else if(field.equals(BatteryManager.EXTRA_TEMPERATURE)) {
        	sb.append((float)(value / 10));
        	sb.append("\u2103");

        }
        return sb.toString();
    }

	/**
	 * Caches the default adapter and reports whether one exists. Only the HEADSET profile switches
	 * a disabled adapter on; A2DP and other profiles leave it as is. The enable result is ignored,
	 * so true means only that an adapter exists.
	 */
	public boolean initBluetooth(int profile) {
		log.trace("[Bluetooth] phsBridgeInitialize() Start.");

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if ( isBluetoothSupported() ) {
			if(!isBluetoothEnabled()){
				switch( profile )
				{
				case BluetoothProfile.HEADSET:
					if(1 == profile) {
						log.trace("[Bluetooth] phsBridgeInitialize() OFF -> ON");
						enableBluetooth();
					}

					break;

				case BluetoothProfile.A2DP:
					break;

				default:
					;// do nothing
				}// switch( profile )
			}

			return true;
		} else {
			return false;
		}

	} // End: phsBridgeInitialize

	/**
	 * ブルートゥースをオフにする。アダプターがnullの場合、falseを戻す。
	 **/
	public boolean disableBluetooth(){  
		log.trace("[Bluetooth] blueToothDisable() Start.");
		BluetoothAdapter adapter = bluetoothAdapter;
		if(adapter == null ) {
			log.trace("[Bluetooth] adapter is null.");
			return false;
		}

		return adapter.disable();

	} // End: blueToothDisable


	/**
	 * ブルートゥースをオンにする。アダプターがnullの場合、falseを戻す。
	 **/
	public boolean enableBluetooth(){  
		log.trace("[Bluetooth] blueToothEnable() Start.");
		BluetoothAdapter adapter = bluetoothAdapter;
		if(adapter == null ) {
			log.trace("[Bluetooth] adapter is null.");
			return false;
		} 
		
		return adapter.enable();

	} // End: blueToothEnable


	public int getBluetoothState(){

		return bluetoothState;

	}
	
	/**
	 * Schedules a broadcast to AlarmRecv whose intent type carries msg. It fires after the given
	 * seconds, or at once when after is 0; 240 gives four minutes. Request code 0 and the same
	 * component make an existing PendingIntent with an equal type be reused, which
	 * cancelAlarmClock relies on. AlarmClockInfo needs SDK 21, and the shown callers use it from
	 * SDK 23.
	 */
	public static void setAlarmClock(Context context, String msg, int after) {
		log.info("setAlarmClock [" + msg + "] (" + after + "sec)");
		Intent intent = new Intent(context.getApplicationContext(), AlarmRecv.class);
		intent.setType(msg);
		PendingIntent alarm = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		if (after != 0) {
			cal.add(Calendar.SECOND, after);
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setAlarmClock(new AlarmManager.AlarmClockInfo(cal.getTimeInMillis(),alarm), alarm);
	}

	/**
	 * Rebuilds the same intent so the PendingIntent matches the scheduled one. Cancelling when
	 * nothing is scheduled has no effect.
	 */
	public static void cancelAlarmClock(Context context, String msg) {
		log.info("cancelAlarmClock [" + msg + "]");
		Intent intent = new Intent(context.getApplicationContext(), AlarmRecv.class);
		intent.setType(msg);
		PendingIntent alarm = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarm);
	}

	public void setWifiScanActive(int aintMode)
	{

		this.wifiScanActive = aintMode;
		log.trace("Wi-Fi scan active is ["+this.wifiScanActive+"]");
	}

	/**
	 * Returns the live list, null before the first clear or set.
	 */
	public ArrayList<String> getNewBluetoothDevices() {
		log.trace("[Bluetooth] getNewBluetoothDevices() Start.");
		return newBluetoothDevices;
	}

	/**
	 * Returns the live list. It starts empty and is null only when set to null.
	 */
	public ArrayList<String> getNewBluetoothDevicesNameAndAddress() {
		log.trace("[Bluetooth] getNewBluetoothDevicesNameAndAddress() Start.");
		return newBluetoothDevicesNameAndAddress;
	}

	public void setNewBluetoothDevices(ArrayList<String> devices)
	{
		log.trace("[Bluetooth] setNewBluetoothDevices() Start.");
		newBluetoothDevices = devices;
	}

	/**
	 * Ignores the device while the list is null. Duplicates are skipped by a linear contains
	 * check, so entries keep first-seen order.
	 */
	public void addNewBluetoothDevices(String device)
	{
		log.trace("[Bluetooth] addNewBluetoothDevices() Start.");
		if (null != newBluetoothDevices) {
			if (false == newBluetoothDevices.contains(device)) {
				log.trace("[Bluetooth] addNewBluetoothDevices() add["+device+"]");
				newBluetoothDevices.add(device);
			}
		}
	}

	public void setNewBluetoothDevicesNameAndAddress(ArrayList<String> devices) {
		log.trace("[Bluetooth] setNewBluetoothDevicesNameAndAddress() Start.");
		newBluetoothDevicesNameAndAddress = devices;
	}

	/**
	 * Same rules as addNewBluetoothDevices, applied to the name-and-address list.
	 */
	public void addNewBluetoothDevicesNameAndAddress(String device) {
		log.trace("[Bluetooth] addNewBluetoothDevicesNameAndAddress() Start.");
		if (null != newBluetoothDevicesNameAndAddress) {
			if (false == newBluetoothDevicesNameAndAddress.contains(device)) {
				log.trace("[Bluetooth] addNewBluetoothDevicesNameAndAddress() add["+device+"]");
				newBluetoothDevicesNameAndAddress.add(device);
			}
		}
	}

	public void clearNewBluetoothDevices() {
		if (newBluetoothDevices != null) {
			log.trace("mNewBluetoothDevices is clear.");
			newBluetoothDevices.clear();
			newBluetoothDevices = null;
		}
		if (newBluetoothDevicesNameAndAddress != null) {
			log.trace("mNewBluetoothDevicesNameAndAddress is clear.");
			newBluetoothDevicesNameAndAddress.clear();
			newBluetoothDevicesNameAndAddress = null;
		}
		// Always leaves two fresh empty lists. Before the first call newBluetoothDevices is null
		// and its add method drops every device.
		newBluetoothDevices = new ArrayList<String>();
		newBluetoothDevicesNameAndAddress = new ArrayList<String>();
	}

	/**
	 * Checks the live audio state against a wanted route without changing it. Output type 2
	 * expects MODE_IN_CALL and any other type MODE_IN_COMMUNICATION. Then the speakerphone, SCO
	 * and, for Bluetooth, bluetoothState must fit. Every mismatch is logged, and all checks run
	 * before the result. An unknown device type returns false at once. Example: type 1 with output
	 * 1 needs MODE_IN_COMMUNICATION, speaker on and SCO off.
	 */
	public boolean isAudioDeviceMatched(int audioDeviceType,int audioOutputType) {
		if (audioManager == null) {
			log.error("audioManager is null");
			return false;
		}
		boolean isMatch = true;
		int match = (audioOutputType == 2) ? AudioManager.MODE_IN_CALL : AudioManager.MODE_IN_COMMUNICATION;
		if (audioManager.getMode() != match) {
			log.trace("AudioMode is unmatch");
			isMatch = false;
		}

		switch (audioDeviceType) {
		case 0:
			if (audioManager.isSpeakerphoneOn()) {
				log.trace("SpeakerphoneOn is unmatch");
				isMatch = false;
			}
			if (audioManager.isBluetoothScoOn()) {
				log.trace("BluetoothScoOn is unmatch");
				isMatch = false;
			}
			break;
		case 1:
			if (audioManager.isBluetoothScoOn()) {
				log.trace("BluetoothScoOn is unmatch");
				isMatch = false;     
			}
			if (audioManager.isSpeakerphoneOn() == false) {
				log.trace("SpeakerphoneOn is unmatch");
				isMatch = false;
			}
			break;
		case 2:
			if(bluetoothState == 0) {
				log.trace("bluetooth device disconnect");
				isMatch = false;
			}
			if (audioManager.isSpeakerphoneOn()) {
				log.trace("SpeakerphoneOn is unmatch");
				isMatch = false;
			}
			if (audioManager.isBluetoothScoOn() == false) {
				log.trace("BluetoothScoOn is unmatch");
				isMatch = false;
			}
			break;
		default:
			log.error("unknown audio device [" + audioDeviceType + "]");
			return false;
		}
		return isMatch;
	}

	/**
	 * Reports false and logs an error once uninitialize has dropped audioManager.
	 */
	public boolean isSpeakerphoneOn() {
		boolean is = false;
		if (audioManager != null) {
			is = audioManager.isSpeakerphoneOn();
		} else {
			log.error("audioManager is null");
		}
		return is;
	}

	/** Audio output at start: 1 while the speakerphone is on, otherwise 0. */
	public int getAudioOutput() {
		return isSpeakerphoneOn() ? 1 : 0;
	}

	/** Audio route at start: 2 over Bluetooth SCO, 1 on the speakerphone, 0 on the receiver. */
	public int getAudioRoute() {
		return isBluetoothScoOn() ? 2 : getAudioOutput();
	}

	/**
	 * Reports false and logs an error once uninitialize has dropped audioManager.
	 */
	public boolean isBluetoothScoOn(){
		boolean is = false;
		if ( audioManager != null ){
			is = audioManager.isBluetoothScoOn();
		}else{
			log.error("audioManager is null");
		}
		return is;
	}

	public boolean hasBluetoothAdapter() {
		return bluetoothAdapter != null;
	}

	public boolean isBluetoothEnabled() {
		boolean isEnabled = false;
		log.trace("[Bluetooth] isBlueToothEnable() Start.");
		BluetoothAdapter adapter = bluetoothAdapter;
		if(adapter == null ) {
			isEnabled = false;
			log.trace("[Bluetooth] not enable.");
			return isEnabled;
		} else {
			isEnabled = adapter.isEnabled();
			return isEnabled;
		}
	}

	/**
	 * Fetches and caches the default adapter when none is cached. Returns null instead of an empty
	 * set when nothing is paired, so callers must check for null.
	 */
	public Set<BluetoothDevice> getBondedDevices() {
		Set<BluetoothDevice> pairedDevices = null;

		log.trace("[Bluetooth] isBluetoothBondedDeviceHistory() Start.");
		if(bluetoothAdapter == null){
			log.trace("[Bluetooth] isBluetoothBondedDeviceHistory() adapter is null.");
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		pairedDevices = bluetoothAdapter.getBondedDevices();
		if(pairedDevices.size() > 0 ){
			log.trace("[Bluetooth] isBluetoothBondedDeviceHistory() End.");
			return pairedDevices;
		} else {
			log.trace("[Bluetooth] isBluetoothBondedDeviceHistory() End(null)");
    		return null;
		}

	}

    /**
     * Needs wifiManager from initialize. The locks are not reference counted, so one release drops
     * any number of acquires.
     */
    public void createWifiLocks() {
        if(wifiManager != null) {
            log.trace("[WIFI_LOCK] Start.");
            fullWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL,"ST465_WMF");
            highPerfWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"ST465_WMFHP");
            fullWifiLock.setReferenceCounted(false);
            highPerfWifiLock.setReferenceCounted(false);
            log.trace("[WIFI_LOCK] End.");
        } else {
            log.error("[WIFI_LOCK] Error.");
        }
    }

    /**
     * Held locks are released before being dropped. Afterwards the setters only log errors until
     * createWifiLocks runs again.
     */
    public void releaseWifiLocks() {
        log.trace("[WIFI_LOCK] Start.");

        setWifiFullLock(false);
        setWifiHighPerfLock(false);

        fullWifiLock = null;
        highPerfWifiLock = null;

        log.trace("[WIFI_LOCK] End.");
    }

	/**
	 * ロックをかける・解除する
	 **/
	public void setWifiFullLock(boolean locked) {
	    WifiManager.WifiLock lock = fullWifiLock;
	    if(lock == null) {
	    	log.error("[WIFI_LOCK][WIFI_MODE_FULL] Error.");
	        return;
	    }

	    // Acquire always runs; release runs only for a held lock.
	    if(locked) {
	    	log.trace("[WIFI_LOCK][WIFI_MODE_FULL] acquire.");
	        fullWifiLock.acquire();
	    } else if(lock.isHeld()) {
	    	log.trace("[WIFI_LOCK][WIFI_MODE_FULL] release.");
	        fullWifiLock.release();
	    }
	}

	/**
	 * ロックをかける・解除する
	 **/
	public void setWifiHighPerfLock(boolean locked) {
	    WifiManager.WifiLock lock = highPerfWifiLock;
	    if(lock == null) {
	    	log.error("[WIFI_LOCK][WIFI_MODE_FULL_HIGH_PERF] Error.");
	        return;
	    }

	    if(locked) {
	    	log.trace("[WIFI_LOCK][WIFI_MODE_FULL_HIGH_PERF] acquire.");
	        highPerfWifiLock.acquire();
	    } else if(lock.isHeld()) {
	    	log.trace("[WIFI_LOCK][WIFI_MODE_FULL_HIGH_PERF] release.");
	    	highPerfWifiLock.release();
	    }
	}

	/**
	 * 切断中またはスキャン中のとき、指定SSIDの設定済みネットワークを有効にする。
	 **/
	public void enableWifiNetwork(String targetSsid) {

		log.info("wifiEnableNW Start. ["+targetSsid+"]");

		try {
			if( wifiManager != null ) {
				if (wifiManager.isWifiEnabled()) {
					// Any supplicant state other than DISCONNECTED or SCANNING, such as COMPLETED,
					// ends the method with nothing changed.
					SupplicantState state = wifiManager.getConnectionInfo().getSupplicantState();
					if(SupplicantState.DISCONNECTED.name().equals(state.name()) == false && SupplicantState.SCANNING.name().equals(state.name()) == false) {
						log.trace("wifiEnableNW End. ["+targetSsid+"] SupplicantState is ["+state.name()+"]");
						return;
					}

					WifiConfiguration config = null;
					for (WifiConfiguration candidate : wifiManager.getConfiguredNetworks()) {
						// Configured SSIDs are stored in double quotes, which are stripped before
						// comparing, so "Office" matches Office. The first match wins.
						String ssid = candidate.SSID.replace("\"", "");
						if (ssid.equals(targetSsid)) {
							config = candidate;
							break;
						}
					}
					if (config != null) {
						// Below SDK 23 the network is disabled first; from 23 only enableNetwork
						// runs. Passing false leaves the other configured networks enabled.
						if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
							log.info("Wi-Fi disableNetwork(SSID["+targetSsid+"], true)");
							if(!wifiManager.disableNetwork(config.networkId)) {
								log.error("Wi-Fi disableNetwork(SSID["+targetSsid+"]) failed.");
							}
						} else {
							log.info("Not Wi-Fi disableNetwork");
						}
						log.info("Wi-Fi enableNetwork(SSID["+targetSsid+"], false)");
						if(!wifiManager.enableNetwork(config.networkId, false)) {
							log.error("Wi-Fi enableNetwork(SSID["+targetSsid+"], false) failed.");
						}
					}
					else {
						log.warn("It isn't enableNW because doesn't found SSID["+targetSsid+"] in WifiConfiguration.");
					}
				}
				else {
					log.info("It isn't enableNW because Wi-Fi setting is off.");
				}
			}
		}
		catch( Exception e ) {
			log.error( "Exception", e );
		}

		log.info("wifiEnableNW End. ["+targetSsid+"]");

	}// End: wifiEnableNW

	// ----------------------------------------------------------------------
	// device monitor methods
	// ----------------------------------------------------------------------
	public class AccelerometerListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * For each reading, under stateLock: pick the fast or slow settings, low-pass the three
		 * axes, and measure the X and Y deviation. Then the state machine advances from
		 * orientationState. A new state is reached only when its condition has held on every
		 * reading for longer than its wait. Each transition clears its timers and calls
		 * sendCommand2481 with the new state.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {
			// event.accuracy
			// 0:SENSOR_STATUS_UNRELIABLE, 1:SENSOR_STATUS_ACCURACY_LOW, 2:SENSOR_STATUS_ACCURACY_MEDIUM, 3:SENSOR_STATUS_ACCURACY_HIGH
			if(event.accuracy != 0 && accelerometerReliable){
				// The flag only drives this one-time log; detection never reads it.
				accelerometerReliable = false;
				log.trace("AccelerometerSensorEvent Sensor status is reliable");
			}

			synchronized(stateLock){
				if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
					long currentTime = SystemClock.elapsedRealtime();

					if (fastMode){
						currentFaceThreshold = fastThreshold;
						currentFaceWait = fastFaceWait;
						currentSidewaysWait = fastSidewaysWait;
					} else {
						currentFaceThreshold = slowThreshold;
						currentFaceWait = slowFaceWait;
						currentSidewaysWait = slowSidewaysWait;
					}

					// Low-pass filter, seeded with the first sample
					if (firstSample) {
						filteredX = event.values[0];
						filteredY = event.values[1];
						filteredZ = event.values[2];
						firstSample = false;
					}

					// Right after seeding, this blend leaves the value equal to the reading.
					// Example: filteredZ 9.8 then raw -9.8 gives 0.8*9.8 + 0.2*(-9.8) = 5.88.
					// Steady readings of -9.8 first cross a -7.0 threshold on the ninth reading,
					// at -7.17.
					filteredX = (filterAlpha * filteredX) + ((1 - filterAlpha) * event.values[0]);
					filteredY = (filterAlpha * filteredY) + ((1 - filterAlpha) * event.values[1]);
					filteredZ = (filterAlpha * filteredZ) + ((1 - filterAlpha) * event.values[2]);

					// Deviation of the raw X/Y values from the filtered ones
					deltaX = Math.abs(event.values[0]-filteredX);
					deltaY = Math.abs(event.values[1]-filteredY);

					// Undetermined (0): all three timers run. Face down needs filteredZ at or
					// below minus the threshold with proximity near. Face up needs filteredZ at or
					// above the threshold with proximity far. Outside fastMode, both also need X
					// and Y deviation under tiltTolerance. The sideways timer starts on any
					// reading and fires after its wait unless a face timer keeps clearing it.
					if (orientationState == 0) {
						// Time Monitoring --- faceDown
						if( (filteredZ <= -currentFaceThreshold && proximityNear && (fastMode || (deltaX < tiltTolerance && deltaY < tiltTolerance)))) {

							if(faceDownStartTime == 0) {						
								faceDownStartTime = currentTime;
								log.info("AccelerometerSensorEvent face down wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							} else if(currentFaceWait < currentTime - faceDownStartTime) {
								log.trace("AccelerometerSensorEvent set face down. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								orientationState = 3;
								faceDownStartTime = 0;
								faceUpStartTime = 0;
								statesManager.sendCommand2481(orientationState);
							} else {
								// Once a face timer has held for a third of its wait, the sideways
								// timer is cleared and the block below restarts it on this same
								// reading. Example with a 1000 ms wait and readings 400 ms apart
								// from t: face down starts at t, sideways restarts at t+400 and
								// t+800, and face down fires at t+1200.
								if(currentFaceWait/3 < currentTime - faceDownStartTime && sidewaysStartTime != 0) {					
									sidewaysStartTime = 0;
									log.info("AccelerometerSensorEvent sideways wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								}
							}
						} else if(faceDownStartTime != 0) {
							faceDownStartTime = 0;
							log.info("AccelerometerSensorEvent face down wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
						}

						// Time Monitoring --- faceUp
						if((filteredZ >= currentFaceThreshold && !proximityNear && (fastMode || (deltaX < tiltTolerance && deltaY < tiltTolerance)))) {
							if(faceUpStartTime == 0) {					
								faceUpStartTime = currentTime;
								log.info("AccelerometerSensorEvent face up wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							} else if(currentFaceWait < currentTime - faceUpStartTime) {
								log.trace("AccelerometerSensorEvent set face up. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								orientationState = 1;						
								faceUpStartTime = 0;
								faceDownStartTime = 0;
								statesManager.sendCommand2481(orientationState);
							} else {
								if(currentFaceWait/3 < currentTime - faceUpStartTime && sidewaysStartTime != 0) {					
									sidewaysStartTime = 0;
									log.info("AccelerometerSensorEvent sideways wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								}
							}
						} else if(faceUpStartTime != 0) {
							faceUpStartTime = 0;
							log.info("AccelerometerSensorEvent face up wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
						}

						// Time Monitoring --- sideways
						if(sidewaysStartTime == 0) {
							sidewaysStartTime = currentTime;
							log.info("AccelerometerSensorEvent sideways wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
						} else if(currentSidewaysWait < currentTime - sidewaysStartTime ||
								currentSidewaysWait < currentTime - sidewaysStartTime ) {
							log.trace("AccelerometerSensorEvent set sideways. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							orientationState = 2;
							sidewaysStartTime = 0;
							statesManager.sendCommand2481(orientationState);
						}
					}
					else if(orientationState == 3) {
						// Face down (3): while still down and near, pending face-up and sideways
						// timers are cancelled. Once that lapses, face up is timed as in state 0
						// and the sideways timer starts. On a tie face up wins, because it is
						// checked first and clears the sideways timer.
						if(!(filteredZ > -currentFaceThreshold) && proximityNear) {  
							// Still face down: cancel pending transitions
							if(faceUpStartTime != 0) {
								faceUpStartTime = 0;
								log.info("AccelerometerSensorEvent face up wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							}
							if(sidewaysStartTime != 0) {
								sidewaysStartTime = 0;
								log.info("AccelerometerSensorEvent sideways wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							}
						}
						else {
							if( (filteredZ >= currentFaceThreshold && !proximityNear && (fastMode || (deltaX < tiltTolerance && deltaY < tiltTolerance)))) {
								if(faceUpStartTime == 0) {
									faceUpStartTime = currentTime;
									log.info("AccelerometerSensorEvent face up wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								} else if(currentFaceWait < currentTime - faceUpStartTime) {
									log.trace("AccelerometerSensorEvent set face up. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
									orientationState = 1;						
									faceUpStartTime = 0;
									sidewaysStartTime = 0;
									statesManager.sendCommand2481(orientationState);
								}
							} else if(faceUpStartTime != 0) {
								faceUpStartTime = 0;
								log.info("AccelerometerSensorEvent face up wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);	
							}

							// Time Monitoring --- sideways
							if(sidewaysStartTime == 0) {
								sidewaysStartTime = currentTime;
								log.info("AccelerometerSensorEvent sideways wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							} else if(currentSidewaysWait < currentTime - sidewaysStartTime) {
								log.trace("AccelerometerSensorEvent set sideways. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								orientationState = 2;
								sidewaysStartTime = 0;
								statesManager.sendCommand2481(orientationState);
							}
						}
					}
					else if(orientationState == 1) {
						// Face up (1): the mirror of state 3. Staying up and far cancels the
						// face-down and sideways timers; otherwise face down and sideways are
						// timed.
						if(!(filteredZ < currentFaceThreshold) && !proximityNear) {  
							// Still face up: cancel pending transitions
							if(faceDownStartTime != 0) {
								faceDownStartTime = 0;
								log.info("AccelerometerSensorEvent face down wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);	
							}
							if(sidewaysStartTime != 0) {
								sidewaysStartTime = 0;
								log.info("AccelerometerSensorEvent sideways wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);	
							}
						}
						else {
							if((filteredZ <= -currentFaceThreshold && proximityNear && (fastMode || (deltaX < tiltTolerance && deltaY < tiltTolerance)))) {
								if(faceDownStartTime == 0) {
									faceDownStartTime = currentTime;
									log.info("AccelerometerSensorEvent turn over wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								} else if(currentFaceWait < currentTime - faceDownStartTime) {
									log.trace("AccelerometerSensorEvent set face down. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
									orientationState = 3;
									faceDownStartTime = 0;
									sidewaysStartTime = 0;
									statesManager.sendCommand2481(orientationState);
								}
							} else if(faceDownStartTime != 0) {
								faceDownStartTime = 0;
								log.info("AccelerometerSensorEvent face down wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);	
							}

							// Time Monitoring --- sideways
							if(sidewaysStartTime == 0) {
								sidewaysStartTime = currentTime;
								log.info("AccelerometerSensorEvent sideways wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							} else if(currentSidewaysWait < currentTime - sidewaysStartTime) {
								log.trace("AccelerometerSensorEvent set sideways. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								orientationState = 2;
								sidewaysStartTime = 0;
								statesManager.sendCommand2481(orientationState);
							}
						}					
					} else {
						// Sideways: watch for face down / face up
						if((filteredZ <= -currentFaceThreshold && proximityNear && (fastMode || (deltaX < tiltTolerance && deltaY < tiltTolerance)))) {
							if(faceDownStartTime == 0) {
								faceDownStartTime = currentTime;
								log.info("AccelerometerSensorEvent face down wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							} else if(currentFaceWait < currentTime - faceDownStartTime) {
								log.trace("AccelerometerSensorEvent set face down. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								orientationState = 3;
								faceDownStartTime = 0;
								faceUpStartTime = 0;
								statesManager.sendCommand2481(orientationState);
							}
						} else if(faceDownStartTime != 0) {
							faceDownStartTime = 0;
							log.info("AccelerometerSensorEvent face down wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
						}

						if((filteredZ >= currentFaceThreshold && !proximityNear && (fastMode || (deltaX < tiltTolerance && deltaY < tiltTolerance)))) {
							if(faceUpStartTime == 0) {
								faceUpStartTime = currentTime;
								log.info("AccelerometerSensorEvent face up wait start. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
							} else if(currentFaceWait < currentTime - faceUpStartTime) {
								log.trace("AccelerometerSensorEvent set face up. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
								orientationState = 1;						
								faceDownStartTime = 0;
								faceUpStartTime = 0;
								statesManager.sendCommand2481(orientationState);
							}
						} else if(faceUpStartTime != 0) {
							faceUpStartTime = 0;
							log.info("AccelerometerSensorEvent face up wait chancel. ax="+deltaX+" ay="+deltaY+" gz="+filteredZ+" proximity="+proximityNear);
						}
					}
				}
			}
		}
	}

	/**
	 * Reports true when audioManager is null. Otherwise it compares the live mode with the one
	 * last set by setCallAudioMode, which starts as MODE_IN_COMMUNICATION.
	 */
	public boolean isCallAudioMode() {
		
		return (audioManager == null || audioManager.getMode() == callAudioMode);
	}

	// ----------------------------------------------------------------------
	// local process classes
	// ----------------------------------------------------------------------	
	public class ProximityListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		/**
		 * Runs under proximityLock and ignores readings once stop has cleared proximityRunning.
		 * Any positive distance counts as far and 0 as near, whatever the maximum range. The first
		 * reading after start completes the startProximitySensor handshake. Later readings reach
		 * sendDeviceFlag only when near or far actually changes.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {

			log.trace("onSensorChanged() Start.");

			synchronized(proximityLock) {
				if(!proximityRunning) {
					log.trace("Proximity sensor is not running.");
					return;
				}
				if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

					float distance = event.values[0];
					float max = event.sensor.getMaximumRange();
					Object[] objTemp = {distance, max};
					log.trace("Event Value["+distance+"] MAX Value["+max+"]");

					boolean bBefor = proximityNear;
					if(distance > 0) {
						log.trace("ProximityState ["+proximityNear+"] -> [false]");
						proximityNear = false;
					} else {
						log.trace("ProximityState ["+proximityNear+"] -> [true]");
						proximityNear = true;
					}

					if(!proximityRegistered) {
						// notifyAll wakes startProximitySensor early; it must be called holding
						// this monitor, the one that method waits on.
						synchronized(proximityWaitLock) {
							proximityRegistered = true;
							proximityWaitLock.notifyAll();
						}
					} else if(proximityNear == bBefor) {
						log.trace("Processing is ended because the proximity state is same.");
					}
					else {
						log.trace("Notified to StatesManager.");
						statesManager.sendDeviceFlag( proximityNear );
					}
				}
			}
		}
	}
		  
	/**
	 * Returns one entry per camera in index order: state is the index, substate 0 for front facing
	 * and 1 for any other facing. Returns null when there is no camera. One CameraInfo is refilled
	 * for each index.
	 */
	public StateInfo[] getCameras() {
        int cameraCount = Camera.getNumberOfCameras();
        StateInfo[] state_array = null;
        if(cameraCount > 0) {
        	state_array = new StateInfo[cameraCount];
        	Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for(int count = 0; count < cameraCount; count++) {
            	Camera.getCameraInfo(count, cameraInfo);
            	state_array[count] = new StateInfo(); 
            	state_array[count].state = count;
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                	state_array[count].substate = 0;
                    log.trace("camera device["+ state_array[count].state+"][in]");
                } else {
                	state_array[count].substate = 1;
                    log.trace("camera device["+ state_array[count].state+"][out]");
                }
            }
        }
        else {
            log.trace("no camera device");
        }
        return state_array;
	}

    /**
     * Unregisters the receiver, pauses 100 ms, then starts discovery again, which re-registers it
     * and replaces the found lists. An interrupted sleep is ignored.
     */
    public void restartBluetoothDiscovery() {

	    log.trace("[Bluetooth] reStartDiscovery() Start.");

	    stopBluetoothDiscovery();
	    try {
	        Thread.sleep(100);
	    } catch (Exception e) {}
	    startBluetoothDiscovery();

	    log.trace("[Bluetooth] reStartDiscovery() End.");

    } // End: reStartDiscovery

    /**
     * Only unregisters the receiver, clearing the flag after a successful unregister. No adapter
     * call is made.
     */
    public void stopBluetoothDiscovery() {

	    log.trace("[Bluetooth] stopDiscovery() Start.");

	    try {
            if (bluetoothReceiverRegistered) {
                mainController.unregisterReceiver(this.bluetoothReceiver);
            }

            bluetoothReceiverRegistered = false;
        } catch (IllegalArgumentException e) {
            log.error("unregisterReceiver error [" + e.getMessage() + "]");
        }

	    log.trace("[Bluetooth] stopDiscovery() End.");

	} // End: stopDiscovery

	/**
	 * ディスカバリーを開始する
	 **/
	public void startBluetoothDiscovery() {

		log.trace("[Bluetooth] startDiscovery() Start.");

		// Needs bluetoothAdapter, set by initBluetooth or getBondedDevices. A running discovery is
		// cancelled with a 200 ms pause, then the found lists are replaced by empty ones before
		// the new run starts.
		if(bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
			try {
				Thread.sleep(200);
			} catch (Exception e) {}
		}

		clearNewBluetoothDevices();

		// Registered once and kept until stopBluetoothDiscovery, so restarting discovery never
		// registers twice.
		if (!bluetoothReceiverRegistered)
	    {
	        // Register for broadcasts when a device is discovered
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(BluetoothDevice.ACTION_FOUND);
	        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);

	        // Register for broadcasts when discovery has finished
	        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	        // Register the BroadcastReceiver
	        mainController.registerReceiver(this.bluetoothReceiver, filter);
	        bluetoothReceiverRegistered = true;
	    }

	    // The result of startDiscovery is not checked.
	    bluetoothAdapter.startDiscovery();

	    log.trace("[Bluetooth] startDiscovery() End.");

	} // End: startDiscovery

}
