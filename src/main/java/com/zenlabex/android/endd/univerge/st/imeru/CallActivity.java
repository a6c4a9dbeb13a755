/*
 * Runs the in-call screen. It binds to the MainController service while in the foreground, turns
 * button, dial-pad, touch and volume-key input into remote calls on it, and turns the service's
 * state into screen updates. Every remote call first checks mainController, which starts null and
 * is reset to null in onPause, onStop and onDestroy once the callback is removed and the service
 * unbound; a RemoteException always ends in handleRemoteError. View changes are never made inline
 * but posted as task objects to mainHandler, overlayHandler or delayHandler. onResume starts a
 * one-second Timer and, if visualizerEnabled, a Visualizer, and onPause tears both down; onCreate
 * and onNewIntent set makeCall, callPickup and transferDial from the intent that dial(),
 * dialCall() and callPickup() later read.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlabex.android.endd.univerge.st.imeru.dialog.CallFatalDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.MessageDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.SingleChoiceDialog;
import com.zenlabex.android.endd.univerge.st.imeru.dialog.YesNoDialog;
import com.zenlabex.android.endd.univerge.st.imeru.helper.CommonUtil;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ErrorMessages;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.helper.StringUtils;
import com.zenlabex.android.endd.univerge.st.imeru.helper.ViewUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallParcelable;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainStrings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SessionState;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.SipSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimeInfo;

import java.util.Set;
import java.util.Timer;
import java.util.Vector;

public final class CallActivity extends FragmentActivity
        implements CallButtonManager.OnCallButtonListener, DialPadManager.OnDigitListener {
    /**
     * Static, so shared by every instance of this screen; initAudio builds no Visualizer while it
     * is 0, and releaseAudio resets it to 0.
     */
    public static int audioSessionId;
    /**
     * Static switch read in onCreate, onResume and onPause; while false, no VisualizerView lookup,
     * initAudio or releaseAudio happens.
     */
    public static boolean visualizerEnabled;
    /**
     * Marker that onActivityResult stores in dialNumber in place of a real number when the result
     * has no number but dialType 2.
     */
    static String phsHookNumber = "phs_hook";
    String pendingNumber;
    CallButtonManager audioRouter;
    private DialPadManager keyPadHelper;
    /**
     * Created in initAudio and released and nulled in releaseAudio, so it exists at most from
     * onResume to onPause.
     */
    private Visualizer visualizer = null;
    VisualizerView visualizerView = null;
    byte[] lastWaveform = null;
    /**
     * Cleared together with lastWaveform in releaseAudio; Vector methods are synchronized, so
     * single calls from different threads don't corrupt it.
     */
    Vector<byte[]> waveforms = new Vector<byte[]>();
    Logger logger = null;
    /**
     * Written only inside synchronized (lock), true from onDestroy on.
     */
    public boolean destroyed = false;
    boolean makeCall = false;
    boolean callPickup = false;
    private boolean videoConnected = false;
    String dialNumber = null;
    boolean transferDial = false;
    /**
     * These Handlers bind to the thread that builds the activity, which for an Activity is the
     * main thread, so every posted view task runs on the UI thread in post order per handler.
     */
    final Handler mainHandler = new Handler();
    final Handler overlayHandler = new Handler();
    final Handler delayHandler = new Handler();
    /**
     * Non-null only between onResume and onPause; onResume makes one only when it is null, so a
     * second resume never starts a second timer.
     */
    Timer timer = null;
    Handler uiHandler = new Handler();
    /**
     * Milliseconds counted locally since the last sync with the service; refreshTalkTime clears
     * it.
     */
    private long pendingTalkDelta = 0L;
    /**
     * Shown talk or hold time in milliseconds; 0 makes updateTalkTime ask the service instead of
     * counting up.
     */
    long talkTime = 0L;
    /**
     * Elapsed-realtime stamp of the previous updateTalkTime call, so each call adds only the time
     * since then.
     */
    long lastTickTime = SystemClock.elapsedRealtime();
    /**
     * Must be true for the two-volume-key gesture in onKeyUp to answer a call.
     */
    boolean volumeAnswerEnabled = false;
    /**
     * Guarded by lock like destroyed: true after onResume, false after onPause.
     */
    boolean resumed = true;
    /**
     * Monitor for destroyed and resumed only; no other field is written under it.
     */
    Object lock = new Object();
    /**
     * Every command method checks this for null first and returns, with an error log, while the
     * screen is not bound.
     */
    IMainController mainController = null;
    ServiceConnection serviceConnection = new CallServiceConnection(this);
    private IMainControllerCallback mainCallback = new CallStateCallback(this);

    CharSequence[] deviceNames = null;
    /**
     * Held-down state of each volume key, set in onKeyDown and cleared in onKeyUp.
     */
    private boolean volumeDownPressed = false;
    private boolean volumeUpPressed = false;

    /**
     * Same shape as the other one-shot commands below: log, return if unbound, make one remote
     * call, and hand a RemoteException to handleRemoteError.
     */
    final void terminateCall() {
        logger.trace("terminateCall Start");
        if (mainController == null) {
            logger.error("terminateCall: mMainController is NULL");
            return;
        }
        try {
            this.mainController.terminateCall();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    private void unholdCall() {
        logger.trace("unholdCall Start");
        if (mainController == null) {
            logger.error("unholdCall: mMainController is NULL");
            return;
        }
        try {
            this.mainController.unholdCall();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Only schedules SecureStatusTask on delayHandler; the work happens later on the main thread.
     */
    final void updateSecureStatus() {
        logger.info("updateSecureStatus");
        delayHandler.post(new SecureStatusTask(this));
    }

    /**
     * Advances the shown time by the real time since the last call and syncs with the service now
     * and then. Example: talkTime 65000, one second later elapsed is 1000, so talkTime becomes
     * 66000 and "0:01:06" is shown, until pendingTalkDelta has passed 30000 after about 31 such
     * ticks.
     */
    final void updateTalkTime() {
        long elapsed = SystemClock.elapsedRealtime() - lastTickTime;
        long currentTalkTime = talkTime;
        // Zero means no local value yet, so the time is taken from the service rather than
        // counted.
        if (currentTalkTime == 0L) {
            talkTime = refreshTalkTime();
        } else {
            pendingTalkDelta += elapsed;
            // resync with the service after 30 seconds of local counting
            if (30000L < pendingTalkDelta) {
                talkTime = refreshTalkTime();
            } else {
                talkTime = currentTalkTime + elapsed;
                showTalkTime(formatDuration(talkTime));
            }
        }
        // Stamped after the work, so time spent in a remote call inside refreshTalkTime is not
        // counted again in the next delta.
        lastTickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Reads TimeInfo from the service: repeatMode 7 or 8 uses endTime and the hold-time label, any
     * other mode uses startTime and the talk-time label. When unbound, on a null result or a
     * RemoteException it returns the current talkTime unchanged.
     */
    final long refreshTalkTime() {
        long time = talkTime;
        IMainController controller = mainController;
        if (controller != null) {
            try {
                TimeInfo timeInfo = controller.getTalkState();
                if (timeInfo != null) {
                    if (timeInfo.repeatMode != 7 && timeInfo.repeatMode != 8) {
                        time = timeInfo.startTime;
                    } else {
                        time = timeInfo.endTime;
                    }
                    showTalkTime(formatDuration(time));
                    showTimeLabel(timeInfo.repeatMode);
                } else {
                    logger.error("main api result is null");
                }
            } catch (RemoteException e) {
                logger.error("getTalkState error", e);
            }
            // Cleared even when the call failed, so the next 30 seconds are counted locally before
            // another try; while unbound it is not cleared and every later tick tries again.
            pendingTalkDelta = 0L;
        }
        return time;
    }

    /**
     * Lets a second finger press the answer and refusal buttons; their normal click handling
     * reacts to the primary pointer, so secondary pointer events are hit-tested against the
     * buttons by hand here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logger.info("dispatchTouchEvent Start.");
        try {
            // Masked action, compared below with ACTION_POINTER_DOWN and ACTION_POINTER_UP only.
            int sessionX = ev.getAction() & MotionEvent.ACTION_MASK;

            Button answerButton = (Button)findViewById(R.id.call_answercall);
            int answerVisibility = answerButton.getVisibility();

            Button refualButton = (Button)findViewById(R.id.call_refual);
            int refualVisibility = refualButton.getVisibility();

            // Works only while the answer or refusal button is visible, and only for secondary
            // pointers; all other events go straight to the normal dispatch.
            if ((answerVisibility == View.VISIBLE || refualVisibility == View.VISIBLE)
                    && (MotionEvent.ACTION_POINTER_UP == sessionX || MotionEvent.ACTION_POINTER_DOWN == sessionX)) {
                // Bounding box from screen position and size. Example: a button at (100, 800) that
                // is 200 by 120 covers x 100 to 300 and y 800 to 920.
                int[] absolutePos = new int[2];

                answerButton.getLocationOnScreen(absolutePos);

                int sessionCount = answerButton.getHeight();
                int currentX = answerButton.getWidth();

                int nextIndex = absolutePos[0];
                int sessionId = absolutePos[1];
                int count = currentX + nextIndex;
                int i = sessionCount + sessionId;

                int[] coords = new int[2];

                refualButton.getLocationOnScreen(coords);

                int sessionHeight = refualButton.getHeight();
                int size = refualButton.getWidth();

                int fingerIndex = coords[0];
                int fingerId = coords[1];

                int fingerCount = size + fingerIndex;
                int sessionY = sessionHeight + fingerId;

                // Index of the pointer that went down or up, used to read that finger's
                // coordinates.
                int touchFinger = ((ev.getAction()) & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                float singleTouchX = ev.getX(touchFinger);
                float touchFingerY = ev.getY(touchFinger);

                logger.info("onTouch dispatchTouch [" + touchFinger + "]Finger X[" + singleTouchX + "] Y[" + touchFingerY + "]");

                // Inclusive bounds check; the answer button is tested first, so it wins where the
                // two boxes overlap. A pointer up clicks the button, a pointer down only shows it
                // pressed.
                if (nextIndex <= singleTouchX && singleTouchX <= count && sessionId <= touchFingerY && touchFingerY <= i) {
                    if (MotionEvent.ACTION_POINTER_UP == sessionX) {
                        logger.trace("onTouch dispatchTouch [UP]   call_answercall " + touchFinger + "Finger");
                        answerButton.callOnClick();
                    } else {
                        logger.info("onTouch dispatchTouch [DOWN] call_answercall " + touchFinger + "Finger");
                        answerButton.setPressed(true);
                    }
                } else if (fingerIndex <= singleTouchX && singleTouchX <= fingerCount && fingerId <= touchFingerY && touchFingerY <= sessionY) {
                    if (MotionEvent.ACTION_POINTER_UP == sessionX) {
                        logger.trace("onTouch dispatchTouch [UP]   call_refual " + touchFinger + "Finger");
                        refualButton.callOnClick();
                    } else {
                        logger.info("onTouch dispatchTouch [DOWN] call_refual " + touchFinger + "Finger");
                        refualButton.setPressed(true);
                    }
                } else {
                    logger.info("onTouch dispatchTouch [" + sessionX + "] answerMinX[" + nextIndex + "] answerMinY[" + sessionId + "] refualMinX[" + fingerIndex + "] refualMinY[" + fingerId + "]");
                }
                // The pressed look is cleared on every secondary pointer up, whether or not it hit
                // a button.
                if (MotionEvent.ACTION_POINTER_UP == sessionX) {
                    answerButton.setPressed(false);
                    refualButton.setPressed(false);
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a missing view, is only logged so the event still reaches
            // the normal dispatch.
            logger.error("onTouch dispatchTouch error", e);
        }
        // Always handed on, so primary-pointer touches keep their usual behaviour.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.trace("onActivityResult Start.");
        // Set for every result, even a cancelled one or one with another request code.
        SettingsStore.setClearDialNumber(getApplicationContext(), true);
        // Only request code 1 with RESULT_OK and data is handled.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                boolean isDropCall = bundle.getBoolean("isDropCall", false);
                int dialType = bundle.getInt("dialType", 1);
                // A drop-call result leaves dialNumber unchanged.
                if (!isDropCall) {
                    String pickupNumber = bundle.getString("number");
                    if (StringUtils.isValid(pickupNumber)) {
                        dialNumber = pickupNumber;
                    } else {
                        try {
                            logger.trace("##_## onActivityResult dialType [" + dialType + "]");
                            // dialType defaults to 1 when missing; only 2 stores the PHS marker.
                            if (2 == dialType) {
                                logger.trace("##_## onActivityResult PHS hook");
                                dialNumber = phsHookNumber;
                            }
                        } catch (Exception e) {
                            logger.error("##_## onActivityResult", (Throwable) e);
                        }
                    }
                }
                // The unlock flag closes this screen whether or not isDropCall was set.
                if (bundle.getBoolean("unlock", false)) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = Logger.getInstance("iMeRuUI");
        logger.trace("onCreate Start");
        synchronized (lock) {
            destroyed = false;
        }
        // Checked first: without the service it shows the fatal dialog and returns before
        // setContentView, so this instance has no layout, managers or listeners.
        if (!isMainServiceRunning()) {
            MessageDialog dialog = new CallFatalDialog();
            dialog.setMessage(getString(R.string.callback_error_dialcall_no_service));
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, "call_fatal");
                // commitAllowingStateLoss lets the dialog be added even after the state was saved,
                // at the risk of it not being restored.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                logger.error("Dialog exception", (Throwable) e);
            }
            logger.trace("onCreate End");
            return;
        }
        setContentView(R.layout.activity_call);

        // These managers report back through this activity: button presses come to onButtonClick,
        // dial-pad keys to onDigit.
        audioRouter = new CallButtonManager();
        audioRouter.setupButtons(this, savedInstanceState);
        audioRouter.setCallListener(this);

        keyPadHelper = new DialPadManager();
        keyPadHelper.setupDialPad(this, savedInstanceState);
        keyPadHelper.setListener(this);

        Button closeButton = (Button)findViewById(R.id.call_openclose);
        // Only call_openclose is null-checked; the other buttons below must be in the layout or
        // findViewById returns null and the listener call throws.
        if (closeButton != null) {
            closeButton.setOnClickListener(new CallBarToggleListener(this));
        }

        Button answerButton = (Button)findViewById(R.id.call_answercall);
        answerButton.setOnClickListener(new CallAnswerListener(this));

        Button refualButton = (Button)findViewById(R.id.call_refual);
        refualButton.setOnClickListener(new RefusalButtonListener(this));

        Button completeButton = (Button)findViewById(R.id.call_completetransfer);
        completeButton.setOnClickListener(new TransferCompleteListener(this));

        Button dropButton = (Button)findViewById(R.id.call_dropcall);
        dropButton.setOnClickListener(new DropCallListener(this));

        Button closeButtonView = (Button)findViewById(R.id.call_close);
        closeButtonView.setOnClickListener(new CloseCallListener(this));

        // The video flag is restored before the voice or video view is chosen.
        if (savedInstanceState != null) {
            videoConnected = savedInstanceState.getBoolean("isVideoConnected");
        }
        if (videoConnected) {
            showVideoView();
        } else {
            showVoiceView();
        }

        // The ACTION extra is -1 when missing; 0 sets makeCall and 3 sets callPickup, as the logs
        // state.
        int actionType = getIntent().getIntExtra("ACTION", -1);
        if (actionType == 0) {
            logger.trace("isMakeCall [" + makeCall + "] -> [true], because type is ActionType.MAKE_CALL");
            makeCall = true;
        } else if (actionType == 3) {
            logger.trace("isCallPickup [" + callPickup + "] -> [true], because type is ActionType.CALL_PICKUP");
            callPickup = true;
        }

        // The intent action can set makeCall too, so a pickup intent with one of these actions
        // sets both flags.
        String sessionIds = getIntent().getAction();
        if ("android.intent.action.CALL_PRIVILEGED".equals(sessionIds)) {
            logger.trace("isMakeCall [" + makeCall + "] -> [true], because action is " + sessionIds);
            makeCall = true;
        } else if (Intent.ACTION_MAIN.equals(sessionIds)) {
            logger.trace("isMakeCall [" + makeCall + "] -> [true], because action is " + sessionIds);
            makeCall = true;
        } else if ("android.intent.action.VIEW".equals(sessionIds)) {
            // VIEW with the BROWSABLE category sets makeCall whatever the data is; without
            // categories, only tel: data does.
            Set<String> categories = getIntent().getCategories();
            if (categories != null) {

                for (String string : categories) {
                    if (string != null && string.equals("android.intent.category.BROWSABLE")) {
                        logger.trace("Event Hook @ CATEGORY.BROWSABLE");
                        logger.trace("isMakeCall [" + makeCall + "] -> [true]");
                        makeCall = true;
                    }
                }
            } else {
                String dataString = getIntent().getDataString();
                if (dataString != null && dataString.startsWith("tel:")) {
                    logger.trace("Event Hook @ CATEGORY is NULL, but tel:");
                    logger.trace("isMakeCall [" + makeCall + "] -> [true]");
                    makeCall = true;
                }
            }
        }

        // Saved state wins over the intent, so a recreated screen keeps the flag it had instead of
        // recomputing it from the intent.
        if (savedInstanceState != null) {
            logger.trace("isMakeCall [" + makeCall + "] -> [" + savedInstanceState.getBoolean("isMakeCall") + "]");
            makeCall = savedInstanceState.getBoolean("isMakeCall");
        }

        // The view is looked up only once, while visualizerEnabled holds.
        if (visualizerEnabled && visualizerView == null) {
            visualizerView = (VisualizerView) findViewById(R.id.visualizer_1);
        }

        logger.trace("onCreate End");
    }

    /**
     * Marks the screen destroyed under lock and unbinds only if still bound, since onPause and
     * onStop normally cleared mainController already.
     */
    @Override
    protected void onDestroy() {
        logger.trace("onDestroy Start.");
        super.onDestroy();
        synchronized (lock) {
            destroyed = true;
        }
        if (mainController != null) {
            unregisterCallback();
            try {
                unbindService(serviceConnection);
            } catch (Exception ie) {
                logger.error("unbindService. ", (Throwable) ie);
            }
            mainController = null;
        }
    }

    /**
     * Back is consumed so the call screen cannot be left with it; volume keys are only recorded
     * and still passed on, so the volume still changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isConsumed = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeUpPressed = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeDownPressed = true;
                break;
        }
        if (isConsumed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Answers when one volume key is released while the other is still held. Example: press up,
     * press down, release up: volumeDownPressed is still true, count becomes 1 and answerCall runs
     * if volumeAnswerEnabled. Releasing down afterwards does nothing, as up's flag was already
     * cleared.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int count = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeUpPressed = false;
                if (volumeDownPressed) {
                    count = 1;
                    break;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeDownPressed = false;
                if (volumeUpPressed) {
                    count = 1;
                    break;
                }
                break;
        }
        if (count == 1 && volumeAnswerEnabled) {
            logger.trace("volume key answer call");
            answerCall();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only asks for garbage collection and logs the max, total and free heap figures.
     */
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
        logger.trace("onNewIntent Start.");
        if (intent != null) {
            String dataString = intent.getDataString();
            // A tel: URI sets makeCall; st465call:transferdial: sets only transferDial and leaves
            // makeCall unchanged.
            if (dataString != null && dataString.startsWith("tel:")) {
                logger.trace("isMakeCall [" + makeCall + "] -> [true], tel-Tag");
                makeCall = true;
            } else if (dataString != null && dataString.startsWith("st465call:transferdial:")) {
                logger.trace("[st465call:transferdial:] isMakeCall [" + makeCall + "] -> [true], tel-Tag");
                transferDial = true;
            }
        }
        // Replaces the stored intent, so later getIntent() calls in dial, dialCall and callPickup
        // read this intent, not the one that first started the screen.
        setIntent(intent);
    }

    /**
     * Releases what onResume acquired: the service binding, the timer and the visualizer.
     */
    @Override
    protected void onPause() {
        logger.trace("onPause Start");
        super.onPause();
        synchronized (lock) {
            resumed = false;
        }
        if (mainController != null) {
            unregisterCallback();
            // Unbinds only while the service is still running, but mainController is dropped
            // either way, so every later command returns early until the next bind.
            if (isMainServiceRunning()) {
                try {
                    unbindService(serviceConnection);
                } catch (Exception ie) {
                    logger.error("unbindService. ", (Throwable) ie);
                }
            }
            mainController = null;
        } else {
            logger.warn("Already unbindService.");
        }
        // Cancelling stops further runs of CallTimerTask; nulling it lets onResume build a new
        // one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (visualizerEnabled) {
            releaseAudio();
        }
        logger.trace("onPause End");
    }

    /**
     * Runs after onCreate and also restores callPickup, which onCreate does not read from saved
     * state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        logger.trace("onRestoreInstanceState Start.");
        if (savedInstanceState != null) {
            logger.trace("isMakeCall [" + makeCall + "] -> [" + savedInstanceState.getBoolean("isMakeCall") + "]");
            logger.trace("isCallPickup [" + callPickup + "] -> [" + savedInstanceState.getBoolean("isCallPickup") + "]");
            makeCall = savedInstanceState.getBoolean("isMakeCall");
            callPickup = savedInstanceState.getBoolean("isCallPickup");
            videoConnected = savedInstanceState.getBoolean("isVideoConnected");
        }
    }

    @Override
    protected void onResume() {
        logger.trace("onResume Start");
        super.onResume();
        getWindow().addFlags(4718592);
        synchronized (lock) {
            resumed = true;
        }
        // When unbound, binds only if the service is running; flags 0 means bindService does not
        // create the service itself.
        if (mainController == null) {
            if (isMainServiceRunning()) {
                try {
                    bindService(new Intent(this, MainController.class), serviceConnection, 0);
                } catch (Exception ie) {
                    logger.error("bindService. ", (Throwable) ie);
                }
            }
        } else {
            // Already bound: removes the callback, unbinds and binds again, so each resume starts
            // from a fresh connection.
            logger.trace("rebind Service");
            unregisterCallback();
            try {
                unbindService(serviceConnection);
            } catch (Exception ie2) {
                logger.error("unbindService. ", (Throwable) ie2);
            }
            mainController = null;
            try {
                bindService(new Intent(this, MainController.class), serviceConnection, 0);
            } catch (Exception ie22) {
                logger.error("bindService. ", (Throwable) ie22);
            }
        }
        // Runs CallTimerTask at once and then every 1000 ms on the Timer's own thread.
        if (timer == null) {
            CallTimerTask timerTask = new CallTimerTask(this);
            timer = new Timer();
            timer.schedule(timerTask, 0L, 1000L);
        }
        // This settings flag is set on every resume.
        SettingsStore.setReloadTabBit2(getApplicationContext(), true);

        if (visualizerEnabled) {
            initAudio();
        }

        logger.trace("onResume End");
    }

    /**
     * Keeps only these three flags, read back by onCreate and onRestoreInstanceState;
     * transferDial, dialNumber and talk time are not kept.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logger.trace("onSaveInstanceState Start.");
        logger.trace("isMakeCall [" + makeCall + "]");
        logger.trace("isCallPickup [" + callPickup + "]");
        outState.putBoolean("isMakeCall", makeCall);
        outState.putBoolean("isCallPickup", callPickup);
        outState.putBoolean("isVideoConnected", videoConnected);
    }

    /**
     * Repeats onPause's unbinding without the service-running check; it does nothing when onPause
     * already nulled mainController.
     */
    @Override
    protected void onStop() {
        logger.trace("onStop Start");
        super.onStop();
        if (mainController != null) {
            unregisterCallback();
            try {
                unbindService(serviceConnection);
            } catch (Exception ie) {
                logger.error("unbindService. ", (Throwable) ie);
            }
            mainController = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        logger.trace("onTrimMemory Start.[" + level + "]");
        super.onTrimMemory(level);
    }

    /**
     * Removes the same mainCallback instance that registerCallback adds.
     */
    private void unregisterCallback() {
        if (mainController != null) {
            try {
                this.mainController.removeCallback(mainCallback);
            } catch (RemoteException e) {
                handleRemoteError();
            }
        }
    }

    private final void showVideoView() {
        // Like the show methods below it only posts a task to mainHandler; which view change
        // happens is decided by the posted task class, here CallActivityIdleTask.
        mainHandler.post(new CallActivityIdleTask(this));
    }

    private final void showVoiceView() {
        mainHandler.post(new CallActivityNoopTask(this));
    }

    /**
     * The common reaction to every RemoteException in this class: posts CallRefreshTask to
     * mainHandler.
     */
    final void handleRemoteError() {
        mainHandler.post(new CallRefreshTask(this));
    }

    final void showRefreshView() {
        mainHandler.post(new ShowBusyToneTask(this));
    }

    final void showHoldView() {
        mainHandler.post(new CallHoldRunnable(this));
    }

    final void showMuteView() {
        mainHandler.post(new CallTransferHeldRunnable(this));
    }

    final void showStreamView() {
        mainHandler.post(new ShowDropCallTask(this));
    }

    final void showRecordView() {
        mainHandler.post(new ShowCallControlsTask(this));
    }

    final void showCompleteView() {
        mainHandler.post(new CallShowTransferConnectRunnable(this));
    }

    final void showInitView() {
        mainHandler.post(new ShowOutgoingCallStateTask(this));
    }

    final void showTransferView() {
        mainHandler.post(new ShowHeldCallTask(this));
    }

    final void showSpeakerView() {
        mainHandler.post(new ShowOutgoingRingTask(this));
    }

    final void showIncallTransferView() {
        mainHandler.post(new CallShowIncomingRunnable(this));
    }

    final void showUnholdView() {
        mainHandler.post(new CallShowTransferOutgoingRunnable(this));
    }

    /**
     * One-shot command of the same shape as terminateCall.
     */
    private void startTransfer() {
        logger.trace("startTransfer Start");
        if (mainController == null) {
            logger.error("startTransfer: mMainController is NULL");
            return;
        }
        try {
            this.mainController.startTransfer();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Builds the output-device list from the service's state and opens a single-choice dialog with
     * the current device ticked; CallModeDialogListener gets the choice.
     */
    private void switchAudioDevice() {
        logger.trace("switchAudioDevice Start");
        if (mainController == null) {
            logger.error("switchAudioDevice: mMainController is NULL");
            return;
        }
        try {
            ControllerState2 controllerStatus = this.mainController.getTelephoneState();
            if (controllerStatus == null) {
                logger.error("main api result is null");
                return;
            }
            int lastSelectedDevice = controllerStatus.audioDevice;
            int bluetoothFlag = controllerStatus.bluetoothState;
            int selectedIndex = 0;
            // The Bluetooth entry is added as a third item only when bluetoothState is 1.
            String[] deviceNames = bluetoothFlag == 1 ?
                    //带bluetooth Jacks的list
                  new String[]{getString(R.string.call_output_default),
                    getString(R.string.call_output_speaker),
                    getString(R.string.call_output_bluetooth)}
                    //不带bluetooth Jacks的list
                    : new String[]{getString(R.string.call_output_default),
                    getString(R.string.call_output_speaker)};
            // audioDevice 1 ticks item 1, 2 ticks item 2, any other value ticks the default at
            // item 0, so the device value equals the list position.
            switch (lastSelectedDevice) {
                case 1:
                    selectedIndex = 1;
                    break;
                case 2:
                    selectedIndex = 2;
                    break;
            }

                                            //单项RadioButton实现的list
            SingleChoiceDialog dialog = new SingleChoiceDialog();
            dialog.setItems(deviceNames);
            dialog.setCheckedItem(selectedIndex);
            dialog.setItemListener(new CallModeDialogListener(this));
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, "use_devices");
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                logger.error("Dialog exception", (Throwable) e);
            }
        } catch (RemoteException e2) {
            handleRemoteError();
        }
    }

    /**
     * Returns the service's answer for the given profile; false when unbound or on a
     * RemoteException, which is dropped without a log.
     */
    final boolean isCallAllowed(int priority) {
        if (mainController != null) {
            try {
                return mainController.getProfileTransceiverModeInfo(priority);
            } catch (RemoteException e) {}
        }
        return false;
    }

    private void phsTestCommand(int commandType) {
        logger.trace("phsTestCommand Start.");
        if (mainController == null) {
            logger.error("phsTestCommand: mMainController is NULL");
            return;
        }
        try {
            // Sends the command type with an empty payload.
            this.mainController.phsTestCommand(commandType, new byte[0]);
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Error codes without a message show nothing.
     */
    final void showErrorMessage(int error) {
        String message = ErrorMessages.getErrorMessage(getApplicationContext(), error);
        if (message != null) {
            mainHandler.post(new CallErrorRunnable(this, error, message));
        }
    }

    final void showStatusCode(int statusCode) {
        // Posted to delayHandler, as is the task in showTimeoutStatus.
        delayHandler.post(new OutputIconTask(this, statusCode));
    }

    final void showTimeoutStatus(int timeoutValue) {
        delayHandler.post(new SecureCallTask(this, timeoutValue));
    }

    /**
     * Adds the same mainCallback that unregisterCallback later removes.
     */
    final void registerCallback() {
        if (mainController != null) {
            try {
                this.mainController.addCallback(mainCallback);
            } catch (RemoteException e) {
                handleRemoteError();
            }
        }
    }

    /**
     * Also reached from the two-volume-key gesture in onKeyUp.
     */
    final void answerCall() {
        logger.trace("answerCall Start");
        if (mainController == null) {
            logger.error("answerCall: mMainController is NULL");
            return;
        }
        try {
            this.mainController.answerCall();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    final void callPickup() {
        String pickupNumber;
        logger.trace("callPickup Start.");
        if (mainController == null) {
            logger.error("callPickup: mMainController is NULL");
            return;
        }
        // Number and dial type come from the intent extras; DIAL_TYPE defaults to 1.
        String number = getIntent().getStringExtra("NUMBER");
        int dialType = getIntent().getIntExtra("DIAL_TYPE", 1);
        logger.trace("callPickup [" + number + "] [" + dialType + "]");
        try {
            ControllerState2 callState = this.mainController.getTelephoneState();
            if (callState == null) {
                logger.error("main api result is null");
                return;
            }
            // The number is kept whole when the profile check passes or it has at most 36
            // characters; otherwise only its first 35 are sent, so a 40-character number becomes
            // 35.
            if (mainController.getProfileTransceiverModeInfo(callState.profileId) || number.length() <= 36) {
                pickupNumber = number;
            } else {
                pickupNumber = number.substring(0, 35);
            }
            // When the pickup is refused, the state is read again to choose the error: loginState
            // 2 with a non-zero callStatus shows an inline error and returns; otherwise a code is
            // chosen and its text goes to a fatal dialog.
            if (!this.mainController.callPickup(pickupNumber, dialType, 0)) {
                int errorCode;
                ControllerState2 callState2 = this.mainController.getTelephoneState();
                if (callState2 == null) {
                    logger.error("main api result is null");
                    return;
                }
                if (callState2.loginState == 2) {
                    if (callState2.callStatus != 0) {
                        showErrorMessage(-2147469309);
                        return;
                    } else {
                        errorCode = -2147482365;
                    }
                } else {
                    errorCode = -2147469310;
                }
                String dialErrMsg = ErrorMessages.getErrorMessage(getApplicationContext(), errorCode);
                mainHandler.post(new CallFatalDialogRunnable(this, callState2, dialErrMsg));
            }
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    private void cancelTransfer() {
        logger.trace("cancelTransfer Start");
        if (mainController == null) {
            logger.error("cancelTransfer: mMainController is NULL");
            return;
        }
        try {
            this.mainController.cancelTransfer();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    final void completeTransfer() {
        logger.trace("completeTransfer Start");
        if (mainController == null) {
            logger.error("completeTransfer: mMainController is NULL");
            return;
        }
        try {
            this.mainController.completeTransfer();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Picks where the number comes from by intent action: ACTION_MAIN asks for confirmation first,
     * CALL_PRIVILEGED and VIEW take it from the URI, and other cases fall back to the NUMBER
     * extra.
     */
    final void dial() {
        String dataString;
        logger.trace("dial() Start.");
        String widgetAction = getIntent().getAction();
        // The launcher shortcut made on the contact screen starts this screen with ACTION_MAIN.
        if (Intent.ACTION_MAIN.equals(widgetAction)) {
            // Nothing is dialled here; the number is dialled only if the user confirms through
            // DialClickListener.
            logger.trace("Outgoing for Widget");
            MessageDialog dialog = new YesNoDialog();
            dialog.setMessageId(R.string.confirm_call);
            dialog.setPositiveButton(R.string.ok, new DialClickListener(this));
            dialog.setNegativeButton(R.string.cancel, new DialCancelClickListener(this));
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, "widget_call");
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                logger.error("Dialog exception", (Throwable) e);
            }
        } else if ("android.intent.action.CALL_PRIVILEGED".equals(widgetAction)) {
            logger.trace("Event Hook @ ACTION.CALL_PRIVILEGED");
            String dataString2 = getIntent().getDataString();
            // Strips the four characters of "tel:", so "tel:0312345678" dials "0312345678" with
            // type 0; this branch never falls back to the extras.
            if (dataString2 != null && dataString2.startsWith("tel:")) {
                String number = dataString2.substring(4);
                logger.trace("Event Hook @ Outgoing to [" + number + "]");
                dialCall(number, 0);
            }
        } else {
            logger.trace("Outgoing for ST465");
            boolean processed = false;
            // Under a BROWSABLE category the prefixes are cut by length: "st465call:dial:" is 15
            // characters and "st465call:transferdial:" 23, so "st465call:dial:200" dials "200".
            // Both dial with type 0, and the transfer prefix does not set transferDial here.
            if ("android.intent.action.VIEW".equals(widgetAction)) {
                logger.trace("Event Hook @ ACTION.VIEW");
                Set<String> categories = getIntent().getCategories();
                if (categories != null) {
                    for (String string : categories) {
                        if (string != null && string.equals("android.intent.category.BROWSABLE")) {
                            logger.trace("Event Hook @ CATEGORY.BROWSABLE");
                            dataString = getIntent().getDataString();
                            if (dataString != null && dataString.startsWith("tel:")) {
                                String number2 = dataString.substring(4);
                                logger.trace("Event Hook @ Outgoing to [" + number2 + "]");
                                dialCall(number2, 0);
                                processed = true;
                            } else if (dataString != null && dataString.startsWith("st465call:dial:")) {
                                String number3 = dataString.substring(15);
                                logger.trace("Event Hook [st465call:dial:] @ Outgoing to [" + number3 + "]");
                                dialCall(number3, 0);
                                processed = true;
                            } else if (dataString != null && dataString.startsWith("st465call:transferdial:")) {
                                String number4 = dataString.substring(23);
                                logger.trace("Event Hook [st465call:transferdial:] @ Outgoing to [" + number4 + "]");
                                dialCall(number4, 0);
                                processed = true;
                            }
                        }
                    }
                } else {
                    dataString = getIntent().getDataString();
                    if (dataString != null && dataString.startsWith("tel:")) {
                        String newString = dataString.substring(4);
                        logger.trace("Event Hook @ CATEGORY is NULL, but tel:");
                        logger.trace("Event Hook @ Outgoing to [" + newString + "]");
                        dialCall(newString, 0);
                        processed = true;
                    }
                }
            }
            // Falls back to the extras only when no URI was dialled and the ACTION extra is 0.
            if (!processed && getIntent().getIntExtra("ACTION", -1) == 0) {
                dialCall();
            }
        }
    }

    /**
     * Dials the NUMBER extra with DIAL_TYPE, default 1, unlike the URI paths, which use type 0; an
     * invalid number does nothing.
     */
    final void dialCall() {
        logger.trace("dialCall Start.");
        String dialNumber = getIntent().getStringExtra("NUMBER");
        int dialType = getIntent().getIntExtra("DIAL_TYPE", 1);
        if (StringUtils.isValid(dialNumber)) {
            logger.trace("dialCall... Number[" + dialNumber + "]");
            dialCall(dialNumber, dialType);
        }
    }

    final void dropCall() {
        logger.trace("dropCall Start");
        if (mainController == null) {
            logger.error("dropCall: mMainController is NULL");
            return;
        }
        try {
            this.mainController.dropCall();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Scans every running service (limit Integer.MAX_VALUE) for MainController's class name;
     * onCreate, onPause and onResume use it to decide whether to show the fatal dialog or to bind
     * and unbind.
     */
    private boolean isMainServiceRunning() {
        for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (MainController.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void holdCall() {
        logger.trace("holdCall Start");
        if (mainController == null) {
            logger.error("holdCall: mMainController is NULL");
            return;
        }
        try {
            this.mainController.holdCall();
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Builds the Visualizer on the static audioSessionId, after posting CallActivityShowTask; any
     * exception is only logged, so the call screen still works without it.
     */
    final void initAudio() {
        try {
            if (audioSessionId != 0) {
                mainHandler.post(new CallActivityShowTask(this));
                visualizer = new Visualizer(audioSessionId);
                // Capture size can only be changed while the Visualizer is disabled, so it is
                // switched off before setup and on again after it.
                visualizer.setEnabled(false);
                // Index 1 of the range is the largest capture size.
                visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                // Waveform capture only (true, false) at the highest rate, delivered to
                // VisualizerDataListener.
                visualizer.setDataCaptureListener(new VisualizerDataListener(this),
                        Visualizer.getMaxCaptureRate(), true, false);
                visualizer.setEnabled(true);
            }
        } catch (Exception e) {
            logger.error("initAudio Error! [" + e.getCause() + "][" + e.getMessage() + "]");
        }
    }

    /**
     * Compares the trimmed, lower-cased name and number shown on screen with "anonymous" or one
     * other literal; a match on either is true, and any failure reading the views also returns
     * true.
     */
    final boolean isAnonymousCaller() {
        try {
            TextView nameView = (TextView) findViewById(R.id.call_name);
            TextView numberView = (TextView) findViewById(R.id.call_number);

            String name = nameView.getText().toString().trim().toLowerCase();
            String number = numberView.getText().toString().trim().toLowerCase();
            if (!"anonymous".equals(name) && !"\u975e\u901a\u77e5".equals(name)) {
                if ("anonymous".equals(number)) {
                    return true;
                }
                if ("\u975e\u901a\u77e5".equals(number)) {
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Answers true when unbound, on null results and on any exception; false when the IM setting
     * is off or the active profile's protocol has its flag not equal to 1.
     */
    final boolean checkCallAvailable() {
        if (mainController == null) {
            return true;
        }
        try {
            if (!SettingsStore.isImEnabled(this)) {
                return false;
            }
            int callType = this.mainController.getUseProfileInfo();
            SipSettings accountStatus = this.mainController.getProfileSvInfo(callType);
            CallParcelable controllerCallback = this.mainController.getLoginSettingInfo();
            if (accountStatus == null || controllerCallback == null) {
                logger.error("main api result is null");
                return true;
            }
            // Protocol 1, 2 and 3 check sv8500IM, sv8300IM and sv8100IM. Example: protocol 2 with
            // sv8300IM 0 returns false; protocol 4 returns true.
            switch (accountStatus.protocol) {
                case 1:
                    if (controllerCallback.sv8500IM != 1) {
                        return false;
                    }
                    return true;
                case 2:
                    if (controllerCallback.sv8300IM != 1) {
                        return false;
                    }
                    return true;
                case 3:
                    if (controllerCallback.sv8100IM != 1) {
                        return false;
                    }
                    return true;
                default:
                    return true;
            }
        } catch (RemoteException e) {
            logger.error(e.toString());
            return true;
        } catch (Exception e2) {
            logger.error(e2.toString(), e2);
            return true;
        }
    }

    /**
     * Reads the call_name view and compares it with MainStrings.notificationNumberRecall; any
     * failure returns true.
     */
    final boolean isAnonymousName() {
        try {
            boolean isAnonymousSession;
            TextView numberView = (TextView) findViewById(R.id.call_name);
            String numberViewText = numberView.getText().toString().trim().toLowerCase();
            isAnonymousSession = MainStrings.notificationNumberRecall.equals(numberViewText);
            if (!isAnonymousSession) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Also zeros the static audioSessionId, so initAudio does nothing until another session id is
     * set.
     */
    final void releaseAudio() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        waveforms.clear();
        lastWaveform = null;
        audioSessionId = 0;
    }

    /**
     * Each key from onDigit is sent to the service on its own.
     */
    private void dialPush(String dialKey) {
        logger.trace("dialPush Start");
        logger.info("dialKey = " + dialKey);
        if (mainController == null) {
            logger.error("dialPush: mMainController is NULL");
            return;
        }
        try {
            this.mainController.dialPush(dialKey);
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    final void changeAudioDevice(int deviceType) {
        if (mainController == null) {
            logger.error("changeAudioDevice: mMainController is NULL");
            return;
        }
        try {
            this.mainController.changeAudioDevice(deviceType);
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    final void showCallStatus(String statusText) {
        setTextView(R.id.call_status, statusText);
    }

    /**
     * Integer division of 1000 ms: 20 gives 50, 3 gives 333, and 0 throws ArithmeticException.
     */
    final int getTickInterval(int frequency) {
        return 1000 / frequency;
    }

    private final void showTalkTime(String timeText) {
        setTextView(R.id.call_talktime, timeText);
    }

    /**
     * Modes 7 and 8 show the hold-time label, the same modes for which refreshTalkTime uses
     * endTime.
     */
    private void showTimeLabel(int timeType) {
        int stringId;
        switch (timeType) {
            case 7:
            case 8:
                stringId = R.string.call_holdtime;
                break;
            default:
                stringId = R.string.call_talktime;
                break;
        }
        setTextView(R.id.call_time, getString(stringId));
    }

    @Override
    public void onDigit(View v, String key) {
        dialPush(key);
    }

    private void setMicMute(boolean isMuted) {
        logger.trace("setMicMute Start");
        if (mainController == null) {
            logger.error("setMicMute: mMainController is NULL");
            return;
        }
        try {
            this.mainController.setMicMute(isMuted);
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    final void showCallInfo(ControllerState2 callInfo) {
        mainHandler.post(new CallShowConnectRunnable(this, callInfo));
    }

    /**
     * Text goes through overlayHandler, not mainHandler, so text updates keep their own order.
     */
    private final void setTextView(int viewId, String displayText) {
        overlayHandler.post(new SetTextViewTask(this, viewId, displayText));
    }

    private void showNumber(String phoneNumber) {
        mainHandler.post(new ImageLoadTask(this, phoneNumber));
    }

    /**
     * Catches every Exception, including one from a null mainController, routes it to
     * handleRemoteError and returns false.
     */
    final boolean tryCallAction(int actionType, String callParam) {
        boolean result = false;
        try {
            return this.mainController.additionalServiceCall(actionType, callParam);
        } catch (Exception e) {
            handleRemoteError();
            return result;
        }
    }

    /**
     * Dials through the service, trimming the number to its first 36 characters when the profile
     * check fails, so a 40-character number becomes 36.
     */
    final void dialCall(String phoneNumber, int callType) {
        String name;
        logger.trace("dialCall Start. Number[" + phoneNumber + "]");
        if (mainController == null) {
            logger.error("dialCall: mMainController is NULL");
            return;
        }
        try {
            ControllerState2 callState = this.mainController.getTelephoneState();
            if (callState == null) {
                logger.error("main api result is null");
                return;
            }
            if (!mainController.getProfileTransceiverModeInfo(callState.profileId) && phoneNumber.length() > 36) {
                name = phoneNumber.substring(0, 36);
            } else {
                name = phoneNumber;
            }
            int errorType;
            // A refused dial reads the state again: loginState 2 picks one code for a non-zero
            // callStatus and another for 0, any other login state a third; the code's text is
            // shown in a fatal dialog.
            if (!this.mainController.dialCall(name, callType, 0)) {
                ControllerState2 callState2 = this.mainController.getTelephoneState();
                if (callState2 == null) {
                    logger.error("main api result is null");
                    return;
                }
                if (callState2.loginState == 2) {
                    if (callState2.callStatus != 0) {
                        errorType = -2147482366;
                    } else {
                        errorType = -2147482365;
                    }
                } else {
                    errorType = -2147482367;
                }
                String dialErrMsg = ErrorMessages.getErrorMessage(getApplicationContext(), errorType);
                mainHandler.post(new CallFatalDialogRunnable(this, callState2, dialErrMsg));
            }
        } catch (RemoteException e) {
            handleRemoteError();
        }
    }

    /**
     * Two paths: a non-zero ringtone index parsed from peerName loads a special incoming record
     * and updates the screen through CallScreenUpdater; otherwise the history name, peer number
     * and URI go to CallInfoUpdater.
     */
    final void handleCallState(ControllerState2 callState) {
        String serverAddress;
        String accountId;
        String password;
        if (CommonUtil.parseRingtoneIndex(callState.peerName) != 0) {
            SessionState sessionState = getCallRecord(callState.profileId, CommonUtil.parseRingtoneIndex(callState.peerName));
            if (sessionState == null) {
                logger.error("main api result is null");
                return;
            }
            // callStatus 3 shows the record's details; any other status shows its dialog.
            if (callState.callStatus != 3) {
                showCallDialog(sessionState);
            } else {
                showCallDetails(sessionState);
            }
            accountId = callState.peerNumber;
            password = callState.peerUri;
            mainHandler.post(new CallScreenUpdater(this, password, accountId, sessionState));
            return;
        }
        serverAddress = callState.historyName;
        accountId = callState.peerNumber;
        password = callState.peerUri;

        mainHandler.post(new CallInfoUpdater(this, serverAddress, accountId, password));
        // The number image is loaded only when callStatus is non-zero.
        if (callState.callStatus != 0) {
            showNumber(callState.historyNumber);
        }
    }

    private void handleCallRedirect(ControllerState2 callState) {
        if (callState.bluetoothAdapterState == 0) {
            tryCallAction(0, callState.peerNumber);
        } else {
            tryCallAction(4, callState.peerNumber);
        }
    }

    private final void showCallDialog(SessionState callInfo) {
        mainHandler.post(new CallRingerUpdate(this, callInfo));
    }

    private final void showCallDetails(SessionState callInfo) {
        mainHandler.post(new RingerAnimationUpdater(this, callInfo));
    }

    /**
     * Any failure, including an unbound controller, gives null, which handleCallState logs and
     * returns on.
     */
    private SessionState getCallRecord(int sessionId, int callId) {
        SessionState callRecord = null;
        try {
            callRecord = this.mainController.getProfileSpecialIncomingCallInfo(sessionId, callId);
        } catch (Exception e) {
        }
        return callRecord;
    }

    /**
     * Shows a toast only when ErrorMessages has text for these values.
     */
    final void showStatusMessage(int gravity, int xOffset, int yOffset) {
        String statusMessage = ErrorMessages.getTransferOrDropMessage(getApplicationContext(), gravity, xOffset, yOffset);
        if (statusMessage != null) {
            mainHandler.post(new ToastRunnable(this, statusMessage));
        }
    }

    @Override
    public void onButtonClick(View view, CallButtonManager router) {
        switch (view.getId()) {
            // Opens MainActivity and finishes this screen; the call itself is not ended here.
            case R.id.command_backmain:
                logger.trace("onClick goto main");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(603979776);
                startActivity(intent);
                finish();
                return;
            case R.id.command_change_output:
                logger.trace("onClick audio device");
                switchAudioDevice();
                return;
            case R.id.command_dialpad:
                logger.trace("onClick dialpad");
                // Toggles the dial pad: 8 (View.GONE) when shown, otherwise 0 (View.VISIBLE).
                if (ViewUtil.isViewShown(this, R.id.call_dial_buttons)) {
                    ViewUtil.setViewVisibility(this, R.id.call_dial_buttons, 8);
                    return;
                } else {
                    ViewUtil.setViewVisibility(this, R.id.call_dial_buttons, 0);
                    return;
                }
            case R.id.command_start_hold:
                // In PHS test mode the hold and transfer buttons send test commands 1 and 2
                // instead of their normal actions.
                if (SettingsStore.isPhsTestMode(getApplicationContext())) {
                    logger.trace("onClick H/O");
                    phsTestCommand(1);
                    return;
                }
                logger.trace("onClick hold call");
                holdCall();
                return;
            case R.id.command_start_mute:
                logger.trace("onClick mic mute on");
                setMicMute(true);
                return;
            // The stream, video and voice buttons only log.
            case R.id.command_start_stream:
                logger.trace("onClick start video stream");
                return;
            case R.id.command_start_transfer:
                if (SettingsStore.isPhsTestMode(getApplicationContext())) {
                    logger.trace("onClick \u9ad8\u901fH/O");
                    phsTestCommand(2);
                    return;
                }
                logger.trace("onClick start transfer");
                startTransfer();
                return;
            case R.id.command_start_video:
                logger.trace("onClick start video call");
                return;
            case R.id.command_start_voice:
                logger.trace("onClick start voice call");
                return;
            case R.id.command_stop_hold:
                logger.trace("onClick unhold call");
                unholdCall();
                return;
            case R.id.command_stop_mute:
                logger.trace("onClick mic mute off");
                setMicMute(false);
                return;
            case R.id.command_stop_stream:
                logger.trace("onClick stop video stream");
                return;
            case R.id.command_stop_transfer:
                logger.trace("onClick cancel transfer");
                cancelTransfer();
                return;
            default:
                return;
        }
    }

    @SuppressLint({"DefaultLocale"})
    //把时间转换成00:00:00
    private static final String formatDuration(long time) {
        // Hours are not wrapped at 24. Example: 3725000 ms gives 5 seconds, 62 % 60 = 2 minutes
        // and 1 hour, so "1:02:05"; 90000000 ms gives "25:00:00".
        int seconds = (int) ((time % 60000) / 1000);
        int minutes = (int) ((time / 60000) % 60);
        int hours = (int) (time / 3600000);
        return String.format("%d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)});
    }
}
