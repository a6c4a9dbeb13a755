/*
 * Builds the list of additional-service settings for the profile in use, on a background thread.
 * It probes eight fixed positions in order. Each title comes from a string resource found by name
 * at runtime, and the controller supplies the rest of each row's content. Only positions the
 * controller answers appear in the list. The cached result follows the same start, cancel and
 * reset lifecycle as the other loaders.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Record;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SendRecord;

import java.util.ArrayList;

public class ServiceListLoader extends
        AsyncTaskLoader<ArrayList<Record>> {
    /**
     * Context used for resource lookups while loading.
     */
    private Context mContext = null;
    private ArrayList<Record> cachedItems;
    private IMainController controller = null;

    public ServiceListLoader(Context context, IMainController control) {
        super(context);
        mContext = context;
        controller = control;
    }

    /**
     * Returns null when any controller call throws. The position is then left out of the list.
     */
    private SendRecord getServiceInfo(int position) {
        SendRecord info = null;
        try {
            int attempts = controller.getUseProfileInfo();
            info = controller.getProfileAdditionalServiceInfo(attempts, position);
        } catch (Exception e) {
        }
        return info;
    }

    @Override
    public void onCanceled(ArrayList<Record> list) {
        super.onCanceled(list);
        if (list != null) {
            clearList(list);
        }
    }

    protected void clearList(ArrayList<Record> list) {
        list.clear();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (this.cachedItems != null) {
            clearList(cachedItems);
        }
    }

    @Override
    protected void onStartLoading() {
        if (this.cachedItems != null) {
            deliverResult(cachedItems);
        }
        // Reloads when content changed or when no list is cached yet.
        if (takeContentChanged() || cachedItems == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public ArrayList<Record> loadInBackground() {
        ArrayList<Record> list = new ArrayList<Record>();
        // Positions run from 1 to 8, so the result holds zero to eight records, in position order.
        for (int i = 1; i < 9; i++) {
            Record record = new Record();
            // The resource name is the text of R.string.service_cf with the position appended. For
            // example, if that text were "x", position 3 would look up the string named "x3".
            int id = this.mContext.getResources().getIdentifier(
                    this.mContext.getString(R.string.service_cf) + i, "string",
                    this.mContext.getPackageName());
            record.setTitle(mContext.getString(id));
            SendRecord info = getServiceInfo(i);
            if (info != null) {
                record.setSubtitle(info.name);
                // Only status 1 marks the service as enabled. Any other value disables it.
                if (info.status == 1) {
                    record.setEnabled(true);
                } else {
                    record.setEnabled(false);
                }
                record.setDate(info.date);
                record.setNote(info.text);
                record.setLevel(info.level);
                list.add(record);
            }
        }
        return list;
    }

    @Override
    public void deliverResult(ArrayList<Record> data) {
        // After a reset, a non-null list is emptied and not cached.
        if (isReset()) {
            if (data != null) {
                clearList(data);
                return;
            }
        }
        this.cachedItems = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

}
