package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactsFragment;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;

import java.util.ArrayList;

/**
 * Search result screen. Each search intent shows a ContactsFragment carrying the query in place of
 * the one before.
 * The screen is not bound to the service, so it hosts the fragment without favourite groups; a
 * tapped contact opens its detail screen.
 */
public class ContactListActivity extends FragmentActivity
        implements ContactsFragment.GroupSource, ContactsFragment.ActivityCallbacks {
    private Logger logger = Logger.getInstance("iMeRuUI"); //ロガー

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("onCreate Start.");
        Intent intent = getIntent();

        // 検索インテントの場合連絡先検索を開始
        String action = intent.getAction();
        if (savedInstanceState == null && Intent.ACTION_SEARCH.equals(action)) {
            // Only ACTION_SEARCH starts a search at creation. Any other launch adds no fragment.
            performSearch(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.trace("onNewIntent Start.");
        /* 新規のインテントを取得 */
        setIntent(intent);
        // The action is not checked here. Each call replaces any earlier fragment in
        // android.R.id.content.
        performSearch(intent);
    }

    /**
     * インテントから検索文字列を抜き出し、連絡先フラグメントを追加
     * @param intent 検索インテント
     */
    private void performSearch(Intent intent) {
        // A missing extra gives a null query, which is passed on unchanged.
        String query = intent.getStringExtra(SearchManager.QUERY);
        Bundle args = new Bundle();
        args.putString(SearchManager.QUERY, query);
        Fragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");
        // GC
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F[" + runtime.freeMemory() + "]");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start." + "[" + level + "]");
        super.onTrimMemory(level);
    }

    @Override
    public void handleIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public ArrayList<ContactGroup> getGroups() {
        return new ArrayList<ContactGroup>();
    }

    /**
     * 0: no service is bound here, so no groups are loaded.
     */
    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public boolean onContactSelected(int group, long contactId) {
        return false;
    }

    @Override
    public boolean onContactLongSelected(int group, long contactId) {
        return false;
    }

    @Override
    public boolean onGroupNameSelected(int group, String name) {
        return false;
    }

    @Override
    public void onTabSwitched(View view, String tabTag) {
    }

    @Override
    public TimerInfo[] getContactRefs(int group) {
        return null;
    }
}
