/*
 * Dispatches system broadcasts on their action string and turns each into DeviceManager state plus
 * statesManager calls. Ringer, Bluetooth headset, wired headset, screen and Bluetooth adapter
 * changes update fields such as ringerMode, bluetoothState, speakerphoneForced and lcdState and
 * report them through statesManager methods. Screen and Doze changes also set or cancel alarm
 * commands on API 23 and later. Network and Wi-Fi actions share the lastTimestamp counter as an
 * event ID passed with each notifyTimedEvent. The branches are checked in order, only the first
 * match runs, and unmatched actions are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.CallActivity;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

class SystemEventReceiver extends BroadcastReceiver {
	
	final DeviceManager manager;
	
	SystemEventReceiver(DeviceManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			// Any mode other than vibrate or silent, including the -1 default for a missing extra,
			// is stored as normal (2).
			final int count = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
			
			if (count == AudioManager.RINGER_MODE_VIBRATE) {
				
				manager.ringerMode = 1;
				
				DeviceManager.log.debug("change ringer mode vibrate");
			} else if (count == AudioManager.RINGER_MODE_SILENT) {
				
				manager.ringerMode = 0;
				
				DeviceManager.log.debug("change ringer mode silent");
			} else {
				
				manager.ringerMode = 2;
				
				DeviceManager.log.debug("change ringer mode normal");
			}
			
			// While ringerMuted is set, any mode other than silent is forced back to silent
			// instead of being reported. The comparison below works because the stored codes 0, 1
			// and 2 equal AudioManager's silent, vibrate and normal constants. The resulting
			// ringer broadcast then arrives as silent and is left alone.
			if (manager.ringerMuted) {
				if (manager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
					DeviceManager.log.debug("set ringer mode 0");
					
					manager.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			} else {
				manager.statesManager.sendAudioModeChange(manager.ringerMode);
			}
		} else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
			// A missing EXTRA_STATE defaults to 0, which is STATE_DISCONNECTED, so it takes the
			// disconnect path.
			final int count = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
			final BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			final int pluggedState = count;
			
			if (pluggedState == BluetoothHeadset.STATE_CONNECTED) {
				// sendPhsCode fires only on a real change. Repeated broadcasts, or a 1 already
				// stored by BluetoothHeadsetListener, produce no duplicate notification.
				if (manager.bluetoothState != 1) {
					manager.bluetoothState = 1;
					manager.statesManager.sendPhsCode(manager.bluetoothState);
				}
				
				DeviceManager.log.debug("change bluetooth connect [" + device.getName() + "][" + device.getBondState() + "]");
			} else {
				if (manager.bluetoothState != 0) {
					manager.bluetoothState = 0;
					
					manager.statesManager.sendPhsCode(manager.bluetoothState);
				}
				
				DeviceManager.log.debug("change bluetooth disconnect [" + pluggedState + "][" + device.getName() + "][" + device.getBondState() + "]");
			}
		} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			final int count = intent.getIntExtra("state", 0);
			final int pluggedState = count;
			
			// Any state above 0 counts as plugged. The flag is reported every time, even when
			// unchanged.
			if (pluggedState > 0) {
				manager.speakerphoneForced = true;
				DeviceManager.log.debug("earphone plug connect");
			} else {
				manager.speakerphoneForced = false;
				DeviceManager.log.debug("earphone plug disconnect");
			}
			
			manager.statesManager.notifyFlagEvent(manager.speakerphoneForced);
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// before and after measure the milliseconds spent in sendCallTimer, which is logged
			// with the screen change. lcdState is 0 for screen on and 1 for screen off.
			final long before = SystemClock.elapsedRealtime();
			
			manager.lcdState = 0;
			
			manager.statesManager.sendCallTimer(manager.lcdState);
			
			final long after = SystemClock.elapsedRealtime() - before;
			if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
				// Turning the screen on cancels the LCD-off alarm that the screen-off branch may
				// have armed.
				DeviceManager.cancelAlarmClock(manager.mainController.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_LCD_OFF_ALARM");
			}
			
			DeviceManager.log.debug("change screen on\t" + after);
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			final long before = SystemClock.elapsedRealtime();
			
			manager.lcdState = 1;
			
			manager.statesManager.sendCallTimer(manager.lcdState);
			
			final long after = SystemClock.elapsedRealtime() - before;
			if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
				// The LCD-off alarm is armed only on API 23 or later and only while
				// getLoginStateValue() is 0. 240 is passed to setAlarmClock as its last argument.
				if (manager.statesManager.getLoginStateValue() == 0) {
					DeviceManager.setAlarmClock(manager.mainController.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_LCD_OFF_ALARM", 240);
				}
			}
			
			DeviceManager.log.debug("change screen off\t" + after);
		} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
			// The unlock-for-transfer flag is cleared before CallActivity starts, so one unlock
			// opens the activity once.
			if (SettingsStore.isUnlockForTransfer(context)) {
				DeviceManager.log.debug("ACTION_USER_PRESENT - start CallActivity");
				
				SettingsStore.setUnlockForTransfer(context, false);
				
				Intent callIntent = new Intent(context, CallActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity
				// Context such as this receiver's.
				callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(callIntent);
			}
		} else if (action.equals(Intent.ACTION_SHUTDOWN)) {
			// Shutdown and low-battery broadcasts are only logged and change no state.
			DeviceManager.log.debug("A shutdown event of a OS.");
		} else if (action.equals("android.intent.action.BATTERY_LOW")) {
			DeviceManager.log.debug("A battery decline event of a OS.");
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// Event ID counter, wraps back to 1
			if (Long.MAX_VALUE <= manager.lastTimestamp) {
				manager.lastTimestamp = 1;
			} else {
				manager.lastTimestamp++;
			}
			manager.logNetwork.debug("Network connection change event. ID:" + manager.lastTimestamp);
			
			// The current active network is queried rather than read from the broadcast. The kind
			// code sent is 1 for Wi-Fi, 3 for mobile and -1 when there is no active network. Other
			// network types send nothing, though the ID was still bumped.
			ConnectivityManager cm = (ConnectivityManager) manager.mainController.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					if (info.isConnected()) {
						manager.logNetwork.debug("### NW ### Wi-Fi isConnected() ID:" + manager.lastTimestamp);
						manager.statesManager.notifyTimedEvent(1, true, manager.lastTimestamp);
					} else {
						manager.logNetwork.debug("### NW ### Wi-Fi !isDisconnected() ID:" + manager.lastTimestamp);
						manager.statesManager.notifyTimedEvent(1, false, manager.lastTimestamp);
					}
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					if (info.isConnected()) {
						manager.logNetwork.debug("### NW ### 3G/LTE isConnected() ID:" + manager.lastTimestamp);
						manager.statesManager.notifyTimedEvent(3, true, manager.lastTimestamp);
					} else {
						manager.logNetwork.debug("### NW ### 3G/LTE !isDisconnected() ID:" + manager.lastTimestamp);
						manager.statesManager.notifyTimedEvent(3, false, manager.lastTimestamp);
					}
				}
			} else {
				manager.logNetwork.debug("### NW ### ActiveNetwork is null ID:" + manager.lastTimestamp);
				manager.statesManager.notifyTimedEvent(-1, false, manager.lastTimestamp);
			}
		}
		
		else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_IDS_CHANGED_ACTION) || action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) || action.equals("android.net.wifi.LINK_CONFIGURATION_CHANGED")) {
			// Get intent(action = android.net.wifi.*)
			if (Long.MAX_VALUE <= manager.lastTimestamp) {
				manager.lastTimestamp = 1;
			} else {
				manager.lastTimestamp++;
			}
			
			manager.logNetwork.debug("### NW ### [" + action + "] ID:" + manager.lastTimestamp);
			
			// Kind codes for Wi-Fi actions are 3 with true for link configuration, 4 for scan
			// results and 6 for network state. Supplicant, network ID and Wi-Fi state changes get
			// 5. All codes except the link case pass false.
			if (action.equals("android.net.wifi.LINK_CONFIGURATION_CHANGED")) {
				manager.statesManager.notifyTimedEvent(3, true, manager.lastTimestamp);
			} else if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				manager.statesManager.notifyTimedEvent(4, false, manager.lastTimestamp);
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				manager.statesManager.notifyTimedEvent(6, false, manager.lastTimestamp);
			} else {
				if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
					// Acquire WakeLock for 10 sec when ConnectionState of WiFiConnection is established
					if (null != manager.wakeLock) {
						if (true == manager.wakeLock.isHeld()) {
							manager.logNetwork.debug("### NW ### Wakelock is released once. ID:" + manager.lastTimestamp);
							
							manager.wakeLock.release();
						}
						// Any earlier lock from this branch is released and dropped first, so a
						// new supplicant change replaces rather than stacks holds.
						manager.wakeLock = null;
					}
					
					// A fresh lock is created on every supplicant change but acquired only when
					// the state is COMPLETED. Otherwise it stays unheld until the next change
					// replaces it.
					manager.wakeLock = ((PowerManager) manager.mainController.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ST465_SUPPLICANT_STATE_CHANGED_ACTION");
					
					SupplicantState state = manager.wifiManager.getConnectionInfo().getSupplicantState();
					if (SupplicantState.COMPLETED.name().equals(state.name())) {
						// The timed acquire releases itself after 10,000 ms, so this path needs no
						// release call.
						manager.wakeLock.acquire(10000);
						manager.logNetwork.debug("### NW ### Wakelock 10000msec, because SupplicantState is COMPLETED. ID:" + manager.lastTimestamp);
					}
				}
				
				manager.statesManager.notifyTimedEvent(5, false, manager.lastTimestamp);
			}
		} else if (action.equals("com.zenlabex.android.endd.univerge.st.imeru.service.main.DeviceManager.ACTION_RESET_PROFILE")) {
			DeviceManager.log.debug("KP reset profile");
			manager.statesManager.sendEvent1101();
		} else if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && action.equals("android.os.action.DEVICE_IDLE_MODE_CHANGED")) {
			if (manager.powerManager.isDeviceIdleMode()) {
				DeviceManager.log.debug("[ACTION_DEVICE_IDLE_MODE_CHANGED] Doze Mode...");
				DeviceManager.setAlarmClock(manager.mainController.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_DOZE_ALARM", 0);
			} else {
				DeviceManager.log.debug("[ACTION_DEVICE_IDLE_MODE_CHANGED] Not Doze Mode.");
				DeviceManager.cancelAlarmClock(manager.mainController.getApplicationContext(), "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND_DOZE_ALARM");
			}
		} else if (action.equals("android.os.action.POWER_SAVE_MODE_CHANGED")) {
			if (manager.powerManager.isPowerSaveMode()) {
				DeviceManager.log.debug("[ACTION_POWER_SAVE_MODE_CHANGED] Power Save Mode...");
			} else {
				DeviceManager.log.debug("[ACTION_POWER_SAVE_MODE_CHANGED] Not Power Save Mode.");
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// Only STATE_ON and STATE_OFF are reported. Transitional turning-on and turning-off
			// states are logged and ignored.
			int nState = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
			DeviceManager.log.debug("[BluetoothAdapter.ACTION_STATE_CHANGED] [" + nState + "]");
			switch (nState) {
			case BluetoothAdapter.STATE_ON:
				manager.statesManager.sendCallStateFlag(true);
				break;
			case BluetoothAdapter.STATE_OFF:
				manager.statesManager.sendCallStateFlag(false);
				break;
			}
		}
	}
}
