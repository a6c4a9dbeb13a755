/*
 * Confirms an update during an import. It starts a fresh ImportProfileTask on the same file path
 * with second argument 1, since an AsyncTask cannot be executed twice.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class ProfileUpdateClickListener implements DialogInterface.OnClickListener {

  final ProfileListActivity.ImportProfileTask owner;

  ProfileUpdateClickListener(ProfileListActivity.ImportProfileTask task) {
    owner = task;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.outer.logger.info("update ok");
    ProfileListActivity.ImportProfileTask task = owner.outer.new ImportProfileTask(owner.filePath, 1);
    task.execute();
  }
}
