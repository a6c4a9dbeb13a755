/*
 * Tracks the transfer activity's binding to the controller service. On connection it unbinds at
 * once if the activity is destroyed or not resumed. Otherwise it stores the controller, registers
 * the activity's callback, posts a tab setup task when no tabs exist and reloads the history
 * listener. Disconnection only clears the controller.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;

/**
 * 転送画面のサービス接続処理.<br>
 *
 */
class TransferServiceConnection implements ServiceConnection {

	final TransferActivity activity;

	TransferServiceConnection(TransferActivity activity) {
		this.activity = activity;
	}

    /**
     * インターフェース取得.
     * {@inheritDoc}
     */
	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		activity.logger.trace("onServiceConnected");
		// The lifecycle flags are read under the activity's lock, and an early return leaves
		// mainController unset and the callback unregistered.
		synchronized (activity.lock) {
			if (activity.destroyed || !activity.resumed) {
				activity.logger.trace("Activity is not running");
				try {
					activity.unbindService(activity.serviceConnection);
				} catch (Exception e) {
					activity.logger.error("unbindService. ", e); // 処理すすめるしかない
				}
				return;
			}
		}
		activity.mainController = IMainController.Stub.asInterface(arg1);
		activity.registerCallback();
		if (activity.tabHelper.getCount() == 0) {
            final KeyguardManager keyguard = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
            // While the keyguard restricts input, TransferDialTabSetup is posted instead of
            // TransferTabSetup; either task runs later through the handler.
            if( keyguard.inKeyguardRestrictedInputMode() ){ //画面ロック中
            	activity.handler.post(new TransferDialTabSetup(this));
            }else{
            	activity.handler.post(new TransferTabSetup(this));
            }
		}
		// The listener is optional; when set, it reloads on every new connection, not only the
		// first.
		if(null != activity.historyListener){
			activity.historyListener.onReload();
		}
	}

    /**
     * インターフェース破棄.
     * {@inheritDoc}
     */
	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		activity.logger.trace("onServiceDisconnected");
        activity.mainController = null;
	}

}
