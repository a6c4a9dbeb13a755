/*
 * Schedules a switch of the main screen header between two modes. It finds the state icon, number,
 * message, battery and antenna views under the given view, and reads call settings, profile user
 * info and telephone state from the activity. After 3000 ms it posts either a FlipAnimationStarter
 * or a PhsSwitchAnimationRunnable. The objects read now are the ones the delayed animation uses.
 * Any exception during lookup or reading is logged and nothing is posted.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class StateIconUpdateRunnable implements Runnable {
    final MainActivity activity;
    /**
     * The header whose child views are looked up; the PHS branch also rotates this view.
     */
    final View view;
    /**
     * Chooses the branch in run(): 0 posts FlipAnimationStarter, any other value posts
     * PhsSwitchAnimationRunnable.
     */
    final int mode;

    StateIconUpdateRunnable(MainActivity parent, View view, int mode) {
        this.activity = parent;
        this.view = view;
        this.mode = mode;
    }

	@Override
	public void run() {
	    try {
            ImageView iconImg = (ImageView) view.findViewById(R.id.actionbar_state_icon_imageview);
            TextView sipNumberTxt = (TextView) view.findViewById(R.id.actionbar_number_textview);
            ImageView batteryIcon = (ImageView) view.findViewById(R.id.actionbar_phs_battery);
            ImageView antennaIcon = (ImageView) view.findViewById(R.id.actionbar_phs_antenna);

            TextView stateTxt = (TextView) view.findViewById(R.id.actionbar_state_messsage_textview);

            // csi and callState are passed only to the PHS branch; the other branch gets neither.
            CallSettings csi = activity.getCallStateInfo();
            UserInfo userInfo = activity.controller.getProfileUserInfo(activity.profileId);
            ControllerState2 callState = activity.getTelephoneState();

            if (0 == mode) {
                // SIPへ切り替え
                activity.logger.debug("PHS -> SIP...");

                // Both branches post to mainHandler with the same 3000 ms delay, so the animation
                // starts three seconds after this runs.
                activity.mainHandler.postDelayed(
                        new FlipAnimationStarter(this, iconImg, stateTxt, userInfo, sipNumberTxt, antennaIcon, batteryIcon), 3000);
            } else {

                // PHSへ切り替え
                activity.logger.debug("SIP -> PHS...");

                activity.mainHandler.postDelayed(
                    new PhsSwitchAnimationRunnable(this, iconImg, callState, stateTxt, userInfo, sipNumberTxt, antennaIcon, csi, batteryIcon), 3000);

            }
        } catch (Exception e) {
            activity.logger.error("Error", e);
        }
	}
}
