package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

  final ImCreateExitDialogTask owner;

  ExitClickListener(ImCreateExitDialogTask task) {
    owner = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // This matches the close action: reset state, then finish the activity.
    owner.owner.activity.reset();
    owner.owner.activity.finish();
  }
}
