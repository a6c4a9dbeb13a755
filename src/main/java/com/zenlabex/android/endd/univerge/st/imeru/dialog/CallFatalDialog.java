package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;

/**
 * Dialog to be shown when the call has ended/failed
 * in some way, provides only an ok button which
 * ends the activity
 */
public class CallFatalDialog extends OkDialog {
	
    public CallFatalDialog() {
    	setPositiveListener(new CallFatalDismissListener(this));
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.DialogFragment#onCancel(android.content.
     * DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling also finishes the activity, matching what the OK button does, so both exits
        // leave the screen.
        super.onCancel(dialog);
        dialog.dismiss();
        getActivity().finish();
    }


}
