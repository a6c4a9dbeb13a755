/*
 * Binds the IM detail screen to the main controller service. On connect it checks under the
 * activity's lock that the screen is still alive and resumed, and unbinds otherwise. It then
 * stores the controller, registers the activity's callback and reloads the history for the current
 * sender. After that it stops the incoming IM action, takes the title from the profile's user id
 * and scrolls the list to its end. On disconnect the stored controller is set to null.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

/**
 * メインステートコントローラーコネクションコールバックインタフェース.
 */
class ImDetailServiceConnection implements ServiceConnection {
    final ImDetailActivity activity;

    /**
     * メインステートコントローラーコネクションコールバックインタフェース.
     * @param imDetailActivity IM詳細画面
     */
    ImDetailServiceConnection(ImDetailActivity imDetailActivity) {
        this.activity = imDetailActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.logger.debug("Start");

        // Activity生存確認
        synchronized (this.activity.lock) {
            // A connection that arrives after destroy or while the screen is not resumed is
            // dropped, and the return leaves mainController unset.
            if (this.activity.destroyed || !this.activity.resumed) {
                this.activity.logger.debug("Activity is not running");
                try {
                    // サービスコネクションが既に切れている場合の例外
                    this.activity.unbindService(this.activity.serviceConnection);
                } catch (Exception e) {
                    this.activity.logger.error("unbindService. ", e);
                }
                return;
            }
        }
        this.activity.mainController = IMainController.Stub.asInterface(service);
        if (this.activity.mainController != null) {
            try {
                this.activity.mainController.addCallback(this.activity.mainCallback);
                // 履歴の再読み込み
                this.activity.historyAdapter.clear();
                // An empty sender skips the display notice and loading, leaving the history list
                // empty after the clear above.
                if (!this.activity.sender.equals("")) {
                    this.activity.mainController.notifyAppDisplay(5, this.activity.sender);
                    this.activity.loadHistories(this.activity.sender);
                    this.activity.detailList.setAdapter(this.activity.historyAdapter);
                    this.activity.historyAdapter.notifyDataSetChanged();
                }

                this.activity.mainController.stopImIncomingAction();
                // 情報を取得する
                final int profileId = this.activity.mainController.getUseProfileInfo();
                final UserInfo info = this.activity.mainController.getProfileUserInfo(profileId);
                if (null != info) {
                    this.activity.title = info.userId;
                } else {
                    this.activity.logger.error("main api result is null");
                }
                this.activity.detailList.invalidateViews();
                // Selecting at the item count, one past the last index, moves the list to its last
                // entry.
                this.activity.detailList.setSelection(this.activity.detailList.getCount());
            } catch (RemoteException e) {
                this.activity.logger.error("RemoteException", e);
            }
        }
        this.activity.logger.debug("End");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.activity.logger.debug("onServiceDisconnected");
        this.activity.mainController = null;
    }
}
