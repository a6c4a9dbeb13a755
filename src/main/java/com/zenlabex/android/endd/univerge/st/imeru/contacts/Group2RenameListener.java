/*
 * Validator for renaming the second group slot: the dialog's proposed name goes to the group
 * source, and only if the source accepts it is the in-memory group renamed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ToggleNameDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;

class Group2RenameListener implements ToggleNameDialog.ToggleValidator {
    final GroupLongClickListener holder;

    Group2RenameListener(GroupLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean isValid(String name) {
        // Example: with two groups, 1 >= 2 is false so slot 1 is used; with one group the rename
        // is rejected before get(1) could throw.
        if (1 >= holder.fragment.groups.size()) {
            return false;
        }
        final ContactGroup contactGroup2 = holder.fragment.groups.get(1);
        final boolean isValid = holder.fragment.groupSource.onGroupNameSelected(contactGroup2.nameInfo.id, name);
        // The local name changes only after the source approved it, so the list and the source
        // stay in step.
        if (isValid) {
            contactGroup2.nameInfo.name = name;
            holder.fragment.groups.set(1, contactGroup2);
        }
        return isValid;
    }
}
