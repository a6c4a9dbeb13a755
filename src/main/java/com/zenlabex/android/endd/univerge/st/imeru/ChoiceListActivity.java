/*
 * Abstract base for single-choice list screens backed by the MainController service. onCreate
 * wires the list and OK listeners and reads the select name, kind type and title flag from the
 * launching intent. onResume binds the service, and onPause clears the app display, removes the
 * callback and unbinds. Subclasses fill the list through showList and decide in applySelection
 * whether a tapped row may be chosen. selectedPosition tracks the row the adapter marks as
 * playing, while selection keeps the id and name last accepted by storeSelection; remote failures
 * end in reportError.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenlabex.android.endd.univerge.st.imeru.model.Setting;
import com.zenlabex.android.endd.univerge.st.imeru.model.adapter.ChoiceItemAdapter;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

import java.util.ArrayList;

public abstract class ChoiceListActivity extends FragmentActivity {
    /**
     * Replaced on each showList call and null until the first one; the row helpers treat a null
     * adapter as an empty list.
     */
    ChoiceItemAdapter adapter;

    /**
     * Read from EXTRA_KIND_TYPE, and 0 when that extra is absent.
     */
    protected int kindType;

    /**
     * onCreate turns a missing EXTRA_SELECT_NAME into "", so this stays null only when no intent
     * was delivered.
     */
    protected String selectName = null;

    /**
     * どれを選択しているかのパターンとインデクスを含む選択情報
     */
    public static class ChoiceSelection {
        /**
         * 選択なしにできるようにこれで選択なしは表すこととする
         */
        int id = -255;

        /**
         * Empty name goes with the no-selection id. storeSelection always sets the id and the
         * name together.
         */
        String name = "";

        /**
         * Stays false until some id other than -255 is stored, as storeSelection does for every
         * position it accepts.
         */
        public boolean isValid() {
            return id != -255;
        }
    }

    /**
     * storeSelection updates its fields in place; this class never replaces the object itself.
     */
    protected ChoiceSelection selection = new ChoiceSelection();

    /**
     * Created on the thread that constructs the activity, so tasks posted by reportError run on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();

    Logger log = Logger
            .getInstance("iMeRuUI");

    /**
     * 破棄済みフラグ
     */
    public boolean destroyed = false;

    /**
     * Set true in onResume and false in onPause, each time under lock.
     */
    boolean running = true;

    /**
     * destroyedとrunningへの一貫したアクセスのためのロック
     */
    Object lock = new Object();

    /**
     * 画面表示に必要なデータを得るためのコントローラ
     */
    protected IMainController mainController = null;

    /**
     * MainControllerサービス接続用インスタンス
     */
    ServiceConnection connection = new MainConnection(this);

    /**
     * ハンドラ接続のための本物のインスタンス
     */
    private IMainControllerCallback callback = new MainServiceCallback(this);

    /**
     * サブクラスへの呼び出し入口あり
     */
    public abstract void onControllerConnected(IMainController mainController);

    public abstract void onServiceEvent(ControllerState2 state);

    /**
     * OKボタン押下時の処理
     */
    public abstract void onOkClick(View view);

    /**
     * リスト項目の選択を取り消す
     */
    public abstract void reset();

    /**
     * 項目選択の有効反映
     */
    public abstract boolean applySelection(int index, int cId);

    /**
     * Index of the row the adapter is playing, or -1 when there is none; toggleSelection and
     * uncheck keep it in step with the adapter.
     */
    protected int selectedPosition = -1;

    /**
     * MainControllerへのコールバック登録
     */
    void registerCallback() {

        // Does nothing until the service connection has supplied a controller.
        if (mainController != null) {

            try {
                // A false result from addCallback is turned into a RemoteException, so a refusal
                // and a transport failure both end in reportError.
                checkResult(mainController.addCallback(callback));

            } catch (RemoteException e) {
                reportError();
            }

        }
    }

    /**
     * 呼び出し画面の表示をクリアする
     */
    private void clearDisplay() {
        // 表示消去のためにNullとする
        notifyAppDisplay(0, null);
    }

    /**
     * MainControllerからのコールバック登録解除
     */
    private void loadAltItems() {
        if (mainController != null) {
            try {
                // Same false-to-exception handling as registration; a failure only posts the error
                // task.
                checkResult(mainController.removeCallback(callback));
            } catch (RemoteException e) {
                reportError();
            }
        }
    }

    /**
     * Stops the row only if it is playing, then forgets the selected position; a missing adapter
     * or a position at or past the count is ignored.
     */
    protected void uncheck(int pos) {
        // リスト項目の選択を取り消す
        if (adapter != null && pos < adapter.getCount()) {

            if (adapter.isPlaying(pos)) {
                adapter.stopPlaying(pos);
                this.selectedPosition = -1;
            }
        }
    }

    protected void reportError() {
        // Posted rather than run directly, so callers on any thread hand the error work to the
        // handler's thread.
        mHandler.post(new ContextInitTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        log.trace("Start");

        synchronized (lock) {
            destroyed = false;
        }
        // The layout must be set before the findViewById lookups below, which would otherwise
        // return null.
        setContentView(R.layout.activity_choicelist);

        // click listener
        ListView listView = (ListView) findViewById(R.id.choicelist_listview);

        listView.setOnItemClickListener(new ListItemClickListener(this));

        Button okButton = (Button) findViewById(R.id.choicelist_button);
        okButton.setOnClickListener(new OkClickListener(this));

        Intent intent = getIntent();
        if (intent != null) {

            // A missing extra becomes "", so later string use needs no null check.
            selectName = intent.getStringExtra("EXTRA_SELECT_NAME");
            if (selectName == null) {
                selectName = "";
            }

            kindType = intent.getIntExtra("EXTRA_KIND_TYPE", 0);

            // The title changes only when the flag is true; otherwise the default title stays.
            if (intent.getBooleanExtra("SELECT_HOLD_CONFIM_TONE", false)) {
                setTitle(R.string.hold_confirm_tone);
            }
        }
        log.trace("End");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.trace("called");
        synchronized (lock) {
            destroyed = true;
        }
    }

    @Override
    public void onLowMemory() {

        log.trace("onLowMemory Start.");
        // Collects first so that the logged free memory shows what remains after the collection.
        Runtime runner = Runtime.getRuntime();
        runner.gc();
        log.trace("M[" + runner.maxMemory()
                + "] T[" + runner.totalMemory()
                + "] F[" + runner.freeMemory() + "]");

        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        log.trace("Start");
        synchronized (lock) {
            running = false;
        }

        // A playing row is reset before the screen leaves, so no selection stays active while it
        // is hidden.
        if (isChecked(selectedPosition)) {
            reset();
        }

        // Runs before the unbind below, while mainController may still be set; with no controller,
        // notifyAppDisplay only logs an error.
        clearDisplay();

        // The callback removal and the unbind run only while a controller is held; otherwise only
        // a warning is logged.
        if (mainController != null) {
            loadAltItems();
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; every exception is logged so onPause still completes.
                unbindService(connection);

            } catch (Exception e) {
                log.error("unbindService. ", e);
            }
        } else {
            log.warn("Already unbindService.");
        }
        log.trace("End");
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.trace("called");
        synchronized (lock) {
            running = true;
        }

        // Flag 0 leaves out BIND_AUTO_CREATE, so this bind does not create the service, and the
        // connection callbacks fire only while the service exists.
        bindService(new Intent(this, MainController.class), connection, 0);

    }

    @Override
    protected void onStop() {
        super.onStop();
        log.trace("called");
    }

    @Override
    public void onTrimMemory(int level) {

        log.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }

    /**
     * 表示用にデータを登録する
     */
    protected void showList(ArrayList<Setting> entries, int pos) {

        // A new adapter on the application context replaces the previous one, and the old
        // adapter's playing state goes with it.
        adapter = new ChoiceItemAdapter(
                this.getApplicationContext(),
                entries);

        ListView listView = (ListView) findViewById(R.id.choicelist_listview);
        listView.setAdapter(adapter);
        // Checks and scrolls to pos in the ListView; this ListView state is kept apart from the
        // adapter's playing row and from selectedPosition.
        listView.setItemChecked(pos, true);
        listView.setSelection(pos);
    }

    protected void checkResult(boolean result) throws RemoteException {
        // Turns a false service result into an exception so that it takes the RemoteException
        // paths.
        if (!result) {
            throw new RemoteException();
        }
    }

    /**
     * Returns true only when a bound controller accepts the notification; a missing controller or
     * a RemoteException yields false, and the exception also posts the error task.
     */
    protected boolean notifyAppDisplay(int contactKind, String number) {

        boolean ok = false;
        try {
            if (mainController != null) {
                ok = mainController
                        .notifyAppDisplay(contactKind, number);
            } else {
                log.error("notifyAppDisplay: mMainController is NULL");
            }
        } catch (RemoteException e) {
            reportError();
        }
        return ok;
    }

    public abstract void onItemClick(AdapterView<?> adapterView, View view,
                                     int pos, long cId);

    /**
     * Returns false with no adapter or with pos at or past the count; otherwise the adapter's
     * playing state decides.
     */
    protected boolean isChecked(int pos) {
        if (adapter == null || pos >= adapter.getCount()) {
            return false;
        }
        return adapter.isPlaying(pos);
    }

    /**
     * 選択の設定、解除 選ばれているものに再度選択されたときの解除にも対応
     */
    protected void toggleSelection(int pos) {

        // Example: with row 2 playing, tapping 5 stops row 2, starts row 5 and stores 5. Tapping 5
        // again skips the first stop because the positions match, then stops row 5 and stores -1.
        if (adapter != null && pos < adapter.getCount()) {
            // 以前選ばれていたものがある場合解除
            if (adapter.isPlaying(selectedPosition)) {
                if (selectedPosition != pos) {
                    adapter.stopPlaying(selectedPosition);
                }
            }

            if (adapter.isPlaying(pos)) {
                adapter.stopPlaying(pos);
                selectedPosition = -1;
            } else {
                adapter.togglePlay(pos);
                selectedPosition = pos;
            }
        }

    }

    /**
     * Example: storeSelection(3, "A") sets id 3 and name "A" and returns true;
     * storeSelection(-255, "A") returns false and leaves the previous selection untouched.
     */
    protected boolean storeSelection(int pos, String name) {
        boolean ok = true;
        if (pos != -255) {
            selection.id = pos;
            selection.name = name;
        } else {
            ok = false;
        }
        return ok;
    }

    /**
     * 項目選択時の処理で同じ項目をクリックした場合はチェックをクリア、異なる項目が選ばれた場合は選択
     */
    protected void onItemChosen(int pos, int cId) {
        // 同じものへの選択の場合はクリア
        if (isChecked(pos)) {
            // Tapping the row that is already playing resets the subclass state and then stops
            // that row, so nothing stays selected.
            reset();
            uncheck(pos);
        } else {
            reset();
            // A new row is toggled on only when the subclass accepts it; on a refusal, only reset
            // has run.
            if (applySelection(pos, cId)) {
                toggleSelection(pos);
            }
        }
    }
}
