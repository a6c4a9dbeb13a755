/*
 * Handles the positive button of the dialog that EulaDialog.show builds. It may first record that
 * the EULA should not be shown again, then passes the dialog to the accept callback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

/**
 * Handles the EULA accept button
 */
class EulaAcceptClickListener implements DialogInterface.OnClickListener {
    final EulaDialog eula;
    final CheckBox checkBox;
    EulaAcceptClickListener(EulaDialog eula, CheckBox checkbox) {
        this.eula = eula;
        this.checkBox = checkbox;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The checkbox is looked up even when its row is hidden, so its state counts only when
        // showCheckBox is true.
        if (eula.showCheckBox && checkBox.isChecked()) {
            SettingsStore.setShowEula(eula.context, false);
        }

        if (eula.acceptListener != null) {
            eula.acceptListener.onAccept(dialog);
        }
    }
}
