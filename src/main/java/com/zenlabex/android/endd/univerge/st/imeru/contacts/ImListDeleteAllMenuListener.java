/*
 * Handles an ImListFragment menu item by building a yes/no AlertDialog from string resources on
 * every click. The dialog's listeners are given this listener, so they reach the fragment through
 * it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Asks for confirmation before deleting all history.
 */
class ImListDeleteAllMenuListener implements MenuItem.OnMenuItemClickListener {
    final ImListFragment history;

    ImListDeleteAllMenuListener(ImListFragment history) {
        this.history = history;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Fragment.getString needs the fragment attached, so the menu click must arrive while it
        // is.
        String title = history.getString(R.string.imlist_deleteall_dialog_title);
        String content = history.getString(R.string.imlist_deleteall_dialog_message);
        String yesLabel = history.getString(R.string.yes);
        String noLabel = history.getString(R.string.no);
        // The fragment's context field supplies the dialog's context.
        AlertDialog.Builder alert = new AlertDialog.Builder(history.context);
        alert.setTitle(title);
        alert.setMessage(content);
        // Yes goes to ImListDeleteAllConfirmListener; "no" sits on the neutral button and only closes
        // the dialog.
        alert.setPositiveButton(yesLabel, new ImListDeleteAllConfirmListener(this));
        alert.setNeutralButton(noLabel, new CancelDialogListener(this));
        // show returns at once; the user's choice arrives later through the button listeners.
        alert.show();
        // False lets normal menu handling continue.
        return false;
    }
}
