/*
 * Dialog button handler for the edit-rule screen whose click simply dismisses the dialog that
 * raised it.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class EditRuleDismissListener implements DialogInterface.OnClickListener {
	final EditRuleActivity activity;
	EditRuleDismissListener(final EditRuleActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final DialogInterface dialog, int which) {
		dialog.dismiss();		
	}
}
