/*
 * Opens the server's call history page in a browser when the call-history button is tapped. The
 * URL comes from one of two server settings, normal or transfer, and is sent as an ACTION_VIEW
 * intent. If no app can open it, an OK dialog tagged "KP_FATAL_CALLHISTORY" is shown. That dialog
 * is kept in the fragment's pendingDialog field so repeated taps do not stack copies of it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;

/** 通話履歴押下リスナ(通話履歴ボタン押下時に履歴画面をブラウザで表示) */
class CallHistoryClickListener implements View.OnClickListener {
	
	/**
	 * Owning fragment; supplies the transfer flag, the logger, the activity and the shared
	 * pendingDialog slot.
	 */
	final HistoryFragment fragment;

	CallHistoryClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// ブラウザでServerのCallHistory起動要求処理を実行
		String url;

		// fromTransfer chooses both the server setting and the returnto target:
		// "st465call:transferdial:" in transfer mode, "st465call:dial:" otherwise.
		if(fragment.fromTransfer) {
			// 転送用
			fragment.log.trace("onClick Server CallHistory_Transfer");
			// back is always empty, and the rest is appended straight after the setting value;
			// e.g. a setting "S?a=1" gives "S?a=1&back=&returnto=st465call:transferdial:".
			url = String.format(
					"%s&back=%s&returnto=%s",
					SettingsStore.getServerCallHistoryTransfer(fragment.getActivity().getApplicationContext()),
					"",
					"st465call:transferdial:");
		} else {
			fragment.log.trace("onClick Server CallHistory");
			url = String.format(
					"%s&back=%s&returnto=%s",
					SettingsStore.getServerCallHistory(fragment.getActivity().getApplicationContext()),
					"",
					"st465call:dial:");
		}

		if (url != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(url));
			try {
				fragment.startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				// A new dialog is only built when none with this tag is registered in the fragment
				// manager yet.
				if (fragment.getFragmentManager().findFragmentByTag("KP_FATAL_CALLHISTORY") == null) {
					Fragment progressdialog = fragment.pendingDialog;
	
					// A previous dialog that is still visible or resumed also blocks a new one,
					// because a committed add is applied later and may not be found by tag yet.
					if(null != progressdialog) {
						// 同じダイアログを複数表示させないため
						if(progressdialog.isVisible()) return;
						if(progressdialog.isResumed()) return;
					}

					fragment.log.error("URL is invalid. [" + url + "]", e);
					
					try {
						// ダイアログ表示
						FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
						fragment.pendingDialog = new OkDialog();
						fragment.pendingDialog.setMessageId(R.string.kp_application_is_not_found);
						ft.add(fragment.pendingDialog, "KP_FATAL_CALLHISTORY");
						// commitAllowingStateLoss lets the dialog be added even after the activity
						// has saved its state, where commit() would throw.
						ft.commitAllowingStateLoss();
					} catch (Exception e2) {
						// Errors while building or committing the dialog are only logged, so the
						// click never propagates an exception.
						fragment.log.error("Dialog exception", e2);
					}
				}
			}
		}
	}
	
}
