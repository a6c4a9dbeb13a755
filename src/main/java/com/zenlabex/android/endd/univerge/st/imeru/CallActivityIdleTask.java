/*
 * Runnable that keeps the CallActivity it was built with; run returns at once, so posting it
 * changes no state.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

/**
 * 何もしないタスク
 */
class CallActivityIdleTask implements Runnable {
    final CallActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity コールアクティビティ
     */
    CallActivityIdleTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        /* do nothing */
    }
}
