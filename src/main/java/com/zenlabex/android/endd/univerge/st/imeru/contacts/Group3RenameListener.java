package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.InputDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;

/**
 * Rename validator for the third group.
 */
class Group3RenameListener implements InputDialog.Validator {
    final GroupLongClickListener holder;

    Group3RenameListener(GroupLongClickListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean isValid(String name) {
        // Needs at least three groups; otherwise every name is rejected.
        if (2 >= holder.fragment.groups.size()) {
            return false;
        }
        final ContactGroup contactGroup3 = holder.fragment.groups.get(2);
        // groupSource decides acceptance; the local name changes only when it accepts.
        final boolean isValid = holder.fragment.groupSource.onGroupNameSelected(contactGroup3.info.id, name);
        if (isValid) {
            contactGroup3.info.name = name;
            // Writes back the same, already updated object.
            holder.fragment.groups.set(2, contactGroup3);
        }
        return isValid;
    }
}
