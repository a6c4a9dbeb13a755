/*
 * Cancel button handler for the additional-service wait dialog. A click only calls isGaEnabled on
 * the owning activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

  final ShowCancelableProgressTask owner;

  CancelClickListener(ShowCancelableProgressTask task) {
    owner = task;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.activity.isGaEnabled();
  }
}
