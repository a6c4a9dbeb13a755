/*
 * Maps keyboard shown and hidden events, which arrive through the ListActionListener confirm and
 * dismiss methods, onto the address list size. When the keyboard is shown and the message field
 * has focus, it resizes the list with 1. When the keyboard is hidden, it resizes with null and
 * clears the field's focus.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class KeyboardStateListener implements ImCreateActivity.ListActionListener {
    final ImCreateActivity activity;

    KeyboardStateListener(ImCreateActivity activity) {
        this.activity = activity;
    }

    // OnKeyboardShown
    @Override
    public void onConfirm() {
        activity.logger.e("onKeyboardShown[" + activity.messageText.hasFocus() + "]");
        if (activity.messageText.hasFocus()) {
            activity.resizeAddressList(1);
        }
    }

    // OnKeyboardHidden
    @Override
    public void onDismiss() {
        activity.resizeAddressList(null);

        if (activity.messageText.hasFocus()) {
            activity.logger.e("messageText has Focus");
            activity.messageText.clearFocus();
        }
    }
}
