/*
 * A ServiceListFragment host that does no work: it returns a null loader for any id and false from
 * executeService for any request.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.zenlabex.android.endd.univerge.st.imeru.model.Record;

import java.util.ArrayList;

/** サービス画面用ホストの空実装(実質何も行わない) */
class EmptyHistoryLoaderCallbacks implements ServiceListFragment.ServiceHost {
	final ServiceListFragment owner;
	EmptyHistoryLoaderCallbacks(ServiceListFragment owner) {
		this.owner = owner;
	}
	
	/** nullを返す */
	@Override
	public Loader<ArrayList<Record>> createLoader(int id, Bundle args) {
		return null;
	}
	
	/** falseを返す */
	@Override
	public boolean executeService(int id, String exec) {
		return false;
	}
	
}
