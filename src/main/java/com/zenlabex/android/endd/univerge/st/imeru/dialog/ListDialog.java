package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * List selection dialog.
 * 
 */
public class ListDialog extends DialogFragment {

    /**
     * Title resource id.
     */
    protected int title;

    /**
     * Items resource id.
     */
    protected int itemsResId;

    /**
     * Items.
     */
    protected CharSequence[] items;

    /**
     * Flow: Item listener.
     */
    protected DialogInterface.OnClickListener itemListener;

    /**
     * Negative button available.
     */
    protected boolean negativeEnabled;

    /**
     * Negative button text id.
     */
    protected int negativeTextId;

    /**
     * Flow: Negative listener.
     */
    protected DialogInterface.OnClickListener negativeListener;

    /**
     * Positive button available.
     */
    protected boolean positiveEnabled;

    /**
     * Positive button text id.
     */
    protected int positiveTextId;

    /**
     * Flow: Positive listener.
     */
    protected DialogInterface.OnClickListener positiveListener;

    /**
     * Constructor.
     */
    public ListDialog() {
        super();
        // Retained, so this fragment object and its fields survive a configuration change.
        this.setRetainInstance(true);
        // -255 marks an unset resource id, and onCreateDialog skips that part while it holds it.
        this.title = -255;
        this.itemsResId = -255;
        this.items = null;
        this.itemListener = null;
        this.negativeEnabled = true;
        this.negativeTextId = R.string.cancel;
        this.negativeListener = null;
        // The positive button stays hidden until setPositiveButton is called, which also supplies
        // its label.
        this.positiveEnabled = false;
        this.positiveTextId = R.string.cancel;
        this.positiveListener = null;
    }

    /**
     * Set negative listener.
     * 
     * @param resId
     *            Negative title.
     * @param listener
     *            Flow: Negative listener.
     */
    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        // Does not change negativeEnabled, so a disabled negative button stays hidden.
        this.negativeTextId = resId;
        this.negativeListener = listener;
    }

    /**
     * Set title.
     * 
     * @param title
     *            Title string.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    /**
     * Set positive button and listener.
     * 
     * @param resId
     *            Flow: Positive title string id.
     * @param listener
     *            Flow: Positive listener.
     */
    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        this.positiveTextId = resId;
        this.positiveListener = listener;
        // Setting the button also makes it visible, and no call here hides it again.
        this.positiveEnabled = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (this.title != -255) {
            builder.setTitle(this.title);
        }
        if (this.itemsResId != -255) {
            // A click passes the item index to itemListener and closes the dialog. A null listener
            // only closes it.
            builder.setItems(this.itemsResId, this.itemListener);
        }
        // The items array is applied after the resource list, so it replaces that list when both
        // are set.
        if (this.items != null) {
            builder.setItems(this.items, this.itemListener);
        }
        // Shown unless setNegativeEnabled(false) was called.
        if (this.negativeEnabled) {
            builder.setNegativeButton(this.negativeTextId, this.negativeListener);
        }
        if (this.positiveEnabled) {
            builder.setPositiveButton(this.positiveTextId, this.positiveListener);
        }
        return builder.create();
    }

    /**
     * Set items.
     * 
     * @param items
     *            Items.
     */
    public void setItems(CharSequence[] items) {
        this.items = items;
    }

    /**
     * Set item listener.
     * 
     * @param listener
     *            Listener.
     */
    public void setItemListener(DialogInterface.OnClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Set negative flag.
     * 
     * @param enabled
     *            Enabled.
     */
    public void setNegativeEnabled(boolean enabled) {
        this.negativeEnabled = enabled;
    }
}
