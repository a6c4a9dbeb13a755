package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

class PhoneStateBarUpdater implements Runnable {
    final ContactCallStateListener owner;
    final ControllerState2 state;

    PhoneStateBarUpdater(ContactCallStateListener owner, ControllerState2 state) {
        super();
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        TextView label = (TextView) owner.activity.findViewById(
                R.id.contact_bar);

        // Only a bar whose text is exactly "PHS" is recolored. A phsLoginState of 1 gives the login color,
        // and any other value gives the logout color.
        if (label != null &&
                label.getText().equals("PHS")) {

            if (1 == state.phsLoginState) {
                owner.activity.logger.trace("onTelStateChange() GREEN !");

                label.setBackgroundResource(
                        R.color.use_phone_mode_bar_login);
            } else {
                owner.activity.logger.trace("onTelStateChange() RED !");

                label.setBackgroundResource(
                        R.color.use_phone_mode_bar_logout);
            }
            label.invalidate();
        }
    }
}
