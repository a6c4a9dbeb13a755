/*
 * Shows a non-cancellable alert for one incoming IM, received as the IM_HISTORY extra, over the
 * lock screen. The screen is kept on while the activity is resumed. onResume either finishes at
 * once, when ContactUtils.currentIndex no longer matches the held entry's kind or
 * ContactUtils.count is 1, or it acquires a dim wake lock, reads the entry, shows dialog 1 and
 * binds to a running MainController. onPause releases the lock and unbinds. createConfirmDialog
 * titles the dialog with the sender address or a matching contact name and shows a shortened body.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.zenlabex.android.endd.univerge.st.imeru.helper.ContactUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.model.Contact;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

/**
 * 受信IMの確認ダイアログを表示するアクティビティ。
 */
public class ImDialogActivity extends Activity {
    /** コンテキストオブジェクト */
    final Context context = this;

    /** 保留中のIMコンテンツ */
    ImHistory pendingHistory = null;

    /** ロガー */
    Logger logger = Logger.getLogger("iMeRuUI");

    /** このActivityが破棄されたかどうか */
    public boolean destroyed = false;

    /** このActivityが再開中かどうか */
    boolean resumed = true;
    
    /** ロック */
    Object lock = new Object();

    /** メインコントローラ */
    IMainController mainController = null;

    /** メインコントローラへの接続 */
    ServiceConnection serviceConnection = new ImDialogServiceConnection(this);

    /** 画面点灯用のウェイクロック */
    PowerManager.WakeLock wakeLock = null;

//------------- override start ---------------//

    /**
     * Activity生成時に呼ばれる。<br>
     * @param savedInstanceState セーブインスタンス
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger.trace("onCreate()");

        synchronized (lock) {
            destroyed = false;
        }
        
        // count is reset here; onResume finishes the activity whenever it equals 1.
        ContactUtils.count = 0;

        // content設定
        setContentView(R.layout.activity_imdialog);
    }

    /**
     * ダイアログを作成する。
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Every id gets the same confirm dialog. It reads pendingHistory, so showDialog must only
        // be called after that field is set, as onResume does.
        return createConfirmDialog();
    }

    /**
     * Activityが破棄されるときに呼ばれる。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        logger.trace("onDestroy()");

        synchronized (lock) {
            destroyed = true;
        }
    }

    /**
     * 低メモリ状態を通知する。
     */
    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");

        Runtime r = Runtime.getRuntime();
        r.gc();
        logger.trace("M["+ r.maxMemory() + "] T[" + r.totalMemory() + "] F[" + r.freeMemory() + "]");

        super.onLowMemory();
    }

    /**
     * このActivityがポーズ状態に移行したときに呼ばれる。
     */
    @Override
    protected void onPause() {
        super.onPause();

        logger.trace("onPause()");

        synchronized (lock) {
            resumed = false;
        }

        // The wake lock is held only while resumed: it is released and dropped here, and created
        // anew in onResume.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;

        // mainController is cleared after unbinding, so cancelProcess skips the service call until
        // the field is set again.
        if (mainController != null) {
            try {
                unbindService(serviceConnection);

            } catch (Exception e) {
                logger.error("unbindService error. ", e);
            }

            mainController = null;
        }
    }

    /**
     * このActivityのポーズ状態から再開したときに呼ばれる。
     */
    @Override
    public void onResume() {
        super.onResume();

        logger.trace("onResume()");

        // These window flags let the dialog appear over the keyguard and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // On the first resume pendingHistory is still null, so only count decides whether to
        // finish. On later resumes, a different currentIndex also ends the activity.
        synchronized (lock) {
            resumed = true;
        }

        // 表示中のIMが切り替わっていれば終了
        if ((pendingHistory != null && pendingHistory.kind != ContactUtils.currentIndex)
                || ContactUtils.count == 1){
            logger.info("onResume stop process. this ID : "
                   + (pendingHistory != null ? String.valueOf(pendingHistory.kind) : "null")
                   + " DialogID : " + ContactUtils.currentIndex);

            finish();

        } else {
            //点灯
            PowerManager mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, until onPause releases it.
            wakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "tag");
            wakeLock.acquire();

            Intent i = getIntent();

            // The entry is reread from IM_HISTORY on every resume, so the intent must carry
            // extras.
            pendingHistory = (ImHistory) i.getExtras().get("IM_HISTORY");

            // showDialog(1) calls onCreateDialog only the first time; later calls reshow the
            // cached dialog.
            if (pendingHistory != null){
                // 初回ダイアログ設定
                showDialog(1);

            }

            // MainControllerにBind
            try {
                Intent mainController = new Intent(this, MainController.class);
                // Flags 0 connect only if MainController is already running; failures are logged.
                bindService(mainController, serviceConnection, 0);

            } catch (Exception e) {
                logger.error("bindService error. ", e);
            }
        }
    }

    /**
     * このActivityが停止したときに呼ばれる。
     */
    @Override
    public void onStop() {
        super.onStop();

        logger.trace("onStop()");

        if (pendingHistory != null){
            logger.trace("called. this ID : " + pendingHistory.kind
                + " DialogID : " + ContactUtils.currentIndex);

            //切り替わっていたらFinish
            if (pendingHistory.kind != ContactUtils.currentIndex){
                // Finishes only when another IM has become current; otherwise the activity stays
                // and onResume checks again.
                finish();
            }
        }
    }

    /**
     * メモリ不足を通知する。
     */
    @Override
    public void onTrimMemory (int level) {

        logger.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }

//------------- override end -----------------//

//------------- method start -----------------//

    /**
     * サービスの起動可否を判断する。
     *
     * @return サービスが起動中の場合はtrue
     */
    final boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Scans all running services, with Integer.MAX_VALUE as the limit, for MainController's
        // class name.
        for (ActivityManager.RunningServiceInfo rs : am.getRunningServices(Integer.MAX_VALUE)) {

            if (MainController.class.getName().equals(rs.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * メインコントローラの処理をキャンセルする。
     * メインコントローラに接続済みの場合のみ実行する。
     */
    final void cancelProcess() {

        logger.info("called");

        // Does nothing when not bound; errors from stopImIncomingAction are only logged.
        if (mainController != null) {

            try {
                // 処理を中止
                mainController.stopImIncomingAction();
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
    }

    /**
     * 確認ダイアログを生成する。 (1)ダイアログを構築する (2)表示するアクティビティを設定する (3)ダイアログを返す
     * @return 確認画面
     */
    private Dialog createConfirmDialog() {
        // (1)ダイアログ設定
        String title = pendingHistory.address;
        // Newlines are removed so the body reads as one line. The width check below still measures
        // the original message with its newlines.
        String msg = pendingHistory.message.replaceAll("\n", ""); //メッセージの改行削除
        String detail = getString(R.string.imcreate_dialog_menu_detail);
        String close = getString(R.string.imcreate_dialog_menu_close);

        // アドレス帳検索設定の取得
        int condition = SettingsStore.getUseAddressbook(getApplicationContext());

        // A contact name replaces the raw address only when the setting is 1 or 3 and a contact
        // matches.
        if (1 == condition || 3 == condition ) {
            Contact contact = ContactUtils.findContactByNumber(title);

            if (contact != null) {
                title = contact.getName();
            }
        }

        // (2)アクションの設定
        AlertDialog.Builder dlg = new AlertDialog.Builder(this).setTitle(title);

        // ボディ
        if(ContactUtils.displayWidth(pendingHistory.message) > 40){
            // A message wider than 40 by ContactUtils.displayWidth is cut to 40 and gets "..."
            // appended.
            msg = ContactUtils.truncateToWidth(msg, 40) + "...";
        }

        dlg.setMessage(msg);

        // ボタン
        dlg.setPositiveButton(close, new ImDialogCloseListener(this));

        // Close is the positive button and detail the negative one.
        dlg.setNegativeButton(detail, new ImDialogDetailListener(this));

        //Android端末の [戻る] ボタンでダイアログを閉じるのを防ぐ設定
        dlg.setCancelable(false);

        // (3)ダイアログを取得
        return dlg.create();
    }

//-------------- method end ------------------//

}
