/*
 * Shows the service connection error through ViewUtil, using the EditRuleActivity's application
 * context rather than the activity itself.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;

class EditRuleInitRunnable implements Runnable {
    final EditRuleActivity activity;
    EditRuleInitRunnable(EditRuleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewUtil.showServiceConnectError(activity.getApplicationContext());
    }

}
