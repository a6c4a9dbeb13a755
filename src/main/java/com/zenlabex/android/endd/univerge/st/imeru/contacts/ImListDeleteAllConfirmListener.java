/*
 * Picks the deletion path from the static ImListFragment.historySummaries. Any protected summary
 * leads to showProtectCheckDialog, and no protected summary leads to deleteHistoryEntry(0).
 * history.history is the ImListFragment held by the menu listener that built this handler.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;

/**
 * Yes-button handler of the delete-all dialog.
 */
class ImListDeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final ImListDeleteAllMenuListener history;

    ImListDeleteAllConfirmListener(ImListDeleteAllMenuListener history) {
        this.history = history;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Null summaries means there is no history: a toast is shown and nothing is deleted.
        if (ImListFragment.historySummaries != null) {
            boolean checkedProtected = false;
            // One summary with protectedCount above zero routes to the protect-check dialog
            // instead of a direct delete.
            for (ImHistorySummary summary : ImListFragment.historySummaries) {
                // The scan stops at the first protected summary: counts 0, 2, 0 stop at the second
                // entry. An empty but non-null list skips the loop and so goes straight to
                // deleteHistoryEntry(0).
                if (summary.protectCount > 0) {
                    checkedProtected = true;
                    break;
                }
            }
            if (checkedProtected) {
                history.history.showProtectCheckDialog(null);
            } else {
                // Reached only when no summary is protected.
                history.history.deleteHistoryEntry(0);
            }
        } else {
            Toast.makeText(history.history.context, history.history.getString(R.string.imlist_error_noim), Toast.LENGTH_SHORT).show();
        }
    }

}
