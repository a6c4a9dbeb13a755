package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Selection dialog for plan items.
 * 
 * 
 */
public final class PlanEditDialog extends MessageDialog {

    /**
     * Item listener.
     */
    public interface ItemSelectListener {
        /**
         * Item selected.
         * 
         * @param dialog
         *            Dialog.
         * @param which
         *            Selected index.
         */
        void onItemSelected(DialogInterface dialog, int which);
    }

    /**
     * In use.
     */
    private boolean inUse;
    
    /**
     * Pre-edit state.
     */
    private boolean preEdit;
    
    /**
     * Can the plan be edited.
     */
    private boolean editable;

    /**
     * Title.
     */
    private String title;

    /**
     * Item listener.
     */
    ItemSelectListener listener;

    /**
     * Constructor.
     */
    public PlanEditDialog() {
        super();
        // These defaults select the plan_edit_dialog item list.
        this.editable = true;
        this.preEdit = false;
        this.inUse = false;
        this.title = null;
        this.listener = null;
    }

    /**
     * Mark if the plan you are about to edit is in use.
     * 
     * @param inUse In use?
     */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    /**
     * Mark the plan as pre-edit.
     * 
     * @param preEdit Is it before edit?
     */
    public void setPreEdit(boolean preEdit) {
        this.preEdit = preEdit;
    }
    
    /**
     * Mark if the plan can be edited.
     * 
     * @param editable can be edited
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Set listener.
     * 
     * @param listener
     *            Listener.
     */
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Set plan title.
     * 
     * @param title
     *            Plan title string.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.title);
        int resId;
        // The order sets precedence: preEdit beats inUse, which beats editable. A plan that is not
        // editable gets the pre-edit list.
        if (this.preEdit) {
            resId = R.array.plan_pre_edit_dialog;
        } else if (this.inUse) {
            resId = R.array.plan_inuse_edit_dialog;
        } else if (this.editable) {
            resId = R.array.plan_edit_dialog;
        } else {
            resId = R.array.plan_pre_edit_dialog;
        }
        // The listener receives an index into the chosen array, so the same index means different
        // items in different states.
        builder.setItems(resId, new PlanItemClickListener(this));
        builder.setCancelable(true);
        // Cancel has no listener and only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
