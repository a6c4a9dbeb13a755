/*
 * Retained dialog fragment that shows a radio-button list with one item preselected and a Cancel
 * button. Items come from a string array resource id or from a String array passed to setItems.
 * The title and resource id fields stay at the -255 sentinel unless a subclass assigns them, since
 * no setter here does. The item listener receives each tap, and no positive button is added.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Single choice dialog.
 * 
 * 
 */
public class SingleChoiceDialog extends DialogFragment {

    /**
     * Title resource id.
     */
    protected int title;

    /**
     * Resource array id.
     */
    protected int itemsResId;

    /**
     * Item strings.
     */
    protected String[] items;

    /**
     * Checked item.
     */
    protected int checkedItem;

    /**
     * Listener.
     */
    protected DialogInterface.OnClickListener listener;

    /**
     * Constructor.
     */
    public SingleChoiceDialog() {
        super();
        // Retained so the item array and listener, which are plain fields and never put in the
        // bundle, survive a configuration change.
        this.setRetainInstance(true);
        this.title = -255;
        this.itemsResId = -255;
        this.items = null;
        // Index 0 is checked by default; passing -1 to setCheckedItem shows the list with nothing
        // selected.
        this.checkedItem = 0;
        this.listener = null;
    }

    /**
     * Set strings.
     * 
     * @param items
     *            Strings.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (this.title != -255) {
            builder.setTitle(this.title);
        }
        if (this.itemsResId != -255) {
            String[] content = getResources().getStringArray(this.itemsResId);
            builder.setSingleChoiceItems(content, this.checkedItem,
                    this.listener);
        }
        // Applied after the resource array, so when both are set the explicit array is the one
        // shown.
        if (this.items != null) {
            builder.setSingleChoiceItems(this.items, this.checkedItem,
                    this.listener);
        }
        // Cancel has no listener and only closes the dialog; a tap on a list item does not close
        // it unless the item listener does.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * Set checked item.
     * 
     * @param which
     *            Index.
     */
    public void setCheckedItem(int which) {
        this.checkedItem = which;
    }

    /**
     * Set listener.
     * 
     * @param listener
     *            Listener.
     */
    public void setItemListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
