/*
 * Offers a home screen shortcut for a long-pressed contact address. A yes/no dialog shows the
 * name, label and number, and its positive button hands that number to ShortcutCreateListener.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.view.View;
import android.widget.AdapterView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact.Address2;

import java.util.ArrayList;

class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
    ContactLongClickListener(ContactDetailActivity activity, ArrayList addresses, String title, String subject) {
        this.activity = activity;
        this.addresses = addresses;
        this.title = title;
        this.subject = subject;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Address2 address = (Address2) addresses.get(position);
        String selectNumber = address.getValue();
        YesNoDialog dialog = new YesNoDialog();
        // Example: title A, label Mobile and value 100 give A(Mobile:100) followed by the shortcut
        // prompt string.
        dialog.setMessage(title + "(" + address.getLabel() + ":" + address.getValue() + ")"
                + activity.getString(R.string.contact_make_shortcut));
        dialog.setPositiveListener(new ShortcutCreateListener(this, selectNumber));
        dialog.show(activity.getSupportFragmentManager(), "delete_history");
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    final ContactDetailActivity activity;
    final ArrayList addresses;
    final String title;
    /**
     * Not read here; ShortcutCreateListener reads it through the owner reference as an image Uri
     * string.
     */
    final String subject;
}
