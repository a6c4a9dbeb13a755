/*
 * Lists import history rows, each a map whose date and path fill a two-line item, loaded by a
 * HistoryLoader built around the bound main-controller service. onResume binds the service;
 * onPause unregisters historyCallback through deleteHistory and then unbinds. loadHistory
 * registers the callback, refresh restarts loader 0 and resets the rows, and onLoadFinished copies
 * the loaded maps into the shared items list and redraws. A binder failure and a false result from
 * addCallback or removeCallback both end in showLoadError.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.ArrayList;
import java.util.HashMap;

public class ImportHistoryActivity extends FragmentActivity
        implements LoaderManager.LoaderCallbacks<ArrayList<HashMap<String, String>>> {

    /**
     * list ref.
     */
    ListView listView;

    /**
     * progressbar ref.
     */
    ProgressBar progressBar;

    /**
     * textview ref.
     */
    TextView emptyView;


    /**
     * Built while the activity is constructed on the main thread, so every runnable posted through
     * it runs on the main looper after the current callback returns.
     */
    private Handler mHandler = new Handler();

    private SimpleAdapter adapter = null;
    /**
     * The adapter's backing list is emptied and refilled in place, never replaced, so the adapter
     * keeps the same reference.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();


    Logger logger = Logger.getInstance("iMeRuUI");
    public boolean destroyed = false;
    boolean resumed = true;
    Object lock = new Object();

    IMainController mainController = null;
    ServiceConnection serviceConnection = new ImportHistoryServiceConnection(this);

    private IMainControllerCallback historyCallback = new ImportHistoryCallback(this);


    /**
     * Does nothing while mainController is null; checkResult turns a false reply into
     * RemoteException so it reaches showLoadError like a binder failure.
     */
    final void loadHistory() {
        if (mainController != null) {
            try {
                checkResult(mainController.addCallback(historyCallback));
            } catch (RemoteException e) {
                showLoadError();
            }
        }
    }

    /**
     * Restarting loader 0 makes onCreateLoader build a fresh HistoryLoader with the current
     * mainController. Then the rows become one empty map, a single row with blank texts, and a
     * visibility update is posted.
     */
    final void refresh() {
        mHandler.post(new ImportHistoryDisabler(this));
        getSupportLoaderManager().restartLoader(0, null, this);
        items.clear();
        items.add(new HashMap<String, String>());
        setLoading(false);
    }

    /**
     * Unregisters historyCallback; onPause calls it before unbindService so the removal happens
     * while the binding is still held.
     */
    private void deleteHistory() {
        if (mainController != null) {
            try {
                checkResult(mainController.removeCallback(historyCallback));
            } catch (RemoteException e) {
                showLoadError();
            }
        }
    }

    protected void showLoadError() {
        mHandler.post(new ImportHistoryRefresher(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.trace("called");

        setContentView(R.layout.activity_importhistory);

        synchronized (lock) {
            destroyed = false;
        }

        listView = findViewById(R.id.importhistory_listview);

        // The keys date and path fill text1 and text2 of the platform two-line layout.
        adapter = new ImportHistoryAdapter(this, getApplicationContext(),
                items,
                android.R.layout.simple_list_item_2,
                new String[]{"date", "path"},
                new int[]{android.R.id.text1, android.R.id.text2});

        listView.setAdapter(adapter);

        emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        progressBar = findViewById(R.id.progressbar);

        setLoading(false);
    }

    @Override
    public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int arg0, Bundle arg1) {
        // The loader receives mainController as it is at this moment, which is null if the service
        // has not connected yet.
        return new com.zenlabex.android.endd.univerge.st.imeru.model.loader.HistoryLoader(getApplicationContext(), mainController);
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
    public void onLoaderReset(Loader<ArrayList<HashMap<String, String>>> arg0) {
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<HashMap<String, String>>> arg0, ArrayList<HashMap<String, String>> arg1) {
        if (listView != null) {
            listView.setEnabled(true);
        }
        // Earlier rows are dropped; a null result leaves the list empty, so the empty view
        // appears.
        items.clear();

        if (arg1 != null) {
            for (HashMap<String, String> map : arg1) {
                items.add(map);
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Needed because items changed in place and the adapter is not otherwise told of the
        // change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();
        logger.trace("M[" + runtime.maxMemory() + "] T[" + runtime.totalMemory() + "] F[" + runtime.freeMemory() + "]");
        super.onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this newest intent, not the one that first started the
        // activity.
        setIntent(intent);
    }



    @Override
    protected void onPause() {
        super.onPause();

        logger.trace("called");

        synchronized (lock) {
            resumed = false;
        }



        // The callback is removed before unbinding; when mainController is null neither step runs
        // and only a warning is logged.
        if (mainController != null) {
            deleteHistory();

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
        super.onResume();

        logger.trace("called");

        synchronized (lock) {
            resumed = true;
        }

        Intent intent = new Intent(this, MainController.class);
        // Flag 0 omits BIND_AUTO_CREATE, so the binding connects only while MainController is
        // already running.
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

    private void setLoading(boolean enabled) {
        mHandler.post(new ImportHistoryListVisibility(this, enabled));
    }

    /**
     * Turns a false service reply into RemoteException, so callers handle refusal and binder
     * failure in one catch.
     */
    protected void checkResult(boolean result) throws RemoteException {
        if (!result) {
            throw new android.os.RemoteException();
        }
    }
}
