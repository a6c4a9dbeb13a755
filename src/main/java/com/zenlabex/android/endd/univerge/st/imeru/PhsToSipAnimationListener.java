/*
 * Completes the PHS-to-SIP switch when the action bar rotation ends. It shows the user's extension
 * number, the SIP state icon and message, sets the call button's SIP background and PHS antenna
 * and battery visibility, and records dialType 1 so the next tap takes the other branch.
 * ActionBarClickListener captures all views and the connection state when the tap happens, and the
 * activity is reached through its mainActivity field.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class PhsToSipAnimationListener implements Animation.AnimationListener {
    final ActionBarClickListener switchHandler;
    final TextView numberView;
    final UserInfo userInfo;
    final ImageView stateIconView;
    final TextView messageView;
    final ImageView antennaView;
    final ImageView batteryView;
    final ControllerState2 connectionStatus;
    final View rootView;

    PhsToSipAnimationListener(ActionBarClickListener actionBarClickListener, TextView numberTextView, UserInfo userInfo, ImageView stateIconView, TextView messageView, ImageView antennaView, ImageView batteryView, ControllerState2 connectionStatus, View rootView) {
        this.switchHandler = actionBarClickListener;
        this.numberView = numberTextView;
        this.userInfo = userInfo;
        this.stateIconView = stateIconView;
        this.messageView = messageView;
        this.antennaView = antennaView;
        this.batteryView = batteryView;
        this.connectionStatus = connectionStatus;
        this.rootView = rootView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switchHandler.mainActivity.logger.debug("PHS -> SIP !!!");
        // The label is the main_extension string followed directly by userId, with no separator
        // added.
        numberView.setText(switchHandler.mainActivity.getString(R.string.main_extension) + userInfo.userId);
        stateIconView.setImageResource(switchHandler.mainActivity.getSipIconRes());
        messageView.setText(switchHandler.mainActivity.getCallStateMessage2(switchHandler.mainActivity.sipIndex));
        // The button is looked up again on each switch and stored in phsButton. If the layout has
        // no dial_call view, only an error is logged.
        switchHandler.mainActivity.phsButton = (Button) switchHandler.mainActivity.findViewById(R.id.dial_call);     //call buttonの背景色
        if (switchHandler.mainActivity.phsButton != null) {
            switchHandler.mainActivity.phsButton.setBackgroundResource(R.drawable.call_button_sip);
        } else {
            switchHandler.mainActivity.logger.error("call_button is null.");
        }
        if (antennaView != null) {
            // The value from getMaxOptions is passed straight through as the View visibility for
            // both the antenna and the battery.
            antennaView.setVisibility(switchHandler.mainActivity.getMaxOptions());
        }
        if (batteryView != null) {
            batteryView.setVisibility(switchHandler.mainActivity.getMaxOptions());
        }
        // On the next tap ActionBarClickListener sees dialType 1 and takes the SIP-to-PHS branch.
        switchHandler.mainActivity.dialType = 1;
        // A rotation with argument 1 is scheduled only when retryCount is not 2 and phsLoginState is 1.
        if ((2 != this.connectionStatus.sipLoginState) && (1 == this.connectionStatus.phsLoginState)) {
            // This runs only when the tap-time sipLoginState is not 2 and phsLoginState is 1. For
            // example, sipLoginState 1 and phsLoginState 1 schedule it, while phsLoginState 2 does
            // not.
            this.switchHandler.mainActivity.rotateActionBarDelayed(1, rootView);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
