/*
 * On the UI thread, opens a progress dialog that cannot be cancelled, unless one already exists.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ProgressDialog;

class ProfileShowProgressTask implements Runnable {
    final ProfileListCallback owner;

    ProfileShowProgressTask(ProfileListCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        //既にダイアログが存在する場合更新しない
        if (owner.activity.progressDialog == null) {
            owner.activity.progressDialog = new ProgressDialog(
                    owner.activity);
            owner.activity.progressDialog.setMessage(owner.activity.
                    getString(R.string.making_profile));
            owner.activity.progressDialog.setCancelable(false);
            owner.activity.progressDialog.show();
        }
    }

}
