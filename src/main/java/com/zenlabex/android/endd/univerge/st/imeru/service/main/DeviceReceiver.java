/*
 * Bluetooth broadcast receiver for a DeviceManager. Found or renamed devices whose name carries a
 * fixed prefix are collected into the manager's two collections. The end of discovery is passed on
 * to the manager's states manager as an event.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceReceiver extends BroadcastReceiver {
    final DeviceManager deviceManager;

    DeviceReceiver(DeviceManager manager) {
        this.deviceManager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Adapter-level actions such as DISCOVERY_FINISHED carry no device extra, so device is
        // null for them.
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        // Actions other than FOUND and NAME_CHANGED land in this branch. Only DISCOVERY_FINISHED
        // has an effect here, through sendEvent6048; the rest are only traced when a device is
        // present.
        if ((!"android.bluetooth.device.action.FOUND".equals(action)) && (!"android.bluetooth.device.action.NAME_CHANGED".equals(action))) {
            if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                DeviceManager.log.trace("[Bluetooth] onReceive [" + action + "]");
                this.deviceManager.statesManager.sendEvent6048();
            } else if (device != null) {
                DeviceManager.log.trace("[Bluetooth] onReceive [" + action + "] (" + device.getName() + ")");
            }
        } else if ((device != null) && (device.getName() != null) && (device.getName().startsWith("Carrity-BR"))) {
            // Duplicates are detected by name alone, so a second device with the same name but
            // another address is not added. The second collection stores name and address joined
            // by a single backslash, as in "name\address".
            if (!this.deviceManager.newBluetoothDevices.contains(device.getName())) {
                DeviceManager.log.trace("[Bluetooth] onReceive [" + action + "] add (" + device.getName() + ")");
                this.deviceManager.newBluetoothDevices.add(device.getName());
                this.deviceManager.newBluetoothDevicesNameAndAddress.add(device.getName() + "\\" + device.getAddress());
            } else {
                DeviceManager.log.trace("[Bluetooth] onReceive [" + action + "] not add (" + device.getName() + ")");
            }
        } else {
            DeviceManager.log.trace("[Bluetooth] onReceive [" + action + "] not add (" + device.getName() + ")");
        }
    }
}
