/*
 * Click handler for dial pad digit keys: it maps the pressed button's id to its digit and appends
 * the digit to the input field unless the result would count as a long number. It then refreshes
 * the buttons and notifies the listener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.Button;

class KeypadClickListener implements View.OnClickListener {
    KeypadClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    final DialFragment fragment;

    @Override
    public void onClick(View view) {
        this.fragment.logger.e("onClick() Start.");
        String text;
        String str = "";
        Button button = (Button) view;
        if (button != null) {
            CharSequence text2 = this.fragment.buttonToDigit(view.getId());
            if (text2 != null) {
                text = text2.toString();
            } else {
                text = null;
            }
            if (this.fragment.inputField.getText() != null) {
                str = this.fragment.inputField.getText().toString();
            }
            // The check runs on the combined text, so a digit that isLongNumber rejects is
            // dropped, while the buttons and listener are still updated.
            if (!this.fragment.isLongNumber(str + text)) {
                this.fragment.inputField.append(text2);
            }
            this.fragment.updateButtons();
            if (this.fragment.listener != null) {
                this.fragment.listener.onDial("dial");
                this.fragment.listener.onEntryClick(view, text);
            }
        }
    }
}
