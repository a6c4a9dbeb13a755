/*
 * Processes an entered activation key. The key from the message is sent to the main service; if
 * the service accepts it, the activation info is fetched and checked through SplashActivity, and
 * on success the telephone state is read and passed on to start the next screen. If the key is
 * refused or the check fails, the activation key dialog is shown again with the last input and
 * with OK and Cancel listeners that hold this handler. A failure to read the telephone state only
 * logs an error and shows no dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo2;

/**
 * 専用ハンドラ
 */
class ActivationKeyHandler extends Handler {
    final SplashActivity activity;

    ActivationKeyHandler(SplashActivity parent) {
        this.activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean active = false;
        SettingsInfo2 info = null;
        ControllerState2 body = null;
        // Starts empty, so a message with no obj is still sent to the service as an empty key.
        String input = "";
        final Object obj = msg.obj;
        if (null != obj) {
            input = obj.toString();
        }
        // 空文字列も入力されるのでチェックなし
        try {
            active = activity.mainService.setActivationKey(input);
        } catch (RemoteException e) {
            activity.handleRemoteError();
            activity.log.error(e.toString());
        }
        if (active) {
            try {
                info = activity.mainService.getActivationInfo();
            } catch (RemoteException e) {
                // エラーハンドリング
                activity.handleRemoteError();
                activity.log.error(e.toString());
            }
            // Reset so that from here it reflects only the activation check; a null info leaves it
            // false and leads to the dialog.
            active = false;
            if (null != info) {
                active = SplashActivity.callCheckActivation(activity, info);
            }
        } else {
            activity.log.error("setActivationKey error");
        }
        if (active) {
            try {
                // Any exception here, not only RemoteException, goes through the remote error
                // handling; body then stays null and only an error is logged.
                body = activity.mainService.getTelephoneState();
            } catch (Exception e) {
                // エラーハンドリング
                activity.handleRemoteError();
                activity.log.error(e.toString());
            }
            if (null != body) {
                SplashActivity.callStartNextActivity2(activity, body);
            } else {
                activity.log.error("info is NULL.");
            }
        } else {
            ActivationKeyDialog key = new ActivationKeyDialog();
            key.setHint(activity.getString(R.string.activation_key));
            key.setInputType(32);
            // The pattern accepts only one or more hexadecimal digits, and the length filter caps
            // input at 256 characters.
            key.setPattern("^[0-9a-fA-F]+$");
            key.setFilters(new InputFilter[] {new InputFilter.LengthFilter(256)});
            key.setText(input);
            // A non-empty previous input means a key was already tried, so a refused "abc" reopens
            // the dialog with the retry title and "abc" prefilled.
            if (0 != input.length()) {
                key.setTitleId(R.string.activation_retry_input_key);
            } else {
                key.setTitleId(R.string.activation_input_key);
            }
            key.setPositiveListener(new ActivationKeyOkListener(this, key));
            // Back or an outside touch cannot dismiss the dialog, so the user must choose OK or
            // Cancel.
            key.setCancelable(false);
            key.setNegativeListener(new ActivationKeyCancelListener(this));

            try {
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(key, null);
                // commitAllowingStateLoss lets the dialog be added after the activity's state was
                // saved, where commit would throw; other exceptions are only logged.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                activity.log.error("Dialog exception", e);
            }
        }
    }
}
