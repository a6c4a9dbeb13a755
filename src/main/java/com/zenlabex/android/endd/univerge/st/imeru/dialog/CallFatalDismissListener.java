package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Callback for when the user pushes OK and ends the activity
 */
class CallFatalDismissListener implements DialogInterface.OnClickListener {
    final CallFatalDialog dialog;
    CallFatalDismissListener(CallFatalDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // The parameter shadows the field: the dialog interface is dismissed, then the fragment's
        // activity is finished.
        dialog.dismiss();
        this.dialog.getActivity().finish();
    }
}
