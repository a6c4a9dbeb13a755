/*
 * A one-shot TimerTask that logs the expiry and asks the SipEngine to drop the IM session with its
 * Call-ID. SipEngine.keepIm schedules it 32 s after a MESSAGE is sent or received. deleteImSession
 * then cancels that session's Timer and removes it from the session list; it does nothing for a
 * null header or for a Call-ID it no longer holds.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import javax.sip.header.CallIdHeader;

import java.util.TimerTask;

/**
 * When the timer fires, it removes the IM session for its Call-ID from the engine. A null Call-ID
 * is logged as "null" and still passed to deleteImSession.
 */
public class ImSessionTimerTask extends TimerTask {

    private static Logger log = Logger.getInstance("SipController");

    SipEngine session = null;
    CallIdHeader callId = null;

    public ImSessionTimerTask(SipEngine caller, CallIdHeader callId) {
        this.session = caller;
        this.callId = callId;

        // Call-ID text is read only when the header is present. A null header is logged as is.
        if (callId != null) {
            log.info("IMSessionTimer of Call-ID[" + callId.getCallId() + "] is start");
        } else {
            log.info("IMSessionTimer of Call-ID[" + callId + "] is start");
        }

    }

    public void run() {

        if (callId != null) {
            log.info("IMSessionTimer is expired. Call-ID[" + callId.getCallId() + "] is delete.");
        } else {
            log.info("IMSessionTimer is expired. Call-ID[" + callId + "] is delete.");
        }

        // This runs on the session's own Timer thread. Cancelling that Timer inside
        // deleteImSession only stops it after this run has finished.
        session.deleteImSession(callId);
    }

}
