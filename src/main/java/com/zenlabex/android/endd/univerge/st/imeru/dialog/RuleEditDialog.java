/*
 * Shows a fixed list of rule actions from the rule_edit_dialog array under a rule's name and
 * reports the tapped index to a RuleItemListener. It extends MessageDialog but replaces
 * onCreateDialog entirely. Because of that, the base message, button ids, configureBuilder hook
 * and saved-state restore play no part here; only the title string and listener set on this
 * instance matter.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Rule item selection dialog.
 * 
 */
public final class RuleEditDialog extends MessageDialog {

    /**
     * Selection listener.
     * 
     */
    public interface RuleItemListener {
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
     * Title.
     */
    private String title;

    /**
     * Selection listener.
     */
    RuleItemListener listener;

    /**
     * Constructor.
     */
    public RuleEditDialog() {
        super();
        this.title = null;
        this.listener = null;
    }

    /**
     * Set listener.
     * 
     * @param listener
     *            Listener.
     */
    public void setListener(RuleItemListener listener) {
        this.listener = listener;
    }

    /**
     * Set rule title.
     * 
     * @param title
     *            Rule name.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Uses this class's own private title field, which hides the inherited one.
        builder.setTitle(this.title);
        // A new click listener is made on each build, and it looks up this.listener on every
        // click.
        builder.setItems(R.array.rule_edit_dialog,
                new RuleItemClickListener(this));
        builder.setCancelable(true);
        // With a null listener, Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
