/*
 * Takes the text entered in the export dialog and asks the profile list activity to export the
 * selected profile with it, then reports the result in a long toast.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ExportDialogFragment.ExportListener;

class ExportProfileListener implements ExportListener {
    ExportProfileListener(ProfileEditClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onExport(String editText) {
        int profileId = owner.info.id;
        // exportProfile reports failure as false, which selects the error toast.
        if (owner.owner.activity.exportProfile(profileId, editText)) {
            Toast.makeText(owner.owner.activity.getApplicationContext(),
                    R.string.toast_export_profile, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(owner.owner.activity.getApplicationContext(),
                    R.string.toast_export_profile_error, Toast.LENGTH_LONG).show();
        }
    }

    final ProfileEditClickListener owner;
}
