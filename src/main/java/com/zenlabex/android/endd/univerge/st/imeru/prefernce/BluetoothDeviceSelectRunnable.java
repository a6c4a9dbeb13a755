/*
 * Builds and shows the Bluetooth device picker from a list of name strings. The deviceDialog field
 * guards it, so a run while one is pending only logs. When the current settings can be read, the
 * name equal to their displayName gets a " *" suffix and picks go to
 * BluetoothDeviceSelectListener. Otherwise plain names are shown and picks go to
 * BluetoothDeviceConfirmListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.app.AlertDialog;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BluetoothDeviceSelectRunnable implements Runnable {
    final PhsSettingsPreference settingsPreference;
    /**
     * Elements are cast to String, so every element must be a String.
     */
    final List devices;

    BluetoothDeviceSelectRunnable(PhsSettingsPreference settingpreference, List list) {
        settingsPreference = settingpreference;
        devices = list;
    }

    @Override
    public void run() {
        if (settingsPreference.deviceDialog != null) {
            settingsPreference.log.trace("[Bluetooth] phsBluetoothDeviceSelectDialog already Start.");
            return;
        }
        settingsPreference.deviceDialog = new AlertDialog.Builder(settingsPreference.host
                .getActivity());
        settingsPreference.deviceDialog.setTitle(R.string.select_bluetooth);
        // deviceNames keeps the unmarked names in the same order as the shown items, so one item
        // index fits both arrays.
        settingsPreference.deviceNames = (String[]) devices
                .toArray(new String[0]);
        CallSettings phs = null;
        try {
            phs = settingsPreference.getPhsInfo();
        } catch (Exception e) {
            // If the settings cannot be read, phs stays null and the picker falls back to plain
            // names.
            settingsPreference.log.error("finishDialog onClick getPhsSettingInfo error", e);
        }
        if (phs != null) {
            List modifyList = new ArrayList();
            String s;
            for (Iterator iterator = devices
                    .iterator(); iterator.hasNext(); ) {
                s = (String) iterator.next();
                // Example: devices ["A", "B"] with displayName "B" gives ["A", "B *"]. Every equal
                // name is marked.
                if (s.equals(phs.displayName)) {
                    modifyList.add(s + " *");
                } else {
                    modifyList.add(s);
                }
            }
            settingsPreference.markedDeviceNames = (String[]) modifyList
                    .toArray(new String[0]);
            settingsPreference.deviceDialog.setItems(settingsPreference.markedDeviceNames,
                    new BluetoothDeviceSelectListener(this));
        } else {
            settingsPreference.deviceDialog
                    .setItems(settingsPreference.deviceNames, new BluetoothDeviceConfirmListener(
                            this));
        }
        // Back and outside touches cannot close it, so it ends through an item or a button.
        settingsPreference.deviceDialog.setCancelable(false);
        settingsPreference.deviceDialog.setPositiveButton(R.string.button_rescan_bluetooth,
                new BluetoothDeviceDisableListener(this));
        settingsPreference.deviceDialog.setNegativeButton(R.string.cancel,
                new BluetoothDialogDismissListener(this));
        settingsPreference.deviceDialog.show();
    }
}
