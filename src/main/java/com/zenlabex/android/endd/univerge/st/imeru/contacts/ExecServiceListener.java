/*
 * Positive-button handler of the service confirmation dialog. It asks the service fragment's host
 * to execute the service at the stored position with a null parameter, and does nothing when no
 * host is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.content.DialogInterface;

class ExecServiceListener implements DialogInterface.OnClickListener {
	final ServiceItemClickListener owner;
	/**
	 * Already one-based: ServiceItemClickListener passes the list position plus one.
	 */
	final int position;
	
	ExecServiceListener(ServiceItemClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.log.trace("onClick exec service_");
		if (owner.fragment.listener != null) {
			owner.fragment.listener.executeService(position, null);
		}
		
	}

}
