/*
 * Shows the dialog that matches a login error code. The first group of codes shows the given
 * message in an OkDialog. The second reopens the activity's LoginDialog filled from the active
 * profile's user info. The third shows a YesNoDialog with the error text and a close button and a
 * settings button. The activity's waitDialog and stateDialog are reused across runs, the attached
 * listeners get this controller to reach the activity, and any other code does nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Dialog;
import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.LoginDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ErrorMessages;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

/**
 * ログインエラー表示処理.<br>
 *
 */
class LoginErrorController implements Runnable{

	final MainActivity activity;
	final int          errorCode;
	final String       message;

	LoginErrorController(MainActivity activity, int errorCode, String message) {
		this.activity  = activity;
		this.errorCode = errorCode;
		this.message   = message;
	}

	public void run() {
		switch (errorCode) {
		// メッセージ表示のみ
		case -2147482830:
		case -2147473919:
		case -2147473918:
			MessageDialog dialog = new OkDialog();
            dialog.setMessage(message);
            try {
                // Committed with commitAllowingStateLoss so it does not throw after the activity
                // has saved its state; any other failure is logged and no dialog appears.
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, null);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                activity.logger.error("Dialog exception", e);
            }
			break;
		// 認証情報の再入力
		case -2147482855:
		case -2147482854:
			// Orientation is applied before the dialog opens. ConfirmClickListener releases it
			// again, or the else branch releases it at once when there is no profile.
			ViewUtil.applyOrientation(activity);
            int id = activity.getUseProfileId();
            // Only a positive profile id is looked up. Zero or a negative id skips the dialog, and
            // so does a null user info.
            if(0<id){
	    		UserInfo info = activity.getProfileUserInfo(id);
	    		if(null!=info){
					// An existing dialog is dismissed, and its inner Dialog too if still showing,
					// so the same fragment can be added again with fresh credentials.
					if (activity.waitDialog != null) {
		                activity.waitDialog.dismiss();

		                Dialog dialog2 = activity.waitDialog.getDialog();
		                if (dialog2 != null && dialog2.isShowing()) {
		                    dialog2.dismiss();
		                }
		            } else {
		                activity.waitDialog = new LoginDialog();
		            }
		            activity.waitDialog.setCredentials(info.userId, info.password);
		            // InputCompleteListener gets the profile's user info and its id along with
		            // this controller.
		            activity.waitDialog.setListener(new InputCompleteListener(this,info,id));
		            activity.waitDialog.setPositiveListener(new ConfirmClickListener(this));
                    try {
                        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                        transaction.add(activity.waitDialog, null);
                        transaction.commitAllowingStateLoss();
                    } catch (Exception e) {
                        activity.logger.error("Dialog exception", e);
                    }
	    		}
            }else{
				ViewUtil.setSensorOrientation(activity);
			}
			break;
		// エラーメッセージと設定画面への導線
		case -2147482863:
		case -2147482862:
		case -2147482861:
		case -2147482860:
		case -2147482859:
		case -2147482858:
		case -2147482857:
		case -2147482856:
		case -2147482853:
		case -2147482852:
		case -2147482851:
		case -2147482814:
		case -2147482813:
		case -2147482812:
			// The login dialog's dismiss-and-reuse steps, applied to stateDialog.
			if (activity.stateDialog != null) {
                activity.stateDialog.dismiss();

                Dialog dialog3 = activity.stateDialog.getDialog();
                if (dialog3 != null && dialog3.isShowing()) {
                    dialog3.dismiss();
                }
            } else {
                activity.stateDialog = new YesNoDialog();
            }
            // The text comes from ErrorMessages for this code, not from the message field that the
            // first group shows.
            activity.stateDialog.setMessage(ErrorMessages.getErrorMessage(activity.getApplicationContext(), errorCode));
            activity.stateDialog.setPositiveButton(R.string.close, new LoginErrorDialogListener(this));
            // The negative button uses the title_settings label and is handled by
            // LoginErrorSettingsListener; LoginErrorDialogListener handles the close button.
            activity.stateDialog.setNegativeButton(R.string.title_settings, new LoginErrorSettingsListener(this));
            activity.logger.trace("loginErrorDialog Show");
            try {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(activity.stateDialog, null);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                activity.logger.error("Dialog exception", e);
            }
			break;
		}
	}
}
