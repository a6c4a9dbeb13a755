/*
 * Positive action of the OS entry dialog built by SoDialogBuilder. It reads the ID and password
 * from the dialog view. When both are empty it opens a confirmation whose OK and Cancel listeners
 * clear or keep the entry; otherwise it writes the pair through the controller and notifies the
 * saved listener. The owner and position are package-visible so the confirmation listeners can use
 * them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * OS pair Written.
 * 
 * 
 */
class SoWriteListener implements DialogInterface.OnClickListener {
    /**
     * View.
     */
    final View view;

    /**
     * Owner.
     */
    final SoDialogBuilder owner;

    /**
     * Position.
     */
    final int position;

    /**
     * Constructor.
     * 
     * @param owner
     *            Owner
     * @param view
     *            View
     * @param position
     *            Position
     */
    SoWriteListener(SoDialogBuilder owner, View view, int position) {
        this.owner = owner;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText et_id = (EditText) this.view.findViewById(R.id.so_id_edittext);
        EditText et_pass = (EditText) this.view
                .findViewById(R.id.so_password_edittext);
        // Only two empty fields count as a delete; for example, a filled ID with an empty password
        // still writes the ID with an empty password.
        if (TextUtils.isEmpty(et_id.getText().toString()) && TextUtils.isEmpty(et_pass.getText().toString())) {
        	AlertDialog.Builder ab = new AlertDialog.Builder(owner.preferences.getActivity());
        	ab.setTitle(owner.titleResId);
        	ab.setMessage(R.string.so_registration_delete);
        	ab.setPositiveButton(R.string.ok, new SoDeleteOkListener(this));
        	ab.setNegativeButton(R.string.cancel, new SoDeleteCancelListener(this));
        	// The confirmation is a separate dialog, and the entry dialog is dismissed below
        	// before the user answers it.
        	ab.show();
        } else {
            try {
            	// The password is masked in the log, while the ID is logged as typed.
            	SoDialogBuilder.log.trace("SoDialog soWriteRequest Start. OS["
                        + this.position + "] ID[" + et_id.getText().toString()
                        + "] PASS[***]");
                // position - 1 turns the 1-based entry number into the controller's 0-based slot.
                this.owner.controller.soWriteRequest(this.position - 1, et_id
                        .getText().toString(), et_pass.getText().toString());
                if (owner.listener != null) {
                    owner.listener.onSaved();
                }
            } catch (Exception e) {
            	// Any exception, including one thrown by onSaved, is logged and swallowed, and the
            	// dialog still closes.
            	SoDialogBuilder.log.error("SoDialog soWriteRequest error.", e);
            }
        }
        dialog.dismiss();
    }
}
