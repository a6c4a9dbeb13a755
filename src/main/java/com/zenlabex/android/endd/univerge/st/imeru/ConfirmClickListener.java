/*
 * Restores sensor-driven screen orientation when the login dialog's positive button is pressed,
 * undoing the orientation LoginErrorController applies before it shows that dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

/**
 * ログインダイアログのボタンクリックリスナー.<br>
 *
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	final LoginErrorController controller;

	ConfirmClickListener(LoginErrorController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ViewUtil.setSensorOrientation(controller.activity);
	}
}
