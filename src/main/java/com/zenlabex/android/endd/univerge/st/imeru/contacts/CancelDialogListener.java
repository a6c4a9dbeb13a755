/*
 * Dialog button listener held by a delete-all menu listener; its click body is empty, so a press
 * runs no code here.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ImListDeleteAllMenuListener menu;

    CancelDialogListener(ImListDeleteAllMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
