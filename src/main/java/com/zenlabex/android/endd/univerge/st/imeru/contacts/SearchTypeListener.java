/*
 * Switches the contact adapter's search field between name, phone and company when one of three
 * search toggle buttons is clicked, then reruns the fragment's current searchQuery through the
 * adapter's filter. The clicked button is set checked and the other two unchecked, so they act as
 * one choice. The mode has to be set before filter() is called so the rerun uses it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.view.View;
import android.widget.ToggleButton;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ContactAdapter;

/**
 * 検索種別ボタンリスナ
 */
class SearchTypeListener implements View.OnClickListener {
    // フラグメント
    final ContactListFragment fragment;
    
    /**
     * コンストラクタ
     *
     * @param   fragment    フラグメント
     */
    SearchTypeListener(final ContactListFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * ボタンクリックリスナー
     *
     * @param   v           クリックされたView
     */
    @Override
    public void onClick(final View v) {
        fragment.log.trace("called");
    	// 選択中なら何もしない
        if (((ToggleButton)v).isSelected()) {
        	return;
        }
        // クリックしたボタンにより処理分け
        switch (v.getId()) {
            case R.id.search_name:
            	// The search mode set here is the one the filter call at the end of this method
            	// runs with.
            	fragment.adapter.setSearchMode(ContactAdapter.SearchMode.Name);
    			fragment.setGroupButtonChecked(R.id.search_name, true);
    			fragment.setGroupButtonChecked(R.id.search_phone, false);
    			fragment.setGroupButtonChecked(R.id.search_company, false);
                break;
                
            case R.id.search_phone:
            	fragment.adapter.setSearchMode(ContactAdapter.SearchMode.Phone);
    			fragment.setGroupButtonChecked(R.id.search_name, false);
    			fragment.setGroupButtonChecked(R.id.search_phone, true);
    			fragment.setGroupButtonChecked(R.id.search_company, false);
                break;
                
            case R.id.search_company:
            	fragment.adapter.setSearchMode(ContactAdapter.SearchMode.Company);
    			fragment.setGroupButtonChecked(R.id.search_name, false);
    			fragment.setGroupButtonChecked(R.id.search_phone, false);
    			fragment.setGroupButtonChecked(R.id.search_company, true);
                break;
                
            // Another view id leaves the mode and the buttons as they are, but the query below
            // still reruns.
            default:
            	break;
        }
        
        // 再検索
        fragment.adapter.getFilter().filter(fragment.searchQuery);
        
    }
}
