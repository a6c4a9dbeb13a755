/*
 * Finishes the header switch when the rotation animation ends. It sets the state icon and message,
 * sets the activity's dialType to 2, picks the dial button background from the user's phone mode,
 * fills the number text and shows the antenna and battery icons. Everything is reached through
 * PhsSwitchAnimationRunnable and its StateIconUpdateRunnable parent, which holds the MainActivity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

class PhsSwitchAnimationListener implements Animation.AnimationListener {
    final PhsSwitchAnimationRunnable parent;

    PhsSwitchAnimationListener(PhsSwitchAnimationRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    	parent.parent.activity.logger.debug("SIP -> PHS !!!");
    	// The icon comes from phsLoginState of the state object read when the switch was
    	// scheduled, not from a fresh read now.
    	parent.stateIcon.setImageResource(parent.parent.activity.getPhsIcon2(parent.callState.phsLoginState));
    	parent.messageText.setText(parent.parent.activity.getCallStateMessage2(parent.parent.activity.phsIndex));
    	parent.parent.activity.dialType = 2;
    	// The button is looked up on every switch and stored on the activity; if it is missing,
    	// only the button styling is skipped and the rest still runs.
    	parent.parent.activity.phsButton = (Button) parent.parent.activity.findViewById(R.id.dial_call);
    	if (parent.parent.activity.phsButton != null) {
    		// usePhoneMode 2 gets the plain call_button background; any other mode gets
    		// call_button_phs.
    		if (2 == parent.userInfo.usePhoneMode) {

    			parent.parent.activity.logger.debug("[PHS-Bridge] set PHS only");

    			parent.parent.activity.phsButton.setBackgroundResource(R.drawable.call_button);
    		} else {

    			parent.parent.activity.logger.debug("[PHS-Bridge] set PHS");

    			parent.parent.activity.phsButton.setBackgroundResource(R.drawable.call_button_phs);
    		}
    	} else {

    		parent.parent.activity.logger.error("call_button is null.");

    	}
    	parent.numberText.setText(parent.parent.activity.getOsInfoString());
    	// The antenna icon uses codecA and retryA and the battery icon uses codecB from the
    	// CallSettings read before the delay; both are then made visible.
    	parent.antennaIcon.setBackgroundResource(parent.parent.activity.getPhsAntennaIcon(parent.sipState.codecA, parent.sipState.retryA));
    	parent.batteryIcon.setBackgroundResource(parent.parent.activity.getPhsBatteryIcon(parent.sipState.codecB));
    	parent.antennaIcon.setVisibility(View.VISIBLE);
    	parent.batteryIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Does nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Does nothing
    }
}
