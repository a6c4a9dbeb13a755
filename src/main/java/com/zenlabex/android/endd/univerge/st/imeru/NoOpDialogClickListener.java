/*
 * A dialog button handler that does nothing on click; it holds its ResendDialogRunnable owner but
 * never reads it.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final ResendDialogRunnable owner;

    NoOpDialogClickListener(ResendDialogRunnable owner) {
        this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // 何もしない。
	}
}
