/*
 * Lists call services as Records loaded by loader 0. The hosting activity supplies that loader
 * through ServiceHost and also executes a chosen service. Items and adapter are created in
 * onCreate, so they survive view recreation; onCreateView attaches the adapter and the item
 * listeners. Every onResume restarts the loader, and onLoadFinished hands the result to the
 * adapter. Under MainActivity the fragment registers ServiceListCallbacks as dialListener so the
 * activity can trigger reloads, and the destroyed flag, kept under lock, stops those after
 * onDestroy.
 */
package com.zenlabex.android.endd.univerge.st.imeru.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.MainActivity;
import com.zenlabex.android.endd.univerge.st.imeru.R;
import com.zenlabex.android.endd.univerge.st.imeru.model.Record;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.CallServiceAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.ArrayList;

public class ServiceListFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Record>> {
	private CallServiceAdapter adapter;
	/**
	 * The list the adapter was built with; ServiceItemClickListener checks tap positions against
	 * it and reads Records from it.
	 */
	ArrayList<Record> items;
	
    public interface ServiceHost {
    	Loader<ArrayList<Record>> createLoader(int id, Bundle args);
    	/**
    	 * The position arrives one-based from the click listeners; ExecServiceListener passes null
    	 * for param.
    	 */
    	boolean executeService(int position, String param);
    }
    
	/**
	 * Set to the activity in onAttach and replaced by emptyListener in onDetach, so calls made
	 * after detach do not reach the old activity.
	 */
	ServiceHost listener;
	public boolean destroyed = false;
	Object lock = new Object();
	Logger log = Logger.getInstance("iMeRuUI");
	private ServiceHost emptyListener = new EmptyHistoryLoaderCallbacks(this);
	Handler handler = new Handler();
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        if (activity instanceof ServiceHost) {
        	listener = (ServiceHost)activity;
        } else {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		log.trace("onCreate Start.");
		super.onCreate(savedInstanceState);
        synchronized (lock) {
            destroyed = false;
        }
        
        // Built before registerCallbacks and before any view exists, so the adapter is ready for
        // onCreateView and for onLoadFinished.
        items = new ArrayList<Record>();
        adapter = new CallServiceAdapter(getActivity().getApplicationContext(), items);
        registerCallbacks();
	}
	@Override
	public Loader<ArrayList<Record>> onCreateLoader(int id, Bundle args) {
		logLoaderCall("onCreateLoader");
		// After onDetach this goes to emptyListener rather than the activity.
		return listener.createLoader(id, args);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        
        ListView listView = (ListView)view.findViewById(R.id.service_listview);
        listView.setOnItemClickListener(new ServiceItemClickListener(this));
        listView.setOnItemLongClickListener(new ServiceItemLongClickListener(this));
        // リストビューにアダプタを接続
        listView.setAdapter(adapter);
        listView.setEmptyView((TextView)view.findViewById(android.R.id.empty));

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Written under lock because ServiceListCallbacks reads it under the same lock.
        synchronized (lock) {
            destroyed = true;
        }
	}

    @Override
	public void onDetach() {
		super.onDetach();

        listener = emptyListener;
	}

    @Override
	public void onLoaderReset(Loader<ArrayList<Record>> loader) {
		logLoaderCall("onLoaderReset");
	}

    @Override
	public void onLowMemory() {
		log.trace("onLowMemory Start.");
		super.onLowMemory();
	}

    @Override
	public void onResume() {
		log.trace("onResume Start.");
		super.onResume();
        // The loader restarts on every resume, so the list refreshes each time the fragment
        // returns to the foreground.
        reload();
	}
    
    private void registerCallbacks() {
        FragmentActivity activity = getActivity();
        // Only MainActivity receives a listener; under any other activity no reload callbacks are
        // registered.
        if (activity instanceof MainActivity) {
        	((MainActivity)activity).dialListener = new ServiceListCallbacks(this);
        }
    }

	/**
	 * 再読み込み実行メソッド
	 */
	public void reload() {
		// Restarting loader 0 with this fragment as its callbacks discards the previous load;
		// ServiceListCallbacks.onReload restarts the same loader id.
		getLoaderManager().restartLoader(0, null, this);
	}
	
	@Override
	public void onLoadFinished(Loader<ArrayList<Record>> loader,
			ArrayList<Record> entries) {
		logLoaderCall("onLoadFinished");
		adapter.setData(entries);
	}
    /**
     * The body is empty, so the names passed by the loader callbacks are not logged.
     */
    private void logLoaderCall(String name) {
    }

}
