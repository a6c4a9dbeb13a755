/*
 * Validator for renaming the first group slot: the dialog's proposed name goes to the group
 * source, and only if the source accepts it is the in-memory group renamed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ToggleNameDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;

class Group1RenameListener implements ToggleNameDialog.ToggleValidator {
    final GroupLongClickListener holder;

    Group1RenameListener(GroupLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean isValid(String name) {
        // Guards index 0: with an empty groups list the rename is rejected before get(0) could
        // throw.
        if (holder.fragment.groups.size() <= 0) {
            return false;
        }
        final ContactGroup contactGroup1 = holder.fragment.groups.get(0);
        final boolean isValid = holder.fragment.groupSource.onGroupNameSelected(contactGroup1.nameInfo.id, name);
        // The local name changes only after the source approved it, so the list and the source
        // stay in step.
        if (isValid) {
            contactGroup1.nameInfo.name = name;
            holder.fragment.groups.set(0, contactGroup1);
        }
        return isValid;
    }
}
