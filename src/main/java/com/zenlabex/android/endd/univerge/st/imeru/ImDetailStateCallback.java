/*
 * Receives main controller events for the IM detail screen. Every state change is logged. Unless
 * the activity is destroyed, event type 16 goes to handleSendResult with false only when the
 * history address matches the screen's sender, and event type 17 goes with true for any sender.
 * Errors are only logged and device lists are ignored.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

/**
 * メインステートコールバックインタフェース.
 */
class ImDetailStateCallback extends IMainControllerCallback.Stub {
    final ImDetailActivity activity;

    /**
     * メインステートコールバックインタフェース.
     * @param imDetailActivity ImDetail画面
     */
    ImDetailStateCallback(ImDetailActivity imDetailActivity) {
        super();
        this.activity = imDetailActivity;
    }

    /**
     * EVENT_ON_STATE_CHANGEDコールバックイベント.
     * @param info IMアプリのステータス情報
     */
    @Override
    public void onStateChanged(ControllerState2 info) {
        this.activity.logger.debug("Start");
        this.activity.logger.info("receivedTelephoneState : " + info.eventType);
        if (info.history != null) {
            this.activity.logger.info("receiveImHistory ID : " + info.history.kind);
            this.activity.logger.info("receiveImHistory Sender : " + info.history.address);
            this.activity.logger.info("receiveImHistory Result : " + info.history.state);
        }
        // Activity生存確認
        synchronized (this.activity.lock) {
            // Only destroyed is checked here, unlike the connection callback, so events still
            // reach a screen that is not resumed.
            if (this.activity.destroyed) {
                this.activity.logger.debug("Activity is destroyed");
                return;
            }
        }
        if (16 == info.eventType) {
            if (info.history.address.equals(this.activity.sender)) {
                this.activity.handleSendResult(false, info);
            }
        } else if (17 == info.eventType) {
            this.activity.handleSendResult(true, info);
        }
        this.activity.logger.debug("End");
    }

    /**
     * EVENT_ON_ERROR_OCCUREDコールバックイベント
     * @param info エラー情報
     */
    @Override
    public void onError(int info) {
        this.activity.logger.info("receivedErrorCode : " + info);
    }

    @Override
    public void onEventsReceived(List<String> devices, int entries) {
    }

}
