/*
 * Validator for renaming the third group slot: the dialog's proposed name goes to the group
 * source, and only if the source accepts it is the in-memory group renamed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ToggleNameDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;

class Group3RenameListener implements ToggleNameDialog.ToggleValidator {
    final GroupLongClickListener holder;

    Group3RenameListener(GroupLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean isValid(String name) {
        // Example: with three groups, 2 >= 3 is false so slot 2 is used; with two groups the
        // rename is rejected before get(2) could throw.
        if (2 >= holder.fragment.groups.size()) {
            return false;
        }
        final ContactGroup contactGroup3 = holder.fragment.groups.get(2);
        final boolean isValid = holder.fragment.groupSource.onGroupNameSelected(contactGroup3.nameInfo.id, name);
        // The local name changes only after the source approved it, so the list and the source
        // stay in step.
        if (isValid) {
            contactGroup3.nameInfo.name = name;
            holder.fragment.groups.set(2, contactGroup3);
        }
        return isValid;
    }
}
