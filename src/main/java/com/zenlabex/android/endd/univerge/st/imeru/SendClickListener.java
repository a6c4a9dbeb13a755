/*
 * Sends the typed instant message from ImDetailActivity to activity.sender, only while the
 * controller reports sipLoginState 2. activity.visible serves as a busy flag: a click while it is
 * set returns at once, and each later early exit and the normal end reset it. Empty text, text
 * whose ContactUtils.displayWidth exceeds ContactUtils.maxWidth, or any other login state show a
 * toast and stop.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;

/**
 * 送信ボタン押下
 */
class SendClickListener implements View.OnClickListener {
	final ImDetailActivity activity;

	SendClickListener(ImDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if ( activity.visible ) {
			return;
		} else {
			activity.visible = true;
		}

		String msg = activity.messageText.getText().toString();
		int count_r = msg.split("\n").length;
		//空文字なら飛ばす
		if((activity.messageText.getText().toString().equals("")) && (count_r != 0)){
			activity.showToast(activity.getString(R.string.imcreate_error_toast_nomessage));
			activity.visible = false;
			return;
		}
		//文字数制限
		int count = ContactUtils.displayWidth(activity.messageText.getText().toString());
		if(count > ContactUtils.maxWidth){
			activity.showToast(activity.getString(R.string.imcreate_error_toast_overmessage));
			activity.visible = false;
			return;
		}

		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		activity.messageText.clearFocus();
		

		try{
			if (activity.mainController != null) {
				ControllerState2 controllerState2 = activity.mainController.getTelephoneState();
				// The text is cleared only after sendIm returns; a RemoteException leaves it in
				// place but still reaches the flag reset and keyboard hiding below.
				if(controllerState2 != null && controllerState2.sipLoginState == 2) {
					activity.mainController.sendIm(activity.sender, msg);
					activity.messageText.setText("");
				}
				else{
					activity.showToast(activity.getString(R.string.imcreate_error_toast_nologin));
					activity.visible = false;
					return;
				}
				
			}
			else {
				activity.logger.error("sendButton.onClick: mMainController is NULL");
			}
		}
		catch(RemoteException e){		
		}
		activity.visible = false;
		imm.hideSoftInputFromWindow(activity.findViewById(R.id.detailMessageText).getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
