package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Dialog used to rename a toggle button (aka a rule button) in the app
 */
public final class ToggleNameDialog extends MessageDialog {
    /**
     * An interface that lets us tell if a string is valid for this dialog
     */
    public interface ToggleValidator {
        /**
         * Determine if a given string is valid
         * @param name
         *      The name to verify
         * @return
         *      Whether it is valid or not
         */
        boolean isValid(String name);
    }

    /** The edit text. */
    EditText editText;

    /** The toggle. */
    ToggleButton toggle;

    /** A validator for the entered name (optional) */
    ToggleValidator validator = null;

    /** Instantiates a new toggle name dialog. */
    public ToggleNameDialog() {
        // Retained, so the toggle and validator references stay on the same instance across a
        // configuration change.
        setRetainInstance(true);
        // init message ids
        titleResId = R.string.editgroupname;
        positiveTextId = R.string.ok;
        negativeTextId = R.string.cancel;
        // Fixed at construction. The listener reads editText, toggle and validator only when
        // clicked.
        setPositiveListener(new ToggleSaveListener(this));
    }

    /**
     * Sets the toggle.
     * 
     * @param toggle
     *            the new toggle
     */
    public void setToggle(ToggleButton toggle) {
        // Must be called before the dialog is built, since configureBuilder reads this toggle's
        // text.
        this.toggle = toggle;
    }

    /**
     * Puts the name edit text into the dialog.
     */
    @Override
    void configureBuilder(AlertDialog.Builder builder) {
        // initialize the dialog
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_edittext, null);
        // get the edittext
        editText = (EditText) view.findViewById(R.id.dialog_edittext);
        editText.setHint(R.string.groupname);

        // set the default text
        this.editText.setText(toggle.getText());
        InputFilter[] ffs = new InputFilter[1];
        // Names are limited to 8 characters, and this replaces any earlier filters. The current
        // label was set first, so a longer one shows in full until edited.
        ffs[0] = new InputFilter.LengthFilter(8);
        this.editText.setFilters(ffs);
        // set the view
        builder.setView(view);
    }

    /**
     * Accept a validator
     * 
     * @param validator
     *            The validator to check input string
     */
    public void setValidator(ToggleValidator validator) {
        this.validator = validator;
    }
}
