/*
 * A HistoryHost that does no work: it records nothing, creates no loader and answers false to
 * every query, so DeleteHistoryOnceListener never removes an entry while this host is in use.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;

import java.util.ArrayList;

/**
 * 履歴ホストの空実装(実質的な中身なし)
 */
final class EmptyLoaderCallbacks implements HistoryFragment.HistoryHost {
	/** 何もしない */
	@Override
	public void addHistoryEntry(String who, String to) {}

	/** nullを返す */
	@Override
	public Loader<ArrayList<Message2>> createLoader2(int id, Bundle args) {
		return null;
	}

	/** falseを返す */
	@Override
	public boolean isSelected(String number) {
		return false;
	}

	/** falseを返す */
	@Override
	public boolean hasItemAt(int position) {
		return false;
	}

	/** falseを返す */
	@Override
	public boolean isPending() {
		return false;
	}
	
}
