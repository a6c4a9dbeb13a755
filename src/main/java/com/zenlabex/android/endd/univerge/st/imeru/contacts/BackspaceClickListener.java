/*
 * Click handler for the dial pad's backspace key: it removes the last character of the input field
 * and, once the field is empty, hides the key, re-enables input and resets the listener to the
 * dial state.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.text.Editable;
import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
    BackspaceClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    final DialFragment fragment;

    @Override
    public void onClick(View view) {
        Editable text = this.fragment.inputField.getEditableText();
        int length = text.length();
        // This guard avoids deleting at a negative index when the field is already empty.
        if (length > 0) {
            text.delete(length - 1, length);
        }
        if (text.length() == 0) {
            view.setVisibility(4);
            this.fragment.listener.setInputEnabled(true);
            this.fragment.listener.onDial("dial");
            // Returns early, leaving the call button as it is, when the input type is not 0.
            if (this.fragment.inputField.getInputType() != 0) {
                return;
            }
            DialFragment dialFragment = this.fragment;
            // The call button stays enabled only in transfer mode with line type 2.
            if (!dialFragment.transferMode || 2 != dialFragment.lineType) {
                this.fragment.callButton.setEnabled(false);
            }
        }
    }
}
