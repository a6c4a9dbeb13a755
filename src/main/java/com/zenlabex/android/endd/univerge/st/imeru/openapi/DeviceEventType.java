/*
 * DeviceStatus sends these by name(), so the names must match between processes, though their
 * order need not.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

/** Which device setting or test a DeviceStatus reports. */
public enum DeviceEventType {
    None, UpdateMicMute, UpdateDeviceChange, UpdateBluetoothConnect, UpdateTestRingtone, UpdateTestVibrate,
    UpdateTestLamp, UpdateTestHoldTone
}
