package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Listener that tells the registered input callback 
 * once the user enters a name
 */
class RuleNameOkListener implements DialogInterface.OnClickListener {

    final AddRuleDialog dialog;

    RuleNameOkListener(AddRuleDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The name is passed as entered, including empty; only the filters restrict it. Without a
        // listener, pressing OK does nothing more.
        String text = this.dialog.editText.getEditableText().toString();
        // call the listener with the entered name
        if (this.dialog.listener != null) {
            this.dialog.listener.onNameEntered(text);
        }
    }
}
