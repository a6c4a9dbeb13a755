/*
 * Controller callback for the import history screen that reacts only to errors, by calling
 * showLoadError; it ignores state changes and incoming events.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import java.util.List;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;

class ImportHistoryCallback extends IMainControllerCallback.Stub {
    final ImportHistoryActivity activity;

    ImportHistoryCallback(ImportHistoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ControllerState2 newState) {
    }

    @Override
    public void onError(int where) {
        activity.showLoadError();
    }

    @Override
    public void onEventsReceived(List<String> eventType, int callServiceId) {
    }
}
