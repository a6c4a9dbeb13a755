/*
 * Runnable that calls refreshTabs on the activity reached through its UpdateActionBarTask.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class RefreshCallTask implements Runnable {
    final UpdateActionBarTask outer;

    RefreshCallTask(UpdateActionBarTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.activity.refreshTabs();
    }
}
