/*
 * Transfer screen that lets the user pick a number from dial, contact and history tabs. It binds
 * to MainController on every resume and unbinds on every pause through serviceConnection. The
 * destroyed and resumed flags are written inside synchronized(lock). A chosen number goes back to
 * the caller through setResult with "number" and "dialType" extras, after which the activity
 * finishes. It also serves as the fragments' host, forwarding key presses, building favourite
 * groups and creating the call-list loader; most selection hooks return fixed values.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.zenlabex.android.endd.univerge.st.imeru.contacts.ContactsFragment;
import com.zenlabex.android.endd.univerge.st.imeru.contacts.DialFragment;
import com.zenlabex.android.endd.univerge.st.imeru.contacts.HistoryFragment;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.MainViewPager;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.TabPagerAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.model.ContactGroup;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;
import com.zenlabex.android.endd.univerge.st.imeru.model.loader.CallListLoader;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.NameInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimerInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;

import java.util.ArrayList;

public class TransferActivity extends FragmentActivity implements DialFragment.DialFragmentListener, HistoryFragment.HistoryHost
	, HistoryFragment.ActivityListener, ContactsFragment.GroupSource, ContactsFragment.ActivityCallbacks {
	Handler handler=new Handler();
	Logger logger=Logger.getInstance("iMeRuUI");
	/**
	 * Lifecycle flags shared with the service connection; every write to them in this class
	 * happens inside synchronized(lock). resumed starts as true.
	 */
	public boolean destroyed=false;
	boolean resumed=true;
	Object lock=new Object();
	/**
	 * Set by setInputEnabled and applied to the pager only when onDial reports the dial tab.
	 */
	private boolean swipeEnabled=true;
	/**
	 * Null until the service connection supplies it; most methods below check it or catch the
	 * failure of using it.
	 */
	IMainController mainController=null;
	ServiceConnection serviceConnection=new TransferServiceConnection(this);
	OkDialog dialogCallback=null;
	/**
	 * The same instance is passed to addCallback and removeCallback, so removal can match the
	 * registration.
	 */
	private IMainControllerCallback mainCallback=new TransferCallback(this);
	public MainActivity.InputDialogListener favoriteListener=null;
	public MainActivity.MainCallbacks historyListener=null;
	public TabPagerAdapter tabHelper;
	private MainViewPager viewPager;
	TabHost tabHost;
	/**
	 * Does nothing before mainController is set; a RemoteException shows the connection-error
	 * message instead of propagating.
	 */
	final void registerCallback()
	{
		if(mainController != null)
		{
			// registers call backs from main controller
			try
			{
				mainController.addCallback(mainCallback);
			}
			catch(RemoteException e)
			{
				showConnectionError();
			}
		}
	}
	/**
	 * Returns the controller's current profile id, or 0 when there is no controller or the remote
	 * call fails.
	 */
	private int getUseProfileId()
	{
		int id=0;
		try
		{
			if(mainController != null)
			{
				id=mainController.getUseProfileInfo();
			}
			else
			{
				logger.error("getUseProfileInfo: mMainController is NULL");
			}
		}
		catch(RemoteException re)
		{
			showConnectionError();
			logger.error("RemoteException error");
		}
		return id;
	}
	final void unregisterCallback()
	{
		if(mainController != null)
		{
			try
			{
				mainController.removeCallback(mainCallback);
			}
			catch(RemoteException e)
			{
				showConnectionError();
			}
		}
	}
	final void showConnectionError()
	{
		ViewUtil.showServiceConnectError(getApplicationContext());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logger.trace("[TransferActivity]:onCreate Start");
		// Clears destroyed under lock before building views, so a new instance never starts out
		// marked as destroyed.
		synchronized(lock)
		{
			destroyed=false;
		}
		setContentView(R.layout.activity_main);
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (MainViewPager)findViewById(R.id.main_pager);
		// No tabs are added here; the adapter ties tabHost to viewPager, and tabs are added later
		// through tabHelper.
		tabHelper = new TabPagerAdapter(this, tabHost, viewPager);
		tabHelper.setOnTabSwitchListener(new TransferTabSwitchListener(this));
	}
	/**
	 * The unlock item is added only while the keyguard restricts input; otherwise the menu stays
	 * empty, though true is still returned.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		KeyguardManager km=(KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		if(km.inKeyguardRestrictedInputMode() == true)
		{
			MenuItem item=menu.add(getString(R.string.menu_unlock));
			item.setOnMenuItemClickListener(new TransferMenuItemClick(this));
		}
		return true;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		logger.trace("called");
		// destroyed is set after super.onDestroy under lock, so a connection that arrives later
		// can see it and unbind.
		synchronized(lock)
		{
			destroyed=true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back asks the controller to cancel the transfer and then falls through to the
			// default back handling; a failure is only logged, so back still works.
			case KeyEvent.KEYCODE_BACK:
			{
				logger.trace("onKeyDown Back");
				if(mainController != null)
				{
					try
					{
						mainController.cancelTransfer();
					}
					catch(Exception e_)
					{
						logger.error("cancelTransfer error", e_);
					}
				}
				else
				{
					logger.error("cancelTransfer: mMainController is NULL");
				}
				break;
			}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onLowMemory()
	{
		logger.trace("onLowMemory Start.");
		Runtime runtime=Runtime.getRuntime();
		// Requests a collection, then logs max, total and free memory in bytes.
		runtime.gc();
		logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F[" + runtime.freeMemory() + "]");
		super.onLowMemory();
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		logger.trace("onNewIntent Start.");
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}
	@Override
	protected void onPause()
	{
		logger.trace("[TransferActivity]:onPause Start");
		super.onPause();
		// resumed is cleared first, under lock, before the unbind that follows.
		synchronized(lock)
		{
			resumed=false;
		}
		// A non-null mainController means a binding completed; the callback is removed before
		// unbinding while the proxy is still usable.
		if(mainController != null)
		{
			// 画面停止時のサービス接続解除
			unregisterCallback();
			try
			{
				unbindService(serviceConnection);
			}
			catch(Exception e)
			{
				// サービスがすでに消えてる可能性があるので無視
				logger.error("unbindService. ", e);
			}
		}
		else
		{
			logger.warn("Already unbindService.");
		}
		// The tab tag is saved for TransferTabSetup to restore; an empty tag is stored as "dial".
		String currentTabTag = tabHost.getCurrentTabTag();
		if (StringUtils.isNotEmpty(currentTabTag)) {
			SettingsStore.setTransferActivityCurrentTab(getApplicationContext(), currentTabTag);
		}
		else{
			SettingsStore.setTransferActivityCurrentTab(getApplicationContext(),"dial");
		}
		// Below Android 8.0 the screen finishes on every pause; from 8.0 on it stays and binds
		// again in onResume.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			finish();
		}
	}
	@Override
	protected void onResume()
	{
		logger.trace("[TransferActivity]:onResume Start");
		super.onResume();
		synchronized(lock)
		{
			resumed=true;
		}
		// These window flags let the screen show over the lock screen and dismiss a non-secure
		// keyguard.
		Window window=getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		Intent intent = new Intent(this, MainController.class);
		// With flags 0 the binding does not create the service, so onServiceConnected arrives only
		// while MainController is already running.
		bindService(intent, serviceConnection, 0);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		logger.trace("called");
	}
	@Override
	public void onTrimMemory(int level)
	{
		logger.trace("onTrimMemory Start.[" + level + "]");
		super.onTrimMemory(level);
	}

	/**
	 * Sends one key to the controller. A false result is turned into a RemoteException, so it
	 * shows the same connection error as a transport failure.
	 */
	private void pushDialNumber(String num)
	{
		try
		{
			if(mainController != null)
			{
				if(mainController.dialPush(num) == false)
					throw new RemoteException();
			}
			else
			{
				logger.error("dialPush: mMainController is NULL");
			}
		}
		catch(RemoteException re)
		{
			showConnectionError();
		}
	}

	/**
	 * Ends the screen with RESULT_OK. dialType is read from the controller before the callback is
	 * removed and finish runs.
	 */
	private void returnDialResult(String num_)
	{
		Intent i=new Intent();
		i.putExtra("number", num_);
		i.putExtra("dialType", getLineType());
		setResult(RESULT_OK, i);
		unregisterCallback();
		finish();
	}

	/**
	 * API 21 and later uses Context.getDrawable; older versions use Resources.getDrawable(int).
	 */
	final Drawable getTabDrawable(int resId)
	{
		return(android.os.Build.VERSION.SDK_INT >= 21) ? getDrawable(resId) :
				getResources().getDrawable(resId);
	}

	@Override
	public void onDial(String sender)
	{
		// Swiping follows swipeEnabled only when the sender is "dial"; any other sender turns
		// swiping on.
		if("dial".equals(sender))
		{
			viewPager.setEnableSwipe(swipeEnabled);
		}
		else
			viewPager.setEnableSwipe(true);
	}
	@Override
	public int getLineType()
	{
		int connect=1;
		try
		{
			// A null controller or null state throws here, and the catch turns that into the
			// default 1.
			connect=mainController.getTelephoneState().dialType;
		}
		catch(Exception ex)
		{
		}
		return connect;
	}
	@Override
	public int getDeviceType()
	{
		int device=3;
		try
		{
			// Uses ContactUtils.lastIndex unless it is -1, then the controller's profile; for
			// example, -1 with profile 2 reads profile 2's usePhoneMode. The result is 3 when info
			// is null or a call fails.
			int use=(ContactUtils.lastIndex != -1) ? ContactUtils.lastIndex : getUseProfileId();
			UserInfo info=mainController.getProfileUserInfo(use);
			if(info != null){
				device=info.usePhoneMode;
			}
		}
		catch(Exception ex)
		{
		}
		return device;
	}

	@Override
	public int getGroupCount()
	{
		// If the connection has not arrived, the calling thread waits once for 100 ms. It then
		// returns 2 with a controller and 0 without.
		if(mainController == null)
		{
			try
			{
			Thread.sleep(100);
			}
			catch(InterruptedException ex)
			{
			}
		}
		return (mainController != null) ? 2 : 0;
	}

	@Override
	public void onEntryClick(View view, String number)
	{
		// The call button returns the typed number to the caller; digit, asterisk and sharp keys
		// go to the controller one at a time; other ids are ignored.
		switch(view.getId())
		{
			case R.id.dial_call:
				logger.info("onClick call");
				returnDialResult(number);
				break;
			case R.id.dial_0:
			case R.id.dial_1:
			case R.id.dial_2:
			case R.id.dial_3:
			case R.id.dial_4:
			case R.id.dial_5:
			case R.id.dial_6:
			case R.id.dial_7:
			case R.id.dial_8:
			case R.id.dial_9:
			case R.id.dial_asterisk:
			case R.id.dial_sharp:
				logger.info("onClick dialPush:" + number);
				pushDialNumber(number);
				break;
		}
	}

	@Override
	public Loader<ArrayList<Message2>> createLoader2(int id, Bundle args)
	{
		// The loader gets the current mainController reference, which is null before the
		// connection arrives.
		CallListLoader l=new CallListLoader(getApplicationContext(), mainController);
		return l;
	}

	@Override
	public void onTabSwitched(View v, String tag)
	{
		// Switching tabs ends the screen at once, returning the new tab's tag as the number extra.
		returnDialResult(tag);
	}

	/**
	 * The hooks from here to isSelected each return false.
	 */
	@Override
	public boolean hasItemAt(int index)
	{
		return false;
	}

	@Override
	public boolean onContactSelected(int index, long id)
	{
		return false;
	}

	@Override
	public boolean onContactLongSelected(int index, long id)
	{
		return false;
	}

	@Override
	public boolean onGroupNameSelected(int index, String name)
	{
		return false;
	}

	@Override
	public boolean isSelected(String number)
	{
		return false;
	}

	@Override
	public int getMode()
	{
		int c=0;
		try
		{
			// Returns the controller's callStatus, or 0 when the state is null or any call fails,
			// including with a null controller.
			ControllerState2 state=mainController.getTelephoneState();
			if(state!=null)
			{
				c=state.callStatus;
			}
		}
		catch(Exception ex)
		{
		}
		return c;
	}

	/**
	 * Builds one ContactGroup per favourite group of the profile, each filled through
	 * getGroupMembers. Without a controller the list comes back empty. An exception shows the
	 * connection error, and the groups built up to that point are returned.
	 */
	public ArrayList<ContactGroup> buildFavoriteGroups(int useProfileId)
	{
		ArrayList<ContactGroup> groupList=new ArrayList<ContactGroup>();
		try
		{
			if(mainController != null)
			{
				NameInfo[] namedTables=mainController.getFavoriteGroupList(useProfileId);
				if((namedTables != null) && (namedTables.length > 0))
				{
					for(int i=0; i < namedTables.length; i++)
					{
						TimerInfo[] slots=getGroupMembers(useProfileId, namedTables[i].id);
						groupList.add(new ContactGroup(namedTables[i], slots));
					}
				}
				else
				{
					// no groups from the controller: fall back to three default groups
					NameInfo[] defaultTables=new NameInfo[3];
					for(int i=0; i < defaultTables.length; i++)
					{
						NameInfo table=new NameInfo();
						table.id=i;
						// The name is the contact_group string with the index appended, so index 1
						// gives that string followed by "1".
						table.name=getString(R.string.contact_group) + i;
						TimerInfo[] slots=getGroupMembers(useProfileId, table.id);
						groupList.add(new ContactGroup(table, slots));
					}
				}
			}
			else
			{
				logger.error("getFavoriteGroupList: mMainController is NULL");
			}
		}
		catch(Exception ex)
		{
			showConnectionError();
		}
		return groupList;
	}

	/**
	 * Takes effect on the next onDial call for the dial tab.
	 */
	@Override
	public void setInputEnabled(boolean enabled)
	{
		swipeEnabled=enabled;
	}
	@Override
	public void handleIntent(Intent intent)
	{
		logger.info("onClick contact");
	}

	/**
	 * Only the history list view reacts; the entry's name is returned as the number extra.
	 */
	@Override
	public void showPopup(View view, String name, String number)
	{
		if(view.getId() == R.id.history_listview)
		{
			logger.info("onClick history");
			returnDialResult(name);
		}
	}

	@Override
	public ArrayList<ContactGroup> getGroups()
	{
		// Picks the profile the same way as getDeviceType: lastIndex, or the controller's profile
		// when it is -1.
		int use=ContactUtils.lastIndex;
		if(use == -1)
			use=getUseProfileId();
		return buildFavoriteGroups(use);
	}

	@Override
	public String getDialText()
	{
		return null;
	}

	@Override
	public boolean isPending()
	{
		return false;
	}

	@Override
	public TimerInfo[] getContactRefs(int groupIdx)
	{
		return null;
	}
	/**
	 * Returns null when the remote call fails or mainController is null; the caught exception
	 * shows the connection error.
	 */
	public TimerInfo[] getGroupMembers(int useProfileId, int index)
	{
		TimerInfo[] members=null;
		try
		{
			members=mainController.getFavoriteGroupData(useProfileId, index);
		}
		catch(Exception ex)
		{
			showConnectionError();
		}
		return members;
	}
	@Override
	public void startWithMessage(Intent intent, Message2 msg)
	{
		// Starts the given intent with request code 1.
		startActivityForResult(intent, 1);
	}
	@Override
	public void addHistoryEntry(String name, String number) {
		// With the open-app setting on, shows LoadingDialogFragment tagged "dial_action" for the
		// name and number. Otherwise it flags the dial number for clearing and starts CallActivity
		// with ACTION 0 and NUMBER.
		if (SettingsStore.isOpenAppEnabled(getApplicationContext())) {
			LoadingDialogFragment fragment = new LoadingDialogFragment();
			fragment.setContactName(name);
			fragment.setContactNumber(number);
			fragment.show(getSupportFragmentManager(), "dial_action");
		} else {
			SettingsStore.setClearDialNumber(getApplicationContext(), true);
			Intent intent = new Intent(getApplicationContext(), CallActivity.class);
			intent.putExtra("ACTION", 0);
			intent.putExtra("NUMBER", number);
			startActivity(intent);
		}
	}
}
