/*
 * Long-press handler for dial pad keys that acts only on the 0 and 1 keys; any other key is
 * consumed without effect. Accepted text goes into the input field, subject to the fragment's
 * long-number check. After that the buttons are refreshed and the listener is told of the dial and
 * the entry.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.R;

class KeypadLongClickListener implements View.OnLongClickListener {
    KeypadLongClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    final DialFragment fragment;

    @Override
    public boolean onLongClick(View view) {
        String str;
        this.fragment.logger.e("onLongClick() Start.");
        Button button = (Button) view;
        if (button == null) {
            // Returning true marks the long press as handled, so no click follows.
            return true;
        }
        CharSequence text = this.fragment.buttonToDigit(view.getId());
        String str2 = "";
        if (text != null) {
            str = text.toString();
        } else {
            str = null;
        }
        if (this.fragment.inputField.getText() != null) {
            str2 = this.fragment.inputField.getText().toString();
        }
        // Long press on "0" appends "+", long press on "1" replaces the input with the listener's dial text.
        boolean z = false;
        if ("0".equals(str)) {
            // The plus sign is only allowed in listener modes 0 and 12; in any other mode the
            // press is swallowed.
            if (this.fragment.listener.getMode() == 0 || 12 == this.fragment.listener.getMode()) {
                str = "+";
                z = false;
            } else {
                return true;
            }
        } else if ("1".equals(str)) {
            str = this.fragment.listener.getDialText();
            // With no dial text there is nothing to insert, and a toast is shown only in mode 0.
            if (str == null || str.isEmpty()) {
                if (this.fragment.listener.getMode() == 0) {
                    this.fragment.cancelToast();
                    this.fragment.toast = Toast.makeText(this.fragment.getActivity().getApplicationContext(), R.string.cannot_voice_mail, 1);
                    this.fragment.toast.show();
                }
                return true;
            }
            z = true;
        } else {
            return true;
        }
        // The length check always adds the new text to the current text, even on the path that
        // replaces the field.
        if (!this.fragment.isLongNumber(str2 + str)) {
            if (z) {
                this.fragment.inputField.setText(str);
            } else {
                this.fragment.inputField.append(str);
            }
        }
        this.fragment.updateButtons();
        if (this.fragment.listener != null) {
            this.fragment.listener.onDial("dial");
            this.fragment.listener.onEntryClick(view, str);
        }
        return true;
    }
}
