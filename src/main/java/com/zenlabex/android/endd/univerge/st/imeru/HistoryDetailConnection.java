/*
 * Connects HistoryDetailActivity to the main controller service and fills its history list once
 * binding completes. onServiceConnected checks the activity's destroyed and resumed flags under
 * activity.lock and unbinds if the screen is no longer active. Otherwise it stores the controller
 * proxy, registers the callback, reloads historyList from searchHistory for history.receiver and
 * refreshes historyAdapter. onServiceDisconnected only clears activity.controller.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;

class HistoryDetailConnection implements ServiceConnection {
    final HistoryDetailActivity activity;

    HistoryDetailConnection(HistoryDetailActivity owner_) {
        activity = owner_;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        HistoryDetailActivity.LOG.trace("onServiceConnected");
        // Binding finishes asynchronously, so this callback can arrive after the activity paused
        // or was destroyed; the binding is then released instead of used.
        synchronized (activity.lock) {
            if (activity.destroyed || !activity.resumed) {
                HistoryDetailActivity.LOG.trace("Activity is not running");
                try {
                    activity.unbindService(activity.serviceConnection);
                } catch (Exception e_) {
                    // サービスがすでに消えてる可能性があるので無視
                    HistoryDetailActivity.LOG.error("unbindService. ", e_);
                }
                return;
            }
        }
        // asInterface wraps the binder in the AIDL proxy that the activity's later calls go
        // through.
        activity.controller = IMainController.Stub.asInterface(service);
        activity.registerCallback();
        activity.historyList.clear();
        ScanResult2[] resultList = activity.searchHistory(activity.history.receiver);

        int main = activity.getMainCount();
        if (resultList != null) {
            for (ScanResult2 result_:resultList) {
                // With a receiver and getMainCount() of 1, or with no receiver, only results whose
                // id parses to history.type are kept; a receiver with any other count keeps all.
                // For example, count 2 keeps every result, while count 1 with type 3 keeps only id
                // "3". Ids must be decimal integers for Integer.parseInt.
                if (StringUtils.isNotEmpty(activity.history.receiver)) {
                    if (1 == main) {
                        if (Integer.parseInt(result_.id) == activity.history.type) {
                            activity.historyList.add(result_);
                        }
                    } else {
                        activity.historyList.add(result_);
                    }
                } else {
                    if (Integer.parseInt(result_.id) == activity.history.type) {
                        activity.historyList.add(result_);
                    }
                }
            }
            activity.historyAdapter.setNurseCalls(activity.getCallInfos());
            activity.historyAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        HistoryDetailActivity.LOG.trace("onServiceDisconnected");
        activity.controller = null;
    }
}
