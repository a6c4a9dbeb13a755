package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;
import android.text.Editable;

/**
 * Participate in Toggle/ACD rename
 */
class ToggleSaveListener implements DialogInterface.OnClickListener {
    final ToggleNameDialog dialog;
    ToggleSaveListener(ToggleNameDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * This method is called when the dialog's save button is clicked
     * We will take the text from dialog's edittext and apply that back
     * to the toggle button
     * 
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Editable text = this.dialog.editText.getEditableText();
         if (text != null) {
            CharSequence name = text.toString();
            // With a validator, an invalid name leaves the toggle unchanged but the dialog still
            // closes. Without one, any name is applied.
            if (this.dialog.validator != null) {
                 if (this.dialog.validator.isValid(name.toString())) {
                     // Text, on-text and off-text all get the name, so the label is the same in
                     // both states.
                     this.dialog.toggle.setText(name);
                     this.dialog.toggle.setTextOn(name);
                     this.dialog.toggle.setTextOff(name);
                 }
            } else {
                 this.dialog.toggle.setText(name);
                 this.dialog.toggle.setTextOn(name);
                 this.dialog.toggle.setTextOff(name);
            }
        }
        // this.dialog is the fragment; it is dismissed whichever branch ran.
        this.dialog.dismiss();
    }
}
