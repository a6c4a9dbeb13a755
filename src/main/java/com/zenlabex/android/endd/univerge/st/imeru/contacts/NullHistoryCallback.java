/*
 * HistoryCallbacks implementation with no backing store: both delete calls return false and
 * getSummaries returns null, so callers must handle a null array.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;

class NullHistoryCallback implements ImListFragment.HistoryCallbacks {

    final ImListFragment history;

    NullHistoryCallback(ImListFragment history) {
        this.history = history;
    }

    @Override
    public boolean deleteHistoryAt(int index) {
        return false;
    }

    @Override
    public boolean deleteContact(int index, String number) {
        return false;
    }

    @Override
    public ImHistorySummary[] getSummaries() {
        return null;
    }

}
