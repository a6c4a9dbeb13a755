/*
 * Keeps the export file name field to letters, digits, dot, underscore and hyphen by rewriting the
 * field when other characters appear. ExportDialogFragment.configureBuilder attaches it to
 * fileEdit, and it writes back through that field.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Strips characters not allowed in the export file name
 */
class ExportFileWatcher implements TextWatcher {
    final ExportDialogFragment owner;
    ExportFileWatcher(ExportDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String in = s.toString();
            // Empty text returns early because the pattern needs at least one character; for
            // example "a b.txt" fails and is rebuilt as "ab.txt".
            if (in.length() == 0 || in.matches("^[a-zA-Z0-9._-]+$")) {
                return;
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    String c = String.valueOf(s.charAt(i));
                    if (c.matches("^[a-zA-Z0-9._-]+$")) {
                        sb.append(s.charAt(i));
                    }
                }
                // setText triggers this watcher again, but the filtered text now matches, so the
                // second pass returns at once; the cursor is then moved to the end.
                owner.fileEdit.setText(sb.toString());
                owner.fileEdit.setSelection(sb.length());
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }
}
