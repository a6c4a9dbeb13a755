/*
 * Puts the class list preference back in line with the stored settings. It selects the entry and
 * summary for the level reported by getPhsInfo, then dismisses the dialog without sending any
 * request.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.preference.ListPreference;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class BluetoothClassSummaryListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final ListPreference classPref;

    BluetoothClassSummaryListener(PhsSettingsPreference settingpreference, ListPreference listpreference) {
        settingsPreference = settingpreference;
        classPref = listpreference;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CallSettings calls = settingsPreference.getPhsInfo();
        ListPreference classPref = this.classPref;
        // The level is looked up as its decimal string, so a stored 2 becomes "2", the same key
        // BluetoothClassSelectListener uses.
        ViewUtil.setListIndex(classPref, settingsPreference.findEntryIndex(classPref, String.valueOf(calls.level)));
        this.classPref.setSummary(settingsPreference.bluetoothClassLabel(String.valueOf(calls.level)));
        dialoginterface.dismiss();
    }
}
