/*
 * Long-press handler for the service list. It takes no action and returns false, reporting the
 * long press as not consumed.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.AdapterView;

class ServiceItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ServiceListFragment fragment;
	
	ServiceItemLongClickListener(ServiceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

}
