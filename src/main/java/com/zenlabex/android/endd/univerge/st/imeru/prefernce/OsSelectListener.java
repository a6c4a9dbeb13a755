/*
 * Applies a chosen OS index. It writes the index into codecC of the current settings and saves
 * them. Only if saveLoginSettings returns true does it update the shown choice, log it and send
 * requestSoSelect.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class OsSelectListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final int index;

    OsSelectListener(PhsSettingsPreference settingpreference, int i) {
        settingsPreference = settingpreference;
        index = i;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CallSettings calls = settingsPreference.getPhsInfo();
        calls.codecC = index;
        if (settingsPreference.saveLoginSettings(calls)) {
            settingsPreference.updateUseOs(index);
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("soSelect OS[").append(index).append("]");
                settingsPreference.log.trace(stringBuilder.toString());
                // A RemoteException here skips only the toast. The saved setting and updated
                // display stay, and the dialog is dismissed in every case.
                settingsPreference.mainController.requestSoSelect(index);
                settingsPreference.showToast(R.string.toast_phs_being_set_use_os);
            } catch (RemoteException remoteexception) {
            }
        }
        dialoginterface.dismiss();
    }
}
