/*
 * Turns the controller's configuration-import history into display rows on a background thread.
 * Each row is a map holding a formatted "date" and a "path" label text. The label depends on
 * scheduleId and repeatCount and is built from localized string resources. Caching, cancel and
 * reset follow the same loader lifecycle as the other loaders.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model.loader;

import android.content.Context;
import android.os.RemoteException;

import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScheduleInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryLoader
		extends
		android.support.v4.content.AsyncTaskLoader<ArrayList<HashMap<String, String>>> {
	private ArrayList<HashMap<String, String>> cachedRows;
	private IMainController controller;
	/**
	 * Created once with the default locale's date-time style. It is used only while building rows.
	 */
	private DateFormat dateFormat;

	public HistoryLoader(Context context, IMainController control) {
		super(context);
		controller = control;
		dateFormat = DateFormat.getDateTimeInstance();
	}

	/**
	 * Returns null if there is no controller or the remote call fails. Either case gives an empty
	 * row list.
	 */
	private ScheduleInfo[] loadHistory() {
		if (controller != null) {
			try {
				return controller.getImportConfigureFileHistory();
			} catch (RemoteException e) {
			}
		}
		return null;
	}

	@Override
	public void onCanceled(ArrayList<HashMap<String, String>> list) {
		super.onCanceled(list);
		if (list != null) {
			clearList(list);
		}
	}

	protected void clearList(ArrayList<HashMap<String, String>> list) {
		list.clear();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (cachedRows != null) {
			clearList(cachedRows);
		}
	}

	@Override
	protected void onStartLoading() {
		if (cachedRows != null) {
			deliverResult(cachedRows);
		}
		// Reloads when content changed or when no rows are cached.
		if (takeContentChanged() || cachedRows == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public ArrayList<HashMap<String, String>> loadInBackground() {
		final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		final ScheduleInfo[] records = loadHistory();
		if ((records != null) && (records.length > 0)) {
			HashMap<String, String> row;
			String type;
			for (ScheduleInfo r : records) {
				row = new HashMap<String, String>();
				// scheduleId 1 labels start with the device-info-update text and a newline.
				// repeatCount then picks the second line, and any unlisted value falls back to the
				// record's detail text.
				if (r.scheduleId == 1) {
					switch (r.repeatCount) {
					case 1:
						// 端末認識
						type = getContext().getString(R.string.import_update_device_info)
								+ "\n"
								+ getContext().getString(R.string.import_history_type_terminal_recognition);
						break;
					case 2:
						// アプリケーションアップグレード
						type = getContext().getString(R.string.import_update_device_info) + "\n"
								+ String.format(getContext().getString(R.string.import_history_type_app_upgrade), r.detail);
						break;
					case 3:
						// OSアップグレード
						type = getContext().getString(R.string.import_update_device_info) + "\n"
								+ getContext().getString(R.string.import_history_type_os_upgrade);
						break;
					default:
						type = getContext().getString(R.string.import_update_device_info) + "\n" + r.detail;
						break;
					}
				} else {
					// For other scheduleId values, only repeatCount 6 is formatted, inserting the
					// detail into the dial-plan string. Every other value shows the detail
					// unchanged.
					switch (r.repeatCount) {
					default:
						type = r.detail;
						break;
					case 6:
						// ダイアル計画
						final String format4 = getContext().getString(
								R.string.import_history_type_dial_plan_app_upgrade);
						type = String.format(format4, r.detail);
						break;
					}
				}
				row.put("date", dateFormat.format(r.date));
				row.put("path", type);
				rows.add(row);
			}
		}
		return rows;
	}

	@Override
	public void deliverResult(ArrayList<HashMap<String, String>> data) {
		// After a reset, non-null rows are emptied and not cached.
		if (isReset()) {
			if (data != null) {
				clearList(data);
				return;
			}
		}
		this.cachedRows = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}
}
