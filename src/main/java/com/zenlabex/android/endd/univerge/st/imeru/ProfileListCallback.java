package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

class ProfileListCallback extends IMainControllerCallback.Stub {
    final ProfileListActivity activity;

    ProfileListCallback(ProfileListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 newState) {

        activity.logger.trace("[ProfileListActivity]:onTelStateChange Start. "
                + "init[" + newState.initializeState + "]"
                + " login[" + newState.sipLoginState + "] "
                + " callState[" + newState.callStatus + "]"
                + "reinit[" + newState.reinitializeState + "]");

        // Updates that arrive while the screen is not resumed are dropped, not queued. A dialog is
        // neither shown nor hidden then.
        synchronized (activity.stateLock) {
            /*
             * 画面が現在見えるかチェック
             */
            if (!activity.resumed) {
                //ActivityがResumeされていない場合、ダイアログは表示しない
                activity.logger.trace("Activity is not running");
                return;
            }
        }

        //再初期化中はダイアログ表示
        if (newState.reinitializeState == 1) {

            // A reinitializeState of 1 shows the progress dialog, and any other value hides it. These null
            // checks only skip needless posts. The tasks check again when they run, since the
            // field can change in between.
            if (activity.progressDialog == null &&
                    activity.mHandler != null) {
                activity.mHandler.post(new ProfileShowProgressTask(this));
            }

        } else {
            //ダイアログ表示中なら閉じる
            if (activity.progressDialog != null &&
                    activity.mHandler != null) {
                activity.mHandler.post(new ProfileHideProgressTask(this));
            }
        }
    }

    @Override
    public void onError(int where) {
        // Service errors are shown by the activity, whatever the value of where.
        activity.showServiceError();
    }

    @Override
    public void onEventsReceived(List<String> eventType, int callServiceId) {
        //処理なし
    }
}
