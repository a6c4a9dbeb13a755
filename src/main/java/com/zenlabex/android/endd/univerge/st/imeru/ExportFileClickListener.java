/*
 * Handles a pick from a file list dialog. The clicked index selects a File from the given list,
 * and that file's path starts an ImportProfileTask with second argument 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

class ExportFileClickListener implements DialogInterface.OnClickListener {

  final ProfileListActivity activity;

  final ArrayList files;

  ExportFileClickListener(ProfileListActivity parent, ArrayList fileList) {
    activity = parent;
    files = fileList;
  }

  @SuppressWarnings("synthetic-access")
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.logger.debug("onClick ok");
    // which must be a valid index into files, and each element must be a File, or get or the cast
    // throws.
    ProfileListActivity.ImportProfileTask task = activity.new ImportProfileTask(((File) files.get(which)).getPath(), 0);
    task.execute();
  }
}
