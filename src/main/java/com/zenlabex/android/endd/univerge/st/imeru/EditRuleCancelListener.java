/*
 * Dialog button handler for the edit-rule screen that dismisses the dialog it was clicked in.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class EditRuleCancelListener implements DialogInterface.OnClickListener {
	
    final EditRuleActivity activity;
    
	EditRuleCancelListener(final EditRuleActivity activity) {
		this.activity = activity;
	}
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}
}
