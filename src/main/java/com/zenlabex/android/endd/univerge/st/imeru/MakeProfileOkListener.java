/*
 * OK handler for the login configuration dialog built by MakeProfileRunnable. It opens the profile
 * list screen and then asks the main activity to remove its callback.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;

class MakeProfileOkListener implements DialogInterface.OnClickListener {
    MakeProfileOkListener(MakeProfileRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.logger.debug("onClick MakeProfileDialog Ok");
        Intent intent = new Intent(owner.activity.getApplicationContext(), ProfileListActivity.class);
        owner.activity.startActivity(intent);
        owner.activity.removeCallback();
    }

	final MakeProfileRunnable owner;
}
