/*
 * Click handler that reads the input field and toggles transceiver mode on the fragment when the
 * text is the special code. It then forwards the text to the listener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.text.Editable;
import android.view.View;

class SecretCodeClickListener implements View.OnClickListener {
    SecretCodeClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    final DialFragment fragment;

    @Override
    public void onClick(View view) {
        Editable text = this.fragment.inputField.getEditableText();
        String obj = text.toString();
        int inputType = this.fragment.inputField.getInputType();
        // Entering *#000# switches the input mode and clears the field.
        if ("*#000#".equals(obj)) {
            // Input type 0 turns transceiver mode on; any other input type turns it off.
            if (inputType == 0) {
                this.fragment.applyTransceiverMode(true);
                text.clear();
            } else {
                this.fragment.applyTransceiverMode(false);
                text.clear();
            }
        }
        if (this.fragment.listener != null) {
            // This passes the text as it was read before clearing, so the listener still sees the
            // code.
            this.fragment.listener.onEntryClick(view, obj);
        }
    }
}
