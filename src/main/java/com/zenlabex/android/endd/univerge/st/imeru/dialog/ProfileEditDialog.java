package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Profile item selection dialog.
 * 
 * 
 */
public final class ProfileEditDialog extends MessageDialog {

    /**
     * Item listener.
     * 
     */
    public interface ProfileItemListener {
        /**
         * On item selected.
         * 
         * @param dialog
         *            Selection dialog.
         * @param which
         *            Selected index.
         */
        void onItemSelected(DialogInterface dialog, int which);
    }

    /**
     * Title.
     */
    private String title;

    /**
     * Item listener.
     */
    ProfileItemListener listener;

    /**
     * In use.
     */
    private boolean inUse;

    /**
     * Constructor.
     */
    public ProfileEditDialog() {
        super();
        // Defaults to the profile_edit_dialog item list.
        this.inUse = false;
        this.title = null;
        this.listener = null;
    }

    /**
     * Set item listener.
     * 
     * @param listener
     *            Item listener
     */
    public void setListener(ProfileItemListener listener) {
        this.listener = listener;
    }

    /**
     * Set profile name.
     * 
     * @param title
     *            Profile name.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        // An in-use profile gets a different array, so the same index passed to the listener means
        // a different item.
        int resId = (this.inUse ? R.array.profile_inuse_edit_dialog
                : R.array.profile_edit_dialog);
        builder.setItems(resId, new ProfileItemClickListener(this));
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * Mark the current item as in use.
     * 
     * @param inUse
     *            In use.
     */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
