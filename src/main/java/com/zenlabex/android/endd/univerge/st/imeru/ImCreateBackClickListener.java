/*
 * Forwards every click on its view to ImCreateActivity.handleBack, whichever view was clicked.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class ImCreateBackClickListener implements View.OnClickListener {
	final ImCreateActivity activity;

	ImCreateBackClickListener(ImCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
			activity.handleBack();	
	}
}
