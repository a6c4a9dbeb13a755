/*
 * Receives service events through an IMainControllerCallback.Stub and turns selected ones into
 * tasks posted to ImCreateActivity's handler. onStateChanged logs the event and returns if the
 * activity is destroyed. For event type 17 with a history state of 2 or 0, it posts
 * ImCreateDialogTask. onError posts ShowImErrorDialogTask for one error code. Both paths set the
 * activity's initialized flag, so once either has fired, later state changes post no dialog.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

/**
 * IM-er/Uサービス側イベントコールバック
 */
class ImCreateCallback extends IMainControllerCallback.Stub {
    final ImCreateActivity activity;

    ImCreateCallback(ImCreateActivity activity) {
        this.activity = activity;
    }

    /**
     * サービス側状態通知
     * <p>
     * <code>ControllerState2</code>内の
     * <code>connectState</code>が<code>17</code>の場合、
     * 履歴の<code>result</code>が<code>2</code>または<code>0</code>で未処理であれば、
     * ImCreateDialogタスク（ハンドラへ投入）を実行する。
     * </p>
     * 
     * @param state 状態情報（{@link ControllerState2}）
     */
	@Override
	public void onStateChanged(final ControllerState2 state) {
		activity.logger.c("receivedTelephoneState : "+state.eventType);

		if(state.history != null)
	 	activity.logger.c("receiveImHistory ID : "+state.history.kind);
		if(state.history != null)
		activity.logger.c("receiveImHistory Sender : "+state.history.address);
		if(state.history != null)
		activity.logger.c("receiveImHistory Result : "+state.history.state);

		// The destroyed flag is read under activity.lock, and once it is true this method posts
		// nothing.
		synchronized (activity.lock) {
    		if (activity.destroyed) {
    			activity.logger.e("Activity is destroyed");
    			return;
    		}
    	}

        if (state.eventType == 17) {

            if (state.history != null && (state.history.state == 2 || state.history.state == 0)
            	&& !activity.initialized) {
            
            	// The flag is set before posting, so a second qualifying event that arrives before
            	// the task runs is ignored. For example, two event-17 notifications with state 0
            	// post only one dialog task.
            	activity.initialized = true;
            
            	int historyId = state.history.kind;
            	// Handler.post runs the dialog work on the handler's thread, not on the thread
            	// that delivers this callback.
            	activity.handler.post(new ImCreateDialogTask(this, historyId));
            }
        }
    }

    @Override
    public void onEventsReceived(List<String> events, int eventType) {
        // nop
    }

    /**
     * エラーコードによる分岐
     * <p>
     * エラーコードに応じて、以下の処理を行う。
     * </p>
     * <code>-2147473662</code> エラーダイアログ表示
     * 
     * @param errorCode スタブ側からのエラーコード
     */
    @Override
	public void onError(final int errorCode) {
		activity.logger.c("receivedErrorCode : "+errorCode);
		
		// Only this code leads to the error dialog; any other code is logged and otherwise
		// ignored.
		if (errorCode == -2147473662) {
		    // Setting initialized here also stops onStateChanged from posting ImCreateDialogTask
		    // afterwards.
		    activity.initialized = true;
		    activity.handler.post(new ShowImErrorDialogTask(this));
		}
	}
}
