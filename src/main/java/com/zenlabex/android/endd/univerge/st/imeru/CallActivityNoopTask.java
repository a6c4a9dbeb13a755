/*
 * Runnable tied to a CallActivity; run does no work, so running it leaves the activity and every
 * other state untouched.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

/**
 * 何もしないタスク
 */
class CallActivityNoopTask implements Runnable {
    final CallActivity activity;

    /**
     * コンストラクタ
     *
     * @param activity コールアクティビティ
     */
    CallActivityNoopTask(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        /* do nothing */
    }
}
