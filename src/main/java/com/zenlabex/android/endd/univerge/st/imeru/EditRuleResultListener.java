/*
 * Receives the name typed in AddRuleDialog and starts the activity's MakeRuleTask with a first
 * argument of 0 and that name.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddRuleDialog;

class EditRuleResultListener implements AddRuleDialog.InputCallback {
	final EditRuleActivity activity;
	EditRuleResultListener(final EditRuleActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onNameEntered(final String uiName) {
		activity.logger.info("onClick ok");
		String name;
		// A null or empty entry is replaced by the blank_rule string resource before the task
		// starts.
		if (uiName == null || uiName.isEmpty()) {
    		name = activity.getString(R.string.blank_rule);
    	} else {
    		name = uiName;
    	}
		activity.new MakeRuleTask(0, name).execute();
	}
}
