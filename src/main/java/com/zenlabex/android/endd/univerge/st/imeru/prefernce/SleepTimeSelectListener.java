/*
 * Applies a chosen sleep time. It sends a settings request built from the current CallSettings,
 * with limit carrying the time and enabled, offset and level set to 255. It then shows the time as
 * the input preference's value and summary and dismisses the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class SleepTimeSelectListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final int sleepTime;
    final InputPreference pref;

    SleepTimeSelectListener(PhsSettingsPreference settingpreference, int i, InputPreference inputpreference) {
        settingsPreference = settingpreference;
        sleepTime = i;
        pref = inputpreference;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CallSettings calls = settingsPreference.getPhsInfo();
        calls.enabled = 255;
        calls.offset = 255;
        calls.level = 255;
        calls.limit = sleepTime;
        try {
            settingsPreference.mainController.phsSettingRequest(calls);
            settingsPreference.showToast(R.string.toast_phs_being_set_sleep_time);
        } catch (RemoteException remoteexception) {
        }
        // This runs whether or not the request threw, so the preference shows the new time either
        // way. For example, 30 becomes "30" for both value and summary.
        pref.setValue((new StringBuilder()).append("").append(sleepTime).toString());
        pref.setSummary((new StringBuilder()).append("").append(sleepTime).toString());
        
        dialoginterface.dismiss();
    }
}
