/*
 * Restores the OS selection shown by PhsSettingsPreference from the stored settings. It passes the
 * current codecC from getPhsInfo to updateUseOs and dismisses the dialog, sending no request.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class OsRefreshListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    OsRefreshListener(PhsSettingsPreference settingpreference) {
        settingsPreference = settingpreference;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CallSettings calls = settingsPreference.getPhsInfo();
        settingsPreference.updateUseOs(calls.codecC);
        dialoginterface.dismiss();
    }
}
