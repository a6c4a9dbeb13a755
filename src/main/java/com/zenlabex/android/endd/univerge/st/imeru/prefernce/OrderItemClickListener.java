/*
 * Forwards a tap on a row of the codec order dialog to OrderPreference.moveToTop with the tapped
 * row's position, so the row jumps to the top while the dialog stays open.
 */
package com.zenlabex.android.endd.univerge.st.imeru.prefernce;

import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrderPreference preference;

    OrderItemClickListener(OrderPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        preference.moveToTop(position);
    }
}
