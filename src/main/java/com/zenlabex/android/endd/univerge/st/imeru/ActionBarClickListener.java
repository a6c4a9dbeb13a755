/*
 * Handles a tap on the action bar for one profile slot. It reads the connection state and that
 * profile's user info through the activity, then either only starts a manual Wi-Fi scan or plays a
 * one-second rotation that switches the bar between SIP and PHS display. The view updates for the
 * switch run later in SipToPhsAnimationListener or PhsToSipAnimationListener when the animation
 * ends, and those listeners reach the activity back through this object's mainActivity. A
 * RemoteException reaching the outer catch ends the tap with nothing further done.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

class ActionBarClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    /**
     * Selects which profile's user info getProfileUserInfo returns.
     */
    final int index;

    ActionBarClickListener(MainActivity mainActivity, int index) {
        this.mainActivity = mainActivity;
        this.index = index;
    }

    /**
     * ActionBar上のアイコン押下時
     *
     * @param view アイコンのView
     */
    @Override
    public void onClick(View view) {
        this.mainActivity.logger.debug("onClick action bar.");

        ControllerState2 connectionState;
        try {
            connectionState = this.mainActivity.getTelephoneState();
            UserInfo userInfo = this.mainActivity.controller.getProfileUserInfo(this.index);     //User情報取得
            if (null == userInfo) {
                this.mainActivity.logger.error("UseInfo is NULL.");
                return;
            }
            // usePhoneMode decides whether this tap may switch at all.
            int phoneMode = userInfo.usePhoneMode;

            // When isPhoneModeTwoOrThree holds, the bar never switches. In mode 3 a scan is
            // requested only when sipLoginState is not 2, and mode 2 does nothing but log.
            if (this.mainActivity.isPhoneModeTwoOrThree(phoneMode)) {
                this.mainActivity.logger.debug("Not switch [" + phoneMode + "]");

                // WiFi接続リストにスキャンをかける
                if ((3 == phoneMode) && (2 != connectionState.sipLoginState)) {
                    // The scan and the toast sit in separate try blocks, so a failed scan request
                    // still shows the manual-scan toast.
                    try {
                        this.mainActivity.logger.debug("startWifiScan");
                        this.mainActivity.controller.startWifiScan();
                    } catch (RemoteException e) {
                        this.mainActivity.logger.error("startWifiScan error[" + e.getMessage() + "]");
                    }
                    try {
                        Toast toast = Toast.makeText(this.mainActivity.getApplicationContext(), R.string.manual_wifi_scan,
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } catch (Exception e) {
                        this.mainActivity.logger.error("error", e);
                    } finally {
                        // The finally clears wifiScanRequested whether or not the toast could be
                        // shown.
                        if (this.mainActivity.wifiScanRequested) {
                            this.mainActivity.wifiScanRequested = false;
                        }
                    }
                }
                // These modes return before any views are looked up or any animation starts.
                return;
            }
            //SIP⇔PHS切り替え
            this.mainActivity.logger.debug("Switch SIP <-> PHS");

            //切り替えアニメーション用変数取得
            ImageView stateIconImageView = view.findViewById(R.id.actionbar_state_icon_imageview);
            // These views are found inside the tapped view, not the whole activity, and are handed
            // to the end-of-animation listener.
            TextView numberTextView = view.findViewById(R.id.actionbar_number_textview);
            ImageView batteryImageView = view.findViewById(R.id.actionbar_phs_battery);
            ImageView antennaImageView = view.findViewById(R.id.actionbar_phs_antenna);
            TextView messageView = view.findViewById(R.id.actionbar_state_messsage_textview);
            //現在の状態を取得
            CallSettings sa = this.mainActivity.getCallStateInfo();

            Animation animation;
            // dialType 1 means the bar currently shows SIP, so this branch switches to PHS. Any
            // other value takes the PHS-to-SIP branch.
            if (1 == this.mainActivity.dialType) {  //SIP?
                this.mainActivity.logger.debug("SIP -> PHS...");
                // Built with 0, -360, half the view's width and height, 0 and true. The other
                // branch differs only in 360 and false.
                RotationTransformAnimation rotationTransformAnimation = new RotationTransformAnimation(0, -360, (view.getWidth() / 2), (view.getHeight() / 2), 0, true);
                rotationTransformAnimation.setAxis(0);
                rotationTransformAnimation.setDuration(1000);
                // fillAfter keeps the final transformed state on screen after the one-second run
                // instead of snapping back.
                rotationTransformAnimation.setFillAfter(true);
                animation = rotationTransformAnimation;
                // The listener receives the views together with sa and connectionState captured
                // above, so it works from tap-time values.
                animation.setAnimationListener(new SipToPhsAnimationListener(this, numberTextView, antennaImageView, sa, batteryImageView, stateIconImageView, messageView, connectionState, view));
                view.startAnimation(animation);
                // WiFi接続リストにスキャンをかける
                if ((connectionState != null) && (2 != connectionState.sipLoginState)) {
                    // Here the scan and the toast share one try, so a RemoteException from
                    // startWifiScan also skips the toast. Unlike the mode-3 path,
                    // wifiScanRequested is not cleared.
                    try {
                        this.mainActivity.logger.debug("startWifiScan");
                        this.mainActivity.controller.startWifiScan();
                        Toast toast = Toast.makeText(this.mainActivity.getApplicationContext(), R.string.manual_wifi_scan,
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } catch (RemoteException e) {
                        this.mainActivity.logger.error("startWifiScan error[" + e.getMessage() + "]");
                    }
                }
            } else { //PHS?
                this.mainActivity.logger.debug("PHS -> SIP...");
                RotationTransformAnimation animation2 = new RotationTransformAnimation(0, 360, (view.getWidth() / 2), (view.getHeight() / 2), 0, false);
                animation2.setAxis(0);
                animation2.setDuration(1000);
                animation2.setFillAfter(true);
                animation = animation2;
                // The PHS-to-SIP listener takes userInfo for the extension number instead of the
                // CallSettings snapshot.
                animation.setAnimationListener(new PhsToSipAnimationListener(this, numberTextView, userInfo, stateIconImageView, messageView, antennaImageView, batteryImageView, connectionState, view));
                view.startAnimation(animation);
            }
        } catch (RemoteException e) {
        }
    }

}
