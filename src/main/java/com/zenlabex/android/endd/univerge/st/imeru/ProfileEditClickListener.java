/*
 * Sends the item chosen in the profile edit menu to the dialog for that action. Each dialog is
 * shown through the activity's support fragment manager and wired to a listener that holds this
 * object, so the follow-up can read the chosen profile from info. Item 0 renames, 1 copies, 2
 * exports and 3 deletes. Any other index does nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;
import android.os.Environment;
import android.text.InputFilter;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ExportDialogFragment;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.InputDialogFragment;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ProfileEditDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;

class ProfileEditClickListener implements ProfileEditDialog.ProfileItemListener {
  final ProfileLongClickListener owner;

  final ProfileListInfo info;

  ProfileEditClickListener(ProfileLongClickListener parent, ProfileListInfo profileListInfo) {
    owner = parent;
    info = profileListInfo;
  }

  @Override
  public void onItemSelected(DialogInterface dialog, int which) {
    switch (which) {
    case 0: {
      // Renaming is offered only when the activity allows it for this id. Otherwise a plain OK
      // dialog explains that the name cannot change.
      if (owner.activity.canChangeProfileName(info.id)) {
        InputDialogFragment d = new InputDialogFragment();

        d.setTitleId(R.string.editname_profile);
        d.setText(info.name);
        // The rename input and the export file name are both limited to 64 characters.
        d.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
        d.setListener(new ProfileRenameListener(this));
        d.show(owner.activity.getSupportFragmentManager(), "add_profile");
      } else {
        OkDialog d = new OkDialog();
        d.setMessageId(R.string.cannot_change_profile_name);
        d.show(owner.activity.getSupportFragmentManager(), "cannot_change_profile_name");
      }
    }
      break;
    case 1: {
      // Copy and delete both ask yes or no first, and only the positive button gets a listener.
      YesNoDialog d = new YesNoDialog();

      d.setTitleId(R.string.copy_profile);
      d.setMessageId(R.string.message_copy_profile);
      d.setPositiveListener(new CopyProfileOkListener(this));
      d.show(owner.activity.getSupportFragmentManager(), "copy_profile");
    }
      break;
    case 2: {
      ExportDialogFragment d = new ExportDialogFragment();
      // The folder is the external storage directory with the resource path appended as plain
      // text. For example, /sdcard plus /profiles gives /sdcard/profiles, so the resource needs
      // its own leading separator.
      d.setFolder(Environment.getExternalStorageDirectory()
          + owner.activity.getString(R.string.export_default_profile_path));
      d.setFile(owner.activity.getString(R.string.export_default_profile_name));
      d.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
      d.setExportListener(new ExportProfileListener(this));
      d.show(owner.activity.getSupportFragmentManager(), "export_profile");
    }
      break;
    case 3: {
      YesNoDialog d = new YesNoDialog();

      d.setTitleId(R.string.delete_profile);
      d.setMessageId(R.string.message_delete_profile);
      d.setPositiveListener(new DeleteProfileClickListener(this));
      d.show(owner.activity.getSupportFragmentManager(), "delete_profile");
    }
      break;
    }
  }
}
