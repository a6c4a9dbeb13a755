/*
 * Shows a non-cancelable voice mail dialog that turns the screen on over the lock screen and holds
 * a dim wake lock while the activity is resumed. onResume sets window flags, takes a new wake
 * lock, shows dialog 1 and binds to MainController; onPause releases the lock and unbinds. The
 * destroyed and active flags are written under the lock object. mainController stays null until a
 * connection sets it, and stopVmAction and unbindMainController do nothing while it is null.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;

public class VmDialogActivity extends FragmentActivity {

    /** ログ */
    Logger logger = Logger.getLogger("iMeRuUI");

    /** アクティビティ終了要求状態 */
    public boolean destroyed = false;

    /** 画面表示状態 */
    boolean active = true;

    /** 同期用ロック */
    Object lock = new Object();

    /** Controllerサービスのインターフェース */
    IMainController mainController = null;

    /** Controller接続コールバック */
    ServiceConnection serviceConnection = new VmDialogServiceConnection(this);

    /** 電源サービスのロック */
    PowerManager.WakeLock wakeLock = null;

    /**
     * メッセージボイスダイアログ処理.<br>
     * ・メッセージボイス用のダイアログを作成する
     * @return 作成したダイアログ
     */
    private Dialog createDialog(){
        // The close button is handled by VmDialogCloseListener and the dial button by
        // VoiceMailClickListener. Because the dialog cannot be cancelled, back does not dismiss
        // it, and it closes only through these buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_vm_title));
        AlertDialog dialog;

        // 本文
        builder.setMessage(getString(R.string.dialog_vm_message));
        // 〈閉じる〉ボタン
        builder.setNegativeButton(R.string.imcreate_dialog_menu_close, new VmDialogCloseListener(this));
        // 〈かける〉ボタン
        builder.setPositiveButton(R.string.dialog_vm_dial, new VoiceMailClickListener(this));
        // キャンセルの無効化
        builder.setCancelable(false);

        // ダイアログを生成
        dialog = builder.create();

        return dialog;
    }

    /**
     * ボイスメール動作停止処理.<br>
     * ・Controllerサービスへ停止を通知する
     */
    final void stopVmAction(){
        logger.trace("called");

        // A null controller means it is not connected or already unbound, so the stop call is
        // skipped; remote failures are logged and swallowed.
        if(mainController != null){
            try {
                mainController.stopVmIncomingAction();
            } catch (Exception e) {
                logger.error("stopVmAction", e);
            }
        }
    }

    /**
     * アクティビティ初期化イベント.<br>
     * <ol>
     * <li> レイアウトのセットアップ</li>
     * </ol>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.trace("onCreate()");
        // Written under lock, the same lock onDestroy uses, so a reader holding it sees the
        // current value.
        synchronized (lock) {
            destroyed = false;
        }

        setContentView(R.layout.activity_vmdialog);
    }

    /**
     * ダイアログ作成処理.<br>
     * ・ダイアログを作成
     * @return 作成したダイアログ
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Every id builds the same dialog; onResume requests id 1.
        Dialog dialog = createDialog();
        return dialog;
    }

    /**
     * アクティビティ終了イベント.<br>
     * <ol>
     * <li> 終了要求フラグセット</li>
     * </ol>
     * {@inheritDoc}
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        logger.trace("onDestroy()");
        synchronized (lock) {
            // Set under lock so a reader holding the lock sees that the activity is finishing.
            destroyed = true;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        logger.trace("onLowMemory Start.");

        // Requests a collection first, so the logged max, total and free heap figures reflect
        // memory after gc whenever the runtime honours the request.
        Runtime runtime = Runtime.getRuntime();
        runtime.gc();

        logger.trace("M["+runtime.maxMemory()+"] " +
                "T["+runtime.totalMemory()+"] " +
                "F["+runtime.freeMemory()+"]");

        super.onLowMemory();
    }

    /**
     * アクティビティ非活性イベント.<br>
     * <ol>
     * <li> ロック状態から戻す</li>
     * <li> アクティビティ状態セット</li>
     * <li> Controllerサービス切断</li>
     * </ol>
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        logger.trace("onPause()");
        // ロック状態から戻す
        try {
            // Releasing a lock that is not held throws; any exception is ignored, and finally
            // clears the field either way so onResume can create a fresh lock.
            if(wakeLock != null)
                wakeLock.release();
        } catch (Exception e) {
            // 無視
        }finally{
            wakeLock = null;
        }
        // アクティビティ状態セット
        synchronized (lock) {
            // Written under lock, matching the write in onResume.
            active = false;
        }

        // Controllerサービス切断
        unbindMainController();
    }

    /**
     * Controllerサービス切断処理.
     */
    final void unbindMainController() {
        // Unbinds only while a controller is set, then clears it, so a second call, or a call made
        // before the service has connected, does nothing.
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
     * アクティビティ活性イベント.<br>
     * <ol>
     * <li> 画面の点灯</li>
     * <li> ロック状態に設定(毎回ロックする)</li>
     * <li> アクティビティ状態セット</li>
     * <li> ダイアログ表示</li>
     * <li> Controllerサービス接続</li>
     * </ol>
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        logger.trace("onResume()");
        // 画面の点灯
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        synchronized (lock) {
            active = true;
        }
        // ロック状態に設定(毎回ロックする)
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                   .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "voice_mail_dialog");
        // A new wake lock is created and acquired on each resume to pair with the release in
        // onPause; a dim screen lock keeps the screen on while dimmed.
        wakeLock.acquire();

        // ダイアログ表示
        showDialog(1);

        // Controllerサービス接続
        try {
            // Flags 0 binds without creating the service, so the connection only arrives while
            // MainController is running; a bind failure is logged and the dialog still shows.
            bindService(new Intent(this, MainController.class), serviceConnection, 0);
        } catch (Exception e) {
            logger.error("bindService error. ", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        // Only logs; unbinding happens in onPause and the destroyed flag is set in onDestroy.
        super.onStop();
        logger.trace("onStop()");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTrimMemory(int level) {
        // Only logs the trim level before passing it to the superclass.
        logger.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }
}
