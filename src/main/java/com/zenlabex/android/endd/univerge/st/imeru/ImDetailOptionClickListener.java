/*
 * Handles the option menu for one IM history entry, with which choosing the action. 0 copies the
 * message to the clipboard and 1 toggles the entry's protect flag through the controller. 2 asks
 * for delete confirmation, and 3 resends an entry whose state is 0 when the SIP login state is 2.
 * The listener keeps the entry and its list position and updates the activity's adapter in place.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;

class ImDetailOptionClickListener implements DialogInterface.OnClickListener {
    final ImDetailActivity activity;
    /**
     * The entry acted on and its index in historyAdapter; option 1 reinserts the item at this same
     * index.
     */
    final ImHistory history;
    final int position;

    ImDetailOptionClickListener(ImDetailActivity parent, ImHistory his, int pos) {
        this.activity = parent;
        this.history = his;
        this.position = pos;
    }

	@SuppressLint("NewApi")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean ret;
		switch (which) {
		case 0:
		    ClipboardManager cmb = (ClipboardManager) activity.context
		            .getSystemService(Context.CLIPBOARD_SERVICE);
		    cmb.setText(this.history.message);
		    break;
		case 1:
		    // Protection can change only when the entry's state is 1; any other state shows a
		    // toast and leaves the entry untouched.
		    if (this.history.state != 1) {
		        final String msg = activity.getString(R.string.imcreate_error_toast_protect_cannot);
		        Toast.makeText(activity.context, msg, Toast.LENGTH_LONG).show();
		        break;
		    }
		    int po;
		    // po is the flag value requested: flags 0 requests 1, any other value requests 0.
		    if (this.history.flags == 0) {
		        po = 1;
		    } else {
		        po = 0;
		    }
		    try {
		        final int sessionId = activity.mainController.getUseProfileInfo();
		        ret = activity.mainController.setImHistoryProtect(sessionId, this.history.kind, po);
		        if (ret) {
		            // On success the item is removed and reinserted at the same position with
		            // flags flipped by (flags + 1) % 2, so 0 becomes 1 and 1 becomes 0.
		            ImHistory down = activity.historyAdapter.getItem(position);
		            activity.historyAdapter.remove(down);
		            down.flags = (down.flags + 1) % 2;
		            activity.historyAdapter.insert(down, position);
		            activity.historyAdapter.notifyDataSetChanged();
		            activity.detailList.invalidate();
		        } else {
		            // A false result shows a toast and leaves the list unchanged.
		            final String msg = activity.getString(R.string.imcreate_error_toast_protect_cannot_over);
		            Toast.makeText(activity.context, msg, Toast.LENGTH_LONG).show();
		        }
		    } catch (Exception e) {
		        activity.logger.error(e.toString());
		    }
		    break;

		case 2:
		    activity.confirmDelete(this.history, this.position);
		    break;

		case 3:
		    // Resend applies only to entries with state 0; other states fall through to break with
		    // no effect.
		    if (this.history.state == 0) {
		        try {
		            ControllerState2 info = activity.mainController.getTelephoneState();
		            // A null state or a login state other than 2 shows a no-login toast and clears
		            // visible instead of resending.
		            if (info != null && info.sipLoginState == 2) {
		                ret = activity.mainController.resendIm(this.history.kind,
		                        this.history.address, this.history.message);
		                if (ret) {
		                    // A successful resend removes this entry object from the adapter and
		                    // redraws the list rows.
		                    activity.historyAdapter.remove(this.history);
		                    activity.historyAdapter.notifyDataSetChanged();
		                    activity.detailList.invalidateViews();
		                } else {
		                    activity.logger.error("resend IM error");
		                }
		            } else {
		                String msg = activity.getString(R.string.imcreate_error_toast_nologin);
		                activity.showToast(msg);
		                activity.visible = false;
		            }
		        } catch (Exception e) {
		            activity.logger.error(e.toString(), e);
		        }
		    }
		    break;
		default:
		    break;
		}
	    }
}
