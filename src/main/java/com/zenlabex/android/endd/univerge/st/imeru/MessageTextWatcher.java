/*
 * Copies the message field's full text into the static ImCreateActivity.savedMessage on every
 * change, so the draft is held outside any single activity instance. The before and after hooks do
 * nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.text.Editable;
import android.text.TextWatcher;

class MessageTextWatcher implements TextWatcher {
    final ImCreateActivity activity;

    MessageTextWatcher(ImCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                              int arg3) {
        ImCreateActivity.savedMessage = activity.messageText.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
