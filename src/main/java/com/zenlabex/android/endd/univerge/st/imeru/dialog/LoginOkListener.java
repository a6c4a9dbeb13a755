/*
 * Positive-button action for LoginDialog: when a LoginListener is set, it reads the current ID and
 * password text and passes both to it. The boolean that login returns is ignored, and with no
 * listener the click does nothing here.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;
import android.text.Editable;

/**
 * OkButton Listener.
 * 
 * 
 */
class LoginOkListener implements DialogInterface.OnClickListener {
	/**
	 * Owner.
	 */
	final LoginDialog login;

	/**
	 * Constructor.
	 * 
	 * @param login
	 *            Owner
	 */
	LoginOkListener(LoginDialog login) {
		super();
		this.login = login;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (login.listener != null) {
			Editable id = login.idField.getEditableText();
			Editable password = login.passwordField
					.getEditableText();
			login.listener.login(login, id.toString(), password.toString());
		}
	}
}
