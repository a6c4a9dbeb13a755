/*
 * Positive-button handler of the confirmation dialog. It looks up the request's number in the
 * shared static history summaries, then either asks the host for a protection check or deletes the
 * entry directly with count 1.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;

class ConfirmCallListener implements DialogInterface.OnClickListener {
	final ConfirmDialogRunnable request;
	
	ConfirmCallListener(ConfirmDialogRunnable request) {
		this.request = request;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean isProtected = false;
		for(ImHistorySummary e : ImListFragment.historySummaries) {
			// Only the first summary whose address equals the number is consulted. For example,
			// protectCount 2 marks the entry protected and leads to the check dialog. A number
			// absent from the list counts as unprotected and is deleted.
			if (e.address.equals(request.number)) {
				if (e.protectCount > 0) {
					isProtected = true;
				}
				break;
			}
		}
		if (isProtected) {
			request.host.showProtectCheckDialog(request.number);
		} else {
			request.host.deleteContactEntry(request.number, 1);
		}
	}

}
