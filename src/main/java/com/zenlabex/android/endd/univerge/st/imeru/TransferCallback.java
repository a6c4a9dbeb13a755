/*
 * Reacts to controller-service state on the transfer screen. For a state whose eventType is not
 * -1, callStatus 5 finishes the activity, and callStatus 0, 17 or 18 shows a non-cancelable
 * OkDialog tagged "TransferDropDialog" whose button is handled by TransferDropClickListener.
 * Service errors call the activity's showConnectionError, and received events are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

import java.util.List;

/**
 * 転送画面のコールバック処理.<br>
 *
 */
class TransferCallback extends IMainControllerCallback.Stub {

	final TransferActivity activity;

	TransferCallback(TransferActivity activity) {
		this.activity = activity;
	}

    /**
     * 状態変更イベント.
     * {@inheritDoc}
     */
	@Override
	public void onStateChanged(ControllerState2 state) {
        // States with connectState -1 are ignored. callStatus 5 finishes the transfer screen.
        // callStatus 0, 17 or 18 shows the cancelled-transfer dialog.
        if( -1 != state.eventType ){
            if( 5 == state.callStatus ) {
    			activity.finish();
    			return;
            }else if( 0  == state.callStatus   ||
                      17 == state.callStatus   ||
                      18 == state.callStatus   ){
                // Stops repeated matching states from stacking dialogs: it returns if a fragment
                // with that tag is found or if the last dialog is still visible or resumed.
                if(null != activity.getFragmentManager().findFragmentByTag("TransferDropDialog"))return;
                if( null != activity.dialogCallback ){
                    if( activity.dialogCallback.isVisible() )return;
                    if( activity.dialogCallback.isResumed() )return;
                }
                // The new dialog replaces dialogCallback, so the next matching state tests this
                // one.
                activity.dialogCallback = new OkDialog();
                activity.dialogCallback.setMessageId(R.string.call_transfer_cansel);
                activity.dialogCallback.setCancelable(false);
                activity.dialogCallback.setPositiveListener(new TransferDropClickListener(this));
                // Committed allowing state loss, so a state that arrives after the activity saved
                // its state still adds the dialog; failures are only logged.
                try {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.add(activity.dialogCallback,"TransferDropDialog");
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    activity.logger.error("Dialog exception", e);
                }
            }
        }
	}

    @Override
    public void onEventsReceived(List<String> jsonEvents, int resetFlag) {
        //NOP
    }

	@Override
	public void onError(int code) {
		activity.showConnectionError();
	}

}
