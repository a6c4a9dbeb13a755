/*
 * Lists the rules (SettingsInfo) of one dial plan in one profile and lets the user add, copy,
 * rename, remove and reorder them through the MainController service. The profile, plan and type
 * ids come from intent extras. The service is bound on resume and unbound on pause, as in the plan
 * screen. Reordering happens on a DragListView toggled by the sort menu item; leaving sort mode
 * writes the whole displayed order back to the service and reloads. The add and sort menu exists
 * only when planType is 1. Adding is refused during sort mode, and sorting is refused on an empty
 * list.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.customview.DragListView;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddRuleDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.RuleListAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SettingsInfo;

import java.util.ArrayList;

public class EditRuleActivity extends FragmentActivity {

	Logger logger = Logger.getInstance("iMeRuUI");
	public boolean destroyed = false;
	boolean resumed = true;
	Object lock = new Object();
	Handler mHandler = new Handler();
	int profileId = 0;
	/**
	 * planId and planType are -1 when their extras are absent; no check is made here.
	 */
	int planId = 0;
	int planType = 0;
	private RuleListAdapter ruleAdapter = null;
	ArrayList<SettingsInfo> ruleList = new ArrayList<SettingsInfo>();
	IMainController mainController = null;
	ProgressDialog progressDialog;
	ServiceConnection serviceConnection = new EditRuleServiceConnection(this);
	private IMainControllerCallback mainCallback = new EditRuleTelCallback(this);
	/**
	 * Holds the divider height saved when sort mode starts, so it can be restored on exit. It is 1
	 * until the first sort.
	 */
	private int dividerHeight = 1;
	public Toast toast = null;
	public Toast newRuleToast = null;
	public Toast copyRuleToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.trace("[EditRuleActivity]:onCreate Start");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editrule);

		Intent intent = getIntent();
		profileId = intent.getIntExtra("EXTRA_PROFILE_ID", -1);
		planId = intent.getIntExtra("EXTRA_PLAN_ID", -1);
		planType = intent.getIntExtra("EXTRA_PLAN_TYPE", -1);

		logger.trace("[EditRuleActivity] ProfileID[" + profileId + "] PlanID[" + planId
				+ "] Type[" + planType + "]");

		synchronized (lock) {
			destroyed = false;
		}

		DragListView listv = (DragListView) findViewById(R.id.rule_listview);
		// A missing list view is logged, and no listeners are attached.
		if (null != listv) {
			listv.setOnItemClickListener(new RuleItemClickListener(this));
			listv.setOnTouchListener(new EditRuleTouchListener(this));
			listv.setOnItemLongClickListener(new RuleLongClickListener(this));
		} else {
			logger.error("ListView is NULL.");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		logger.trace("onCreateOptionsMenu Start.");

		// For any planType other than 1, no menu items are inflated, so neither add nor sort is
		// offered.
		if (1 == planType) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_rule, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.trace("called");
		synchronized (lock) {
			destroyed = true;
		}

	}

	@Override
	public void onLowMemory() {
		logger.trace("onLowMemory Start.");

		Runtime runtime = Runtime.getRuntime();

		runtime.gc();

		logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F["
				+ runtime.freeMemory() + "]");

		super.onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logger.trace("onNewIntent Start.");

		setIntent(intent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_rule:
			DragListView listv = (DragListView) findViewById(R.id.rule_listview);
			// A rule cannot be added while rows are being dragged, so an OK-only message is shown
			// instead.
			if (listv.isSortMode()) {
				MessageDialog dialog = new OkDialog();
				dialog.setMessageId(R.string.cannot_add_rule);
				dialog.setPositiveListener(new EditRuleDismissListener(this));
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(dialog, "NotCreateRule");
				// commitAllowingStateLoss lets the dialog be added even after state has been
				// saved. A dialog added that way is not restored later.
				transaction.commitAllowingStateLoss();
			} else {
				AddRuleDialog dialog2 = new AddRuleDialog();
				dialog2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
				dialog2.setListener(new EditRuleResultListener(this));
				dialog2.show(getSupportFragmentManager(), "add_rule");
			}
			break;
		case R.id.sort_rule:
			DragListView listv2 = (DragListView) findViewById(R.id.rule_listview);
			// Zero rows, which includes the case where no adapter has been set yet, gives a
			// message instead of sort mode.
			if (0 == listv2.getCount()) {
				MessageDialog dialog3 = new OkDialog();
				dialog3.setMessageId(R.string.cannot_sort_rule);
				dialog3.setPositiveListener(new EditRuleCancelListener(this));
				FragmentManager manager = getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(dialog3, "NotCreateRule");
				transaction.commitAllowingStateLoss();
			} else {
				if (listv2.isSortMode()) {
					// Leaving sort mode: store the new order
					listv2.setSortMode(false);
					listv2.setDividerHeight(dividerHeight);
					item.setTitle(R.string.sort_rule);
					// Copies the adapter's items in their displayed order into an array and sends
					// the whole array. For example, rules A, B, C dragged to C, A, B are sent as
					// [C, A, B]. A failure is only logged. The reload afterwards shows whatever
					// order the service stored.
					ArrayList<SettingsInfo> list = ruleAdapter.getItems();
					SettingsInfo[] infoArr = new SettingsInfo[list.size()];
					try {
						for (int i = 0; i < list.size(); i++) {
							infoArr[i] = list.get(i);
						}
						mainController.setProfileDialPlanRuleInfoList(profileId, infoArr);
					} catch (Exception e) {
						logger.error("Sort error", e);
					}
					loadRuleList2();
				} else {
					// Entering sort mode saves the current divider height, widens the dividers to
					// 10, and relabels the item as commit.
					listv2.setSortMode(true);
					dividerHeight = listv2.getDividerHeight();
					listv2.setDividerHeight(10);
					item.setTitle(R.string.commit_rule);
				}
			}
			break;
		default:
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	protected void onPause() {
		logger.trace("[EditRuleActivity]:onPause Start");

		super.onPause();

		synchronized (lock) {
			resumed = false;
		}

		// The callback is removed before unbinding, while the controller can still be called.
		if (mainController != null) {
			unregisterCallback();
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				logger.error("unbindService. ", e);
			}
		} else {
			logger.warn("Already unbindService.");
		}
	}

	@Override
	protected void onResume() {
		logger.trace("[EditRuleActivity]:onResume Start");

		super.onResume();

		synchronized (lock) {
			resumed = true;
		}

		Intent intent = new Intent(this, MainController.class);
		// Flag 0 omits BIND_AUTO_CREATE, so this bind does not start the service itself.
		bindService(intent, serviceConnection, 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
		logger.trace("called");
	}

	@Override
	public void onTrimMemory(int level) {
		logger.trace("onTrimMemory Start.[" + level + "]");
		super.onTrimMemory(level);
	}

	public void cancelToasts() {
		if (null != newRuleToast) {
			newRuleToast.cancel();
		}
		if (null != toast) {
			toast.cancel();
		}
		if (null != copyRuleToast) {
			copyRuleToast.cancel();
		}
	}

	/**
	 * Returns null when the service call throws, after posting the service error.
	 */
	private SettingsInfo[] fetchRuleList() {
		logger.trace("getRuleListInfo() Start.");
		SettingsInfo[] ruleList = null;
		try {
			ruleList = mainController.getProfileDialPlanRuleInfoList(profileId, planId, planType);
		} catch (Exception e) {
			showServiceError();
		}
		return ruleList;
	}

	/**
	 * Id 0 starts from an empty SettingsInfo; any other id starts from a fetched copy of that
	 * rule. In both cases type is set to planId, subType to 0 and name to the new name before
	 * storing. It runs on MakeRuleTask's background thread. If the fetch yields no rule, the
	 * exception is caught and the service error is posted.
	 */
	private boolean makeNewRule2(int id, String name) {
		boolean result = false;
		try {
			SettingsInfo info;
			if (0 == id) {
				logger.trace("makeNewRule() Start. NEW");
				info = new SettingsInfo();

			} else {
				logger.trace("makeNewRule() Start. COPY");
				info = mainController.getProfileDialPlanRuleInfo(profileId, planId, planType, id);
			}
			info.type = planId;
			info.subType = 0;
			info.name = name;
			result = mainController.setProfileDialPlanRuleInfo(profileId, info);
		} catch (Exception e) {
			showServiceError();
		}

		return result;
	}

	/**
	 * Refetches the rules into ruleList. The adapter is created and attached only on the first
	 * non-empty result. An empty or null result clears the list, and an existing adapter is
	 * invalidated so the view shows empty.
	 */
	final void loadRuleList2() {
		logger.trace("loadRuleList() Start.");
		SettingsInfo[] list = fetchRuleList();
		ruleList.clear();
		if (null == list || 0 >= list.length) {
			// DO NOTHING
		} else {
			for (int i = 0; i < list.length; i++) {
				SettingsInfo info = list[i];
				// The logged ID is the rule's subType.
				logger.trace("Add ID[" + info.subType + "] Name[" + info.name + "]");
				ruleList.add(info);
			}

			if (null == ruleAdapter) {
				ruleAdapter = new RuleListAdapter(getApplicationContext(), ruleList);
				DragListView listv = (DragListView) findViewById(R.id.rule_listview);
				listv.setAdapter(ruleAdapter);
			}
		}
		if (null != ruleAdapter) {
			ruleAdapter.notifyDataSetInvalidated();
		}
	}

	protected void showServiceError() {
		// Posting to mHandler lets background work such as makeNewRule2 report errors safely to
		// the UI thread.
		mHandler.post(new EditRuleInitRunnable(this));
	}

	private void unregisterCallback() {
		if (mainController != null) {
			try {
				checkResult(mainController.removeCallback(mainCallback));
			} catch (RemoteException re) {
				showServiceError();
			}
		}
	}

	// A failed service call is reported as a RemoteException
	protected void checkResult(boolean result) throws RemoteException {
		if (!result) {
			throw new RemoteException();
		}
	}

	final void registerCallback() {
		if (mainController != null) {
			try {
				checkResult(mainController.addCallback(mainCallback));
			} catch (RemoteException re) {
				showServiceError();
			}
		}
	}

	/**
	 * The call takes planId and the rule id, not planType. A false result becomes a
	 * RemoteException, which posts the service error and returns false.
	 */
	final boolean removeRule2(int id) {
		boolean result = false;
		try {
			logger.trace("removeRule() Start. ProfileID[" + profileId + "] PlanID["
					+ planId + "] Type[" + planType + "]");

			result = mainController.removeProfileDialPlanRuleInfo(profileId, planId, id);
			checkResult(result);
		} catch (Exception e) {
			showServiceError();
		}

		return result;
	}

	/**
	 * Reads the stored rule, changes only its name and writes it back. A missing rule or a
	 * rejected write posts the service error and returns false.
	 */
	final boolean renameRule2(int id, String name) {
		boolean result = false;
		try {
			logger.trace("renameRule() Start.");
			SettingsInfo info = mainController.getProfileDialPlanRuleInfo(profileId, planId, planType, id);

			info.name = name;
			result = mainController.setProfileDialPlanRuleInfo(profileId, info);
			checkResult(result);
		} catch (Exception e) {
			showServiceError();
		}
		return result;
	}

	/**
	 * Creates or copies a rule behind a non-cancelable progress dialog. The toast is chosen by
	 * ruleId and result; for example, ruleId 0 with success shows toast_make_new_rule and reloads,
	 * while a failed copy shows toast_copy_rule_error and leaves the list as it was.
	 */
	class MakeRuleTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Separate from the activity's progressDialog field, which this class shadows.
		 */
		private ProgressDialog progressDialog;
		private String ruleName;
		private int ruleId;

		public MakeRuleTask(int id, String name) {
			ruleId = id;
			ruleName = name;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return makeNewRule2(ruleId, ruleName);
		}

		@Override
		protected void onPreExecute() {
			// UIスレッドで実行される
			// 処理前にダイアログを表示
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditRuleActivity.this);
			progressDialog.setMessage(getString(R.string.making_profile));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// UIスレッドで実行される
			// 処理後にダイアログを削除
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Old toasts are cancelled before the new result message is shown.
			cancelToasts();
			if (result) {
				if (0 == ruleId) {
					newRuleToast = Toast.makeText(getApplicationContext(),
							R.string.toast_make_new_rule, Toast.LENGTH_LONG);
					newRuleToast.show();
				} else {
					copyRuleToast = Toast.makeText(getApplicationContext(), R.string.toast_copy_rule,
							Toast.LENGTH_LONG);
					copyRuleToast.show();
				}
				loadRuleList2();
			} else {
				if (0 == ruleId) {
					newRuleToast = Toast.makeText(getApplicationContext(),
							R.string.toast_make_new_rule_error, Toast.LENGTH_LONG);
					newRuleToast.show();
				} else {
					copyRuleToast = Toast.makeText(getApplicationContext(),
							R.string.toast_copy_rule_error, Toast.LENGTH_LONG);
					copyRuleToast.show();
				}
			}
		}
	}
}
