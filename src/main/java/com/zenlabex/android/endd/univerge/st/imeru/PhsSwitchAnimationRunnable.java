/*
 * Starts a one-second rotation of the header view from 0 to -360 degrees about its center. It
 * passes the views and state it was built with to a PhsSwitchAnimationListener, which updates them
 * when the rotation ends. All fields are final and set once, so the listener works with the
 * objects StateIconUpdateRunnable read before posting this runnable.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class PhsSwitchAnimationRunnable implements Runnable {
    final StateIconUpdateRunnable parent;
    final ImageView stateIcon;
    final ControllerState2 callState;
    final TextView messageText;
    final UserInfo userInfo;
    final TextView numberText;
    final ImageView antennaIcon;
    final CallSettings sipState;
    final ImageView batteryIcon;

    PhsSwitchAnimationRunnable(StateIconUpdateRunnable parent
            , ImageView stateIcon
            , ControllerState2 callState
            , TextView messageText
            , UserInfo userInfo
            , TextView numberText
            , ImageView antennaIcon
            , CallSettings sipState
            , ImageView batteryIcon) {
        this.parent = parent;
        this.stateIcon = stateIcon;
        this.callState = callState;
        this.messageText = messageText;
        this.userInfo = userInfo;
        this.numberText = numberText;
        this.antennaIcon = antennaIcon;
        this.sipState = sipState;
        this.batteryIcon = batteryIcon;
    }

	@Override
	public void run() {

		// getWidth() / 2 is integer division before the float conversion, so a width of 101 gives
		// a center of 50.0.
		float centerX = parent.view.getWidth() / 2;
		float centerY = parent.view.getHeight() / 2;

		// The animation listener updates the views when the rotation ends
		RotationTransformAnimation rotation =
		    new RotationTransformAnimation(0, -360, centerX, centerY, 0, true);
		rotation.setAxis(0);
		rotation.setDuration(1000);
		// fillAfter keeps the end state of the rotation applied once the animation stops.
		rotation.setFillAfter(true);
		rotation.setAnimationListener(new PhsSwitchAnimationListener(this));

		parent.view.startAnimation(rotation);
	}
}
