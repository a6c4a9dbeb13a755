package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Callback that will get the key value and execute the callback
 * on the activation key prompt
 */
class ActivationKeyOkListener implements DialogInterface.OnClickListener {
    final ActivationKeyPrompt dialog;
    final View view;

    ActivationKeyOkListener(ActivationKeyPrompt dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The field is found in the view given at creation, and its text is read at click time.
        EditText editText = (EditText) view.findViewById(R.id.dialog_edittext);
        // The listener is read on click, so setListener after createDialog still applies. Without
        // a listener the key is dropped and the dialog still closes.
        ActivationKeyPrompt.ActivationKeyListener toSend = this.dialog.listener;
        if (toSend != null) {
            toSend.onKeyEntered(editText.getText().toString());
        }
        dialog.dismiss();
    }
}
