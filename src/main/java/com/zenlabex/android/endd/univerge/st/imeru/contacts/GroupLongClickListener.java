/*
 * Long-press handler for the three group toggles that opens a rename dialog for the pressed slot.
 * Each case builds a ToggleNameDialog bound to the pressed ToggleButton and plugs in that slot's
 * rename validator, which reaches the groups through this listener's fragment field. The dialog is
 * added through a fragment transaction, and the handler returns true for every view.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ToggleButton;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.ToggleNameDialog;

class GroupLongClickListener implements View.OnLongClickListener {
    final ContactsFragment fragment;

    GroupLongClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.contacts_group1: {
                final ToggleNameDialog dialog = new ToggleNameDialog();
                // The cast assumes the long-pressed view is a ToggleButton, which the three ids
                // matched here are expected to be.
                final ToggleButton button = (ToggleButton) v;
                dialog.setToggle(button);
                dialog.setValidator(new Group1RenameListener(this));
                try {
                    final FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(dialog, null);
                    // commitAllowingStateLoss lets the transaction commit even after the activity
                    // saved its state, where commit would throw IllegalStateException.
                    ft.commitAllowingStateLoss();
                } catch(Exception e) {
                    ContactsFragment.log.error("Dialog exception", e);
                }
                break;
            }
            case R.id.contacts_group2: {
                final ToggleNameDialog dialog = new ToggleNameDialog();
                final ToggleButton button = (ToggleButton) v;
                dialog.setToggle(button);
                dialog.setValidator(new Group2RenameListener(this));
                try {
                    final FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(dialog, null);
                    ft.commitAllowingStateLoss();
                } catch(Exception e) {
                    ContactsFragment.log.error("Dialog exception", e);
                }
                break;
            }
            case R.id.contacts_group3: {
                final ToggleNameDialog dialog = new ToggleNameDialog();
                final ToggleButton button = (ToggleButton) v;
                dialog.setToggle(button);
                dialog.setValidator(new Group3RenameListener(this));
                try {
                    final FragmentTransaction ft = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(dialog, null);
                    ft.commitAllowingStateLoss();
                } catch(Exception e) {
                    ContactsFragment.log.error("Dialog exception", e);
                }
                break;
            }
        }
        // Returning true marks the long press as handled, so the toggle's click listener does not
        // also fire.
        return true;
    }
}
