/*
 * Shows a floating test-mode view over other windows, using static state shared by all callers.
 * attach stores the application context once. start creates a handler on the calling thread, adds
 * an overlay half the screen's width and height and records the mode as on. refresh posts updates
 * to that handler while the overlay exists. stop removes the view, records the mode as off and
 * clears every field, including the context. start needs attach first, because it reads the
 * context directly.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/***
 * PHSテストモードクラス
 */
public class PhsTestMode {
    static Logger log = Logger.getInstance("iMeRuUI");

    /**
     * Set only by attach and cleared by stop, so a second attach succeeds only after stop.
     */
    static Context mAppContext = null;

    static WindowManager mWindowManager;

    static android.view.View mPhsTestModeView;

    static Handler mPhsTestHandler = null;

    /**
     * システム権限で本クラスを呼び出したとき、コンテキストを設定 既にセットされている場合はfalseを返す。
     */
    public static boolean attach(Context appContext) {
        if (mAppContext == null) {
            mAppContext = appContext;
            return true;
        }
        return false;
    }

    /**
     * PHSテストモード停止
     */
    public static void stop() {
        log.trace("stopPhsTestMode() Start.");

        // Cleared first, so refresh calls made during teardown post nothing.
        mPhsTestHandler = null;

        try {
            if (mWindowManager != null) {
                mWindowManager.removeView(mPhsTestModeView);
            }
        } catch (Exception e) {
        } finally {
            // These resets always run, even when removeView throws, because the empty catch
            // swallows the exception.
            mWindowManager = null;
            mPhsTestModeView = null;
            SettingsStore.setPhsTestMode(mAppContext, false);
            mAppContext = null;
        }
    }

    /**
     * PHSテストモード起動
     */
    @SuppressLint("InflateParams")
    public static void start() {
        log.trace("startPhsTestMode() Start.");

        // The handler binds to the looper of the thread that calls start, so the posted update
        // tasks run there.
        mPhsTestHandler = new Handler();

        // フロート表示
        android.view.LayoutInflater inflater = android.view.LayoutInflater
                .from(mAppContext);

        mWindowManager = (WindowManager) mAppContext
                .getSystemService(Context.WINDOW_SERVICE);

        android.view.Display display = mWindowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // Example: a 1080x1920 display gives a 540x960 overlay, anchored to the top-left corner by
        // the gravity below.
        int width = (int) (size.x / 2);
        int height = (int) (size.y / 2);

        // The not-focusable and not-touch-modal flags send key input, and touches outside the
        // overlay, to the windows behind it.
        WindowManager.LayoutParams winParams = new WindowManager.LayoutParams(
                width, height,
                // From API 26 apps may only add overlays of the application-overlay type.
                android.os.Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                -3);

        winParams.gravity = Gravity.TOP | Gravity.START;

        final int layoutId = R.layout.activity_phs_test_mode;
        mPhsTestModeView = inflater.inflate(layoutId, null);

        mWindowManager.addView(mPhsTestModeView, winParams);

        SettingsStore.setPhsTestMode(mAppContext, true);
    }

    /**
     * PHSテストモード情報更新
     */
    public static void refresh(final String candidate) {

        try {
            // Both the view and the handler must exist; before start or after stop, an update is
            // dropped without notice.
            if (mPhsTestModeView != null) {
                if (mPhsTestHandler != null) {
                    mPhsTestHandler.post(new PhsTestModeRunnable(candidate));
                }
            }
        } catch (Exception ex) {
            log.error("refleshPhsTestModeInfo()", ex);
        }
    }

}
