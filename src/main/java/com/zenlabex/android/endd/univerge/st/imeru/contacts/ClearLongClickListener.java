/*
 * Long-press handler for the clear key: it empties the input field, hides the key and disables the
 * call button unless transfer mode is on with line type 2.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;

class ClearLongClickListener implements View.OnLongClickListener {
    ClearLongClickListener(DialFragment dialFragment) {
        this.fragment = dialFragment;
    }

    final DialFragment fragment;

    @Override
    public boolean onLongClick(View view) {
        this.fragment.inputField.getEditableText().clear();
        view.setVisibility(4);
        DialFragment dialFragment = this.fragment;
        if (!dialFragment.transferMode || 2 != dialFragment.lineType) {
            this.fragment.callButton.setEnabled(false);
        }
        this.fragment.listener.setInputEnabled(true);
        this.fragment.listener.onDial("dial");
        // Returning false leaves the long press unconsumed, so a normal click can still follow.
        return false;
    }
}
