/*
 * Handles the confirm tap on the finish dialog by shutting the app down unless a call is in
 * progress. It reads the telephone state and returns early if the call status is nonzero.
 * Otherwise it sets finishApp, turns test mode off in the controller when retryC is 1, and resets
 * the test-mode, visualizer and contact-index state. It then records the finishing flag, shows
 * progress, applies the orientation and logs out. Each remote read is wrapped, so a failure is
 * logged and the shutdown goes on.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

class FinishSystemDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishSystemDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logger.debug("onClick system finish");
        ControllerState2 status = null;
        try {
            status = activity.getTelephoneState();
        } catch (Exception e) {
            activity.logger.error("finishDialog onClick getTelephoneState error", e);
        }
        // A nonzero callStatus cancels the shutdown. A failed or null state read does not stop it.
        if (status != null && status.callStatus != 0) {
            activity.logger.debug("onClick system finish cancel");
            return;
        }

        // From this point the method has no early return.
        activity.finishApp = true;

        CallSettings setting = null;
        try {
            setting = activity.controller.getPhsSettingInfo();
        } catch (Exception e) {
            activity.logger.error("finishDialog onClick getPhsSettingInfo error", e);
        }
        // A null setting from a failed read skips this call. Only a retryC of exactly 1 turns
        // controller test mode off.
        if (setting != null && setting.retryC == 1) {
            try {
                activity.controller.phsConfigureTestMode(false);
            } catch (Exception e) {
                activity.logger.error("finishDialog onClick configureTestMode error", e);
            }
        }
        // These resets run whether or not the controller call above ran or failed.
        PhsTestMode.stop();
        SettingsStore.setPhsTestModeSettings(activity.getApplicationContext(), false);
        CallActivity.visualizerEnabled = false;
        ContactUtils.currentIndex = -1;

        SettingsStore.setInFinish(activity.getApplicationContext(), true);
        // Progress is shown before systemLogout starts, so it is visible while the logout is under
        // way.
        activity.showProgressDialog();
        ViewUtil.applyOrientation(activity);
        activity.systemLogout();
    }
}
