/*
 * Listener for one PS number row, at position 1 to 3. Reaching the tap count builds a
 * SoDialogBuilder for that position with the screen's host and controller, and saving in that
 * dialog shows the matching progress message.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.SoDialogBuilder;

/**
 * Tapping the PS number of base station 1 to 3 often enough opens its handset registration; a
 * sent registration shows the progress dialog until the handset answers.
 */
class PsnoClickListener implements AboutPreference.OnCountReachedListener, SoDialogBuilder.SoSavedListener {
    final PhsSettingsPreference settingsPreference;
    final int position;

    PsnoClickListener(PhsSettingsPreference settingsPreference, int position) {
        this.settingsPreference = settingsPreference;
        this.position = position;
    }

    @Override
    public void onCountReached() {
        SoDialogBuilder builder = new SoDialogBuilder(settingsPreference.host, settingsPreference.mainController);
        // Registered before the dialog is shown, so onSaved reaches this object.
        builder.setListener(this);
        builder.createDialog(position).show();
    }

    @Override
    public void onSaved() {
        int[] titles = {R.string.so_registration_os1, R.string.so_registration_os2, R.string.so_registration_os3};
        // position is 1-based: 1 picks so_registration_os1 and 3 picks so_registration_os3; any
        // other value falls outside the array.
        settingsPreference.showProgressDialog(titles[position - 1]);
    }
}
