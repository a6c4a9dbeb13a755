/*
 * Manages the in-call dial pad. setupDialPad finds the entry field, turns off keyboard input for
 * it, and gives each of the twelve dial buttons one shared DialPadClickListener. On every tap that
 * listener maps the button id to its character through getDigitForId, appends the character, and
 * notifies the optional OnDigitListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Helper class to manage the dialpad widget associated with the in-call screen.
 */
public class DialPadManager {
    public interface OnDigitListener {
        public abstract void onDigit(View view, String digit);
    }

    /**
     * Stays null until setupDialPad runs.
     */
    EditText dialEditText = null;
    /**
     * Optional; the click listener checks it for null on each tap.
     */
    OnDigitListener listener;

    public void setListener(OnDigitListener listener2) {
        this.listener = listener2;
    }
    public void setupDialPad(Activity activity, Bundle savedInstanceState) {
        dialEditText = (EditText) activity.findViewById(R.id.dial_edittext);
        // Input type 0 (TYPE_NULL) keeps the soft keyboard from opening, so text enters only
        // through the dial buttons.
        dialEditText.setInputType(0);

        final int resIds[] = {
            R.id.dial_0, R.id.dial_1, R.id.dial_2, R.id.dial_3, R.id.dial_4,
            R.id.dial_5, R.id.dial_6, R.id.dial_7, R.id.dial_8, R.id.dial_9,
            R.id.dial_asterisk, R.id.dial_sharp
        };
        for (int i=0; i<resIds.length; i++) {
            View button = activity.findViewById(resIds[i]);
            button.setOnClickListener(clickListener);
            // Only indexes 0 and 1, dial_0 and dial_1, get a background here. The other buttons
            // keep the one from their layout.
            if (i == 0) {
                button.setBackgroundResource(R.drawable.dial_0);
            } else if (1 == i) {
                button.setBackgroundResource(R.drawable.dial_1);
            }
        }
    }

    /**
     * Gives DialPadClickListener package access to the private mapping.
     */
    String getDigitForId(int id) {
        return digitForId(id);
    }

    /**
     * As a field initializer it is set when the manager is constructed, so it is ready before
     * setupDialPad attaches it.
     */
    private final View.OnClickListener clickListener = new DialPadClickListener(this);
    /**
     * Returns null for any id outside the twelve dial buttons. For example, dial_asterisk gives
     * "*" and dial_sharp gives "#".
     */
    private String digitForId(int id) {
        String digit = null;

        switch (id) {
        case R.id.dial_0:
            digit = "0";
            break;
        case R.id.dial_1:
            digit = "1";
            break;
        case R.id.dial_2:
            digit = "2";
            break;
        case R.id.dial_3:
            digit = "3";
            break;
        case R.id.dial_4:
            digit = "4";
            break;
        case R.id.dial_5:
            digit = "5";
            break;
        case R.id.dial_6:
            digit = "6";
            break;
        case R.id.dial_7:
            digit = "7";
            break;
        case R.id.dial_8:
            digit = "8";
            break;
        case R.id.dial_9:
            digit = "9";
            break;
        case R.id.dial_asterisk:
            digit = "*";
            break;
        case R.id.dial_sharp:
            digit = "#";
            break;
        }

        return digit;
    }

}
