/*
 * Handles a button of a delete-confirm dialog. When the owner holds a key, it calls the fragment's
 * deleteContactEntry with that key and location 0; otherwise it calls deleteHistoryEntry(0). The
 * which argument is ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

/**
 * iMeRu 履歴削除アラートの 履歴・リスト削除実行
 *
 */
class NeutralDialogClickListener implements DialogInterface.OnClickListener
{
	final DeleteConfirmDialogRunnable owner;
	
	NeutralDialogClickListener(DeleteConfirmDialogRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (this.owner.key != null){
			// リストから削除時
			this.owner.fragment.deleteContactEntry(this.owner.key, 0);
		}
		else{
			// 履歴から削除時
			this.owner.fragment.deleteHistoryEntry(0);
		}
	}

}
