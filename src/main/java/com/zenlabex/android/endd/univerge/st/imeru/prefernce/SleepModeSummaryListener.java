/*
 * Resets the sleep-mode list preference to the stored settings. It reads offset from getPhsInfo,
 * logs it, selects the entry and summary for that value, and dismisses the dialog without sending
 * anything.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.content.DialogInterface;
import android.preference.ListPreference;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

class SleepModeSummaryListener implements DialogInterface.OnClickListener {
    final PhsSettingsPreference settingsPreference;

    final ListPreference sleepModePref;

    SleepModeSummaryListener(PhsSettingsPreference settingpreference, ListPreference listpreference) {
        settingsPreference = settingpreference;
        sleepModePref = listpreference;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        CallSettings calls = settingsPreference.getPhsInfo();
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("##_## sleepMode[").append(calls.offset).append("]");
        settingsPreference.log.trace(stringbuilder.toString());
        ListPreference listpreference = sleepModePref;
        // offset is looked up as its decimal string, the same key SleepModeSelectListener uses, so
        // a stored 1 is matched as "1".
        ViewUtil.setListIndex(listpreference, settingsPreference.findEntryIndex(listpreference, String.valueOf(calls.offset)));
        sleepModePref.setSummary(settingsPreference.sleepModeLabel(String.valueOf(calls.offset)));
        dialoginterface.dismiss();
    }
}
