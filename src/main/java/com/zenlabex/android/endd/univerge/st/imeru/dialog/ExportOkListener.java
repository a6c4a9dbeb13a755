/*
 * Handles the positive button of ExportDialogFragment by reading the folder and file fields and
 * passing their combined text to the export callback.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.content.DialogInterface;
import android.text.Editable;

/**
 *  Listener that tells the registered export callback 
 *  once the user enters a name
 */
class ExportOkListener implements DialogInterface.OnClickListener {
    final ExportDialogFragment owner;
    ExportOkListener(ExportDialogFragment owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        Editable folderEditable =  owner.folderEdit.getEditableText();
        Editable fileEditable =  owner.fileEdit.getEditableText();
        String folderText = folderEditable.toString();
        String fileText = fileEditable.toString();

        if (owner.exportListener != null) {
            // Folder and file are joined with no separator, so "backup/" plus "a.csv" gives
            // "backup/a.csv", while "backup" gives "backupa.csv".
            owner.exportListener.onExport(folderText+fileText);
        }
    }
}
