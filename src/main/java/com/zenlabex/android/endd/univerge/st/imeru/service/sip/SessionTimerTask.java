/*
 * A timer task that drops or deletes one call session through SipEngine when it fires, choosing
 * the action from the event type fixed at construction. KEEPALIVE and INCOMING expire the session
 * by its id, and INCOMING also triggers re-registration. Any other type deletes the session by
 * dialog, or by Call-ID when there is no dialog. A SipCallbackException from the engine is
 * swallowed, so it never escapes onto the timer thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.TimerTask;

public class SessionTimerTask extends TimerTask {

    private static Logger log = Logger.getInstance("SipController");

    CallSession session;
    SipEngine engine = null;
    SipModels.SipEventType type = SipModels.SipEventType.KEEPALIVE;

    /**
     * Reads session fields for its log line, so the session passed in must not be null.
     */
    public SessionTimerTask(SipEngine engine, CallSession session,SipModels.SipEventType type) {
        this.engine = engine;
        this.session = session;
        this.type = type;
        log.info("TYPE["+this.type+"] Dialog["+this.session.dialog+"] SessionID["+this.session.sessionId+"]");
    }

    public void run() {
        if(this.session != null) {
            try {
                if (this.type.equals(SipModels.SipEventType.KEEPALIVE)) {
                    log.trace("SessionTimer[KeepAlive] is expired. SessionID["+this.session.sessionId+"] is drop.");
                    // SIPセッション削除(SIPセッション削除の戻り待ち)
                    engine.expireSession(session.sessionId,type);
                } else if(this.type.equals(SipModels.SipEventType.INCOMING)){
                    // Expiry runs before re-registration; if expireSession throws, the catch below
                    // also skips reRegisterOnNetworkError.
                    log.trace("SessionTimer[Incoming] is expired. SessionID["+this.session.sessionId+"] is drop.");
                    // SIPセッション削除(SIPセッション削除の戻り待ち)
                    engine.expireSession(session.sessionId,type);

                    //Re-Register
                    engine.reRegisterOnNetworkError();
                } else {
                    log.info("SessionTimer[Terminate] is expired. Dialog["+this.session.dialog+"] SessionID["+this.session.sessionId+"] is delete.");
                    // SIPセッション削除(SIPダイアログ削除)
                    BaseSessionInfo baseSessionInfo = this.session;
                    // Deletion prefers the dialog. Without one it falls back to callIdHeader,
                    // which still holds its default null if no header was ever stored.
                    if(baseSessionInfo.dialog != null) {
                        engine.deleteSessionByDialog(baseSessionInfo.dialog);
                    } else {
                        engine.deleteSessionByCallId(baseSessionInfo.callIdHeader);
                    }
                }
            } catch (SipCallbackException e) {
                // 何もしない
            }
        }
    }
}
