/*
 * Shows the bulk-send history list. The activity supplies the entries through SendHistoryListener.
 * Row taps, long-presses and a "delete all" menu item are handled by separate listener classes
 * that call back into this fragment. onCreateView registers a ServiceConnectionListener on
 * ImPhoneBookActivity, so a service connection also reloads the list. reloadData replaces the
 * adapter's contents with whatever getHistories returns.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.ImPhoneBookActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.SendHistoryAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;

import java.util.ArrayList;
import java.util.List;

/** 一括送信履歴フラグメント */
public class SendHistoryFragment extends Fragment {
	/** 送信履歴表示用リスト */
	private ListView listView;
	/** 送信履歴が存在しない場合の表示 */
	private TextView emptyView;
	/** 送信履歴用アダプター */
	private SendHistoryAdapter adapter;
	/** 履歴一覧 */
	List<ImMultiSendHistory> histories = new ArrayList<ImMultiSendHistory>();

	/** モジュールログ */
	Logger logger = Logger.getInstance("iMeRuUI");

	/** ItemのListener */
	SendHistoryListener listener = null;

	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.info("onActivityCreated Start.");
		
		// Without this call onCreateOptionsMenu is never invoked and the delete-all item never
		// appears.
		setHasOptionsMenu(true);
    }

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

    	logger.info("onAttach() Start.");
        
        // Attaching to an activity that does not implement SendHistoryListener throws
        // IllegalStateException.
        if (!(activity instanceof SendHistoryListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        listener = (SendHistoryListener) activity;
    }

	/**
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		logger.info("onCreateOptionsMenu() Start.");
		
		// The item is added each time the menu is built, and SHOW_AS_ACTION_NEVER keeps it in the
		// overflow menu.
		MenuItem item = menu.add(getActivity().getString(R.string.menu_delete_all));
		item.setOnMenuItemClickListener(new SendHistoryDeleteAllMenuListener(this));
		MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_NEVER);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.info("onCreateView Start.");
		((ImPhoneBookActivity)getActivity()).groupItemsProvider = new ServiceConnectionListener(this);
		
		View view = inflater.inflate(R.layout.fragment_imsendhistory, container, false);
		
		// The list starts with one blank entry, but the reloadData call below clears the adapter
		// before the view is returned.
		histories = new ArrayList<ImMultiSendHistory>();
		histories.add(new ImMultiSendHistory());
		adapter = new SendHistoryAdapter(getActivity().getApplicationContext(), histories);
		
		// ListViewの設定
		listView = (ListView)view.findViewById(R.id.imsendhistory_history_listview);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HistoryItemClickListener(this));
        listView.setOnItemLongClickListener(new HistoryLongClickListener(this));

        // 履歴なしの場合の表示
        emptyView = (TextView)view.findViewById(R.id.imsendhistory_empty);
        // The empty text is shown by the ListView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
    	
        // Depends on listener, which onAttach sets before onCreateView runs.
        reloadData();
        
        return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
    	logger.info("onDetach() Start.");
        // After this, reloadData's getHistories call throws, and the list is then cleared.
        this.listener = null;
    }

	/** メモリ不足通知(ログ出力のみ) */
	@Override
	public void onLowMemory() {
		logger.trace("onLowMemory Start.");
		
        super.onLowMemory();
    }

	/** ビューの再読み込み */
	final void reloadData() {
		logger.info("setData() Start.");
		
		ImMultiSendHistory[] array = null;
		
		try {
			// If this throws, including when listener is null, array stays null and the list ends
			// up empty.
			array = listener.getHistories();
		}
		catch (Exception e) {
			e.printStackTrace();
			array = null;
		}

		// Before onCreateView the adapter is null and nothing is updated.
		if (adapter != null) {
			adapter.clear();
			if (array != null) {
				adapter.addAll(array);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
    /** インタフェース：Activityへのコールバック */
    public interface SendHistoryListener {
		 void sendNumbers(String[] array);
		 /**
		  * Receives the entry's kind value from DeleteHistoryConfirmListener as the id.
		  */
		 boolean deleteHistory(int id);
		 ImMultiSendHistory[] getHistories();
		 boolean canDeleteAll();
	}

}
