/*
 * Yes/No message dialog that asks for a login ID and password and hands them to a LoginListener
 * when OK is pressed. configureBuilder, called from the base onCreateDialog, inflates the login
 * layout, fills both fields from the credentials given to setCredentials, caps each field at 32
 * characters, attaches text watchers and installs LoginOkListener as the positive action. The
 * listener and both EditText fields are package-visible so LoginOkListener can read them at click
 * time. The credentials are plain fields that are not written to saved state, and the dialog is
 * not retained.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Login dialog.
 * 
 * 
 */
public final class LoginDialog extends YesNoDialog {

    /**
     * Login listener.
     * 
     */
    public interface LoginListener {
        /**
         * Login submitted event.
         * 
         * @param dialog
         *            Dialog used for submission.
         * @param id
         *            Login-ID.
         * @param password
         *            The password.
         */
        boolean login(LoginDialog dialog, String id, String password);
    }

    /**
     * Characters accepted in the login ID and password: printable ASCII.
     */
    static final String VALID_PATTERN = "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";

    /**
     * Login-ID field.
     */
    EditText idField;

    /**
     * Password field.
     */
    EditText passwordField;

    /**
     * Login-ID.
     */
    private String loginId;

    /**
     * Password.
     */
    private String loginPassword;

    /**
     * Login listener.
     */
    LoginListener listener;

    /**
     * Constructor.
     */
    public LoginDialog() {
        super();
        // The back button and outside taps cannot close it; only the buttons can.
        this.setCancelable(false);
        this.setRetainInstance(false);
        // Replaces the Yes/No labels inherited from YesNoDialog with OK/Cancel.
        this.positiveTextId = R.string.ok;
        this.negativeTextId = R.string.cancel;
        this.loginId = null;
        this.loginPassword = null;
    }

    @Override
    void configureBuilder(AlertDialog.Builder builder) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_login, null);
        this.idField = (EditText) view.findViewById(R.id.login_id_edittext);
        // With the null default, setText leaves the field empty.
        this.idField.setText(this.loginId);
        this.idField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Each field is limited to 32 characters, and longer typed or pasted input is cut at 32.
        this.idField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32)});
        this.idField.addTextChangedListener(new ConfigListener(this));
        this.passwordField = (EditText) view
                .findViewById(R.id.login_password_edittext);
        this.passwordField.setText(this.loginPassword);
        this.passwordField
                .setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });
        this.passwordField
                .addTextChangedListener(new LoginPasswordWatcher(this));
        // This works because the base onCreateDialog adds the positive button only after
        // configureBuilder returns, so it picks up this listener.
        this.setPositiveListener(new LoginOkListener(this));
        builder.setView(view);
    }

    /**
     * Set initial credentials.
     * 
     * @param loginId
     *            Login-ID.
     * @param loginPassword
     *            Password.
     */
    public void setCredentials(String loginId, String loginPassword) {
        // These values are only stored; the fields read them the next time configureBuilder runs,
        // so setting them after the dialog is built has no visible effect.
        this.loginId = loginId;
        this.loginPassword = loginPassword;
    }

    /**
     * Set listener.
     * 
     * @param listener
     *            The listener.
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }
}
