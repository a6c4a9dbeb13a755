/*
 * Handles a tap on the action bar by starting CallActivity from the application context of the
 * activity held by the enclosing UpdateActionBarTask, then calling removeCallback on that same
 * activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.view.View;

class ActionBarCallClickListener implements View.OnClickListener {
    final UpdateActionBarTask outer;

    ActionBarCallClickListener(UpdateActionBarTask outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.activity.logger.e("onClick action bar. start CallActivity");
        Intent intent = new Intent(outer.activity.getApplicationContext(), CallActivity.class);
        outer.activity.startActivity(intent);
        outer.activity.removeCallback();
	}
}
