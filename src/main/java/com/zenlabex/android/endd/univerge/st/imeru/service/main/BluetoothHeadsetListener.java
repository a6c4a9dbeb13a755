/*
 * Tracks whether a Bluetooth headset is connected, in DeviceManager.bluetoothState, from the
 * headset profile proxy. When the proxy arrives, any device reporting STATE_CONNECTED sets the
 * field to 1. When the headset service goes away, the field is reset to 0 and the change is
 * reported.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class BluetoothHeadsetListener implements BluetoothProfile.ServiceListener {
	
	final DeviceManager manager;
	
	BluetoothHeadsetListener(DeviceManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		if (profile == BluetoothProfile.HEADSET) {
			BluetoothHeadset headset = (BluetoothHeadset) proxy;
			
			for (BluetoothDevice device : headset.getConnectedDevices()) {
				final int state = headset.getConnectionState(device);
				final boolean playing = headset.isAudioConnected(device);
				
				if (state == BluetoothHeadset.STATE_CONNECTED) {
					// Only the field is set here. No sendPhsCode notification is sent on connect,
					// unlike the disconnect path below.
					manager.bluetoothState = 1;
					DeviceManager.log.debug("BluetoothHeadset connected[" + device.getName() + "][" + playing + "]");
				} else {
					DeviceManager.log.debug("BluetoothHeadset [" + device.getName() + "][" + state + "][" + playing + "]");
				}
			}
		}
	}
	
	@Override
	public void onServiceDisconnected(int profile) {
		if (profile == BluetoothHeadset.HEADSET) {
			DeviceManager.log.debug("BluetoothHeadset disconnect");
			
			// The notification fires only when the value actually changes from nonzero to 0, so
			// repeated disconnects report once.
			if (manager.bluetoothState != 0) {
				manager.bluetoothState = 0;
				manager.statesManager.sendPhsCode(manager.bluetoothState);
			}
		}
	}
}
