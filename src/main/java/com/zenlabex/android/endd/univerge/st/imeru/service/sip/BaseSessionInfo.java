/*
 * Holds one SIP session's data for the call-handling code: the stack objects of the current
 * exchange (server and client transactions, Call-ID header, triggering request event, dialog), the
 * local and remote users and a replacement address, all as open fields. The call state is the only
 * encapsulated part. setState checks each move against a per-state list of expected successors,
 * logs a warning when the move is not listed, and applies it anyway. getState and setState are
 * both synchronized on the instance, so a read waits until any transition in progress has
 * finished.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.RequestEvent;
import javax.sip.ServerTransaction;
import javax.sip.address.Address;
import javax.sip.header.CallIdHeader;

public class BaseSessionInfo {
    /**
     * Uses the same "SipController" logger name as SessionTimerTask, so transition traces and
     * timer traces land in one channel.
     */
    private static Logger log = Logger.getInstance("SipController");
    /**
     * Starts empty until assigned. Here it only tags the transition log lines; SessionTimerTask
     * passes it to the engine to say which session to expire.
     */
    public String sessionId = "";
    /**
     * Starts IDLE, and setState can never return it to IDLE because an IDLE request is ignored.
     */
    private SipModels.CallState state = SipModels.CallState.IDLE;
    /**
     * Receives the outgoing state on every applied transition. Like state, it stays unchanged when
     * IDLE is requested.
     */
    private SipModels.CallState previousState = SipModels.CallState.IDLE ;
    public ServerTransaction serverTransaction = null;
    public ClientTransaction clientTransaction = null;
    public CallIdHeader callIdHeader = null;
    public RequestEvent requestEvent = null;
    /**
     * When this is non-null, SessionTimerTask deletes the session by dialog rather than by
     * callIdHeader.
     */
    public Dialog dialog;
    public SipUser remoteUser = new SipUser();
    Address replacesAddress = null;
    /**
     * Private monitor that setState takes only after it already holds the instance monitor, so the
     * two are always acquired in the same order.
     */
    private Object lock = new Object();

    public SipUser localUser;

    /**
     * Synchronized on the instance like setState, so it cannot read between the previousState and
     * state updates.
     */
    public synchronized SipModels.CallState getState() {
        return state;
    }

    /**
     * Records a call-state transition. Example: the current state is CONNECTED and HOLD is
     * requested; HOLD is not in the CONNECTED list, so a warning is logged, yet state becomes HOLD
     * and previousState becomes CONNECTED. The argument must be non-null, because state.equals is
     * called right after the trace line.
     */
    public synchronized void setState(SipModels.CallState state) {
        synchronized (lock) {
            log.trace("##### Status change [" + this.state + "] -> [" + state + "] ##### (" + this.sessionId + ")");
            // An IDLE request skips both the table and the assignments below, so only the trace
            // line is written and the session keeps its current state.
            if (!state.equals(SipModels.CallState.IDLE)) {
                // The switch is keyed on the current state and tests whether the requested state
                // is among that state's expected successors. A mismatch only logs; it never blocks
                // the change.
                switch (this.state) {

                    case IDLE:
                        if (!state.equals(SipModels.CallState.MAKE_CALL) &&
                                !state.equals(SipModels.CallState.SERVICE_CALL) &&
                                !state.equals(SipModels.CallState.INCOMING_RING) &&
                                !state.equals(SipModels.CallState.SEND_MSG) &&
                                !state.equals(SipModels.CallState.RECV_MSG)
                                ) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case MAKE_CALL:
                        if (!state.equals(SipModels.CallState.OUTGOING_TRY) &&
                                !state.equals(SipModels.CallState.OUTGOING_RING) &&
                                !state.equals(SipModels.CallState.EARLY_MEDIA) &&
                                !state.equals(SipModels.CallState.CONNECTED) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case SERVICE_CALL:
                        if (!state.equals(SipModels.CallState.OUTGOING_TRY) &&
                                !state.equals(SipModels.CallState.OUTGOING_RING) &&
                                !state.equals(SipModels.CallState.EARLY_MEDIA) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case OUTGOING_TRY:
                        if (!state.equals(SipModels.CallState.OUTGOING_RING) &&
                                !state.equals(SipModels.CallState.EARLY_MEDIA) &&
                                !state.equals(SipModels.CallState.CONNECTED) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case OUTGOING_RING:
                        if (!state.equals(SipModels.CallState.EARLY_MEDIA) &&
                                !state.equals(SipModels.CallState.OUTGOING_RING) &&
                                !state.equals(SipModels.CallState.CONNECTED) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case INCOMING_RING:
                        if (!state.equals(SipModels.CallState.CONNECT) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case EARLY_MEDIA:
                        if (!state.equals(SipModels.CallState.CONNECTED) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case CONNECT:
                        if (!state.equals(SipModels.CallState.CONNECTED)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case CONNECTED:
                        if (!state.equals(SipModels.CallState.HOLDING) &&
                                !state.equals(SipModels.CallState.HELD) &&
                                !state.equals(SipModels.CallState.AT_TRANSFER) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            // Moving from CONNECTED to CONNECTED again is logged at info level as
                            // a media path change rather than as an abnormality, and it is applied
                            // like any other move.
                            if (state.equals(SipModels.CallState.CONNECTED)) {
                                log.info("RTP connection path is changed.");
                            } else {
                                log.warn("State transition abnormality.");
                            }
                        }
                        break;
                    case HOLDING:
                        if (!state.equals(SipModels.CallState.HOLD) &&
                                !state.equals(SipModels.CallState.CONNECTED)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case HOLD:
                        if (!state.equals(SipModels.CallState.UNHOLDING) &&
                                !state.equals(SipModels.CallState.CONNECT) &&
                                !state.equals(SipModels.CallState.AT_TRANSFER) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case UNHOLDING:
                        if (!state.equals(SipModels.CallState.HOLD) &&
                                !state.equals(SipModels.CallState.CONNECTED)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case HELD:
                        if (!state.equals(SipModels.CallState.CONNECT) &&
                                !state.equals(SipModels.CallState.UNHELD) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case UNHELD:
                        if (!state.equals(SipModels.CallState.CONNECTED) &&
                                !state.equals(SipModels.CallState.HELD)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    // TERMINATE has no expected successor, so every non-IDLE request from here
                    // warns, including TERMINATE again.
                    case TERMINATE:
                        log.warn("State transition abnormality.");
                        break;
                    case AT_TRANSFER:
                        if (!state.equals(SipModels.CallState.AT_WAIT_200) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case AT_WAIT_200:
                        if (!state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case BL_TRANSFER:
                        if (!state.equals(SipModels.CallState.BL_WAIT_200) &&
                                !state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case BL_WAIT_200:
                        if (!state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case SEND_MSG:
                        if (!state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    case RECV_MSG:
                        if (!state.equals(SipModels.CallState.TERMINATE)) {
                            log.warn("State transition abnormality.");
                        }
                        break;
                    // Any current state without its own case above warns here for every request.
                    default:
                        log.warn("State transition abnormality.");
                }

                // Saved before the overwrite, whether or not a warning was logged, so the state
                // that was just left stays available.
                previousState = this.state;

                this.state = state;
            }
        }
    }
}
