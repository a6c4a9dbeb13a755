/*
 * Handles the refuse button on an incoming call. The call is either dropped outright or, when it
 * qualifies, incoming call media is stopped, refusal message data for the active profile is
 * fetched and a chooser of four replies is shown. Items go to RefusalItemClickListener and the
 * not-send button goes to NegativeButtonListener. Both read the reply texts from the activity's
 * deviceNames by index, so that array is set before the dialog is built.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;
import android.os.RemoteException;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ParcelableCallInfo;

class RefusalButtonListener implements View.OnClickListener {
    RefusalButtonListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logger.debug("onClick refusal");
        // Without a bound controller the tap does nothing, not even a drop.
        if (null != activity.mainController) {
            try {
                ControllerState2 state = activity.mainController.getTelephoneState();
                // Any one of these conditions sends the call straight to dropCall: calls not
                // available, an anonymous caller or name, the SettingsStore SIP flag set, or a
                // dial type other than 1.
                if (!activity.checkCallAvailable() ||
                        activity.isAnonymousCaller() ||
                        activity.isAnonymousName() ||
                        SettingsStore.isSv9500NewSip(activity.getApplicationContext()) ||
                        1 != state.dialType) {
                    activity.dropCall();
                } else {
                    try {
                        activity.logger.debug("Media stop...");
                        // A failure here is reported but does not stop the flow; the refusal info
                        // is still requested.
                        activity.mainController.stopIncomingCallAction(true, true, false);
                    } catch (RemoteException e) {
                        activity.handleRemoteError();
                    }

                    ParcelableCallInfo callInfo = null;
                    try {
                        // callInfo stays null on any failure, and then none of the branches below
                        // runs, so the call is neither dropped nor offered a reply here.
                        callInfo = activity.mainController.getRefusaIMInfo(activity.mainController.getUseProfileInfo());
                    } catch (RemoteException e) {
                        activity.logger.error("RemoteException", e);
                        activity.handleRemoteError();
                    } catch (Exception e) {
                        activity.logger.error("Exception", e);
                        activity.handleRemoteError();
                    }
                    if (null != callInfo) {
                        // Type 1, and any type other than 0, drops the call; only type 0 builds
                        // the reply chooser.
                        if (1 == callInfo.type) {
                            activity.dropCall();
                        } else if (0 == callInfo.type) {
                            // Each field falls back to its default string when null or empty. For
                            // example, an empty name and number 200 give the first default
                            // message, then 200.
                            String name = (null == callInfo.name
                                    || null != callInfo.name && callInfo.name.isEmpty()) ? activity.getString(R.string.refusal_im_message_1_def) : callInfo.name;
                            String number = (null == callInfo.number
                                    || null != callInfo.number && callInfo.number.isEmpty()) ? activity.getString(R.string.refusal_im_message_2_def) : callInfo.number;
                            String title = (null == callInfo.detail
                                    || null != callInfo.detail && callInfo.detail.isEmpty()) ? activity.getString(R.string.refusal_im_message_3_def) : callInfo.detail;
                            // The fourth entry is always the fixed default; choosing it at index 3
                            // opens the composer instead of sending.
                            activity.deviceNames = new CharSequence[] {
                                    name, number, title, activity.getString(R.string.refusal_im_message_4_def)
                                };
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.refusal_message_choice);
                            builder.setItems(activity.deviceNames,
                                    new RefusalItemClickListener(this));
                            builder.setNegativeButton(R.string.refusal_message_notsend,
                                    new NegativeButtonListener(this));
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            activity.dropCall();
                        }
                    }
                }
            } catch (RemoteException e) {
                // This outer catch handles a failing getTelephoneState; the later calls have their
                // own catches.
                activity.handleRemoteError();
            }
        }
    }

    final CallActivity activity;
}
