/*
 * Handles the voice mail button of the voice mail dialog screen. It reads the active profile's
 * voice mail access code from the controller. If a code is set, it dials it in CallActivity; if
 * not, it shows an OK dialog whose button finishes the screen. It then cancels the voice mail
 * notification, stops the voice mail action and closes the dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;

class VoiceMailClickListener implements
DialogInterface.OnClickListener {
    VoiceMailClickListener(VmDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logger.debug("onClick vmButton");
        // Set only when the no-code dialog is shown; it keeps the activity alive so the dialog
        // stays visible until DismissFinishListener finishes the screen.
        boolean notFinish = false;
        try {
            Intent intent = new Intent(activity.getApplicationContext(), CallActivity.class);
            if (null != activity.mainController) {
                int callId = activity.mainController.getUseProfileInfo();
                String selectNumber = activity.mainController.getProfileVoiceMailAccessCode(callId);
                activity.logger.debug("vmAccessCode[" + selectNumber + "]");
                if (null == selectNumber || selectNumber.isEmpty()) {
                    MessageDialog okDialog = new OkDialog();
                    okDialog.setMessageId(R.string.cannot_voice_mail);
                    okDialog.setPositiveListener(new DismissFinishListener(this));
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(okDialog, "NotSetVMNumber");
                    transaction.commitAllowingStateLoss();
                    notFinish = true;
                } else {
                    intent.putExtra("ACTION", 0);
                    intent.putExtra("NUMBER", selectNumber);
                    activity.startActivity(intent);
                }
                // Runs after either branch, but is skipped if any controller call above throws.
                activity.mainController.cancelNotificationVm();
            }
        } catch (Exception e) {
            // Exceptions are only logged; stopVmAction, dismiss and finish still run, and with no
            // controller nothing is dialed and the screen simply finishes.
            activity.logger.error("vmAccessCode", e);
        }

        activity.stopVmAction();

        activity.logger.debug("Dialog dismiss VM");
        dialog.dismiss();
        if (!notFinish) {
            activity.finish();
        }
    }

    final VmDialogActivity activity;
}
