/*
 * Completes the SIP-to-PHS switch when the action bar rotation ends. It puts the OS info string in
 * the number field, sets the PHS antenna and battery icons from the CallSettings snapshot and
 * shows them, shows the PHS icon and message, sets the call button's PHS background and records
 * dialType 2. ActionBarClickListener captures the views and both state objects at tap time, so the
 * displayed values reflect the moment of the tap.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

class SipToPhsAnimationListener implements Animation.AnimationListener {
    final ActionBarClickListener switchHandler;
    final TextView numberView;
    final ImageView antennaView;
    final CallSettings serviceState;
    final ImageView batteryView;
    final ImageView stateIconView;
    final TextView messageView;
    final ControllerState2 connectionStatus;
    final View rootView;

    SipToPhsAnimationListener(ActionBarClickListener switchHandler, TextView numberView, ImageView antennaView, CallSettings serviceState, ImageView batteryView, ImageView stateIconView, TextView messageView, ControllerState2 connectionStatus, View rootView) {
        this.switchHandler = switchHandler;
        this.numberView = numberView;
        this.antennaView = antennaView;
        this.serviceState = serviceState;
        this.batteryView = batteryView;
        this.stateIconView = stateIconView;
        this.messageView = messageView;
        this.connectionStatus = connectionStatus;
        this.rootView = rootView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switchHandler.mainActivity.logger.debug("SIP -> PHS !!!");
        numberView.setText(switchHandler.mainActivity.getOsInfoString());
        if (antennaView != null) {
            // The antenna icon is chosen from codecA together with retryA, while the battery icon
            // below uses codecB alone. Either view is skipped when the action bar lacks it.
            antennaView.setBackgroundResource(switchHandler.mainActivity.getPhsAntennaIcon(serviceState.codecA, serviceState.retryA));
            antennaView.setVisibility(View.VISIBLE);
        }
        if (batteryView != null) {
            batteryView.setBackgroundResource(switchHandler.mainActivity.getPhsBatteryIcon(serviceState.codecB));
            batteryView.setVisibility(View.VISIBLE);
        }
        // getPhsIcon2 is passed -1 here rather than a state taken from serviceState.
        this.stateIconView.setImageResource(this.switchHandler.mainActivity.getPhsIcon2(-1));
        messageView.setText(switchHandler.mainActivity.getCallStateMessage2(switchHandler.mainActivity.phsIndex));
        // The button is looked up again and stored in phsButton. A missing dial_call view only
        // logs an error.
        switchHandler.mainActivity.phsButton = (Button) switchHandler.mainActivity.findViewById(R.id.dial_call);  //call buttonの背景色
        if (switchHandler.mainActivity.phsButton != null) {
            switchHandler.mainActivity.phsButton.setBackgroundResource(R.drawable.call_button_phs);
        } else {
            switchHandler.mainActivity.logger.error("call_button is null.");
        }
        // Any value other than 1 sends the next tap into the PHS-to-SIP branch of
        // ActionBarClickListener.
        switchHandler.mainActivity.dialType = 2;
        // A rotation with argument 0 is scheduled only when retryCount is 2 and at least one
        // holds: phsLoginState is 2, codecA is 0, or retryB is 1.
        if (2 == connectionStatus.phsLoginState || ((0 == serviceState.codecA) || (1 == serviceState.retryB))) {
            // For example, phsLoginState 1, codecA 0 and sipLoginState 2 schedule the rotation
            // with 0, while sipLoginState 1 schedules nothing, whatever the other values are.
            if (2 == this.connectionStatus.sipLoginState) {
                this.switchHandler.mainActivity.rotateActionBarDelayed(0, rootView);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
