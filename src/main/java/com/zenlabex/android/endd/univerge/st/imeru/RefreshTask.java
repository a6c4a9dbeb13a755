/*
 * When run, re-registers the owning activity's callback through addCallback.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class RefreshTask implements Runnable {
    final MainStateCallback owner;

    RefreshTask(MainStateCallback mainStateCallback) {
        this.owner = mainStateCallback;
    }

    @Override
    public void run() {
        owner.activity.addCallback();
    }
}
