/*
 * Shows a dialog for a call error when it runs. A fixed set of error codes gets a CallFatalDialog
 * tagged "call_fatal_error", and every other code gets an OkDialog tagged "call_error"; both carry
 * the given message. Any exception while building or committing the dialog is logged instead of
 * thrown.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.CallFatalDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;

class CallErrorRunnable implements Runnable {
    final CallActivity activity;
    final int errorCode;
    final String message;
    
    CallErrorRunnable(CallActivity callActivity, int errorCode2, String message2) {
        this.activity = callActivity;
        this.errorCode = errorCode2;
        this.message = message2;
    }

    @Override
    public void run() {
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            MessageDialog dialog = null;
            int errorId = errorCode;
            // these error codes get the fatal error dialog, all others a plain one
            switch(errorId) {
            case -2147482368:
            case -2147482367:
            case -2147482366:
            case -2147482365:
            case -2147482364:
            case -2147482363:
            case -2147481341:
            case -2147479293:
            case -2147469306:
            case -2147469055:
                dialog = new CallFatalDialog();
                dialog.setMessage(message);
                transaction.add(dialog, "call_fatal_error");
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, where commit would throw. The cost is that the dialog can be
                // lost if that state is later restored.
                transaction.commitAllowingStateLoss();
                break;

            default:
                dialog = new OkDialog();
                dialog.setMessage(message);
                transaction.add(dialog, "call_error");
                transaction.commitAllowingStateLoss();
                break;
            }
        } catch (Exception e) {
            // Catching here keeps a failed dialog from escaping run.
            activity.logger.error("Dialog exception", e);
        }
    }

}
