/*
 * Filters a recipient field in place after every edit. Unless transceiver mode is on, it copies
 * only the allowed characters and replaces the whole text when anything was dropped.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;

/**
 * Strips characters an IM address can't hold (digits and - + # * ; , are kept) from a recipient
 * field. In transceiver mode (ImCreateActivity.skipValidation) any text is kept.
 */
class AddressTextWatcher implements TextWatcher {
    /**
     * The adapter that created this watcher. afterTextChanged edits s directly and never reads it.
     */
    final AddressListAdapter owner;

    AddressTextWatcher(AddressListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // skipValidation is read on every edit, so switching it takes effect at the next change.
        // Text typed while it was on is not checked again until it is edited.
        if (s == null || ImCreateActivity.skipValidation) {
            return;
        }
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if ("0123456789-+#*;,".indexOf(s.charAt(i)) >= 0) {
                kept.append(s.charAt(i));
            }
        }
        // The rewrite re-enters this watcher, which then finds nothing to strip.
        if (kept.length() != s.length()) {
            s.replace(0, s.length(), kept);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }
}
