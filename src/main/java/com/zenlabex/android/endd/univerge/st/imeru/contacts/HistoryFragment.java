/*
 * Shows call history in a list fed by loader 0, whose loader the hosting activity creates through
 * HistoryHost. A flag from SettingsStore selects the behaviour: values 1 and 3 use the list with a
 * progress bar and the delete-all menu, 2 and 3 show the contact-link button, and other values
 * show a text notice in place of the list. reload2 disables input, restarts the loader and shows
 * the progress bar; onLoadFinished hands the entries to the adapter and hides the bar. The
 * activity must implement HistoryHost and ActivityListener. In onCreate the fragment registers a
 * reload listener with MainActivity or TransferActivity, and the destroyed flag, kept under lock,
 * stops that listener after onDestroy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.TransferActivity;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.OkDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.Message2;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.CallHistoryAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Message2>>,
CallHistoryAdapter.NameResolvedListener {
	ListView listView;
	ProgressBar progressBar;
	TextView emptyView;
	CallHistoryAdapter adapter;
	/**
	 * Set in registerCallbacks: true under TransferActivity, false under MainActivity, and left at
	 * its default false under any other activity.
	 */
	boolean fromTransfer;
	
	/**
	 * The hosting activity must implement this as well as HistoryHost; onAttach throws
	 * IllegalStateException otherwise.
	 */
	public interface ActivityListener {
		void showPopup(View anchor, String display, String number);
		void startWithMessage(Intent intent, Message2 info);
	}

	/**
	 * Points to the activity from onAttach onward and to the shared emptyHost after onDetach, so
	 * loader and name callbacks that arrive late go to emptyHost rather than the detached
	 * activity.
	 */
	HistoryHost host;
	ArrayList<Message2> items = new ArrayList<Message2>();
	private static HistoryHost emptyHost = new EmptyLoaderCallbacks(); 
	/**
	 * Read from the activity intent's "transfer" extra in onCreateView. When true, the delete-all
	 * menu and the long-click handler are not installed and the adapter hides dialing.
	 */
	boolean transferMode = false;
	ImageView contactButton = null;
	Logger log = Logger.getInstance("iMeRuUI");
	/**
	 * Written only under lock (false in onCreate, true in onDestroy). HistoryCallbacks reads it
	 * under the same lock before touching the loader.
	 */
	public boolean destroyed = false;
	Object lock = new Object();
	ActivityListener activityListener;
	
	OkDialog pendingDialog = null;
	Handler handler = new Handler();
	/**
	 * Set to true synchronously by setListShown(false) and cleared by onLoadFinished or by a
	 * posted ListShownRunnable. The runnable shows the progress bar only if the flag is still true
	 * when it runs.
	 */
	boolean loading = false;
	
	public interface HistoryHost {
		void addHistoryEntry(String number, String name);
		Loader<ArrayList<Message2>> createLoader2(int id, Bundle args);
		boolean hasItemAt(int position);
		boolean isSelected(String number);
		boolean isPending();
	}
    
	/**
	 * プログレスバー制御
	 * @param visible true; listView
	 *                false;progressBar
	 */
	private void setListShown(boolean visible) {
		// The flag is raised before posting. If the load finishes before the posted task runs,
		// onLoadFinished clears it and the task leaves the list visible instead of showing a
		// progress bar that would never be hidden.
		log.info("setListShown() Start. [" + visible + "]");
		if (!visible) {
			// 即座にフラグを立てる。
			loading = true;
		}
		handler.post(new ListShownRunnable(this, visible));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log.trace("onActivityCreated Start.");
		super.onActivityCreated(savedInstanceState);
		// オプションメニュー制御
		setHasOptionsMenu(true);
		log.trace("onActivityCreated End.");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log.trace("onActivityResult Start.");
		// Only request code 1 with RESULT_OK is acted on. A returned intent whose extras hold
		// EXTRA_RELOAD true triggers reload2; a missing intent, missing extras or a false value
		// are ignored.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					// 復帰時引数確認
					Bundle fromBundle = data.getExtras();
					if (fromBundle != null) {
						boolean reload = fromBundle.getBoolean("EXTRA_RELOAD");
						if (reload) {
							reload2();
						}
					}
				}
				break;
			}
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		log.trace("onAttach Start.");
		super.onAttach(activity);
		
		// Both checks throw, so an activity that lacks either interface cannot host this fragment.
		if (activity instanceof HistoryHost) {
			host = (HistoryHost)activity;
		} else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		
		if (activity instanceof ActivityListener) {
			activityListener = (ActivityListener)activity;
		} else {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		log.trace("onAttach End.");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		log.trace("onCreate Start.");
		super.onCreate(savedInstanceState);
        // Reset under lock because the callbacks read the flag under the same lock.
        synchronized (lock) {
            destroyed = false;
        }
		
		// getActivity is already available here, since onAttach runs before onCreate.
		registerCallbacks();
		log.trace("onCreate End.");
	}

	@Override
	public Loader<ArrayList<Message2>> onCreateLoader(int id, Bundle args) {
		log.trace("onCreateLoader");
		// The host builds the actual loader; after onDetach this call goes to emptyHost.
		return host.createLoader2(id, args);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The flag is read again each time the menu is built. Delete-all is added only for flag 1
		// or 3 outside transfer mode, and it sits in the overflow menu.
		int flag = SettingsStore.getUseCallHistory(getActivity().getApplicationContext());
		log.trace("onCreateOptionsMenu() Start. [" + flag + "]");
		// フラグ確認
		if (1 == flag || 3 == flag) {
			// 「すべて消去」
			if (!transferMode) {
				MenuItem delete = menu.add(getActivity().getString(R.string.menu_delete_all));
				delete.setOnMenuItemClickListener(new HistoryDeleteAllMenuListener(this));
				MenuItemCompat.setShowAsAction(delete, MenuItem.SHOW_AS_ACTION_NEVER);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

		Intent intent = getActivity().getIntent();
		// Must be read before the flag branches below, which consult it for the menu, the
		// long-click handler and the dial button.
		transferMode = intent.getBooleanExtra("transfer", false);
		// コンタクト連携ボタン
		contactButton = (ImageView)view.findViewById(R.id.serverContactList);

		/*
		 * 共通
		 */
		int flag = SettingsStore.getUseCallHistory(view.getContext());
		log.trace("onCreateView Start. [" + flag + "]");
		// フラグ確認
		if (2 == flag || 3 == flag) {
			// タグ追加してクリックイベント追加
			contactButton.setVisibility(View.VISIBLE);
			// The click and touch handlers are attached only when flag 2 or 3 makes the button
			// visible.
			contactButton.setOnClickListener(new CallHistoryClickListener(this));
			contactButton.setOnTouchListener(new HistoryIconTouchListener(this));
		} else {
			contactButton.setVisibility(View.GONE);
		}
		
		/*
		 * フラグ別挙動
		 */
		if (1 == flag || 3 == flag) {
			// クライアント履歴利用
			// 「サーバ履歴を利用しない」ボタンを非表示
			((TextView)view.findViewById(R.id.useServerCallHistory)).setVisibility(View.GONE);
			// リストビューを取得
			listView = (ListView)view.findViewById(R.id.history_listview);
			// Taps are always handled, but long presses are handled only outside transfer mode.
			listView.setOnItemClickListener(new HistoryItemListener(this));
			if (!transferMode) {
				listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
			}
			// A fresh list holding one empty Message2 placeholder is handed to the adapter;
			// onLoadFinished later passes loaded entries through setData2.
			items = new ArrayList<Message2>();
			items.add(new Message2());
			adapter = new CallHistoryAdapter(getActivity().getApplicationContext(), items);
			adapter.setNameListener(this);
			// Dialing is hidden in transfer mode.
			adapter.setDialHidden(transferMode);
			// リストビューにアダプタを接続
			listView.setAdapter(adapter);
			listView.setEmptyView((TextView)view.findViewById(android.R.id.empty));
			
			/*
			 * Empty管理とListの表示制御
			 */
			{
				// Listビュー内Empty View
				emptyView = (TextView)view.findViewById(android.R.id.empty);
				// The empty view starts visible; the list swaps to it when the adapter holds no
				// rows.
				emptyView.setVisibility(View.VISIBLE);
				
				// ProgressBar制御
				progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
				// reload2 below also calls setListShown(false). The first posted task shows the
				// bar and clears loading; reload2 raises loading again before either task runs, so
				// the first task still sees it set. The second task then finds loading false and
				// takes no action, unless the load has already finished.
				setListShown(false);

				// リロード処理
				reload2();
			}

			} else {
				// サーバ履歴を利用する/しない
				listView = (ListView)view.findViewById(R.id.history_listview);
				emptyView = (TextView)view.findViewById(android.R.id.empty);
				emptyView.setVisibility(View.GONE);
				TextView useServerCallHistory = (TextView)view.findViewById(R.id.useServerCallHistory);
				useServerCallHistory.setVisibility(View.VISIBLE);
				// Flag 2 gets the server-history text, and every value other than 1, 2 or 3 gets
				// the not-used text.
				if (2 == flag) {
					useServerCallHistory.setText(R.string.history_use_server_callhistory);
				} else {
					useServerCallHistory.setText(R.string.history_not_use);
				}
			}
			log.trace("onCreateView End.");
			return view;
	}
	@Override
	public void onDestroy() {
		log.trace("onDestroy Start.");
		super.onDestroy();
        // The flag is set under lock before references are dropped, so a callback that checks
        // afterwards returns instead of reloading.
        synchronized (lock) {
            destroyed = true;
        }
        // Detaching the adapter and nulling these lets ListShownRunnable and onLoadFinished's
        // adapter check skip work once the fragment is gone.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        adapter = null;
        items = null;
		log.trace("onDestroy End.");
	}


	@Override
	public void onDetach() {
		log.trace("onDetach Start.");
		super.onDetach();
		// Replaces the activity with the shared emptyHost, so the fragment no longer calls into
		// the detached activity.
		host = emptyHost;
		log.trace("onDetach End.");
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<Message2>> loader) {
		log.trace("onLoaderReset");
	}

	@Override
	public void onLowMemory() {
		log.trace("onLowMemory Start.");
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		log.trace("onPause Start.");
		super.onPause();
		// Every pause marks a reload as due. onResume reloads when the mark is set and clears it,
		// so returning after a pause reloads the list once.
		SettingsStore.setReloadTabBit2(getActivity().getApplicationContext(), true);
		log.trace("onPause End.");
	}

	@Override
	public void onResume() {
		log.trace("onResume Start.");
		super.onResume();
		
		if (SettingsStore.isReloadTabBit2(getActivity().getApplicationContext())) {
			reload2();
			SettingsStore.setReloadTabBit2(getActivity().getApplicationContext(), false);
		}
		log.trace("onResume End.");
	}
	
	
    /**
     * Hands the hosting activity a listener it can use to trigger reloads. MainActivity receives
     * HistoryCallbacks in mainListener, and TransferActivity receives ReloadListener in
     * historyListener.
     */
    private void registerCallbacks() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            fromTransfer = false;
            ((MainActivity)activity).mainListener = new HistoryCallbacks(this);
        }
        if (activity instanceof TransferActivity) {
            fromTransfer = true;
            ((TransferActivity)activity).historyListener = new ReloadListener(this);
        }
    }

	/**
	 * Input is disabled by a posted task, loader 0 is restarted with this fragment as its
	 * callbacks, and then the progress bar is requested. Any exception along the way is logged and
	 * not rethrown.
	 */
	public void reload2() {
    	try {
    		log.trace("reload() Start.");
    		handler.post(new DisableInputRunnable(this));
    		getLoaderManager().restartLoader(0, null, this);
    		setListShown(false);
    	} catch (Exception ex) {
    		log.error(ex);
    	}
    }
    
    @Override
    public void onLoadFinished(Loader<ArrayList<Message2>> loader,
    		ArrayList<Message2> entries) {
    	// Entries reach the adapter only for flag 1 or 3. The progress bar is hidden and loading
    	// cleared whenever the bar exists, whatever the flag.
    	int flag = SettingsStore.getUseCallHistory(getActivity().getApplicationContext());
    	log.trace("onLoadFinished Start. [" + flag + "]");
    	if (3 == flag
    			|| 1 == flag) {
    		if (adapter != null) {
    			adapter.setData2(entries);
    		}
    		listView.setEnabled(true);
    	}
    	if (progressBar != null) {
    		loading = false;
    		progressBar.setVisibility(View.GONE);
    	}

    	log.trace("onLoadFinished End.");
    }
    /**
     * Called by the adapter when a name resolves; it forwards the number and display name to the
     * host, which after onDetach is emptyHost.
     */
    @Override
    public void addHistoryEntry(String callNumber, String display) {
    	host.addHistoryEntry(callNumber, display);
    }
	
}
