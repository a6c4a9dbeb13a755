/*
 * Exit button of the dialog built by ShowImErrorDialogTask. It resets the owning activity, then
 * finishes it.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

  final ShowImErrorDialogTask owner;

  ExitClickListener(ShowImErrorDialogTask task) {
    owner = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.parent.activity.reset();
    owner.parent.activity.finish();
  }
}
