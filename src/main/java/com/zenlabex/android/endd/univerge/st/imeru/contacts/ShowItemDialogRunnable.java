/*
 * Runnable that shows a titled list dialog of item actions for one sender;
 * ItemActionDialogListener handles the choice and reads the list fragment and sender back from
 * this object.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.AlertDialog;

class ShowItemDialogRunnable implements Runnable {
    final ImListFragment history;
    final String title;
    final String[] items;
    final String sender;

    ShowItemDialogRunnable(ImListFragment history, String title, String[] items, String sender) {
        this.history = history;
        this.title = title;
        this.items = items;
        this.sender = sender;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(history.context).setTitle(title).setItems(items, new ItemActionDialogListener(this)).show();
    }

}
