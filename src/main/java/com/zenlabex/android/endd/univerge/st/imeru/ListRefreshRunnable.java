/*
 * Redraws every visible row of the activity's detailList and sets its selection to the position
 * equal to its item count.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class ListRefreshRunnable implements Runnable {
    final ImDetailActivity activity;

    ListRefreshRunnable(ImDetailActivity activ) {
        activity = activ;
    }

    @Override
    public void run() {
        activity.detailList.invalidateViews();
        activity.detailList.setSelection(activity.detailList.getCount());
    }
}
