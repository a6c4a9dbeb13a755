/*
 * On the UI thread, refreshes the profile list and closes the progress dialog, but only if a
 * dialog exists.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

class ProfileHideProgressTask implements Runnable {
    final ProfileListCallback owner;

    ProfileHideProgressTask(ProfileListCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {

        //ダイアログが存在する場合のみ閉じる
        if (owner.activity.progressDialog != null) {

            //プロフィールリスト更新
            owner.activity.refreshProfileList();

            //ダイアログ終了
            if (owner.activity.progressDialog.isShowing()) {
                owner.activity.progressDialog.dismiss();
            }
            // Nulling the field lets the next show task create a new dialog.
            owner.activity.progressDialog = null;
        }

    }

}
