/*
 * Turns the choice made in the audio device dialog into a mode, applies it through
 * changeAudioDevice, and closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class CallModeDialogListener implements DialogInterface.OnClickListener {
    final CallActivity activity;

    CallModeDialogListener(CallActivity callActivity) {
        this.activity = callActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int mode = 0;

        // Positions 0 to 2 pass through unchanged. Any other value, including the negative button
        // constants of DialogInterface, keeps mode 0.
        switch(which) {
        case 0:
            mode = 0;
            break;
        case 1:
            mode = 1;
            break;
        case 2:
            mode = 2;
            break;
        }
        activity.changeAudioDevice(mode);

        dialog.dismiss();

    }
}
