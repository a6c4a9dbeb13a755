/*
 * Forwards a click on a call button row, with the clicked view and the row manager, to the row's
 * callback. It does nothing when no callback is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;

class RowClickListener implements View.OnClickListener {
    final CallButtonManager row;

    RowClickListener(CallButtonManager manager) {
        this.row = manager;
    }

    @Override
    public void onClick(View v) {
        if (this.row.callListener != null) {
            this.row.callListener.onButtonClick(v, this.row);
        }
    }
}
