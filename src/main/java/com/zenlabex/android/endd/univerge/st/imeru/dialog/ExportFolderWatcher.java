/*
 * Keeps the export folder field to letters, digits, slash, underscore and hyphen by rewriting the
 * field when other characters appear. ExportDialogFragment.configureBuilder attaches it to
 * folderEdit, and it writes back through that field.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Strips characters not allowed in the export folder name
 */
class ExportFolderWatcher implements TextWatcher {
    final ExportDialogFragment owner;
    ExportFolderWatcher(ExportDialogFragment owner) {
        this.owner = owner;
    }
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            String in = s.toString();
            // Unlike the file name pattern, a dot is not allowed here; for example "my dir/a.b" is
            // rebuilt as "mydir/ab".
            if (in.length() == 0 || in.matches("^[a-zA-Z0-9/_-]+$")) {
                return;
            } else {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    String c = String.valueOf(s.charAt(i));
                    if (c.matches("^[a-zA-Z0-9/_-]+$")) {
                        sb.append(s.charAt(i));
                    }
                }
                // The rewrite triggers this watcher again, and the now-matching text returns
                // early; the cursor moves to the end.
                owner.folderEdit.setText(sb.toString());
                owner.folderEdit.setSelection(sb.length());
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
