/*
 * An Android bound service that passes events to every listener registered in a RemoteCallbackList
 * of IPhsControllerCallback. onBind gives each client the single binder built when the service
 * object is constructed. onCreate records the application context and a self reference. Each
 * notify method takes callbacksLock, opens a broadcast, calls one callback method on every
 * registered listener, logs and skips any listener that throws, and then closes the broadcast, so
 * one failing client does not stop the others from being notified. getTelephoneState passes
 * through to MainController and turns any exception into a null result.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCall;

import java.util.List;

public class PhsController extends Service {
    PendingIntent pendingIntent = null;
    Context context;
    /**
     * Created while the service object is being constructed, so it is bound to the looper of the
     * thread that constructs the service.
     */
    Handler handler = new Handler();
    Logger logger = Logger.getInstance("PhsController");

    /**
     * Set to this in onCreate, and null until onCreate has run.
     */
    PhsController phsController;

    /**
     * Listeners registered here receive every notify call below. RemoteCallbackList allows only
     * one broadcast at a time, and every notify method enforces that rule by holding
     * callbacksLock.
     */
    RemoteCallbackList<IPhsControllerCallback> callbacks = new RemoteCallbackList<IPhsControllerCallback>();
    /**
     * Held across the whole span from beginBroadcast to finishBroadcast in every notify method.
     * Concurrent notifications therefore run one after another instead of overlapping; overlapping
     * broadcasts would make beginBroadcast throw IllegalStateException.
     */
    Object callbacksLock = new Object();

    PhsBluetoothManager currentCall = null;

    boolean initialized = false;
    /**
     * @功能描述 bind
     */
    private final IPhsController.Stub binder = new PhsControllerBinder(this);

    @Override
    public IBinder onBind(Intent arg0) {
        // Every bind returns the same binder instance. That binder was created during field
        // initialization with a reference to this service, which means before onCreate has run and
        // before context and phsController are set.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so keeping it in a field does not
        // hold on to this service object.
        context = getApplicationContext();
        phsController = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * @功能描述 アラート通知
     */
    public void notifyOnAlert() {
        logger.trace("notifyOnAlert start");
        // All notify methods share this shape: lock, begin, loop with a try around each listener,
        // finish. The lock stops a second broadcast from starting before finishBroadcast ends this
        // one.
        synchronized (callbacksLock) {
            try {
                // beginBroadcast takes a snapshot of the registered listeners and returns their
                // count. getBroadcastItem(i) is valid only for 0 <= i < s, and only until
                // finishBroadcast is called.
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        // Each listener has its own try. For example, with s = 3, if listener 1
                        // throws, the error is logged and listeners 0 and 2 are still called.
                        try {
                            logger.info("onAlert callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The alert reaches listeners through onConnectionLost.
                            callbacks.getBroadcastItem(i).onConnectionLost();
                        } catch(Exception e) {
                            logger.error("onAlert callback error", e);
                        }
                    }
                }
                // Must follow every beginBroadcast, even when s is 0, or the next beginBroadcast
                // would throw. The inner catch ensures that a listener failure cannot skip this
                // line.
                callbacks.finishBroadcast();
            } catch(Exception e) {
                // Reached only when code outside the inner try throws, such as beginBroadcast
                // itself. The notification is then dropped, leaving only this log entry.
                logger.error("onAlert callback error", e);
            }
        }
        logger.info("notifyOnAlert end");
    }

    /**
     * @功能描述 電話状態取得
     * @return ControllerState2、取得失敗時はnull
     */
    public ControllerState2 getTelephoneState() {
        logger.info("getTelephoneState START");
        // Stays null if the lookup throws, so callers must treat null as a failed read rather than
        // as a state.
        ControllerState2 cs = null;
        try {
            // Exceptions from this static lookup are logged and swallowed, not passed on to the
            // caller.
            cs = MainController.getCurrentTelephoneState();
        } catch (Exception e) {
            logger.error("getTelephoneState error", e);
        }
        logger.info("getTelephoneState END");
        return cs;
    }

    /**
     * @功能描述 発呼応答通知
     */
    public void notifyOnOriginateCallResponse() {
        logger.trace("notifyOnOriginateCallResponse start");
        // Same broadcast pattern as notifyOnAlert, so one failing listener does not block the
        // rest.
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onOriginateCallResponse callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The originate-call response reaches listeners as onStarted, which
                            // takes no arguments.
                            callbacks.getBroadcastItem(i).onStarted();
                        } catch(Exception e) {
                            logger.error("onOriginateCallResponse callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onOriginateCallResponse callback error", e);
            }
        }
        logger.info("notifyOnOriginateCallResponse end");
    }

    /**
     * @功能描述 進捗表示通知
     */
    public void notifyOnProgressIndication() {
        logger.trace("notifyOnProgressIndication start");
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onProgressIndication callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // Delivered as onProgressIndication with no arguments; listeners get
                            // the event but no progress data.
                            callbacks.getBroadcastItem(i).onProgressIndication();
                        } catch(Exception e) {
                            logger.error("onProgressIndication callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onProgressIndication callback error", e);
            }
        }
        logger.info("notifyOnProgressIndication end");
    }

    /**
     * @功能描述 接続状態通知
     */
    public void notifyOnConnectStatesChange(int state) {
        // state is forwarded unchanged; this method does not check its range or meaning.
        logger.trace("notifyOnConnectStatesChange start. state:" + state);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onConnectStatesChange callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // Every listener receives the same state value in this one broadcast.
                            callbacks.getBroadcastItem(i).onStatusChanged(state);
                        } catch(Exception e) {
                            logger.error("onConnectStatesChange callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onConnectStatesChange callback error", e);
            }
        }

        logger.info("notifyOnConnectStatesChange end");
    }

    /**
     * @功能描述 PHS端末状態通知
     */
    public void notifyOnPhsStatusRes(CallSettings cs) {
        // cs is read here, before the lock and the try, so a null cs ends the call with
        // NullPointerException and no listener is notified. The log labels pair each field with a
        // name.
        logger.trace("notifyOnPhsStatusRes start.  antennaLevel:" + cs.codecA + " batteryLevel:" + cs.codecB
                + " location:" + cs.retryA + " alerm:" + cs.retryB);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onPhsStatusRes callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // Listeners receive the whole cs object, not only the four fields
                            // logged above.
                            callbacks.getBroadcastItem(i).onPhsStatusRes(cs);
                        } catch(Exception e) {
                            logger.error("onPhsStatusRes callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onPhsStatusRes callback error", e);
            }
        }

        logger.info("notifyOnPhsStatusRes end");
    }

    /**
     * @功能描述 設定状態通知
     */
    public void notifyOnSettingResponse(CallSettings cs) {
        // As in notifyOnPhsStatusRes, cs is read before the lock, so a null cs throws here before
        // any broadcast starts.
        logger.trace("notifyOnSettingResponse start.  consoleLock:" + cs.enabled + " sleepMode:" + cs.offset
                + " sleepTime:" + cs.limit + " bluetoothClass:" + cs.level);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onSettingResponse callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The same cs object is handed to every listener in turn.
                            callbacks.getBroadcastItem(i).onSettingResponse(cs);
                        } catch(Exception e) {
                            logger.error("onSettingResponse callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onSettingResponse callback error", e);
            }
        }

        logger.info("notifyOnSettingResponse end");
    }

    /**
     * @功能描述 release request
     */
    public void notifyOnReleaseRequest() {
        logger.trace("notifyOnReleaseRequest start");
        // The lock is held for the whole broadcast, so a release request cannot interleave with
        // another notification.
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onReleaseRequest callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The release request reaches listeners as onReset.
                            callbacks.getBroadcastItem(i).onReset();
                        } catch(Exception e) {
                            logger.error("onReleaseRequest callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onReleaseRequest callback error", e);
            }

        }
        logger.info("notifyOnReleaseRequest end");
    }

    /**
     * @功能描述 release response
     */
    public void notifyOnReleaseResponse() {
        logger.trace("notifyOnReleaseResponse start");
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onReleaseResponse callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The release response reaches listeners as onTimeout, not as a
                            // separate release callback.
                            callbacks.getBroadcastItem(i).onTimeout();
                        } catch(Exception e) {
                            logger.error("onReleaseResponse callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onReleaseResponse callback error", e);
            }
        }
        logger.info("notifyOnReleaseResponse end");
    }

    /**
     * @功能描述 テスト情報通知
     */
    public void notifyOnTestInfo(String err) {
        // The newline puts the error text on its own log line. A null err is logged as "null" by
        // string concatenation and does not throw.
        logger.trace("notifyOnTestInfo start. \n" + err);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onTestInfo callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // err goes to each listener's onError unchanged, including when it is
                            // null.
                            callbacks.getBroadcastItem(i).onError(err);
                        } catch(Exception e) {
                            logger.error("onTestInfo callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onTestInfo callback error", e);
            }
        }
        logger.info("notifyOnTestInfo end");
    }

    /**
     * @功能描述 接続通知
     */
    public void notifyOnConnect(String display) {
        // display is only concatenated into the log, so a null value does not stop the broadcast.
        logger.trace("notifyOnConnect start. display:" + display);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onConnect callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The display text reaches listeners through onMessage.
                            callbacks.getBroadcastItem(i).onMessage(display);
                        } catch(Exception e) {
                            logger.error("onConnect callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onConnect callback error", e);
            }
        }
        logger.info("notifyOnConnect end");
    }

    /**
     * @功能描述 品質アラーム通知
     */
    public void notifyOnPhsQualityAlerm(CallSettings cs) {
        // Only the alarm field is logged, but reading it still dereferences cs, so a null cs
        // throws here before the lock is taken.
        logger.trace("notifyOnPhsQualityAlerm start.  alerm:" + cs.retryB);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onPhsQualityAlerm callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // Listeners get the whole cs object through onPhsQualityAlerm.
                            callbacks.getBroadcastItem(i).onPhsQualityAlerm(cs);
                        } catch(Exception e) {
                            logger.error("onPhsQualityAlerm callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onPhsQualityAlerm callback error", e);
            }
        }
        logger.info("notifyOnPhsQualityAlerm end");
    }

    /**
     * @功能描述 着呼通知
     */
    public void notifyOnIncomingCall(ConnectInfo connectInfo) {
        // Six fields of connectInfo are read before the lock, so a null connectInfo throws
        // NullPointerException and no listener hears about the call.
        logger.trace("notifyOnIncomingCall start.  number:" + connectInfo.primaryNumber + " subAddress:" + connectInfo.secondaryNumber
                + " pi:" + connectInfo.pi + " cs:" + connectInfo.callerKey + " display:" + connectInfo.peerId + " signal:" + connectInfo.callType);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onIncomingCall callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // Every listener receives the same connectInfo object through
                            // onIncomingCall.
                            callbacks.getBroadcastItem(i).onIncomingCall(connectInfo);
                        } catch(Exception e) {
                            logger.error("onIncomingCall callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onIncomingCall callback error", e);
            }
        }
        logger.info("notifyOnIncomingCall end");
    }

    /**
     * @功能描述 SoWrite応答通知
     */
    public void notifyOnSoWriteResponse(boolean enabled) {
        // enabled is logged in brackets so the start and end of this broadcast can be matched in
        // the log.
        logger.trace("notifyOnSoWriteResponse start [" + enabled + "]");
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onSoWriteResponse callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The SoWrite response flag reaches listeners through setEnabled.
                            callbacks.getBroadcastItem(i).setEnabled(enabled);
                        } catch(Exception e) {
                            logger.error("onSoWriteResponse callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onSoWriteResponse callback error", e);
            }
        }
        logger.info("notifyOnSoWriteResponse end");
    }

    /**
     * @功能描述 不在着信情報通知
     */
    public void notifyOnMissedIncomingCall(List<MissedCall> list) {
        // list is neither logged nor inspected here, so a null or empty list is passed on as it
        // is.
        logger.trace("notifyOnMissedIncomingCall start");
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onMissedIncomingCall callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The missed-call list reaches listeners through onDevicesFound.
                            callbacks.getBroadcastItem(i).onDevicesFound(list);
                        } catch(Exception e) {
                            logger.error("onMissedIncomingCall callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onMissedIncomingCall callback error", e);
            }
        }
        logger.info("notifyOnMissedIncomingCall end");
    }

    /**
     * @功能描述 SoWrite状態通知
     */
    public void notifyOnSoWriteState(int state) {
        // state is logged and forwarded without any range check.
        logger.trace("notifyOnSoWriteState start [" + state + "]");
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onSoWriteState callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The SoWrite state reaches listeners through onProgress.
                            callbacks.getBroadcastItem(i).onProgress(state);
                        } catch(Exception e) {
                            logger.error("onSoWriteState callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onSoWriteState callback error", e);
            }
        }
        logger.info("notifyOnSoWriteState end");
    }

    /**
     * @功能描述 設定同期応答通知
     */
    public void notifyOnConfigureSyncResponse(CallSettings cs) {
        // Logs ten fields of cs in one line. Like the other methods that take cs, a null cs throws
        // here before the broadcast begins.
        logger.trace("notifyOnConfigureSyncResponse start.  antennaLevel:" + cs.codecA + " batteryLevel:" + cs.codecB
                + " fwVersion:" + cs.account + " modelName:" + cs.server + " os:" + cs.codecC + " os1psNumber:" + cs.hostB
                + " os2psNumber:" + cs.textB + " os3psNumber:" + cs.urlB + " location:" + cs.retryA
                + " testMode:" + cs.retryC + " alerm:" + cs.retryB);
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onConfigureSyncResponse callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // Listeners receive the full cs, including fields that are not logged
                            // above.
                            callbacks.getBroadcastItem(i).onConfigureSyncResponse(cs);
                        } catch(Exception e) {
                            logger.error("onConfigureSyncResponse callback error", e);
                        }
                    }
                }
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onConfigureSyncResponse callback error", e);
            }
        }
        logger.info("notifyOnConfigureSyncResponse end");
    }

    /**
     * @功能描述 SoSelect応答通知
     */
    public void notifyOnSoSelectResponse(boolean enabled) {
        // enabled is passed through unchanged; no other state in this service is updated.
        logger.trace("notifyOnSoSelectResponse start [" + enabled + "]");
        synchronized (callbacksLock) {
            try {
                int s = callbacks.beginBroadcast();
                if (s > 0) {
                    for (int i = 0; i < s; i++) {
                        try {
                            logger.info("onSoSelectResponse callback [" + callbacks.getBroadcastItem(i).getClass().getName() + "]");
                            // The SoSelect response flag reaches listeners through setAutoMode.
                            callbacks.getBroadcastItem(i).setAutoMode(enabled);
                        } catch(Exception e) {
                            logger.error("onSoSelectResponse callback error", e);
                        }
                    }
                }
                // finishBroadcast closes the broadcast, and the lock is released right after, so
                // the next notify call can then begin its own broadcast.
                callbacks.finishBroadcast();
            } catch(Exception e) {
                logger.error("onSoSelectResponse callback error", e);
            }
        }
        logger.info("notifyOnSoSelectResponse end");
    }
}
