/*
 * Detail button of the alert built by ImCreateDialogTask. It looks up the history entry for that
 * task's code under the profile in use, then opens the detail screen with the entry's sender
 * address. Finally it clears the typed text and resets and finishes the current activity.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

class ShowDetailClickListener implements DialogInterface.OnClickListener {

  final ImCreateDialogTask owner;

  ShowDetailClickListener(ImCreateDialogTask parent) {
    owner = parent;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(owner.owner.activity.context, ImDetailActivity.class);
    ImHistory imhist = null;
    try {
      // Without a bound controller, or after a RemoteException, imhist stays null and the click
      // does nothing more.
      if (owner.owner.activity.mainController != null) {
        int id = owner.owner.activity.mainController.getUseProfileInfo();
        imhist = owner.owner.activity.mainController.getImHistoryId(id, owner.code);
      } else {
        owner.owner.activity.logger.error("onTelStateChange: mMainController is NULL");
      }
    } catch (RemoteException e1) {
      e1.printStackTrace();
    }
    if (imhist != null) {
      try {

        intent.putExtra("SENDER", imhist.address);
        // startActivity comes before reset and finish. An exception at any of these steps skips
        // the rest and is only logged.
        owner.owner.activity.messageText.setText("");
        owner.owner.activity.startActivity(intent);

        owner.owner.activity.reset();
        owner.owner.activity.finish();

      } catch (Exception e) {
        owner.owner.activity.logger.error(e.getLocalizedMessage());
      }
    }
  }
}
