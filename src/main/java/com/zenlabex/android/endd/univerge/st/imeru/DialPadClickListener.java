/*
 * Appends the character of the tapped dial button to the owner's entry field and passes it to the
 * owner's digit listener when one is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.Button;

class DialPadClickListener implements View.OnClickListener {

    final DialPadManager owner;

    DialPadClickListener(DialPadManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Button b = (Button) view;
        if (b != null) {
            // dialEditText is assigned in setupDialPad, which must have run before any tap.
            CharSequence digit = owner.getDigitForId(view.getId());
            owner.dialEditText.append(digit);
            if (null != owner.listener) {
                owner.listener.onDigit(view, digit.toString());
            }
        }
    }
}
