package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;

/**
 * Dialog for receiving an export folder and file name from the user.
 */
public final class ExportDialogFragment extends MessageDialog{

    /**
     * Listener to notify when a name is entered
     */
    public interface ExportListener {
        void onExport(String name);
    }

    /** The edit texts. */
    EditText folderEdit;
    /**
     * Both fields are set in configureBuilder and read by the watchers and ExportOkListener. They
     * are null before then.
     */
    EditText fileEdit;

    /** The listener. */
    ExportListener exportListener;

    /** The filters. */
    protected InputFilter[] filters = new InputFilter[0];

    /** The default folder and file names. */
    private String folder = null;
    private String file = null;

    /**
     * Instantiates a new export dialog fragment.
     */
    public ExportDialogFragment() {
        // init message ids
        titleResId = R.string.export_profile;
        positiveTextId = R.string.ok;
        negativeTextId = R.string.cancel;
    }

    /**
     * Sets the folder.
     *
     * @param folder
     *            the new folder
     */
    public void setFolder (String folder) {
        this.folder = folder;
    }

    /**
     * Puts the folder and file edit texts into the dialog.
     */
    @Override
    void configureBuilder(AlertDialog.Builder builder) {
        // initialize the dialog
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_export, null);
        // get the edittext
        folderEdit = (EditText) view.findViewById(R.id.dialog_edit_folder);
        folderEdit.setHint(R.string.export_folder);
        // Filters are set before the default text, so the default folder passes through them too.
        folderEdit.setFilters(filters);
        // set the default text
        folderEdit.setText(folder);
        // The watcher is added after the default text, so a default holding other characters stays
        // until the user edits it.
        folderEdit.addTextChangedListener(new ExportFolderWatcher(this));


        fileEdit = (EditText) view.findViewById(R.id.dialog_edit_file);
        fileEdit.setHint(R.string.export_file);
        fileEdit.setFilters(filters);
        // Same order as the folder field: filtered, but not stripped until edited.
        fileEdit.setText(file);
        fileEdit.addTextChangedListener(new ExportFileWatcher(this));


        // set the ok button listener
        setPositiveListener(new ExportOkListener(this));
        // set the view
        builder.setView(view);
    }

    /**
     * Sets the file.
     * 
     * @param file
     *            the new file
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Sets the filters.
     * 
     * @param filters
     *            the new filters
     */
    public void setFilters(InputFilter[] filters) {
        this.filters = filters;
    }

    /**
     * Sets the listener.
     * 
     * @param listener
     *            the new listener
     */
    public void setExportListener(ExportListener listener) {
        this.exportListener = listener;
    }

}
