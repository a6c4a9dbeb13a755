/*
 * A touch listener that returns false for every event, so it never consumes a touch and the view's
 * normal handling goes on.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.MotionEvent;
import android.view.View;

class EditRuleTouchListener implements View.OnTouchListener {
    final EditRuleActivity activity;

    EditRuleTouchListener(EditRuleActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

}
