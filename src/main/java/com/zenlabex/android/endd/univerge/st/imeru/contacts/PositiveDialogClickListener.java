/*
 * Like NeutralDialogClickListener but with location 1. It calls deleteContactEntry(key, 1) when
 * the owner holds a key, else deleteHistoryEntry(1), ignoring which.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

/**
 * iMeRu 履歴削除アラートの 履歴削除実行
 *
 */
class PositiveDialogClickListener implements DialogInterface.OnClickListener
{
	final DeleteConfirmDialogRunnable owner;
	
	PositiveDialogClickListener(DeleteConfirmDialogRunnable owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (this.owner.key != null){
			// リストから削除時
			this.owner.fragment.deleteContactEntry(this.owner.key, 1);
		}
		else{
			// 履歴から削除時
			this.owner.fragment.deleteHistoryEntry(1);
		}
	}

}
