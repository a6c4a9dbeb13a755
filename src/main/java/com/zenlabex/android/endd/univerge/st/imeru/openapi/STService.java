/*
 * Exposes a session-based call-control and settings interface to client apps and forwards each
 * request to a bound IMainController. Controller pushes flow back the other way: each pushed
 * ControllerState2 is cached in st465_info, turned into one Event by getCallbackEventData, and
 * sent to every session whose requested EventTypes match the numeric event code. Clients must call
 * startSession first, because every other entry point rejects an unknown session id. Call-control
 * entries also check the cached state's allowed CallAction list before forwarding. A consultation
 * call takes two steps: consultationCall starts a transfer and stores the number in the session,
 * and a later push with callStatus 12 triggers a delayed dial of that number, held back by
 * isCallback until the current broadcast has finished.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.openapi.log.OpenApiLog;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.ChangeAudioDevice;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.ExportProfile;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetHoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetIncomingLampList;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetProfileDefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetProfileList;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetProfileRingtoneInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetProfileUserInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetProfileVolumeInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetRingtoneList;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetUseProfileInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.GetVibrationList;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.ImportConfigureFile;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.Initialize;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.Login;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.LoginCancel;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.LoginChangeProfile;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.Logout;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.MakeNewProfile;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.RemoveProfile;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.RenameProfile;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.SetMicMute;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.SetProfileDefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.SetProfileRingtoneInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.SetProfileUserInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.SetProfileVolumeInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.SetUseProfileInfo;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StartHoldToneTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StartIncomingLampTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StartRingtoneTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StartVibrationTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StopHoldToneTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StopIncomingLampTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StopRingtoneTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.StopVibrationTest;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level2.Uninitialize;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.GetImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.GetImSendHistory;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.RemoveImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.RemoveImSendHistory;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.ResendIm;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.SendIm;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.SetImHistoryProtect;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level3.StopImIncomingAction;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level4.LogoutNotUnregister;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level5.CallPickup;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level5.CallVm;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level5.StopVmIncomingAction;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level6.CallPickupWithScreen;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level6.CallVmWithScreen;
import com.zenlabex.android.endd.univerge.st.imeru.openapi.request.level6.DialCallWithScreen;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ControllerState2;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.DefaultDeviceInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.HoldToneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IMainControllerCallback;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImHistorySummary;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ImMultiSendHistory;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.IncomingLampList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainController;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.ProfileListInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.RingtoneList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.TimeInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.UserInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VibrationList;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.VolumeInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs as an Android bound service whose client-visible behaviour lives in mISTService_Interface.
 * The private helpers share the cached controller state and profile list rather than querying the
 * controller on every call, so the order in which pushes and requests arrive decides what each
 * helper sees.
 */
public class STService extends Service {
    /**
     * Maximum number of open sessions. Once Session holds this many entries, startSession refuses
     * another one with sessionId "-101". This limit also caps how many candidate ids
     * createSessionID can find already taken.
     */
    private static final int SESSION_LIMIT = 100;
    /**
     * Dial strings longer than this are cut to their first 36 characters by normalizeDialNumber.
     * This happens only when the current profile's transceiver-mode flag is false.
     */
    private static final int DIAL_MAX_LENGTH = 36;

    /**
     * Set in onCreate and reported unchanged by getVersion. It is null only before onCreate has
     * run.
     */
    private String Version = null;

    /**
     * Open sessions, keyed by the decimal string of the id from createSessionID. Each SessionInfo
     * holds the session's callback list and requested event types. During a consultation call it
     * also holds the pending number in its sessionId field. Inserts, removals and the snapshot
     * copies taken before broadcasting synchronize on the service; other lookups read the map
     * directly.
     */
    private HashMap<String, SessionInfo> Session = new HashMap<String, SessionInfo>();
    /**
     * Last id handed out. createSessionID starts probing at the next value, so ids keep rising
     * until they wrap instead of reusing freed low ids straight away.
     */
    private int lastSessionID = 0;

    /**
     * Profile list last fetched from the controller. It is replaced on every readLoginStatus
     * through updateProfileList, and also by getProfileList. getProfileName searches it to turn a
     * profile id into the name sent to clients.
     */
    private ProfileListInfo[] profileList = null;
    /**
     * Most recent ControllerState2, replaced on every push in mainControllerCallback. getSt465Info
     * queries the controller only while this is null, so readers normally see the last pushed
     * state rather than a fresh one.
     */
    private ControllerState2 st465_info = null;
    /**
     * Remote controller proxy, null until onServiceConnected runs and null again after a
     * disconnect. checkMainAPI turns that null into a RemoteException, so request paths report
     * failure instead of dereferencing it.
     */
    private IMainController mMainController = null;


    // コンサルテーションコールの発信待ちセッション
    private String consultationCallSessionID = null;

    /**
     * True only while onStateChanged is running mainControllerCallback. execDialCall checks it and
     * reschedules itself while it is set, so the pending consultation dial is never issued in the
     * middle of a state broadcast.
     */
    private boolean isCallback = false;

    /******************************
     * MainControllerService Service
     *******************************/
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Stores the proxy before calling addCallback. addCallback goes through checkMainAPI,
        // which would throw if mMainController were still null, and then no pushes would ever
        // arrive.
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            OpenApiLog.getInstance().logInfo("MainController Connected.");
            mMainController = IMainController.Stub.asInterface(service);
            addCallback();
        }

        // After a disconnect, every request path fails through checkMainAPI until a new connection
        // arrives. The cached st465_info, profileList and sessions are kept, so getters that read
        // the cache can still answer with the last known state.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            OpenApiLog.getInstance().logInfo("MainController Disconnected.");
            mMainController = null;
        }
    };

    /**
     * Receives pushes from the controller. State changes go through mainControllerCallback, errors
     * are broadcast directly from onError, and the event-list push is ignored.
     */
    private IMainControllerCallback mCallback = new IMainControllerCallback.Stub() {

        /* state - 現在のステートの内容 */
        @Override
        public void onStateChanged(ControllerState2 state) {
            // The flag brackets the whole synchronous broadcast. A consultation dial scheduled by
            // dialCallReserve that fires during it sees true and waits another 50 ms instead of
            // dialing.
            isCallback = true;
            OpenApiLog.getInstance().logInfo("MainController.onTelStateChange Start.");
            mainControllerCallback(state);
            isCallback = false;
        }

        // Neither the event list nor the interval is forwarded. Only onStateChanged and onError
        // reach client callbacks.
        @Override
        public void onEventsReceived(List<String> events, int minimumInterval) {
        }

        @Override
        public void onError(int errorCode) {
            final OpenApiLog openApiLog = OpenApiLog.getInstance();
            openApiLog.logError("MainController.onError Start." + " -> [" + errorCode + "]");

            // Builds the same ErrorStatus event that getCallbackEventData makes for eventType -1,
            // including voiceMailCount -1. The difference is that the code comes from the pushed
            // errorCode rather than the cached lastErrorCode, and st465_info is not updated.
            ErrorStatus errorStatus = new ErrorStatus();
            errorStatus.errorCode = errorCode;

            Event event = new Event();
            event.type = EventType.ErrorStatus;
            event.errorStatus = errorStatus;
            event.voiceMailCount = -1;

            // Callback.
            HashMap<String, SessionInfo> sessions;
            // Copies the map under the service lock so sessions can start or end while callbacks
            // run outside the lock. The copy shares the SessionInfo objects, so each session's
            // live callback list is still used.
            synchronized (STService.this) {
                sessions = new HashMap<String, SessionInfo>(Session);
            }
            for (String sessionId : sessions.keySet()) {
                SessionInfo session = sessions.get(sessionId);
                // Passing -1 matches only sessions that listed EventType.ErrorStatus. A session
                // whose eventTypes list is null never matches and so never receives errors.
                if (!isRequestEventType(-1, session.eventTypes)) {
                    // 要求外
                    continue;
                }
                execUpdate(event, session.callbacks);
            }
        }
    };

    /*************************************
     * 内部共通メソッド
     *************************************/
    private void addCallback() {
        // Registers mCallback with the controller. A false result is turned into a RemoteException
        // by checkApiResult and, like a missing connection, is only logged. The service then keeps
        // running but receives no pushes.
        final OpenApiLog openApiLog = OpenApiLog.getInstance();
        openApiLog.logInfo("MainController.addCallback Start.");
        try {
            checkMainAPI();
            boolean result = mMainController.addCallback(mCallback);
            checkApiResult(result);
        }
        catch (RemoteException e) {
            openApiLog.logError(e + "");
        }
    }

    private void removeCallback() {
        final OpenApiLog openApiLog = OpenApiLog.getInstance();
        // Counterpart to addCallback, used by onDestroy. Failures are logged and swallowed so
        // teardown still reaches unbindService.
        openApiLog.logInfo("MainController.removeCallback Start.");

        try {
            checkMainAPI();
            boolean result = mMainController.removeCallback(mCallback);
            checkApiResult(result);
        }
        catch (RemoteException e) {
            openApiLog.logError(e + "");
        }

    }

    private void checkApiResult(boolean result) throws RemoteException {
        // Converts a false result from the controller into the same RemoteException path used for
        // transport failures, so callers need only one catch block for both.
        if (!result) {
            OpenApiLog.getInstance().logError("MainController method is Failed.");
            throw new RemoteException();
        }
    }

    private void checkMainAPI() throws RemoteException {
        // Throws rather than returning false so that each request can share its RemoteException
        // handler. Callers that catch it report failure to the client with no further controller
        // call.
        if (mMainController == null) {
            throw new RemoteException();
        }
    }

    /**
     * SessionIDを作成する
     *
     * IntegerのMax値に達した場合は、0 から加算する。加算された間は重複チェックを行う
     *
     * @return SessionID.-1の場合は、異常。
     */
    private int createSessionID() {
        // Probing starts one past lastSessionID and moves up by one on each collision.
        // startSession calls this only while fewer than SESSION_LIMIT sessions exist, so at most
        // 100 candidates can be taken and a free id appears within 101 probes. The one-second
        // bound makes the loop give up with -1 instead of spinning.
        final OpenApiLog openApiLog = OpenApiLog.getInstance();
        openApiLog.logInfo("createSessionID Start.");

        // 重複チェック
        int sessionID = lastSessionID + 1;

        // 異常終了のタイムアウト
        long start = SystemClock.elapsedRealtime();

        // タイムアウト時間を 1,000 msec の設定
        while (SystemClock.elapsedRealtime() - start < 1000) {
            // Recreates the map if it is null, so the containsKey check below cannot throw.
            if (Session == null) {
                Session = new HashMap<String, SessionInfo>();
            }

            // 作成した値が利用可能か？
            if (!Session.containsKey(Integer.toString(sessionID))) {
                // 利用可能なら返す。
                openApiLog.logDebug("Create SessionID[" + sessionID + "]");
                // Remembering the winner makes the next call start just above it. For example,
                // after id 7 is issued the next call tries 8 first, even if 3 has been freed
                // since.
                lastSessionID = sessionID;
                return sessionID;
            }

            // 重複した場合は加算 (Max値で 0 に戻る)
            sessionID++;
            // Wraps the candidate: from Integer.MAX_VALUE - 1 the increment gives
            // Integer.MAX_VALUE, and the modulo turns that into 0, so probing continues from 0
            // instead of going negative.
            sessionID %= Integer.MAX_VALUE;
        }

        // 1秒経過しても、結果が返っていない
        openApiLog.logError("Takes too long for createSessionID");
        return -1;
    }

    private void dialCallReserve() {
        // Runs execDialCall once, 50 ms later, on a new Timer thread, so the dial happens after
        // the current broadcast has returned. execDialCall may call back here to wait another 50
        // ms.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                execDialCall();
            }
        }, 50);
    }

    private void execDialCall() {
        // Keeps deferring in 50 ms steps for as long as a state push is being delivered, so the
        // dial never overlaps mainControllerCallback.
        if (isCallback) {
            // 通知中の場合
            OpenApiLog.getInstance().logDebug("During callback notification action. -> dialCallReserve");
            dialCallReserve();
            return;
        }
        // Reads and then clears consultationCallSessionID before dialing, so only a later push
        // that sets it again can trigger another dial. If the session ended in the meantime, the
        // lookup gives null and nothing is dialed.
        String id = consultationCallSessionID;
        SessionInfo session = Session.get(id);
        consultationCallSessionID = null;
        if (session == null) {
            return;
        }

        try {
            checkMainAPI();
            // The session's sessionId field here holds the normalized number stored by
            // consultationCall, not a session key. It is dialed with the same 0, 0 extra arguments
            // that dialCall uses.
            boolean result = mMainController.dialCall(session.sessionId, 0, 0);
            if (!result) {
                OpenApiLog.getInstance().logError(
                        "MainController.dialCall is Failed." + "ID[" + id + "] Number[" + session.sessionId + "]");
            }
            // Clears the pending state whether dialCall returned true or false, so each
            // consultationCall number is dialed at most once.
            session.active = false;
            session.sessionId = "";
            Session.put(id, session);
        }
        catch (RemoteException e) {
            OpenApiLog.getInstance().logError(e + "");
        }
    }

    /**
     * Delivers one event to every callback in the list. An exception from one client is logged and
     * the loop moves on, so a dead or failing client does not stop delivery to the others.
     * finishBroadcast must follow beginBroadcast before the list can be broadcast again.
     */
    private void execUpdate(Event event, RemoteCallbackList<ISTServiceCallback> callbacks) {
        OpenApiLog.getInstance().logInfo("execUpdate Start.");
        try {
            final int N = callbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    callbacks.getBroadcastItem(i).update(event);
                }
                catch (Exception e) {
                    OpenApiLog.getInstance().logException("callback error", e);
                }
            }
            callbacks.finishBroadcast();
        }
        catch (Exception e) {
            OpenApiLog.getInstance().logException("execUpdate error", e);
        }
    }

    /**
     * Maps the controller's numeric callStatus to the call-control operations a client may request
     * in that state. isReadyAction uses this list as its gate, and every CallInfo carries it. For
     * example, status 5 allows hold, consultation, transfer setup, digit sending and hangup, while
     * 7 allows only unhold and hangup. Codes not listed, such as 16, give an empty list, which
     * isReadyAction treats as not ready.
     */
    private CallActionList getCallActionList(ControllerState2 state) {
        CallActionList list = new CallActionList();
        switch (state.callStatus) {
            case 0:
                // Only status 0 offers DialCall, so dialCall is accepted in that state alone.
                list.actions.add(CallAction.DialCall);
                break;

            case 3:
                list.actions.add(CallAction.AnswerCall);
                list.actions.add(CallAction.RejectCall);
                break;

            case 2:
                list.actions.add(CallAction.HangupCall);
                break;

            case 5:
                list.actions.add(CallAction.HoldCall);
                list.actions.add(CallAction.ConsultationCall);
                list.actions.add(CallAction.SetupTransfer);
                list.actions.add(CallAction.SendDigit);
                list.actions.add(CallAction.HangupCall);
                break;

            case 7:
                list.actions.add(CallAction.UnholdCall);
                list.actions.add(CallAction.HangupCall);
                break;

            case 9:
                list.actions.add(CallAction.HangupCall);
                break;

            // Status 12 is the state consultationCall waits for. It offers DialDigits, and
            // mainControllerCallback uses the same code to launch the pending consultation dial.
            case 12:
                list.actions.add(CallAction.CancelTransfer);
                list.actions.add(CallAction.DialDigits);
                list.actions.add(CallAction.HangupCall);
                break;

            case 14:
                list.actions.add(CallAction.CompleteTransfer);
                list.actions.add(CallAction.CancelTransfer);
                break;

            case 15:
                list.actions.add(CallAction.CompleteTransfer);
                list.actions.add(CallAction.CancelTransfer);
                list.actions.add(CallAction.SendDigit);
                break;

            // These codes offer hangup and nothing else.
            case 1:
            case 4:
            case 6:
            case 8:
            case 10:
            case 11:
            case 13:
            case 19:
                list.actions.add(CallAction.HangupCall);
                break;
        }
        return list;
    }

    /**
     * Converts one pushed ControllerState2 into the Event sent to clients, choosing the EventType
     * from state.eventType. The codes handled here must stay in step with isRequestEventType,
     * which uses the same numbers to pick recipients. For a code not listed the Event keeps its
     * defaults, but isRequestEventType never matches such a code, so that Event goes to no
     * session.
     */
    private Event getCallbackEventData(ControllerState2 state) {
        OpenApiLog.getInstance().logInfo("getCallbackEventData Start.");
        Event event = new Event();
        switch (state.eventType) {

            // 初期化完了
            case 1:
                InitializeInfo initializeInfo = new InitializeInfo();
                initializeInfo.status = state.initializeState;

                event.type = EventType.InitializeStatus;
                event.initializeInfo = initializeInfo;
                event.voiceMailCount = 0;
                break;

            // ログイン状態更新
            case 2:
                event.type = EventType.LoginStatus;
                event.loginStatus = readLoginStatus(state);
                event.voiceMailCount = 0;
                break;

            // 呼状態更新
            case 3:
                // Talk times are fetched from the controller only when a call exists. For
                // callStatus 0, readCallInfo receives null and leaves the start and end times
                // unset.
                TimeInfo ti = (state.callStatus == 0) ? null : getTalkState();
                event.type = EventType.CallStatus;
                event.callInfo = readCallInfo(state, ti);
                event.voiceMailCount = 0;
                break;

            // デバイス状態更新
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 15:
                // All seven device codes share one Event type. readDeviceStatus checks eventType
                // again to choose the DeviceEventType and which single state field to report.
                event.type = EventType.DeviceStatus;
                event.deviceStatus = readDeviceStatus(state);
                event.voiceMailCount = 0;
                break;

            // インスタントメッセージ状態更新
            case 16:
            case 17:
                event.type = EventType.InstantMessageStatus;
                // The instant-message payload reuses general state fields: sessionId becomes
                // resultCode, lastErrorCode becomes errorCode and sessionCount becomes retryCount,
                // along with the history.
                event.instantMessageStatus.resultCode = state.sessionId;
                event.instantMessageStatus.errorCode = state.lastErrorCode;
                event.instantMessageStatus.retryCount = state.sessionCount;
                event.instantMessageStatus.history = state.history;
                event.voiceMailCount = 0;
                break;

            // Vm 状態更新
            case 22:
                event.type = EventType.VoiceMailStatus;
                event.voiceMailStatus = state.voiceMailStatus;
                event.voiceMailCount = 0;
                break;

            // エラーイベント
            case -1:
                ErrorStatus errorStatus = new ErrorStatus();
                errorStatus.errorCode = state.lastErrorCode;

                event.type = EventType.ErrorStatus;
                event.errorStatus = errorStatus;
                // Error events carry voiceMailCount -1, the same value onError uses; every other
                // pushed event type sets 0.
                event.voiceMailCount = -1;
                break;
        }
        return event;
    }

    /**
     * Linear search of the cached profileList by id. It returns null both when the list is null or
     * empty and when no entry has that id, and each case logs a different message.
     */
    private String getProfileName(int profileID) {
        if (profileList == null || profileList.length <= 0) {
            OpenApiLog.getInstance().logError("Profile is NULL");
            return null;
        }

        for (int i = 0; i < profileList.length; i++) {
            if (profileList[i].id == profileID) {
                return profileList[i].name;
            }
        }
        OpenApiLog.getInstance().logError("Not Found ProfileName. -> profileID[" + profileID + "]");
        return null;
    }

    private ControllerState2 getSt465Info() {
        // Fills the cache on first use, before any push has arrived, and afterwards returns the
        // cached state without contacting the controller. A failed query leaves the cache null, so
        // the next call tries again. mMainController must be non-null when the cache is empty.
        if (st465_info == null) {
            try {
                st465_info = mMainController.getTelephoneState();
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError("MainController.getTelephoneState is Failed. " + e);
                st465_info = null;
            }
        }
        return st465_info;
    }

    private TimeInfo getTalkState() {

        // Uses the cached state to decide whether a call exists, and only then asks the controller
        // for talk times. It returns null when there is no state, when callStatus is 0, or when
        // the remote call fails; readCallInfo handles null by leaving the times unset.
        ControllerState2 tState = getSt465Info();
        if (tState == null) {
            OpenApiLog.getInstance().logError("ST465 TelephoneState is NULL");
            return null;
        }

        TimeInfo ti = null;
        if (st465_info.callStatus != 0) {
            try {
                ti = mMainController.getTalkState();
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return null;
            }
        }
        else {
            OpenApiLog.getInstance().logError(
                    "State is Not CallStates.IDLE. State[" + st465_info.callStatus + "]");
        }

        return ti;
    }

    private boolean isReadyAction(CallAction action) {

        // Gate for the call-control entries: the cached state must show login state 2, and the
        // requested action must be in the list getCallActionList builds for the cached callStatus.
        // Because isSt465Login goes through readLoginStatus, each check also refetches profileList
        // from the controller.
        if (!isSt465Login()) {
            return false;
        }

        // Passes null time info because only the action list is needed here, so readCallInfo makes
        // no talk-time request.
        CallInfo callInfo = readCallInfo(st465_info, null);

        if (callInfo.actions == null || callInfo.actions.actions == null
                || callInfo.actions.actions.size() <= 0) {
            // Action がセットされってていない
            return false;
        }

        return callInfo.actions.actions.contains(action);
    }

    private boolean isRequestEventType(int voiceMailCount, List<EventType> requestTypes) {
        // Decides whether a session asked for a given controller event. Callers pass the
        // controller's numeric eventType as voiceMailCount, and onError passes -1. Each requested
        // EventType is matched against the codes getCallbackEventData maps to it. For example, a
        // session that requested DeviceStatus and LoginStatus matches codes 2, 7, 8, 9, 12, 13, 14
        // and 15, and nothing else.
        if (requestTypes == null) {
            // 要求値が NULL
            return false;
        }

        for (int i = 0; i < requestTypes.size(); i++) {
            switch (requestTypes.get(i)) {
                // 初期化イベントの要求あり
                case InitializeStatus:
                    if (voiceMailCount == 1) {
                        return true;
                    }
                    break;

                // コールイベントの要求あり
                case CallStatus:
                    if (voiceMailCount == 3) {
                        return true;
                    }
                    break;

                // ログインイベントの要求あり
                case LoginStatus:
                    if (voiceMailCount == 2) {
                        return true;
                    }
                    break;

                // デバイス状態イベントの要求あり
                case DeviceStatus:
                    switch (voiceMailCount) {
                        case 7:
                        case 8:
                        case 9:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            return true;
                    }
                    break;

                // インスタントメッセージイベントの要求あり
                case InstantMessageStatus:
                    if (voiceMailCount == 16
                            || voiceMailCount == 17) {
                        return true;
                    }
                    break;

                // Vmイベントの要求あり
                case VoiceMailStatus:
                    if (voiceMailCount == 22) {
                        return true;
                    }
                    break;

                // エラーイベントの要求あり
                case ErrorStatus:
                    if (voiceMailCount == -1) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    private boolean isSession(String sessionId) {
        // Every client entry point except getVersion and startSession calls this first. A null id,
        // an empty map, or an id that startSession never returned or endSession has removed all
        // give false.
        if (sessionId == null || Session == null || Session.size() <= 0
                || !Session.containsKey(sessionId)) {
            return false;
        }
        return true;
    }

    private boolean isSt465Login() {
        // Logged in means loginState 2 in the cached state. A null cache, left by a failed first
        // query, counts as not logged in, so every call-control action is refused.
        ControllerState2 aoState = getSt465Info();
        if (aoState == null) {
            return false;
        }
        LoginStatus st = readLoginStatus(st465_info);
        return (st.state == 2);
    }

    private void mainControllerCallback(ControllerState2 state) {
        // Handles one state push: it updates the cache, keeps the controller's in-use profile in
        // line with the logged-in profile, updates each session's consultation bookkeeping,
        // broadcasts the event, and finally schedules any pending dial. Caching first means the
        // getters used while building the event, and any later request, see this state.
        st465_info = state;

        // 使用プロファイルを MainController に反映
        try {
            // When login state is 2, the pushed profileId is written back through
            // setUseProfileInfo, but only if it differs from the current value, so repeated pushes
            // with the same profile cause no writes. Any failure here is only logged and does not
            // stop the broadcast.
            if (state.loginState == 2) {
                if(mMainController.getUseProfileInfo() != state.profileId) {
                    mMainController.setUseProfileInfo(state.profileId);
                }
            }

        } catch(Exception e) {
            OpenApiLog.getInstance().logError("UseProfileInfo Update Error.");
        }

        Event event = getCallbackEventData(state);

        HashMap<String, SessionInfo> sessions;
        // Snapshot taken under the lock, as in onError. The SessionInfo objects are shared with
        // the live map, so the active and sessionId changes below take effect on the real
        // sessions.
        synchronized (this) {
            sessions = new HashMap<String, SessionInfo>(Session);
        }
        for (String sessionId : sessions.keySet()) {

            // Call-state pushes update every session, whether or not it asked for CallStatus
            // events. Consultation bookkeeping therefore works even for sessions with no matching
            // event types or no callbacks.
            if (state.eventType == 3) {
                SessionInfo session = sessions.get(sessionId);
                if (state.callStatus == 0) {
                    // 呼状態が IDLE だった場合は、アクティブ状態を解除
                    session.active = false;
                    session.sessionId = "";
                    sessions.put(sessionId, session);
                }
                else if (state.callStatus == 12 && session.active) {
                    // アクティブ状態判定
                    OpenApiLog.getInstance().logDebug("SessionID Saving consultationCall action. -> [" + sessionId + "]");
                    // If several sessions are active when status 12 arrives, the last one iterated
                    // wins, so HashMap iteration order decides which id is stored.
                    consultationCallSessionID = sessionId;
                }
            }
            if (!isRequestEventType(state.eventType, sessions.get(sessionId).eventTypes)) {
                // 要求外
                continue;
            }
            execUpdate(event, sessions.get(sessionId).callbacks);
        }

        // 呼保留のステータスから呼出の場合
        if (consultationCallSessionID != null && consultationCallSessionID.length() > 0) {
            // The dial is deferred rather than made here because this method still runs inside the
            // controller's callback. execDialCall waits until isCallback has been cleared.
            dialCallReserve();
        }
    }

    /**
     * Builds the caller text as the name, a space, and the number in square brackets, leaving out
     * whichever part is null or empty. For example ("Desk", "100") gives "Desk [100]", (null,
     * "100") gives "[100]", and two empty inputs give an empty string, never null.
     */
    private String mergeRingerInfo(String displayName, String phoneNumber) {
        StringBuilder ringerInfo = new StringBuilder("");
        if (displayName != null && displayName.length() > 0) {
            ringerInfo.append(displayName);
        }
        if (phoneNumber != null && phoneNumber.length() > 0) {
            if (ringerInfo.toString().length() > 0) {
                ringerInfo.append(" ");
            }
            ringerInfo.append("[").append(phoneNumber).append("]");
        }
        return ringerInfo.toString();
    }

    private String normalizeDialNumber(String number) {
        // Reads the current profile from a fresh getTelephoneState rather than the cache, and
        // truncates only when that profile's transceiver-mode flag is false. For example, a
        // 40-character number becomes its first 36 characters. Any exception, including one from a
        // null controller, is logged, and the number is returned as it came in.
        try {
            ControllerState2 awbst = mMainController.getTelephoneState();

            if (!mMainController.getProfileTransceiverModeInfo(awbst.profileId)) {
                if (number.length() > DIAL_MAX_LENGTH) {
                    OpenApiLog.getInstance().logInfo("mNumber cut the number of digits for the digit limit."
                            + " before[" + number
                            + "] after[" + number.substring(0, DIAL_MAX_LENGTH) + "]");
                    number = number.substring(0, DIAL_MAX_LENGTH);
                }
            }
        }
        catch (Exception e) {
            OpenApiLog.getInstance().logError("Normalize dial number is error."
                    + "   number[" + number + "]"
                    + "   Msg:" + e.getMessage() + "   Cause:" + e.getCause());
        }
        return number;
    }

    private CallInfo readCallInfo(ControllerState2 state, TimeInfo ti) {
        // Assembles the CallInfo shared by call-status pushes, getStatus and isReadyAction.
        // holdState carries the raw callStatus. A null time argument leaves startTime and endTime
        // at their defaults.
        CallInfo callInfo = new CallInfo();
        callInfo.holdState = state.callStatus;
        callInfo.party = readCallParty(state);
        if (ti != null) {
            callInfo.startTime = ti.startTime;
            callInfo.endTime = ti.endTime;
        }
        callInfo.actions = getCallActionList(state);
        callInfo.ringerInfo = mergeRingerInfo(state.peerName, state.phoneNumber);
        callInfo.errorCode = state.lastErrorCode;
        callInfo.sessionId = state.sessionId;
        callInfo.sessionCount = state.sessionCount;
        return callInfo;
    }


    private CallParty readCallParty(ControllerState2 state) {
        // Maps peerUri to partyId and peerNumber to partyName. peerName appears only in the merged
        // ringerInfo text.
        CallParty callParty = new CallParty();
        callParty.partyId = state.peerUri;
        callParty.partyName = state.peerNumber;
        return callParty;
    }

    private DeviceStatus readDeviceStatus(ControllerState2 state) {
        // Chooses which single state field to report from state.eventType, using the same codes
        // that getCallbackEventData routes to DeviceStatus. Any other code gives
        // DeviceEventType.None with state -1, which is also what getStatus returns when the last
        // pushed event was not a device event.
        DeviceStatus device = new DeviceStatus();
        switch (state.eventType) {

            case 7:
                device.eventType = DeviceEventType.UpdateMicMute;
                device.state = state.micMute;
                break;

            case 8:
                device.eventType = DeviceEventType.UpdateDeviceChange;
                device.state = state.audioDevice;
                break;

            case 9:
                device.eventType = DeviceEventType.UpdateBluetoothConnect;
                device.state = state.bluetoothState;
                break;

            case 12:
                device.eventType = DeviceEventType.UpdateTestRingtone;
                device.state = state.ringtoneTest;
                break;

            case 13:
                device.eventType = DeviceEventType.UpdateTestVibrate;
                device.state = state.vibrateTestState;
                break;

            case 14:
                device.eventType = DeviceEventType.UpdateTestLamp;
                device.state = state.ledTestState;
                break;

            case 15:
                device.eventType = DeviceEventType.UpdateTestHoldTone;
                device.state = state.holdToneTestState;
                break;

            default:
                device.eventType = DeviceEventType.None;
                device.state = -1;
        }
        return device;
    }

    private LoginStatus readLoginStatus(ControllerState2 state) {
        // reason carries the profile id and message carries its name. The list is refetched from
        // the controller on every call, so a renamed profile shows its new name. If the fetch
        // fails, profileList becomes null and message is null.
        LoginStatus login = new LoginStatus();
        login.state = state.loginState;
        login.reason = state.profileId;
        updateProfileList(login.reason);
        login.message = getProfileName(login.reason);
        return login;
    }

    private void updateProfileList(int reason) {
        // Replaces the whole cached list. A remote failure leaves it null, so getProfileName
        // returns null until a later fetch succeeds.
        try {
            profileList = mMainController.getProfileListInfo();
        }
        catch (RemoteException e) {
            OpenApiLog.getInstance().logError(e + "");
            profileList = null;
        }
    }

    /******************************
     * Android Service Overrides.
     *******************************/
    @Override
    public void onCreate() {
        // Binding is asynchronous: bindService only starts the connection, and mMainController
        // stays null until onServiceConnected runs. Requests arriving before then fail through
        // checkMainAPI. BIND_AUTO_CREATE starts MainController if it is not already running.
        super.onCreate();
        OpenApiLog.getInstance().logInfo("onCreate Start.");

        Version = "9.1.0.1";

        Intent intent = new Intent(this, MainController.class);
        if (!bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            OpenApiLog.getInstance().logError("IMainController bind Failed.");
        }
        else {
            OpenApiLog.getInstance().logInfo("IMainController bind Success.");
        }
    }

    @Override
    public void onDestroy() {
        // Kills every session's callback list so remote clients are dropped, then clears the map.
        // removeCallback and unbindService run only while mMainController is set.
        OpenApiLog.getInstance().logInfo("onDestroy Start.");

        for (String sessionId : Session.keySet()) {
            SessionInfo session = Session.get(sessionId);
            session.callbacks.kill();
        }

        if (!Session.isEmpty()) {
            Session.clear();
        }

        if (mMainController != null) {
            removeCallback();
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the API stub only when the binding intent's action equals the ISTService class
        // name. Any other action gets null, so that client receives no interface.
        OpenApiLog.getInstance().logInfo("onBind.");

        if (ISTService.class.getName().equals(intent.getAction())) {
            return mISTService_Interface;
        } else {
            OpenApiLog.getInstance().logError("Not Found ISTService Class.");
            return null;
        }
    }



    /******************************
     * インターフェース
     *******************************/
    private final ISTService.Stub mISTService_Interface = new ISTService.Stub() {
        /* 各種要求 */
        @Override
        public boolean logout(String sessionId) {
            // Every entry point follows the same shape. It logs the call, rejects ids isSession
            // does not know, and hands the controller proxy and the session's SessionInfo to a
            // request object that does the work. The proxy is passed as it is at call time, so it
            // can be null before the controller connects.
            OpenApiLog.getInstance().logInfo("logout Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new Logout(mMainController, Session.get(sessionId)).logout();
        }

        @Override
        public boolean loginChangeProfile(String sessionId, int profileID) {
            OpenApiLog.getInstance().logInfo("loginChangeProfile Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new LoginChangeProfile(mMainController, Session.get(sessionId)).changeProfile(profileID);
        }

        @Override
        public boolean registerCallback(String sessionId, ISTServiceCallback mISTServiceCallback) {
            // Adds the callback to this session's RemoteCallbackList. A null callback is rejected
            // first with its own log line. Only pushes that arrive after registration are
            // delivered; nothing earlier is replayed.
            OpenApiLog.getInstance().logInfo("registerCallback Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if(mISTServiceCallback == null) {
                OpenApiLog.getInstance().logError("mISTServiceCallback is NULL");
                return false;
            }
            final SessionInfo session = Session.get(sessionId);
            return session.callbacks.register(mISTServiceCallback);
        }

        @Override
        public boolean unregisterCallback(String sessionId, ISTServiceCallback mISTServiceCallback) {
            // Removes the callback from this session only. The session stays open, with its event
            // types, until endSession.
            OpenApiLog.getInstance().logInfo("unregisterCallback Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if(mISTServiceCallback == null) {
                OpenApiLog.getInstance().logInfo("mISTServiceCallback is NULL");
                return false;
            }
            final SessionInfo session = Session.get(sessionId);
            return session.callbacks.unregister(mISTServiceCallback);
        }

        @Override
        public GetStatusResponse getStatus(List<EventType> eventTypeList, String sessionId) {
            // Answers a pull request with one Event per requested type, in list order, built from
            // the cached state rather than a fresh query. The session's registered event types
            // play no part here. On any failure result is false, and events added before the
            // failure stay in the response.
            OpenApiLog.getInstance().logInfo("getStatus Start. -> ID[" + sessionId + "]");

            GetStatusResponse response = new GetStatusResponse();
           if (!isSession(sessionId)) {
               OpenApiLog.getInstance().logSessionNotFound(sessionId);
               response.result = false;
               return response;
            }
            if (eventTypeList == null) {
                OpenApiLog.getInstance().logError("EventTypeList is NULL");
                response.result = false;
                return response;
            }
            try {
                for (int i = 0; i < eventTypeList.size(); i++) {
                    Event event = new Event();
                    event.type = eventTypeList.get(i);
                    switch (eventTypeList.get(i)) {

                        case InitializeStatus:
                            // Unlike the other cases, this one has no null check. A missing state
                            // raises an exception, which the general catch below turns into result
                            // false.
                            event.initializeInfo.status = getSt465Info().initializeState;
                            event.voiceMailCount = 0;
                            break;

                        case LoginStatus:
                            checkMainAPI();

                            if (getSt465Info() == null) {
                                OpenApiLog.getInstance().logError("ST465 TelephoneState is NULL");
                                response.result = false;
                                return response;
                            }

                            event.type = EventType.LoginStatus;
                            event.loginStatus = readLoginStatus(st465_info);
                            event.voiceMailCount = 0;
                            break;

                        case CallStatus:
                            checkMainAPI();

                            if (getSt465Info() == null) {
                                OpenApiLog.getInstance().logError("ST465 TelephoneState is NULL");
                                response.result = false;
                                return response;
                            }

                            // getTalkState returns null when there is no call, so the CallInfo
                            // times stay unset then, as on the push path.
                            TimeInfo ti = getTalkState();
                            event.type = EventType.CallStatus;
                            event.callInfo = readCallInfo(st465_info, ti);
                            event.voiceMailCount = 0;
                            break;

                        case DeviceStatus:
                            // The field reported depends on the eventType of the last pushed
                            // state. If that push was not a device event, the result is None with
                            // state -1.
                            event.deviceStatus = readDeviceStatus(getSt465Info());
                            event.voiceMailCount = 0;
                            break;

                        case InstantMessageStatus:
                            checkMainAPI();

                            if (getSt465Info() == null) {
                                OpenApiLog.getInstance().logError("ST465 TelephoneState is NULL");
                                response.result = false;
                                return response;
                            }

                            event.instantMessageStatus.resultCode = st465_info.sessionId;
                            event.instantMessageStatus.errorCode = st465_info.lastErrorCode;
                            event.instantMessageStatus.retryCount = st465_info.sessionCount;
                            event.instantMessageStatus.history = st465_info.history;
                            event.voiceMailCount = 0;
                            break;

                        case VoiceMailStatus:
                            checkMainAPI();

                            if (getSt465Info() == null) {
                                OpenApiLog.getInstance().logError("ST465 TelephoneState is NULL");
                                response.result = false;
                                return response;
                            }
                            event.voiceMailStatus = st465_info.voiceMailStatus;
                            break;

                        case ErrorStatus:
                            checkMainAPI();

                            if (getSt465Info() == null) {
                                OpenApiLog.getInstance().logError("ST465 TelephoneState is NULL");
                                response.result = false;
                                return response;
                            }

                            ErrorStatus errorStatus = new ErrorStatus();
                            errorStatus.errorCode = st465_info.lastErrorCode;

                            event.type = EventType.ErrorStatus;
                            event.errorStatus = errorStatus;
                            // The pushed error event carries -1, but this pulled one carries
                            // voiceMailCount 0.
                            event.voiceMailCount = 0;
                            break;

                        default:
                            // Any other type is skipped and adds no event to the response.
                            continue;
                    }
                    response.events.add(event);
                }
            } catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                response.result = false;
                return response;
            } catch (Exception e) {
                OpenApiLog.getInstance().logError(e + "");
                response.result = false;
                return response;
            }
            response.result = true;
            return response;
        }

        @Override
        public LoginStatus getLoginStatus(String sessionId) {
            // Returns null, not an empty status, when the session is unknown, the controller is
            // not connected, or no state can be obtained. Otherwise it returns the cached login
            // state, with the profile name looked up again.
            OpenApiLog.getInstance().logInfo("getLoginStatus Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            try {
                checkMainAPI();
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError("MainController is NULL");
                return null;
            }
            LoginStatus loginStatus = new LoginStatus();
            if (getSt465Info() == null) {
                return null;
            }
            loginStatus = readLoginStatus(st465_info);
            return loginStatus;
        }

        @Override
        public boolean dialCall(String sessionId, String number) {
            // Checks run in order: unknown session, empty number, then isReadyAction(DialCall),
            // which passes only when logged in with callStatus 0. The number is normalized before
            // dialing, so an over-long number may be shortened without the caller being told.
            OpenApiLog.getInstance().logInfo("dialCall Start. -> ID[" + sessionId + "] Number[" + number + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (number == null || number.length() <= 0) {
                OpenApiLog.getInstance().logError("Number is NULL");
                return false;
            }
            if (!isReadyAction(CallAction.DialCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                number = normalizeDialNumber(number);
                boolean result = mMainController.dialCall(number, 0, 0);
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.dialCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logInfo(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean answerCall(String sessionId) {
            // Permitted only where getCallActionList offers AnswerCall, which is callStatus 3.
            OpenApiLog.getInstance().logInfo("answerCall Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.AnswerCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }
            try {
                checkMainAPI();
                boolean result = mMainController.answerCall();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.answerCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean rejectCall(String sessionId) {
            // Rejecting uses the same controller dropCall as hangupCall. The two differ only in
            // which action must be allowed, and RejectCall is offered only in callStatus 3.
            OpenApiLog.getInstance().logInfo("rejectCall Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.RejectCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                boolean result = mMainController.dropCall();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.dropCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean setupTransfer(String sessionId) {
            // SetupTransfer is offered only in callStatus 5.
            OpenApiLog.getInstance().logInfo("setupTransfer Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.SetupTransfer)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }
            // Clears any pending consultation number before starting the transfer. A later
            // status-12 push then finds this session inactive and does not trigger an automatic
            // dial.
            SessionInfo session = Session.get(sessionId);
            session.active = false;
            session.sessionId = "";
            Session.put(sessionId, session);

            try {
                checkMainAPI();
                boolean result = mMainController.startTransfer();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.startTransfer is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean cancelTransfer(String sessionId) {
            // CancelTransfer is offered in callStatus 12, 14 and 15.
            OpenApiLog.getInstance().logInfo("cancelTransfer Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.CancelTransfer)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                boolean result = mMainController.cancelTransfer();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.cancelTransfer is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean holdCall(String sessionId) {
            // HoldCall is offered only in callStatus 5. After holding, unholdCall needs status 7.
            OpenApiLog.getInstance().logInfo("holdCall Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.HoldCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }
            try {
                checkMainAPI();
                boolean result = mMainController.holdCall();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.holdCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean unholdCall(String sessionId) {
            // UnholdCall is offered only in callStatus 7, together with HangupCall.
            OpenApiLog.getInstance().logInfo("unholdCall Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.UnholdCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                boolean result = mMainController.unholdCall();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.unholdCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean sendDigit(String sessionId, String digit) {
            // Sends digits on the current call through dialPush, allowed in callStatus 5 and 15.
            // Unlike dialCall, the digits are neither normalized nor shortened.
            OpenApiLog.getInstance().logInfo("sendDigit Start." + " -> ID[" + sessionId + "] Digit[" + digit + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (digit == null || digit.length() <= 0) {
                OpenApiLog.getInstance().logError("mDigit is NULL");
                return false;
            }
            if (!isReadyAction(CallAction.SendDigit)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }
            try {
                checkMainAPI();
                boolean result = mMainController.dialPush(digit);
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.dialPush is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean completeTransfer(String sessionId) {
            // CompleteTransfer is offered in callStatus 14 and 15.
            OpenApiLog.getInstance().logInfo("completeTransfer Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.CompleteTransfer)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                boolean result = mMainController.completeTransfer();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.completeTransfer is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean hangupCall(String sessionId) {
            // HangupCall is offered in most non-zero states, but not in 0, 3, 14, 15 or any code
            // getCallActionList does not list.
            OpenApiLog.getInstance().logInfo("hangupCall Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (!isReadyAction(CallAction.HangupCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }
            try {
                checkMainAPI();
                boolean result = mMainController.dropCall();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.dropCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public GetVersionResponse getVersion() {
            // Needs no session, so a client can call it before startSession. apiName reports 6,
            // the same level named in startSession's error message.
            String message = " Version[" + Version + "] Level[6]";
            OpenApiLog.getInstance().logInfo("getVersion Start." + message);
            GetVersionResponse header = new GetVersionResponse();
            header.version = Version;
            header.apiName = "6";
            return header;
        }

        @Override
        public StartSessionResponse startSession(List<EventType> eventTypeList, String level) {

            // The only entry that creates state. It checks the requested level with
            // APILevel.isLevelSupported, then the session limit, then id creation. Each failure is
            // reported through a reserved sessionId: "-1" for an unsupported level, "-101" at the
            // limit, and "-102" when no id was found. On success the id is returned in decimal,
            // for example "8" after 7 was the last id issued.
            StringBuilder message = new StringBuilder("startSession Start.");
            if (eventTypeList != null) {
                Iterator<EventType> iterator = eventTypeList.iterator();
                while (iterator.hasNext()) {
                    message.append(" Event[" + iterator.next() + "]");
                }
            }
            message.append(" Level[" + level + "]");
            OpenApiLog.getInstance().logInfo(message.toString());
            StartSessionResponse response = new StartSessionResponse();
            if (!APILevel.isLevelSupported(level)) {
                // インターフェースチェック
                message = new StringBuilder("ERROR_SESSION_API_LEVEL.");
                message.append(" Latest Level[6]");
                message.append(" Request Level[" + level + "]");
                OpenApiLog.getInstance().logError(message.toString());
                response.success = false;
                response.sessionId = "-1";
                return response;
            }

            // Checked before createSessionID so that function can count on a free id existing
            // among its first 101 candidates.
            if (Session.size() >= SESSION_LIMIT) {
                message = new StringBuilder("SESSION_LIMIT.");
                message.append("Session.size() = ");
                message.append(Session.size());
                OpenApiLog.getInstance().logError(message.toString());

                // セッション数が規定値を超えた
                response.success = false;
                // セッションID がセットできなかったため異常値を設定 -> -101 セッション数超過
                response.sessionId = "-101";
                return response;
            }
            int sessionID = createSessionID();
            if (sessionID == -1) {
                OpenApiLog.getInstance().logError("ERROR_SESSION_CREATE_ID.");

                // SessionID の作成に失敗
                response.success = false;
                // セッションID がセットできなかったため異常値を設定 -> -102 SessionID作成失敗
                response.sessionId = "-102";
                return response;
            }

            synchronized (STService.this) {
                // Inserts a fresh SessionInfo under the lock and then fills it in. token keeps the
                // requested level string, and eventTypes keeps the client's list, which
                // isRequestEventType consults on every push. A null list is stored as it is, and
                // that session then receives no pushed events.
                Session.put(sessionID + "", new SessionInfo());
            }
            SessionInfo session = Session.get(sessionID + "");
            session.token = level;
            session.eventTypes = eventTypeList;
            Session.put(sessionID + "", session);

            response.success = true;
            response.sessionId = sessionID + "";
            return response;
        }

        @Override
        public boolean endSession(String sessionId) {
            // Kills the callback list before removing the session, so its clients stop receiving
            // events. A pending consultation dial for this id is dropped when execDialCall finds
            // the session gone.
            OpenApiLog.getInstance().logInfo("endSession Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }

            // セッションが存在しクリアできる
            final SessionInfo session = Session.get(sessionId);
            session.callbacks.kill();
            synchronized (STService.this) {
                Session.remove(sessionId);
            }
            return true;
        }

        @Override
        public LoginResponse login(String sessionId, String accountId, String password, int profileID) {
            OpenApiLog.getInstance().logInfo("login Start." + " -> ID[" + sessionId + "]");
            // Reports an unknown session with resultCode -100 in the response instead of a
            // boolean. Otherwise the Login request object builds the whole response.
            LoginResponse response = new LoginResponse();
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                response.success = false;
                response.resultCode = -100;
                return response;
            }
            return new Login(mMainController, Session.get(sessionId)).login(accountId, password, profileID);
        }

        @Override
        public boolean loginCancel(String sessionId) {
            OpenApiLog.getInstance().logInfo("loginCancel Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new LoginCancel(mMainController,Session.get(sessionId)).loginCancel();
        }

        @Override
        public String makeNewProfile(String sessionId, String idPassCode, String profileName) {
            // Profile operations from here to setUseProfileInfo apply no login or call-state check
            // of their own before delegating to their request objects.
            OpenApiLog.getInstance().logInfo("makeNewProfile Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new MakeNewProfile(mMainController, Session.get(sessionId)).makeNewProfile(idPassCode, profileName);
        }

        @Override
        public boolean removeProfile(String sessionId, int profileID) {
            OpenApiLog.getInstance().logInfo("removeProfile Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new RemoveProfile(mMainController,Session.get(sessionId)).removeProfile(profileID);
        }

        @Override
        public boolean renameProfile(String sessionId, int profileID, String profileName) {
            OpenApiLog.getInstance().logInfo("renameProfile Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new RenameProfile(mMainController,Session.get(sessionId)).renameProfile(profileID,profileName);
        }

        @Override
        public boolean importConfigureFile(String sessionId, String configureFileName) {
            OpenApiLog.getInstance().logInfo("importConfigureFile Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new ImportConfigureFile(mMainController,Session.get(sessionId)).importConfigureFile(configureFileName);

        }

        @Override
        public boolean exportProfile(String sessionId, String idPassCode, String profileName) {
            OpenApiLog.getInstance().logInfo("exportProfile Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new ExportProfile(mMainController,Session.get(sessionId)).exportProfile(idPassCode,profileName);

        }

        @Override
        public boolean logoutNotUnregister(String sessionId) {
            // Like logout, it goes straight to its request object; neither is gated by
            // isReadyAction.
            OpenApiLog.getInstance().logInfo("logoutNotUnregister Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new LogoutNotUnregister(mMainController,Session.get(sessionId)).logoutNotUnregister();
        }

        @Override
        public boolean setMicMute(String sessionId, boolean isMicMute) {
            // Not gated by isReadyAction, so it is forwarded in any call state. A pushed eventType
            // 7 reaches clients as UpdateMicMute carrying state.micMute.
            OpenApiLog.getInstance().logInfo("setMicMute Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new SetMicMute(mMainController,Session.get(sessionId)).setMicMute(isMicMute);
        }
        @Override
        public ProfileListInfo[] getProfileList(String sessionId) {
            // Also stores the returned list in profileList, so getProfileName uses it until the
            // next refresh. A null result from the request object clears that cache.
            OpenApiLog.getInstance().logInfo("getProfileList Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            ProfileListInfo[] infos = new GetProfileList(mMainController,Session.get(sessionId)).getProfileList();
            profileList = infos;
            return infos;
        }
        @Override
        public DefaultDeviceInfo getProfileDefaultDeviceInfo(String sessionId, int profileID) {
            OpenApiLog.getInstance().logInfo("getProfileDefaultDeviceInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetProfileDefaultDeviceInfo(mMainController,Session.get(sessionId)).getProfileDefaultDeviceInfo(profileID);
        }
        @Override
        public boolean setProfileDefaultDeviceInfo(String sessionId, int profileID, DefaultDeviceInfo deviceInfo) {
            OpenApiLog.getInstance().logInfo("setProfileDefaultDeviceInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new SetProfileDefaultDeviceInfo(mMainController,Session.get(sessionId)).setProfileDefaultDeviceInfo(profileID,deviceInfo);
        }
        @Override
        public RingtoneInfo getProfileRingtoneInfo(String sessionId, int profileID, int ringtoneType) {
            OpenApiLog.getInstance().logInfo("getProfileRingtoneInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetProfileRingtoneInfo(mMainController,Session.get(sessionId)).getProfileRingtoneInfo(profileID,ringtoneType);
        }

        @Override
        public boolean setProfileRingtoneInfo(String sessionId, int profileID, int ringtoneType, RingtoneInfo ringtone) {
            OpenApiLog.getInstance().logInfo("setProfileRingtoneInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new SetProfileRingtoneInfo(mMainController,Session.get(sessionId)).setProfileRingtoneInfo(profileID,ringtoneType,ringtone);
        }
        @Override
        public UserInfo getProfileUserInfo(String sessionId, int profileID) {
            OpenApiLog.getInstance().logInfo("getProfileUserInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetProfileUserInfo(mMainController,Session.get(sessionId)).getProfileUserInfo(profileID);
        }
        @Override
        public boolean setProfileUserInfo(String sessionId, int profileID, UserInfo user) {
            OpenApiLog.getInstance().logInfo("setProfileUserInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new SetProfileUserInfo(mMainController,Session.get(sessionId)).setProfileUserInfo(profileID,user);
        }
        @Override
        public VolumeInfo getProfileVolumeInfo(String sessionId, int profileID) {
            OpenApiLog.getInstance().logInfo("getProfileVolumeInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetProfileVolumeInfo(mMainController,Session.get(sessionId)).getProfileVolumeInfo(profileID);
        }

        @Override
        public boolean setProfileVolumeInfo(String sessionId, int profileID, VolumeInfo volume) {
            OpenApiLog.getInstance().logInfo("setProfileVolumeInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new SetProfileVolumeInfo(mMainController,Session.get(sessionId)).setProfileVolumeInfo(profileID,volume);
        }

        @Override
        public int getUseProfileInfo(String sessionId) {
            // An unknown session returns the GetUseProfileInfo.NO_ERROR constant; otherwise the id
            // comes from the request object.
            OpenApiLog.getInstance().logInfo("getUseProfileInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return GetUseProfileInfo.NO_ERROR;
            }
            return new GetUseProfileInfo(mMainController,Session.get(sessionId)).getUseProfileId();
        }


        @Override
        public boolean setUseProfileInfo(String sessionId, int useProfileID) {
            // mainControllerCallback also writes the in-use profile whenever a logged-in push
            // carries a different profileId. A value set here can therefore be replaced by the
            // next such push.
            OpenApiLog.getInstance().logInfo("setUseProfileInfo Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new SetUseProfileInfo(mMainController,Session.get(sessionId)).setUseProfileInfo(useProfileID);
        }
        @Override
        public boolean callPickup(String sessionId, String callContent) {
            // Passes 0 as the second argument. The plain and WithScreen pickup variants differ
            // only in which request class handles the call.
            OpenApiLog.getInstance().logInfo("callPickup Start." + " -> ID[" + sessionId + "]" + " number["+ callContent +"]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new CallPickup(mMainController,Session.get(sessionId)).pickup(callContent,0);
        }

        @Override
        public boolean callPickupWithScreen(String sessionId, String callContent) {
            OpenApiLog.getInstance().logInfo("callPickupWithScreen Start." + " -> ID[" + sessionId + "]" + " number["+ callContent +"]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new CallPickupWithScreen(mMainController,Session.get(sessionId)).pickupWithScreen(callContent,0);

        }
        @Override
        public boolean callVmWithScreen(String sessionId) {
            OpenApiLog.getInstance().logInfo("callVmWithScreen Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new CallVmWithScreen(mMainController,Session.get(sessionId)).callVmWithScreen(0);

        }
        @Override
        public boolean callVm(String sessionId) {
            OpenApiLog.getInstance().logInfo("callPickup Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            // Like the other pickup and voice-mail entries, it makes no isReadyAction check; the
            // request object receives the call whatever the cached call state.
            return new CallVm(mMainController,Session.get(sessionId)).callVm(0);
        }

        @Override
        public boolean stopVmIncomingAction(String sessionId) {
            OpenApiLog.getInstance().logInfo("callPickup Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StopVmIncomingAction(mMainController,Session.get(sessionId)).stopVmIncoming();

        }

        @Override
        public boolean dialCallWithScreen(String sessionId,String callContent) {
            // Unlike dialCall, the number is neither checked for emptiness nor normalized before
            // it reaches DialCallWithScreen.
            OpenApiLog.getInstance().logInfo("dialCallWithScreen Start." + " -> ID[" + sessionId + "]" + " number["+ callContent +"]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new DialCallWithScreen(mMainController,Session.get(sessionId)).dialWithScreen(callContent,0);

        }

        @Override
        public boolean stopIncomingLampTest(String sessionId) {
            // Lamp test progress pushed with eventType 14 reaches clients as a DeviceStatus event
            // with UpdateTestLamp and state.ledTestState.
            OpenApiLog.getInstance().logInfo("stopIncomingLampTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StopIncomingLampTest(mMainController,Session.get(sessionId)).stopIncomingLamp();
        }

        @Override
        public boolean startIncomingLampTest(String sessionId, int deviceID) {
            OpenApiLog.getInstance().logInfo("startIncomingLampTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StartIncomingLampTest(mMainController,Session.get(sessionId)).startIncomingLampTest(deviceID);

        }
        @Override
        public ImHistory getImHistory(String sessionId, int historyID) {
            OpenApiLog.getInstance().logInfo("getImHistory Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetImHistory(mMainController,Session.get(sessionId)).getImHistory(historyID);
        }

        @Override
        public int removeImHistory(String sessionId, int historyID) {
            OpenApiLog.getInstance().logInfo("removeImHistory Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                // Every integer-returning IM entry returns -2 for an unknown session.
                return -2;
            }
            return new RemoveImHistory(mMainController,Session.get(sessionId)).removeImHistory(historyID);
        }


        @Override
        public int setImHistoryProtect(String sessionId, int historyID, int mode) {
            OpenApiLog.getInstance().logInfo("setImHistoryProtect Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }

            return new SetImHistoryProtect(mMainController,Session.get(sessionId)).setHistoryProtect(historyID,mode);
        }
        @Override
        public boolean changeAudioDevice(String sessionId,int deviceType) {
            OpenApiLog.getInstance().logInfo("changeAudioDevice Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new ChangeAudioDevice(mMainController,Session.get(sessionId)).changeAudioDevice(deviceType);
        }

        @Override
        public HoldToneList[] getHoldToneList(String sessionId) {
            OpenApiLog.getInstance().logInfo("getHoldToneList Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetHoldToneList(mMainController,Session.get(sessionId)).getHoldToneList();
        }

        @Override
        public boolean startHoldToneTest(String sessionId, int holdTone) {
            // Hold tone test progress pushed with eventType 15 reaches clients as
            // UpdateTestHoldTone carrying state.holdToneTestState.
            OpenApiLog.getInstance().logInfo("startHoldToneTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StartHoldToneTest(mMainController,Session.get(sessionId)).startHoldToneTest(holdTone);
        }

        @Override
        public boolean stopHoldToneTest(String sessionId) {
            OpenApiLog.getInstance().logInfo("stopHoldToneTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StopHoldToneTest(mMainController,Session.get(sessionId)).stopHoldTone();
        }

        @Override
        public IncomingLampList[] getIncomingLampList(String sessionId) {
            OpenApiLog.getInstance().logInfo("getIncomingLampList Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetIncomingLampList(mMainController,Session.get(sessionId)).getIncomingLampList();
        }

        @Override
        public VibrationList[] getVibrationList(String sessionId) {
            OpenApiLog.getInstance().logInfo("getVibrationList Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetVibrationList(mMainController,Session.get(sessionId)).getVibrationList();
        }
        @Override
        public boolean startVibrationTest(String sessionId, int vibrationIndex) {
            // Vibration test progress pushed with eventType 13 maps to UpdateTestVibrate carrying
            // state.vibrateTestState.
            OpenApiLog.getInstance().logInfo("startVibrationTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StartVibrationTest(mMainController,Session.get(sessionId)).startVibrationTest(vibrationIndex);
        }

        @Override
        public boolean stopVibrationTest(String sessionId) {
            OpenApiLog.getInstance().logInfo("stopVibrationTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StopVibrationTest(mMainController,Session.get(sessionId)).stopVibration();
        }

        @Override
        public RingtoneList[] getRingtoneList(String sessionId) {
            OpenApiLog.getInstance().logInfo("getRingtoneList Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetRingtoneList(mMainController,Session.get(sessionId)).getRingtoneList();
        }
        @Override
        public boolean startRingtoneTest(String sessionId,String fileName) {
            // Ringtone test progress pushed with eventType 12 maps to UpdateTestRingtone carrying
            // state.ringtoneTest.
            OpenApiLog.getInstance().logInfo("startRingtoneTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StartRingtoneTest(mMainController,Session.get(sessionId)).startRingtoneTest(fileName);
        }
        @Override
        public boolean stopRingtoneTest(String sessionId) {
            OpenApiLog.getInstance().logInfo("stopRingtoneTest Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new StopRingtoneTest(mMainController,Session.get(sessionId)).stopRingtone();
        }

        @Override
        public ImMultiSendHistory getImSendHistory(String sessionId,int historyID) {
            OpenApiLog.getInstance().logInfo("getImSendHistory Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return new GetImSendHistory(mMainController,Session.get(sessionId)).getImMultiSendHistory(historyID);
        }

        @Override
        public ImMultiSendHistory[] getImSendHistoryAll(String sessionId) {
            OpenApiLog.getInstance().logInfo("getImSendHistoryAll Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            // Uses the same request class as getImSendHistory, but calls its method for all
            // entries instead of one history id.
            return new GetImSendHistory(mMainController,Session.get(sessionId)).getImSendHistoryAll();
        }

        @Override
        public int removeImSendHistory(String sessionId,int historyID) {
            OpenApiLog.getInstance().logInfo("removeImSendHistory Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }
            return new RemoveImSendHistory(mMainController,Session.get(sessionId)).removeImSendHistory(historyID);
        }

        @Override
        public int removeImSendHistoryAll(String sessionId) {
            OpenApiLog.getInstance().logInfo("removeImSendHistoryAll Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }
            // Shares RemoveImSendHistory with removeImSendHistory and calls its method for all
            // entries.
            return  new RemoveImSendHistory(mMainController,Session.get(sessionId)).removeImSendHistoryAll();
        }

        @Override
        public int resendIm(String sessionId,ImHistory history) {
            OpenApiLog.getInstance().logInfo("resendIm Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }
            // Passes the stored history entry through as given. Unlike sendIm, no number is
            // normalized here.
            return  new ResendIm(mMainController,Session.get(sessionId)).resendIm(history);
        }
        @Override
        public int sendIm(String sessionId,String [] nameList, String message) {
            OpenApiLog.getInstance().logInfo("sendIm Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }

            //電話番号を正規化
            if(nameList != null) {
                for (int i = 0; i < nameList.length; i++) {
                    nameList[i] = normalizeDialNumber(nameList[i]);
                }
            }

            return  new SendIm(mMainController,Session.get(sessionId)).sendIm(nameList,message);
        }
        @Override
        public ImHistory[] getImHistoryTel(String sessionId,String number) {
            OpenApiLog.getInstance().logInfo("getImHistoryTel Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            // The lookup number is passed as given, without normalization.
            return  new GetImHistory(mMainController,Session.get(sessionId)).getImHistoryTel(number);
        }

        @Override
        public ImHistory[] getImHistoryAll(String sessionId) {
            OpenApiLog.getInstance().logInfo("getImHistoryAll Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return  new GetImHistory(mMainController,Session.get(sessionId)).getImHistoryAll();
        }

        @Override
        public ImHistorySummary[] getImHistorySummary(String sessionId) {
            OpenApiLog.getInstance().logInfo("getImHistorySummary Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return null;
            }
            return  new GetImHistory(mMainController,Session.get(sessionId)).getImHistorySummary();
        }

        @Override
        public int stopImIncomingAction(String sessionId) {
            OpenApiLog.getInstance().logInfo("stopImIncomingAction Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }
            return  new StopImIncomingAction(mMainController,Session.get(sessionId)).stopImIncoming();
        }

        @Override
        public int removeImHistoryTel(String sessionId,String number,int option) {
            OpenApiLog.getInstance().logInfo("removeImHistoryTel Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }
            // Both the number and option are passed through unchanged to RemoveImHistory.
            return  new RemoveImHistory(mMainController,Session.get(sessionId)).removeImHistoryTel(number,option);
        }

        @Override
        public int removeImHistoryAll(String sessionId,int option) {
            OpenApiLog.getInstance().logInfo("removeImHistoryAll Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return -2;
            }
            return  new RemoveImHistory(mMainController,Session.get(sessionId)).removeImHistoryAll(option);
        }


        @Override
        public boolean consultationCall(String sessionId,String number) {
            // First half of a two-step consultation call. It stores the normalized number in the
            // session, marks the session active, and asks the controller to start a transfer. The
            // dial happens later, when a call-state push with callStatus 12 finds this session
            // active and dialCallReserve runs execDialCall. ConsultationCall is offered only in
            // callStatus 5.
            OpenApiLog.getInstance().logInfo("consultationCall Start." + " -> ID[" + sessionId + "]" + " Number[" + number + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (number == null || number.length() <= 0) {
                OpenApiLog.getInstance().logError("Number is NULL");
                return false;
            }
            if (!isReadyAction(CallAction.ConsultationCall)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                String id = normalizeDialNumber(number);
                // The session's sessionId field is reused to hold the number to dial. It is set
                // before startTransfer so that a status-12 push arriving during or right after the
                // request already finds it.
                SessionInfo session = Session.get(sessionId);
                session.active = true;
                session.sessionId = id;
                Session.put(sessionId, session);

                boolean result = mMainController.startTransfer();
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.startTransfer is Failed");
                    // A refused transfer undoes the pending state, so no automatic dial follows.
                    session = Session.get(sessionId);
                    session.active = false;
                    session.sessionId = "";
                    Session.put(sessionId, session);
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }


        @Override
        public boolean dialDigits(String sessionId,String digits) {
            // Dials into the transfer leg directly. It is allowed only in callStatus 12 and uses
            // dialCall with the normalized digits, without touching the consultation bookkeeping.
            OpenApiLog.getInstance().logInfo("dialDigits Start." + " -> ID[" + sessionId + "]" + " Number[" + digits + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            if (digits == null || digits.length() <= 0) {
                OpenApiLog.getInstance().logError("Number is NULL");
                return false;
            }
            if (!isReadyAction(CallAction.DialDigits)) {
                OpenApiLog.getInstance().logError("Not Ready Call Controll");
                return false;
            }

            try {
                checkMainAPI();
                String id = normalizeDialNumber(digits);
                boolean result = mMainController.dialCall(id, 0, 0);
                if (!result) {
                    OpenApiLog.getInstance().logError("MainController.dialCall is Failed");
                    return false;
                }
            }
            catch (RemoteException e) {
                OpenApiLog.getInstance().logError(e + "");
                return false;
            }
            return true;
        }

        @Override
        public boolean uninitialize(String sessionId) {
            // Neither uninitialize nor initialize consults isReadyAction, so both are forwarded
            // whatever the login or call state.
            OpenApiLog.getInstance().logInfo("uninitialize Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new Uninitialize(mMainController,Session.get(sessionId)).uninitialize();
        }

        @Override
        public boolean initialize(String sessionId) {
            // Initialization progress reaches sessions as InitializeStatus pushes for eventType 1,
            // carrying state.initializeState.
            OpenApiLog.getInstance().logInfo("initialize Start." + " -> ID[" + sessionId + "]");
            if (!isSession(sessionId)) {
                OpenApiLog.getInstance().logSessionNotFound(sessionId);
                return false;
            }
            return new Initialize(mMainController,Session.get(sessionId)).initialize();
        }
    };
};
