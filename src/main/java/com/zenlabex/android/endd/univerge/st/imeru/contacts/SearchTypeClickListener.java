/*
 * Click handler for the name, phone and company search toggles. It switches the adapter's search
 * mode, checks the pressed toggle and unchecks the other two so one mode is active, then reruns
 * the filter with the current query so the results match the new mode.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.ToggleButton;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactAdapter;

class SearchTypeClickListener implements View.OnClickListener {
    final ContactsFragment fragment;

    SearchTypeClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final ToggleButton button = (ToggleButton) v;
        // A toggle already in the selected view state is left alone, and nothing is filtered
        // again.
        if (button.isSelected()) {
            return;
        }
        final int id = v.getId();
        switch (id) {
            case R.id.search_name:
                fragment.adapter.setSearchMode(ContactAdapter.SearchMode.Name);
                fragment.setGroupChecked(R.id.search_name, true);
                fragment.setGroupChecked(R.id.search_phone, false);
                fragment.setGroupChecked(R.id.search_company, false);
                break;
            case R.id.search_phone:
                fragment.adapter.setSearchMode(ContactAdapter.SearchMode.Phone);
                fragment.setGroupChecked(R.id.search_name, false);
                fragment.setGroupChecked(R.id.search_phone, true);
                fragment.setGroupChecked(R.id.search_company, false);
                break;
            case R.id.search_company:
                fragment.adapter.setSearchMode(ContactAdapter.SearchMode.Company);
                fragment.setGroupChecked(R.id.search_name, false);
                fragment.setGroupChecked(R.id.search_phone, false);
                fragment.setGroupChecked(R.id.search_company, true);
                break;
        }
        // Example: with a query set and phone pressed, the mode becomes Phone and the same query
        // is filtered again by phone.
        fragment.adapter.getFilter().filter(fragment.query);
    }
}
