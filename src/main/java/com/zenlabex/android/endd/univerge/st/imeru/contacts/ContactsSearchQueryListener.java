/*
 * Listens to ContactsFragment's search box. Each text change is stored in the fragment's query
 * field and pushed into the adapter's filter, which does the narrowing. Submitting only removes
 * focus from the box.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.text.TextUtils;
import android.widget.SearchView;

/**
 * 検索リスナ
 */
class ContactsSearchQueryListener implements SearchView.OnQueryTextListener {
	// フラグメント
	final ContactsFragment fragment;
	// 検索ビュー
	final SearchView searchView;
	
	/**
	 * コンストラクタ
	 *
	 * @param	fragment	フラグメント
	 * @param	searchView	検索ビュー
	 */
	ContactsSearchQueryListener(final ContactsFragment fragment, final SearchView searchView) {
		// Both references are held for the life of the listener; searchView is used only to clear
		// focus on submit.
		this.fragment = fragment;
		this.searchView = searchView;
	}

	/**
	 * クエリテキストが変更されたとき
	 *
	 * @param	newText	新しいクエリ
	 */
	@Override
	public boolean onQueryTextChange(final String newText) {
		// 現在のクエリテキストを保存
		fragment.query = TextUtils.isEmpty(newText) ? null : newText;
		// フィルタ処理
		fragment.adapter.getFilter().filter(fragment.query);
		// Empty text is stored and filtered as null, not "". Returning true marks the change as
		// handled.
		return true;
	}
	
	/**
	 * 検索ボタンを押したとき
	 *
	 * @param	query	クエリ
	 */
	@Override
	public boolean onQueryTextSubmit(final String query) {
		// フォーカスを外す
		searchView.clearFocus();
		// Clearing focus drops the input focus. Returning false leaves the SearchView's default
		// submit handling in place.
		return false;
	}
	
}
