/*
 * Applies a chosen Bluetooth class. It moves the list preference to the entry for the class and
 * updates its summary label. It then sends a settings request built from the current CallSettings,
 * with level carrying the class.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.preference.ListPreference;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class BluetoothClassSelectListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final ListPreference classPref;

    final int classValue;

    BluetoothClassSelectListener(PhsSettingsPreference settingpreference, ListPreference listpreference, int i) {
        settingsPreference = settingpreference;
        classPref = listpreference;
        classValue = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        ListPreference classPref = this.classPref;
        ViewUtil.setListIndex(classPref, settingsPreference.findEntryIndex(classPref, String.valueOf(classValue)));
        this.classPref.setSummary(settingsPreference.bluetoothClassLabel(String.valueOf(classValue)));
        CallSettings calls = settingsPreference.getPhsInfo();
        // enabled, offset and limit are set to 255 while level holds the class, the same shape the
        // sleep-mode and sleep-time listeners use for their own field.
        calls.enabled = 255;
        calls.offset = 255;
        calls.limit = 255;
        calls.level = classValue;
        // The list and summary were already updated, so they show the new class even if this
        // throws. In that case only the toast is skipped.
        try {
            settingsPreference.mainController.phsSettingRequest(calls);
            settingsPreference.showToast(R.string.toast_phs_being_set_bluetooth_class);
        } catch (RemoteException remoteexception) {
        }
        dialoginterface.dismiss();
    }
}
