/*
 * Lists the dial plans of one profile and lets the user add, copy, rename or remove them through
 * the MainController service. The profile id comes from an intent extra. The service is bound on
 * every resume and unbound on every pause, with the callback detached just before unbinding. All
 * service helpers go through the shared mainController field and test it for null. Service
 * failures are funnelled into showServiceError, which posts InitProfileTask on mHandler. Creating
 * or copying a plan runs in MakePlanTask off the UI thread, and the list is reloaded afterwards.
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
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.AddPlanDialog;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.PlanListAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DialPlanInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.ArrayList;

public class EditPlanActivity extends FragmentActivity {

	Logger logger = Logger.getInstance("iMeRuUI");
	public boolean destroyed = false;
	boolean resumed = true;
	/**
	 * Guards destroyed and resumed, which the lifecycle methods write inside synchronized blocks.
	 */
	Object lock = new Object();
	Handler mHandler = new Handler();
	private PlanListAdapter planAdapter = null;
	ArrayList<DialPlanInfo> planList = new ArrayList<DialPlanInfo>();
	IMainController mainController = null;
	/**
	 * Stays -1 when the intent carries no EXTRA_PROFILE_ID.
	 */
	int profileId = 0;
	ProgressDialog progressDialog;
	/**
	 * mainController is null until it is set outside this class. isServiceBound, onPause and the
	 * register/unregister helpers read it to decide whether the service can be called.
	 */
	ServiceConnection serviceConnection = new EditPlanServiceConnection(this);
	private IMainControllerCallback mainCallback = new EditPlanStateListener(this);
	public Toast toast = null;
	public Toast newPlanToast = null;
	public Toast copyPlanToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editplan);

		// プロファイルの設定はIntentのEXTRAから取得する
		Intent intent = getIntent();
		// A missing extra yields -1 and closes the activity. finish() only schedules the close, so
		// the listener setup below still runs.
		profileId = intent.getIntExtra("EXTRA_PROFILE_ID", -1);
		if (-1 == profileId) {
			logger.error("Error");
			finish();
		}
		
		logger.trace("[EditPlanActivity]:onCreate Start");
		synchronized (lock) {
			destroyed = false;
		}

		ListView listv = (ListView) findViewById(R.id.plan_listview);
		// Item taps and long presses are handled by separate listener classes that receive this
		// activity.
		listv.setOnItemClickListener(new PlanItemClickListener(this));
		listv.setOnItemLongClickListener(new PlanItemLongClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_plan, menu);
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

		// Requests a collection first, so the logged max, total and free byte counts reflect
		// memory after the GC request.
		runtime.gc();

		logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F["
				+ runtime.freeMemory() + "]");

		super.onLowMemory();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logger.trace("onNewIntent Start.");

		// Replaces the intent returned by getIntent. profileId keeps the value read in onCreate.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add_plan:
			AddPlanDialog dialog = new AddPlanDialog();
			// The new plan's name is limited to 64 characters. EditPlanNameCallback receives the
			// dialog result.
			dialog.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
			dialog.setListener(new EditPlanNameCallback(this));
			dialog.show(this.getSupportFragmentManager(), "add_plan");
			break;
		default:
			break;
		}
		// Returns true for every item, including ids not handled above.
		return true;
	}

	@Override
	protected void onPause() {
		logger.trace("[EditPlanActivity]:onPause Start");

		super.onPause();
		synchronized (lock) {
			resumed = false;
		}

		// The callback is removed while the controller is still reachable, and only then is the
		// service unbound. A null controller means there is nothing to detach.
		if (this.mainController != null) {
			unregisterCallback();

			try {
				// unbindService throws if this connection is not bound, so the error is logged
				// instead of crashing onPause.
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
		logger.trace("[EditPlanActivity]:onResume Start");

		super.onResume();
		synchronized (lock) {
			resumed = true;
		}
		Intent intent = new Intent(this, MainController.class);
		// Flag 0 omits BIND_AUTO_CREATE, so this bind does not create the service; the connection
		// completes only while the service exists.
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

	// A failed service call is reported as a RemoteException
	protected void checkResult(boolean result) throws RemoteException {
		if (!result) {
			throw new RemoteException();
		}
	}

	/**
	 * Cancels whichever of the three toasts exist, so a new message replaces rather than queues
	 * behind an old one.
	 */
	public void cancelToasts() {
		if (null != newPlanToast) {
			newPlanToast.cancel();
		}
		if (null != toast) {
			toast.cancel();
		}
		if (null != copyPlanToast) {
			copyPlanToast.cancel();
		}
	}

	/**
	 * Returns null when the service call throws, after posting the service error.
	 */
	private DialPlanInfo[] fetchPlanList() {
		logger.trace("getPlanListInfo Start.");
		DialPlanInfo[] planList = null;
		try {
			planList = mainController.getProfileDialPlanInfoList(profileId);
		} catch (Exception e) {
			showServiceError();
		}
		return planList;
	}

	private DialPlanInfo getPlan(int id) {
		DialPlanInfo plan = null;
		try {
			// Fetches one plan of this profile by id. The last argument is passed as 1.
			plan = mainController.getProfileDialPlanInfo(profileId, id, 1);
		} catch (Exception e) {
			showServiceError();
		}
		return plan;
	}

	/**
	 * Reads sendState of the profile's in-use dial plan as the selected plan id. It returns 0 when
	 * unbound or when the call fails.
	 */
	final int getUsePlanId2() {
		logger.trace("getUsePlanId() Start.");

		int id = 0;
		try {
			if (this.isServiceBound()) {
				id = mainController.getProfileUseDialPlan(profileId).sendState;
			} else {
				logger.error("getUsePlanId: mMainController is NULL");
			}
		} catch (RemoteException e) {
			showServiceError();
		}

		return id;
	}

	/**
	 * Same query as getUsePlanId2, but it returns sendType. Each method makes its own service
	 * call.
	 */
	final int getUsePlanType2() {
		logger.trace("getUsePlanType() Start.");
		int type = 0;
		try {
			if (this.isServiceBound()) {
				type = mainController.getProfileUseDialPlan(profileId).sendType;
			} else {
				logger.error("getUsePlanType: mMainController is NULL");
			}
		} catch (RemoteException e) {
			showServiceError();
		}

		return type;
	}

	/**
	 * Refetches all plans into planList. The adapter is created and attached to the ListView only
	 * on the first non-empty result. An empty or null result still clears planList, and an
	 * existing adapter is invalidated so the list shows empty.
	 */
	final void loadPlanList2() {
		logger.trace("loadPlanList() Start.");
		DialPlanInfo[] list = fetchPlanList();
		planList.clear();
		if (null == list || 0 >= list.length) {
			// DO NOTHING
		} else {
			for (int i = 0; i < list.length; i++) {
				DialPlanInfo info = list[i];
				planList.add(info);
			}

			if (null == planAdapter) {
				planAdapter = new PlanListAdapter(getApplicationContext(), planList);
				ListView listv = (ListView) findViewById(R.id.plan_listview);
				listv.setAdapter(planAdapter);
			}
			// 選択されたプランも設定するように
			planAdapter.setSelectedId(getUsePlanId2());
			planAdapter.setSelectedType(getUsePlanType2());
		}
		if (null != planAdapter) {
			// Runs for both filled and empty results once an adapter exists, so the view redraws
			// from planList.
			planAdapter.notifyDataSetInvalidated();
		}
	}

	private boolean isServiceBound() {
		return (null != mainController);
	}

	/**
	 * Id 0 creates a new plan with the given label and priority 1. Any other id copies plan id
	 * under the new name with kind passed through. It runs on MakePlanTask's background thread and
	 * returns false on any failure. A failed copy also posts the service error; a failed create is
	 * only logged.
	 */
	private boolean makeNewPlan2(int id, String name, int kind) {
		boolean result = false;
		logger.trace("makeNewPlan() Start. ID[" + id + "] Name[" + name + "] Type[" + kind + "]");
		try {
			if (0 == id) {
				logger.trace("makeNewPlan() NEW");
				DialPlanInfo info = new DialPlanInfo();
				info.label = name;
				info.priority = 1;
				result = mainController.setProfileDialPlanInfo(profileId, info);
			} else {
				logger.trace("makeNewPlan() COPY");
				try {
					result = mainController.copyProfileDialPlanInfo(profileId, id, kind, name);
				} catch (Exception e) {
					showServiceError();
				}
			}
		} catch (Exception e) {
			logger.error("makeNewPlan() Error", e);
		}
		return result;
	}

	protected void showServiceError() {
		// Posting to mHandler lets this be called from background threads such as
		// MakePlanTask.doInBackground.
		mHandler.post(new InitProfileTask(this));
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
	 * A false result is turned into a RemoteException, so a rejected removal also posts the
	 * service error. It then returns false.
	 */
	final boolean removePlan2(int id) {
		logger.trace("removePlan() Start. [" + id + "]");
		boolean result = false;
		try {
			result = mainController.removeProfileDialPlanInfo(profileId, id);
			checkResult(result);
		} catch (Exception e) {
			showServiceError();
		}
		return result;
	}

	/**
	 * Reads the stored plan, changes only its label and writes it back. If the read fails, it
	 * returns false without writing.
	 */
	final boolean renamePlan2(int id, String name) {
		logger.trace("renamePlan() Start.");
		boolean result = false;
		DialPlanInfo info = getPlan(id);
		if (null == info) {
			return false;
		}
		try {
			info.label = name;
			result = mainController.setProfileDialPlanInfo(profileId, info);
			checkResult(result);
		} catch (Exception e) {
			showServiceError();
		}
		return result;
	}

	/**
	 * Creates or copies a plan behind a non-cancelable progress dialog. onPostExecute picks the
	 * toast by planId and result. For example, planId 0 with success shows toast_make_new_plan and
	 * reloads the list. planId 5 with failure shows toast_copy_plan_error and leaves the list as
	 * it was.
	 */
	class MakePlanTask extends AsyncTask<Void, Integer, Boolean> {

		/**
		 * Separate from the activity's progressDialog field, which this class shadows.
		 */
		private ProgressDialog progressDialog;
		private String planName;
		private int planId;
		private int planType;

		public MakePlanTask(int id, String name, int kind) {
			planName = name;
			planId = id;
			planType = kind;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return makeNewPlan2(planId, planName, planType);
		}

		@Override
		protected void onPreExecute() {
			// UIスレッドで実行される
			// 処理前にダイアログを表示
			super.onPreExecute();
			progressDialog = new ProgressDialog(EditPlanActivity.this);
			progressDialog.setMessage(getString(R.string.making_profile));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// UIスレッドで実行される
			// 処理後にダイアログを削除
			super.onPostExecute(result);
			// Only a dialog still showing is dismissed.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Old toasts are cancelled before the new result message is shown.
			cancelToasts();
			if (result) {
				if (0 == planId) {
					newPlanToast = Toast.makeText(getApplicationContext(),
							R.string.toast_make_new_plan, Toast.LENGTH_LONG);
					newPlanToast.show();
				} else {
					copyPlanToast = Toast.makeText(getApplicationContext(),
							R.string.toast_copy_plan, Toast.LENGTH_LONG);
					copyPlanToast.show();
				}
				loadPlanList2();
			} else {
				if (0 == planId) {
					newPlanToast = Toast.makeText(getApplicationContext(),
							R.string.toast_make_new_plan_error, Toast.LENGTH_LONG);
					newPlanToast.show();
				} else {
					copyPlanToast = Toast.makeText(getApplicationContext(),
							R.string.toast_copy_plan_error, Toast.LENGTH_LONG);
					copyPlanToast.show();
				}
			}
		}
	}
}
