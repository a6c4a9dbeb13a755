/*
 * Positive-button handler of the confirm dialog for running a single service. It passes the stored
 * service index and the text of the activation-key dialog to the fragment's listener.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ActivationKeyDialog;

/**
 * 個別実行確認ダイアログの押下後処理
 */
class ExecSendConfirmListener implements DialogInterface.OnClickListener {

	final ServiceItemClickListener owner;
	final int index;
	final ActivationKeyDialog item;

	ExecSendConfirmListener(ServiceItemClickListener owner, int index, ActivationKeyDialog item) {
		this.owner = owner;
		this.index = index;
		this.item = item;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// サービス実行（要求）
		owner.fragment.log.trace("onClick exec service");
		if (owner.fragment.listener != null) {
			// getText is read at click time, so the request carries whatever was typed when the
			// button was pressed; with no listener the confirmation does nothing.
			owner.fragment.listener.executeService(index, item.getText());
		}
	}

}
