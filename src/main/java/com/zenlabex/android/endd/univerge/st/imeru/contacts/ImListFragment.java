/*
 * Shows a list of chat history summaries, naming each row after a matching address-book contact
 * when one is found. The host activity must implement HistoryCallbacks, which supplies the
 * summaries and carries out deletions. Loader 0 (ContactsLoader) fetches contacts; onLoadFinished
 * publishes them to ContactUtils, rebuilds the static contacts cache for the numbers in the
 * history, and calls refreshList. refreshList rebuilds the adapter with one ChatMessage per
 * non-null summary. Dialogs are posted through the handler as runnables whose listeners call back
 * into deleteHistoryEntry or deleteContactEntry. onDestroy drops view references and sets
 * destroyed under lock.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.ImCreateActivity;
import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.ChatMessage;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.MessageListAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.model.loader.ContactsLoader;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;

import java.util.ArrayList;

public class ImListFragment
extends Fragment
implements LoaderManager.LoaderCallbacks<ArrayList<Contact>>
{
    //Logger
	final Logger log = Logger.getInstance("iMeRuUI");
	
	/** ImListView */
	ListView listView = null;
	/** History Adapter */
	MessageListAdapter adapter;
	
	/**
	 * Static, so the last summaries fetched through any instance are shared; it is replaced
	 * wholesale from getSummaries after loads, syncs and successful deletes.
	 */
	static ImHistorySummary[] historySummaries = null;
	
	//新規作成ボタン
	Button makeButton = null;
	ImageView makeImage = null;
	TextView titleView;
	
	Context context = null;
	
	Handler handler = new Handler();
	
	ProgressBar progressBar = null;
	
	/**
	 * Static cache holding only contacts whose numbers appear in the history; the private
	 * findContactByNumber searches this list, not the full loaded set.
	 */
	private static ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Cleared when a load finishes.
	 */
	boolean loading = false;
	
	/** リスナー無しの場合に代入するダミーリスナー */
    private HistoryCallbacks defaultCallbacks = new NullHistoryCallback(this);
	
    // 削除処理時に参照されるフラグ
    public boolean destroyed = false;
    /**
     * Monitor guarding writes to destroyed in onCreate and onDestroy.
     */
    Object lock = new Object();
    
    /**
     * イベントリスナインターフェース
     */
    public interface HistoryCallbacks
    {	
        /**
         * Returns the current history summaries; may return null, which callers here check for.
         */
        public ImHistorySummary[] getSummaries();
        /**
         * Returns true on success; deleteHistoryEntry shows an error alert on false.
         */
        public boolean deleteHistoryAt(int location);
        /**
         * Takes location before key, the reverse of deleteContactEntry's parameter order.
         */
        public boolean deleteContact(int location, String key);
    }
    
	/**
	 * 履歴リストロングタッチ選択肢表示
	 * @param sender
	 */
	final void showLongTouchMenu(String sender)
	{
		log.info("called : " +sender);
		
		String title = getString(R.string.menu_imlist_longtouchmenu_title);
		// The runnable receives the three labels in the order send, delete, cancel.
		String[] items = new String[]
			{
				getString(R.string.menu_imlist_longtouchmenu_send),
				getString(R.string.menu_imlist_longtouchmenu_delete),
				getString(R.string.menu_imlist_longtouchmenu_cancel),
			};
		
		// Posted rather than shown directly, so the dialog runs later on the looper of the thread
		// that built the handler.
		this.handler.post(new ShowItemDialogRunnable(this, title, items, sender));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// onCreateView has already restarted loader 0, so initLoader below reuses that loader and
		// its callbacks instead of creating another.
		super.onActivityCreated(savedInstanceState);
		
		// ProgressBarーの表示設定があるため、リスト表示は隠しておく
		this.listView.setVisibility(View.INVISIBLE);
		
		// loaderFrameworkにより読み込み実行
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void onAttach(Activity activity)
	{
		// The activity must implement both HistoryCallbacks and ServiceListFragment.ServiceHost,
		// or attaching fails with IllegalStateException.
		super.onAttach(activity);
		log.info("called");
		
        // リスナーとして親アクティビティを登録
        if (activity instanceof HistoryCallbacks){
            this.callbacks = (HistoryCallbacks) activity;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
      
        // リスナーとして親アクティビティを登録(ServiceListenerの実装を確認)
      	if (activity instanceof ServiceListFragment.ServiceHost) {
    	      this.callbacks = (HistoryCallbacks)activity;
          } else {
              throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		log.info("called");
		
		// Kept so later dialogs and intents can be built without calling getActivity again.
		this.context = getActivity();
		
		// Resets the flag so a recreated fragment is not seen as destroyed.
		synchronized (this.lock)
		{
			this.destroyed = false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Loader<ArrayList<Contact>> onCreateLoader(int id, Bundle args)
	{
        // Ignores id and args; every call builds a fresh ContactsLoader on the current activity.
        return new ContactsLoader(this.getActivity());
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		log.info("called");
		
		// 更新ボタン
		MenuItem refreshItem = menu.add(getActivity().getString(R.string.menu_reflesh));
		refreshItem.setOnMenuItemClickListener(new RefreshMenuClickListener(this));
		// SHOW_AS_ACTION_NEVER keeps both items in the overflow menu.
		MenuItemCompat.setShowAsAction(refreshItem, MenuItem.SHOW_AS_ACTION_NEVER);
		
		// 全て削除ボタン
		MenuItem deleteAllItem = menu.add(getActivity().getString(R.string.menu_imlist_alldelete));
		deleteAllItem.setOnMenuItemClickListener(new ImListDeleteAllMenuListener(this));
		MenuItemCompat.setShowAsAction(deleteAllItem, MenuItem.SHOW_AS_ACTION_NEVER);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        View view = inflater.inflate(R.layout.fragment_imlist, container, false);
        log.info("called");
        
        // The list, adapter and progress bar must be bound before any load result can reach
        // refreshList.
        this.bindViews(view);
        // メインサービスにコールバックを登録する
        this.bindMainActivity();
        
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        
        // restartLoader drops any earlier load for id 0 and starts a new one.
        getLoaderManager().restartLoader(0, null, this);
		return view;
	}

	public void onDestroy()
	{
		super.onDestroy();
		
		// Set under the same lock used in onCreate, so readers holding lock see a consistent
		// value.
		synchronized (this.lock)
		{
			this.destroyed = true;
		}

		this.adapter = null;
		
		// The adapter is detached from the list before the view references are dropped.
		if (this.listView != null)
		{
			this.listView.setAdapter(null);
		}
		
		this.listView = null;
		this.titleView = null;
		this.makeButton = null;
		this.makeImage = null;
		this.context = null;
		this.handler = null;
		this.progressBar = null;
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
		// Later calls go to the NullHistoryCallback instead of the detached activity.
		log.info("called");
		//後処理
		callbacks = defaultCallbacks;
	}

	public void onLowMemory()
	{
		log.trace("onLowMemory Start.");
		
		super.onLowMemory();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		log.info("called");
		
		// 新規作成画面が表示中の場合、新規作成画面を表示する。
		if(ImCreateActivity.active){
			// 進行中の新規作成終了時
			this.startActivity(new Intent(this.context, ImCreateActivity.class));
		}
		
		//履歴を更新
		getLoaderManager().restartLoader(0, null, this);
		// Runs synchronously against the current contact cache, while the restarted loader works
		// in the background and calls refreshList again from onLoadFinished.
		this.syncSummaries();
		this.refreshList();
	}

	/**
	 * iMeRu 履歴削除ダイアログ表示
	 * @param sender
	 */
	final void showDeleteDialog(String sender)
	{
		log.info("called : " + sender);
		
		String title = getString(R.string.menu_imlist_delete_title);
		String message = getString(R.string.menu_imlist_delete_message);
		String positiveText = getString(R.string.yes);
		String negativeText = getString(R.string.no);

		// The runnable gets sender so the confirm action knows which entry it applies to.
		this.handler.post(new ConfirmDialogRunnable(this, title, message, positiveText, sender, negativeText));
	}

	/**
	 * iMeRu 履歴削除実行
	 * @param location
	 */
	final void deleteHistoryEntry(int location)
	{
		log.info("called : " + location);
		
		String title = getString(R.string.imdetail_error_delete_title);
		String message = getString(R.string.imdetail_error_delete_failed);
		String okText = getString(R.string.ok);

		// On success, summaries are re-read and the list redrawn; on failure, an OK alert is
		// posted with the texts loaded above.
		if (this.callbacks.deleteHistoryAt(location)){
			// 履歴削除成功
			this.historySummaries = this.callbacks.getSummaries();
			// リスト表示更新
			this.refreshList();
		}
		else{
			// 履歴削除失敗
			this.handler.post(new AlertDialogRunnable(this, title, message, okText));
		}
	}

	/**
	 * iMeRu 宛先リスト履歴削除実行
	 * @param location
	 */
	final void deleteContactEntry(String key, int location)
	{
		log.info("called : " + key + " , " + location);
		
		// On failure the error dialog is shown through ContactUtils using this fragment's handler
		// and context.
		if(this.callbacks.deleteContact(location, key)){
			this.historySummaries = this.callbacks.getSummaries();
			this.refreshList();
		}else
		{
			String title = this.context.getString(R.string.menu_imlist_delete_title);
			String message = this.context.getString(R.string.imdetail_error_delete_failed);
			String okText = this.context.getString(R.string.yes);
			
			ContactUtils.showErrorDialog(this.handler, this.context, title, message, okText);
		}
	}
	
	/**
     * 履歴リストの表示を更新
     */
	final void refreshList()
	{
		log.info("called");
		
		// Cleared first so the list is rebuilt from the summaries instead of appended to.
		if(this.adapter != null){
			this.adapter.clear();
		}

		if (this.historySummaries != null)
		{
			Contact contact = null;
			for(ImHistorySummary summary : this.historySummaries){
				if(summary != null){
					contact = null;
					// アドレス帳使用設定(1 または 3)の場合のみ、履歴の番号に対応する連絡先を検索する
					int useAddressbook = SettingsStore.getUseAddressbook(getActivity().getApplicationContext());
					if (1 == useAddressbook || 3 == useAddressbook)
					{
						contact = this.findContactByNumber(summary.address);
					}
					ChatMessage chatmessage = new ChatMessage(summary.id, summary.address, summary.date, summary.body, summary.count, 
							contact != null ? contact.getName() : summary.address, 
								contact != null ? contact.getGroup() : -1, summary.state);
					this.adapter.add(chatmessage);
				}
			}
		}
		// Made visible here because bindViews and onActivityCreated leave it INVISIBLE while the
		// progress bar shows.
		this.listView.setVisibility(View.VISIBLE);
		
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
		
		progressBar.setVisibility(View.GONE);
		log.info("finish");
	}
	
	/**
	 * IMセッションクローズ確認ダイアログ表示
	 * @param sender
	 */
	final void showProtectCheckDialog(String sender)
	{
		log.info("called : " + sender);
		// 選択肢の表示
		String title = getString(R.string.imcreate_dialog_menu_protectcheck_title);
		String message = getString(R.string.imcreate_dialog_menu_protectcheck_multi);
		String positiveText = getString(R.string.menu_imlist_delete_true_all);
		String negativeText = getString(R.string.menu_imlist_delete_false);
		String neutralText = getString(R.string.cancel);

		// The three button texts go to DeleteConfirmDialogRunnable, whose listeners in this
		// package call deleteContactEntry or deleteHistoryEntry on its fragment.
		this.handler.post(new DeleteConfirmDialogRunnable(this, title, message, positiveText, sender, negativeText, neutralText));
	}

	/* (非 Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	public void onLoadFinished(Loader<ArrayList<Contact>> loader,
			ArrayList<Contact> data) {
		log.info("called");
		this.listView.setVisibility(View.VISIBLE);
		this.loading = false;
		// The shallow clone publishes the full loaded list, so ContactUtils.findContactByNumber
		// below can search every contact.
		ContactUtils.contacts = (ArrayList<Contact>) data.clone();
		if (this.callbacks != null)
		{
			this.historySummaries = this.callbacks.getSummaries();
			// The cache is emptied and refilled with one entry per matching summary, so a contact
			// matched by two summaries appears twice.
			if (contacts != null)
				contacts.clear();
			if (this.historySummaries != null)
				for (ImHistorySummary summary : this.historySummaries)
				{
					Contact c = ContactUtils.findContactByNumber(summary.address);
					if (c != null)
						contacts.add(c);
				}
		}
		refreshList();
	}
	
	/**
     * 履歴サマリーを同期し、未取得の連絡先を追加する
     */
	final void syncSummaries()
	{
		log.info("called");
		ImHistorySummary[] summaries = null;
		if (this.callbacks != null)
		{
			// 履歴のサマリー一覧を取得
			summaries = this.callbacks.getSummaries();
		}
		if (summaries != null)
		{
			// Lookups run only when there were no earlier summaries or the count changed. For
			// example, 3 becoming 4 triggers them, but 3 entries replaced by 3 others does not.
			if (this.historySummaries == null || summaries.length != this.historySummaries.length)
			{
				Contact contact = null;
				for(ImHistorySummary summary : summaries)
				{
					// Checks the local cache first and adds a contact from the full ContactUtils
					// list only when the cache has no match.
					contact = findContactByNumber(summary.address);
					if (contact == null)
					{
						contact = ContactUtils.findContactByNumber(summary.address);
						if (contact != null)
							contacts.add(contact);
					}
				}
			}
			// The new summaries replace the old ones whether or not lookups ran; a null from the
			// callbacks keeps the previous array.
			this.historySummaries = summaries;
		}
		log.info("finish");
	}

    /**
	 * MainActivityにリスナーを登録する
	 */
    private void bindMainActivity()
	{
    	log.info("called");
		// Activityの取得
		FragmentActivity activity = this.getActivity();
		// Only a MainActivity host receives the RefreshCallback, and it replaces any listener
		// already set there.
		if (activity instanceof MainActivity)
		{
			// Contactへのリスナーを登録
			((MainActivity)activity).serviceListener = new RefreshCallback(this);
		}

	}

	/**
	 * View群をバインドする
	 * @param view onCreateViewで渡されたView
	 */
	private void bindViews(View view)
	{
		log.info("called");
		// リストアイテムにアダプターをセット
		this.listView				= (ListView)view.findViewById(R.id.listview);
		this.adapter = new MessageListAdapter(this.getActivity(), R.layout.listview_imlist);
		this.listView.setAdapter(this.adapter);
		// emptyViewの設定
		TextView textView			= (TextView)view.findViewById(R.id.imlisthistory_empty);
		// The ListView shows this text view whenever the adapter is empty.
		this.listView.setEmptyView(textView);
		// リストアイテムにリスナーをセット
		this.listView.setOnItemClickListener(new OpenDetailItemListener(this));
		this.listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		this.listView.setVisibility(View.INVISIBLE);
		
		// 新規作成ボタン
		this.makeImage = (ImageView)view.findViewById(R.id.imageListMake);
		this.makeImage.setOnClickListener(new CreateImClickListener(this));
		this.makeImage.setOnTouchListener(new ImageTouchListener(this));
				
		this.progressBar = (ProgressBar)view.findViewById(R.id.imlist_progressbar);
		// Stays visible until refreshList hides it.
		this.progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Strips '-', ';', '+' and ',' from both sides and compares the results exactly. For example,
	 * "+81-3-1234" becomes "8131234". The first cached contact in list order with any matching
	 * address wins.
	 */
	private Contact findContactByNumber(String number)
	{
		if (number.contains("-"))
			number = number.replaceAll("-", "");
		
		if (number.contains(";"))
			number = number.replaceAll(";", "");
		
		// '+' is a regex metacharacter, hence the escaped pattern.
		if (number.contains("+"))
			number = number.replaceAll("\\+", "");
		
		if (number.contains(","))
			number = number.replaceAll(",", "");
		
		if (contacts == null) return null;
		
		for(Contact contact : contacts){
			for(Contact.Address2 address : contact.getAddresses()){
				String value = address.getValue();
				if (value.contains("-"))
					value = value.replaceAll("-", "");
				
				if (value.contains(";"))
					value = value.replaceAll(";", "");
				
				if (value.contains("+"))
					value = value.replaceAll("\\+", "");
				
				if (value.contains(","))
					value = value.replaceAll(",", "");
				
				if(value.equals(number)){
					return contact;
				}
			}
		}
		return null;
	}

	/**
	 * イベントリスナー
	 */
	private HistoryCallbacks callbacks;

	/**
	 * Nothing is released here, so ContactUtils.contacts and the cache keep their last contents.
	 */
	public void onLoaderReset(Loader<ArrayList<Contact>> arg0) {
	}
}
