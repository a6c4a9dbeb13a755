/*
 * Builds and shows a non-cancelable list dialog of Bluetooth device names on MainActivity. It
 * stores the dialog and its item arrays in the activity's profileListDialog, historyTags and
 * callTags fields, and wires the item, rescan and cancel listeners to this runnable. Nothing is
 * shown when a fragment tagged "BluetoothDeviceSelectDialog" is found, or when the previous dialog
 * is still visible or resumed.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.support.v4.app.FragmentTransaction;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.ListDialog;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * スキャン実行ダイアログ
 */
class BluetoothDeviceDialogRunnable implements Runnable{
	final MainActivity activity;
	/**
	 * Raw list of device names; every element must be a non-null String, because the list is cast
	 * to String[] and each element is compared with equals.
	 */
	final List names;

	BluetoothDeviceDialogRunnable(MainActivity activity, List names) {
		this.activity = activity;
		this.names = names;
	}

	@Override
	public void run() {
		if(activity.getFragmentManager().findFragmentByTag("BluetoothDeviceSelectDialog") == null){
			if (activity.profileListDialog == null) {
				// do nothing.
			} else {
				activity.logger.trace("bluetoothDeviceSelectDialog Create?");
				if (activity.profileListDialog.isVisible()) {
					activity.logger.trace("bluetoothDeviceSelectDialog Visible!");
					return;
				}
				if (activity.profileListDialog.isResumed()) {
					activity.logger.trace("bluetoothDeviceSelectDialog Resumed!");
					return;
				}
			}

			activity.profileListDialog = new ListDialog();
			activity.profileListDialog.setTitle(R.string.select_bluetooth);
			// historyTags always keeps the unmarked names, even when the items shown carry a
			// marker.
			activity.historyTags = (String[]) names.toArray(new String[0]);

			CallSettings settings = null;
			try{
				settings = activity.controller.getPhsSettingInfo();
			}
			catch(Exception e){
				activity.logger.error("finishDialog onClick getPhsSettingInfo error", e);
			}


			if (settings != null) {
				//既存デバイス登録済みの場合、アスタリスクを付ける
				List<String> markList = new ArrayList<String>();
				// With names ["A", "B"] and displayName "B", the shown items become ["A", "B *"];
				// callTags is updated only on this path.
				for (String s : (List<String>) names) {
					if (s.equals(settings.displayName)) {
						markList.add(s + " *");
					} else {
						markList.add(s);
					}
				}
				activity.callTags = (String[]) markList.toArray(new String[0]);
				activity.profileListDialog.setItems((String[]) activity.callTags);
			}else {
				activity.profileListDialog.setItems((String[]) activity.historyTags);
			}

			activity.profileListDialog.setCancelable(false);

			activity.profileListDialog.setItemListener(new BluetoothDeviceSelectListener(this));
			activity.profileListDialog.setPositiveButton(R.string.button_rescan_bluetooth, new ConfirmDialogListener(this));
			activity.profileListDialog.setNegativeButton(R.string.cancel, new DismissClickListener(this));

			try {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.add(activity.profileListDialog, "BluetoothDeviceSelectDialog");
				// Allows the commit after the activity state is saved, where commit() would throw;
				// any other exception is logged and no dialog appears.
				ft.commitAllowingStateLoss();
			} catch (Exception e) {
				activity.logger.error("Dialog exception", e);
			}
		} else {
			activity.logger.trace("bluetoothDeviceSelectDialog Already Create!");
		}
	}
}
