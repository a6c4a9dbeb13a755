/*
 * Copies the stored sleep time, the limit field from getPhsInfo, back into the input preference as
 * its decimal-string value and summary. It sends no request.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

/**
 * データの復元
 */
class SleepTimeSummaryListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final InputPreference pref;

    SleepTimeSummaryListener(PhsSettingsPreference settingpreference, InputPreference inputpreference) {
        settingsPreference = settingpreference;
        pref = inputpreference;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CallSettings calls = settingsPreference.getPhsInfo();
        // setValue only sets what the next opening of the input dialog shows, while setSummary
        // updates the row at once.
        pref.setValue((new StringBuilder()).append("").append(calls.limit).toString());
        pref.setSummary((new StringBuilder()).append("").append(calls.limit).toString());
        
    }
}
