/*
 * Close button of the dialog built by ImCreateDialogTask. It resets the owning activity, then
 * finishes it, in that order.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
  final ImCreateDialogTask owner;

  CloseClickListener(ImCreateDialogTask task) {
    owner = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.owner.activity.reset();
    owner.owner.activity.finish();
  }
}
