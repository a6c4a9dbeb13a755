/*
 * Click handler for the call button: it reads the current text of the input field and passes it,
 * with the clicked view, to the fragment's listener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

class CallClickListener implements View.OnClickListener {
    CallClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    final DialFragment fragment;

    @Override
    public void onClick(View view) {
        String obj = this.fragment.inputField.getEditableText().toString();
        if (this.fragment.listener != null) {
            this.fragment.listener.onEntryClick(view, obj);
        }
    }
}
