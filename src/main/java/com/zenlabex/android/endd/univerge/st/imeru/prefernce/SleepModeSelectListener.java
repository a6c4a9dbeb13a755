/*
 * Applies a chosen sleep mode. It selects the matching list entry and summary label, then sends a
 * settings request built from the current CallSettings, with offset carrying the mode.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.preference.ListPreference;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class SleepModeSelectListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final int mode;

    final ListPreference sleepModePref;

    SleepModeSelectListener(PhsSettingsPreference settingpreference, ListPreference listpreference, int i) {
        settingsPreference = settingpreference;
        sleepModePref = listpreference;
        mode = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        ListPreference sleepModePref = this.sleepModePref;
        ViewUtil.setListIndex(sleepModePref, settingsPreference.findEntryIndex(sleepModePref, String.valueOf(mode)));
        this.sleepModePref.setSummary(settingsPreference.sleepModeLabel(String.valueOf(mode)));
        CallSettings calls = settingsPreference.getPhsInfo();
        // enabled, limit and level become 255 and only offset holds the mode. This mirrors the
        // class and sleep-time listeners, which each put their value in a different field.
        calls.enabled = 255;
        calls.limit = 255;
        calls.level = 255;
        calls.offset = mode;
        // A RemoteException skips only the toast. The list already shows the new mode, and the
        // dialog is still dismissed.
        try {
            settingsPreference.mainController.phsSettingRequest(calls);
            settingsPreference.showToast(R.string.toast_phs_being_set_sleep_mode);
        } catch (RemoteException remoteexception) {
        }
        dialoginterface.dismiss();
    }
}
