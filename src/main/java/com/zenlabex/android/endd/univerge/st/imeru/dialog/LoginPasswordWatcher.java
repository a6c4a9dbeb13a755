/*
 * Cleans the password field in the same way. Text that fully matches LoginDialog.VALID_PATTERN is
 * kept. Other text is filtered character by character and set back on owner.passwordField.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Strips characters other than printable ASCII from the password field of the login dialog, the
 * characters the profile screen accepts for it.
 */
class LoginPasswordWatcher implements TextWatcher {
    /**
     * Writes go to owner.passwordField, not to s, so the watcher must be attached to that field.
     */
    final LoginDialog owner;

    LoginPasswordWatcher(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole-text match is tried first, so the per-character loop runs only when something
        // has to be dropped.
        if (s == null || s.length() == 0 || s.toString().matches(LoginDialog.VALID_PATTERN)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (String.valueOf(s.charAt(i)).matches(LoginDialog.VALID_PATTERN)) {
                sb.append(s.charAt(i));
            }
        }
        // The rewrite re-enters this watcher and passes, and the caret goes to the end.
        owner.passwordField.setText(sb.toString());
        // The new length is at most the old one. For example, eight characters with two dropped
        // put the caret at 6.
        owner.passwordField.setSelection(sb.length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
