/*
 * Builds the AlertDialog used to enter or clear the ID and password for one of three OS entries on
 * a preference screen. createDialog picks the preference key and title for positions 1 to 3,
 * inflates the entry layout, prefills the ID from the matching preference's summary and wires
 * SoWriteListener and SoWriteCancelListener to the buttons. Those listeners, and the delete
 * confirmation they open, reach back into this object for the controller, title id, preference
 * host and saved listener. The key and title fields keep their values between createDialog calls.
 */
package com.zenlabex.android.endd.univerge.st.imeru.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.prefernce.AboutPreference;
import com.zenlabex.android.endd.univerge.st.imeru.prefernce.PreferenceHostWrapper;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * Builder for the SO registration dialog.
 * 
 * 
 */
public class SoDialogBuilder {

    /**
     * SoSaved listener.
     * 
     */
    public interface SoSavedListener {
        /**
         * On saved.
         */
        void onSaved();
    }

    /**
     * Preference key resource id.
     */
    int idTitleResId;

    /**
     * Title res id.
     */
    int titleResId;

    /**
     * Builder.
     */
    AlertDialog.Builder builder;

    /**
     * Saved listener.
     */
    SoSavedListener listener;

    /**
     * Controller.
     */
    IMainController controller;

    /**
     * Preferences.
     */
    protected PreferenceHostWrapper preferences;

    /**
     * Logger.
     */
    static Logger log;

    /**
     * Constructor.
     * 
     * @param preferences
     *            Preference host.
     * @param controller
     *            Controller.
     */
    public SoDialogBuilder(PreferenceHostWrapper preferences,
            IMainController controller) {
        super();
        this.builder = null;
        // These defaults match position 1, so they also apply when the first createDialog call
        // gets a position outside 1 to 3.
        this.idTitleResId = R.string.key_phs_psno1;
        this.titleResId = R.string.so_registration_os1;
        this.controller = null;
        this.listener = null;
        this.preferences = preferences;
        this.controller = controller;
    }

    /**
     * Create dialog.
     * 
     * @param position
     *            Position.
     * @return Alert dialog.
     */
    public AlertDialog createDialog(int position) {
        // Any other position keeps the key and title from the previous call, while the position
        // itself still goes to the listeners unchanged; for example, after createDialog(2),
        // createDialog(4) shows OS2's title but writes slot 3.
        switch (position) {
        case 1:
            this.idTitleResId = R.string.key_phs_psno1;
            this.titleResId = R.string.so_registration_os1;
            break;
        case 2:
            this.idTitleResId = R.string.key_phs_psno2;
            this.titleResId = R.string.so_registration_os2;
            break;
        case 3:
            this.idTitleResId = R.string.key_phs_psno3;
            this.titleResId = R.string.so_registration_os3;
            break;
        default:
            break;
        }

        LayoutInflater inflater = (LayoutInflater) this.preferences.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_so, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(
        		this.preferences.getActivity());
        builder.setTitle(this.titleResId);
        EditText et_id = (EditText) view.findViewById(R.id.so_id_edittext);
        // The ID is capped at 8 characters; no filter is set on the password field here.
        et_id.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        builder.setView(view);
        builder.setPositiveButton(R.string.so_registration,
                new SoWriteListener(this, view, position));
        builder.setNegativeButton(R.string.cancel, new SoWriteCancelListener(
                this, position));

        // The cast expects the preference under this key to be an AboutPreference; a non-empty
        // summary becomes the initial ID, so an existing entry opens ready for editing.
        AboutPreference ap = (AboutPreference) this.preferences
                .findPreference(this.preferences.getString(this.idTitleResId));
        if (ap.getSummary() != null) {
            if (ap.getSummary() == null || ap.getSummary().toString().isEmpty() == false) {
                et_id.setText(ap.getSummary());
            }
        }
        return builder.create();
    }

    /**
     * Set saved listener.
     * 
     * @param listener
     *            Listener
     */
    public void setListener(SoSavedListener listener) {
        this.listener = listener;
    }

    static {
        // The listener classes that log through SoDialogBuilder.log share this one static logger.
        log = Logger.getInstance("iMeRuUI");
    }
}
