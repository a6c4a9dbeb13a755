/*
 * Screen showing the call history for one number, passed in as a Message2 extra, with dial,
 * contact-detail and register buttons over a list of history entries. onCreate fills the header
 * and buttons from the intent extras and settings; onResume binds to MainController using the
 * HistoryDetailConnection built in the constructor, and onPause unregisters the callback and
 * unbinds. The helpers that talk to the controller each first fetch the active profile id, then
 * make the real call, and fall back to a default value if either call throws. The destroyed and
 * resumed flags are written under lock, and setReloadResult2 sets a reload result for the caller
 * at most once.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.LoadingDialogFragment;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactHelper;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.HistoryAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ScanResult2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;

import java.util.ArrayList;

public class HistoryDetailActivity extends FragmentActivity {
	static final Logger LOG = Logger.getInstance("iMeRuUI");
	/**
	 * Backing list shared with historyAdapter; finishIfEmpty closes the screen when it holds no
	 * entries.
	 */
	ArrayList<ScanResult2> historyList;
	public boolean destroyed;
	/**
	 * Entry from EXTRA_HISTORY; its sender is overwritten when a contact name is found or returned
	 * from request code 2.
	 */
	Message2 history;
	HistoryAdapter historyAdapter;
	boolean resumed;
	/**
	 * Monitor held while destroyed and resumed are written.
	 */
	Object lock;
	/**
	 * Kept across recreation through onSaveInstanceState and onRestoreInstanceState, so a restored
	 * screen does not set the reload result a second time.
	 */
	private boolean isReload;
	final LoadingDialogFragment loadingDialog = new LoadingDialogFragment();
	
	/**
	 * Starts null; registerCallback, unregisterCallback and onPause skip controller work while it
	 * is null, and the query helpers call it inside try blocks that return defaults.
	 */
	IMainController controller = null;
	
	ServiceConnection serviceConnection;
	private IMainControllerCallback callback;
	
	int dialType; // 通話で使用する電話種別
	int usePhoneMode; // 電話機連動機能
	
	final Handler handler = new Handler();
	
	/**
	 * Defaults here match the intent-extra defaults in onCreate: dial type 1 and phone mode 3.
	 */
	public HistoryDetailActivity() {
		this.historyList = new ArrayList<>();
		this.destroyed = false;
		this.resumed = true;
		this.lock = new Object();
		this.serviceConnection = new HistoryDetailConnection(this);
		this.callback = new HistoryMainCallback(this);
		this.dialType = 1;
		this.usePhoneMode = 3;
	}
	
	/**
	 * The reload result is set before finishing, so the caller still receives EXTRA_RELOAD when
	 * the list is empty.
	 */
	final void finishIfEmpty() {
		if (this.historyList.size() == 0) {
			setReloadResult2();
			finish();
		}
	}
	
	/**
	 * Starts as 15 null slots and returns them unchanged if either remote call throws; unlike the
	 * other helpers, this one does not log the error.
	 */
	final SessionState[] getCallInfos() {
		SessionState[] ret = new SessionState[15];
		try {
			int sessionId = controller.getUseProfileInfo();
			ret = controller.getProfileSpecialIncomingCallInfoAll(sessionId);
		} catch (Exception e) {
			;
		}
		return ret;
	}
	
	/**
	 * Returns the call history display mode of the active profile, or 0 if the controller call
	 * fails.
	 */
	final int getMainCount() {
		int ret = 0;
		try {
			int sessionId = controller.getUseProfileInfo();
			ret = controller.getProfileCallHistoryDisplayMode(sessionId);
		} catch (Exception e) {
			LOG.error(e.toString());
		}
		return ret;
	}
	
	/**
	 * Returns the controller's history entries for target in the active profile, or null if the
	 * lookup throws.
	 */
	final ScanResult2[] searchHistory(String target) {
		ScanResult2[] ret = null;
		try {
			int sessionId = controller.getUseProfileInfo();
			ret = controller.getCallHistoryTel(sessionId, target);
		} catch (Exception e) {
			LOG.error(e.toString());
		}
		return ret;
	}
	
	/**
	 * Asks the controller to remove call history by the given id type in the active profile and
	 * returns its answer; on failure it shows the service-connection error and returns false.
	 */
	final boolean isAllowed(int type) {
		boolean ret = false;
		try {
			int sessionId = controller.getUseProfileInfo();
			ret = controller.removeCallHistoryId(sessionId, type);
		} catch (Exception e) {
			unbindHelper();
			LOG.error(e.toString());
		}
		return ret;
	}
	
	/**
	 * Asks the controller to remove call history for calledNumber in the active profile and
	 * returns its answer; on failure it shows the service-connection error and returns false.
	 */
	final boolean isBlocked(String calledNumber) {
		boolean ret = false;
		try {
			int sessionId = controller.getUseProfileInfo();
			ret = controller.removeCallHistoryTel(sessionId, calledNumber);
		} catch (Exception e) {
			unbindHelper();
			LOG.error(e.toString());
		}
		return ret;
	}
	
	/**
	 * Shows the service-connection error through ViewUtil with the application context.
	 */
	private void unbindHelper() {
		ViewUtil.showServiceConnectError(this.getApplicationContext());
	}
	
	/**
	 * Adds this screen's callback to the controller when one is set; a RemoteException shows the
	 * connection error and is logged.
	 */
	final void registerCallback() {
		if (this.controller != null) {
			try {
				this.controller.addCallback(this.callback);
			} catch (RemoteException e) {
				unbindHelper();
				LOG.error(e.toString());
			}
		}
	}

	/**
	 * Counterpart of registerCallback, called from onPause before unbinding; it does nothing while
	 * controller is null.
	 */
	private void unregisterCallback() {
		if (this.controller != null) {
			try {
				this.controller.removeCallback(this.callback);
			} catch (RemoteException e) {
				unbindHelper();
				LOG.error(e.toString());
			}
		}
	}
	
	/**
	 * isReload makes this act once: the first call stores the tab-reload bit and sets RESULT_OK
	 * with EXTRA_RELOAD true, and later calls from onPause, finishIfEmpty or onActivityResult only
	 * log.
	 */
	final void setReloadResult2() {
		LOG.trace("setReloadResult() isReload[" + this.isReload + "]");
		if (!this.isReload) {
			SettingsStore.setReloadTabBit2(getApplicationContext(), true);
			this.isReload = true;
			Intent intent = new Intent();
			intent.putExtra("EXTRA_RELOAD", true);
			setResult(Activity.RESULT_OK, intent);
		}
	}

	/**
	 * A null message leaves the header texts as they are, but updateButtons still runs and reads
	 * this.history.
	 */
	private void updateHeader(final Message2 message) {
		if (message == null) {
			;
		} else {
			TextView nameView = (TextView)findViewById(R.id.history_name);
			TextView numberView = (TextView)findViewById(R.id.history_number);
			
			// With a receiver and a ringtone index of 0 parsed from subject, the name line uses
			// the first available of address-book contact name, sender, remark and finally the
			// number itself; any other index shows sender and receiver as stored.
			if (StringUtils.isNotEmpty(message.receiver)) {
				if (CommonUtil.parseRingtoneIndex(message.subject) == 0) {
					String contactName = null;
					
					// The address book is consulted only for settings 1 or 3, the same values
					// onCreate uses to wire the contact buttons.
					int useAddressbook = SettingsStore.getUseAddressbook(getApplicationContext());
					if (1 == useAddressbook || 3 == useAddressbook) {
						contactName = ContactHelper.getContactNameByPhone(getContentResolver(), message.receiver);
					}
					
					// A non-empty contact name replaces history.sender, which makes updateButtons
					// show the detail button rather than register.
					if (contactName != null && ! contactName.isEmpty()) {
						LOG.trace("updateName() [" + this.history.sender + "] <= [" + contactName + "]");
						this.history.sender = contactName;
					}
					
					// A non-null contact name takes this branch even when empty, and the contact
					// photo is shown only if one is found.
					if (contactName != null) {
						LOG.trace("updateName() Set Contact-Name [" + contactName + "]");
						nameView.setText(contactName);
						numberView.setText(message.receiver);
						numberView.setVisibility(View.VISIBLE);
						
						Bitmap photo = ContactHelper.getContactPhoto(getContentResolver(), message.receiver);
						if (photo != null) {
							ImageView img = (ImageView)findViewById(R.id.contact_photo);
							img.setImageBitmap(photo);
						}
					} else if (message.sender != null && ! message.sender.isEmpty()) {
						LOG.trace("updateName() Set Display-Name1 [" + message.sender + "]");
						nameView.setText(message.sender);
						numberView.setText(message.receiver);
					} else if (message.remark != null && ! message.remark.isEmpty()) {
						LOG.trace("updateName() Set Display-Name2 [" + message.remark + "]");
						nameView.setText(message.remark);
						numberView.setText(message.receiver);
					} else {
						nameView.setText(message.receiver);
						numberView.setText(null); // N/A
						numberView.setVisibility(View.INVISIBLE);
					}
				} else {
					nameView.setText(message.sender);
					numberView.setText(message.receiver);
					numberView.setVisibility(View.VISIBLE);
				}
			} else {
				if (message.status != 4) {
					nameView.setText(R.string.history_anonymous);
				} else {
					nameView.setText(R.string.history_recall);
				}
				numberView.setVisibility(View.INVISIBLE);
			}
		}
		updateButtons();
	}
	
	/**
	 * Exactly one of the detail and register buttons is visible: detail when history.sender is
	 * non-empty, register otherwise, and the hidden one is GONE.
	 */
	private void updateButtons() {
		if (StringUtils.isNotEmpty(this.history.sender)) {
			((Button)findViewById(R.id.history_detail)).setVisibility(View.VISIBLE);
			((Button)findViewById(R.id.history_regist)).setVisibility(View.GONE);
		} else {
			((Button)findViewById(R.id.history_detail)).setVisibility(View.GONE);
			((Button)findViewById(R.id.history_regist)).setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.trace("Start. requestCode:" + requestCode + " resultCode:" + resultCode);
        // Only request code 2 is handled: with result data the display name of the returned
        // contact URI becomes the sender, without it the name is looked up again by the history
        // number, and in both cases the header is redrawn and the reload result set.
        if (requestCode == 2) {
        	if (data != null) {
        		Uri uri = data.getData();
        		String contactName = ContactHelper.getDisplayName(getContentResolver(), uri);
        		this.history.sender = contactName;
        		updateHeader(this.history);
        		this.setReloadResult2();
        	} else {
        		String contactName = ContactHelper.getContactNameByPhone(getContentResolver(), this.history.receiver);
        		this.history.sender = contactName;
        		updateHeader(this.history);
        		this.setReloadResult2();
        	}
        }
        LOG.trace("End.");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		LOG.trace("onCreate Start.");
		
		// destroyed is reset under the same lock onDestroy uses to set it.
		synchronized (lock) {
			this.destroyed = false;
		}
		
		@SuppressWarnings("deprecation")
		Message2 msg = (Message2)getIntent().getParcelableExtra("EXTRA_HISTORY");
		this.history = msg;
		
		updateHeader(msg);
		
		// 通話で使用する電話種別を取得
		int dialTypeFromMain = getIntent().getIntExtra("DIAL_TYPE", 1);
		this.dialType = dialTypeFromMain;
		
		// 電話機連動機能を取得
		int usePhoneModeFromMain = getIntent().getIntExtra("USE_PHONE_MODE", 3);
		this.usePhoneMode = usePhoneModeFromMain;
		
		// LoginStatusを取得
		int loginStatusSip = getIntent().getIntExtra("LOGIN_STATUS_SIP", 0);
		int loginStatusPhs = getIntent().getIntExtra("LOGIN_STATUS_PHS", -1);
		
		// 通話モードの表示を制御
		TextView barView = (TextView)findViewById(R.id.history_bar);
		Button dialButton = (Button)findViewById(R.id.history_dial);
		// Modes 0 and 1 show the bar: dial type 1 gives the SIP look, shown as logged in when
		// LOGIN_STATUS_SIP is 2, and any other dial type gives PHS, logged in when
		// LOGIN_STATUS_PHS is 1. For example mode 1, dial type 2 and the default PHS status of -1
		// give a PHS bar in the logout color. Modes 2 and 3 hide the bar and use the plain call
		// button; other modes keep the layout defaults.
		if (usePhoneModeFromMain == 1 || usePhoneModeFromMain == 0) {
			barView.setVisibility(View.VISIBLE);
			// 通話ボタンの状態
			if (1 == dialTypeFromMain) {
				dialButton.setBackgroundResource(R.drawable.call_button_sip);
				barView.setText("SIP");
				if (2 == loginStatusSip) {
					barView.setBackgroundResource(R.color.use_phone_mode_bar_login);
				} else {
					barView.setBackgroundResource(R.color.use_phone_mode_bar_logout);
				}
			} else {
				dialButton.setBackgroundResource(R.drawable.call_button_phs);
				barView.setText("PHS");
				if (1 == loginStatusPhs) {
					barView.setBackgroundResource(R.color.use_phone_mode_bar_login);
				} else {
					barView.setBackgroundResource(R.color.use_phone_mode_bar_logout);
				}
			}
		} else if (usePhoneModeFromMain == 2 || usePhoneModeFromMain == 3) {
			dialButton.setBackgroundResource(R.drawable.call_button);
			barView.setVisibility(View.GONE);
		}
		
		// The dial listener is given the history entry and the dial type read from the intent.
		dialButton.setOnClickListener(new ButtonDialClickListener(this, msg, dialTypeFromMain));
		
		Button detailButton = (Button)findViewById(R.id.history_detail);
		Button registButton = (Button)findViewById(R.id.history_regist);
        
		int useAddressbook = SettingsStore.getUseAddressbook(getApplicationContext());
		// Address-book settings 1 and 3 attach listeners to the contact buttons; any other value
		// disables both.
		if (1 == useAddressbook || 3 == useAddressbook) {
			if (detailButton != null) {
	        	detailButton.setOnClickListener(new DetailClickListener(this, msg));
			}
			if (registButton != null) {
	        	registButton.setOnClickListener(new RegistClickListener(this, msg));
			}
		} else {
			detailButton.setEnabled(false);
			registButton.setEnabled(false);
		}
		
		// A missing receiver or a non-zero ringtone index disables dial, detail and register,
		// overriding the settings check above.
		if (!StringUtils.isNotEmpty(msg.receiver) || CommonUtil.parseRingtoneIndex(msg.subject) != 0) {
			dialButton.setEnabled(false);
			detailButton.setEnabled(false);
			registButton.setEnabled(false);
		}
		
        ListView listView = (ListView)findViewById(R.id.history_listview);
        listView.setOnItemClickListener(new HistoryDetailItemClick(this));
        listView.setOnItemLongClickListener(new HistoryItemLongClick(this));
        // The adapter wraps historyList itself, which is still empty at this point.
        this.historyAdapter = new HistoryAdapter(getApplicationContext(), this.historyList, usePhoneModeFromMain);
        listView.setAdapter(this.historyAdapter);
        
        LOG.trace("onCreate End.");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_history, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.trace("called");
		// Set under lock so it pairs with the reset in onCreate.
		synchronized (lock) {
			this.destroyed = true;
		}
	}
	
    @Override
    public void onLowMemory() {
    	LOG.trace("onLowMemory Start.");
    	// Requests a garbage collection and logs the max, total and free heap before passing the
    	// event on.
    	Runtime runtime = Runtime.getRuntime();
    	runtime.gc();
    	LOG.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F[" + runtime.freeMemory() + "]");
    	super.onLowMemory();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the delete item opens a confirmation, whose positive button is handled by
		// HistoryClearConfirmListener; every item returns true, consuming the selection.
		if (id == R.id.menu_delete) {
			LOG.info("onClick options item delete");
			YesNoDialog dlg = new YesNoDialog();
			dlg.setTitleId(R.string.confitm_delete_history_title);
			dlg.setMessageId(R.string.confitm_delete_history_numbar);
			dlg.setPositiveListener(new HistoryClearConfirmListener(this));
			dlg.show(getSupportFragmentManager(), "all");
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		LOG.trace("onPause Start.");
		super.onPause();
		
		// Undoes onResume: resumed is cleared, the callback removed before unbinding, and an
		// unbind failure only logged; the reload result is set on every pause, though only the
		// first call acts.
		synchronized (lock) {
			this.resumed = false;
		}
		if (this.controller != null) {
			unregisterCallback();
			try {
				this.unbindService(this.serviceConnection);
			} catch (Exception e) {
				LOG.error("unbindService. ", e);
			}
		} else {
			LOG.warn("Already unbindService.");
		}
		setReloadResult2();
		
		LOG.trace("onPause End.");
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the once-only reload guard saved by onSaveInstanceState.
        this.isReload = savedInstanceState.getBoolean("isReload");
    }
	
	@Override
	protected void onResume() {
		LOG.trace("onResume Start.");
		super.onResume();
		
		synchronized (lock) {
			this.resumed = true;
		}
		// Flags 0 omit BIND_AUTO_CREATE, so this bind does not create the service; a false return
		// shows the connection error.
		if (this.bindService(new Intent(this, MainController.class), this.serviceConnection, 0) == false) {
			unbindHelper();
		}
		
		LOG.trace("onResume End.");
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isReload", this.isReload);
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		LOG.trace("called");
	}
	
	@Override
	public void onTrimMemory(int level) {
		// Only logs the trim level before passing it on.
		LOG.trace("onTrimMemory Start.[" + level + "]");
		super.onTrimMemory(level);
	}
}
