/*
 * Mutable per-call state for one SIP dialog: negotiated audio, video and DTMF SDP, the From, To
 * and Contact URIs, timers, retry and refresh counters, and video flags. All of it lives in fields
 * that other code sets directly, and no method here guards them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import gov.nist.javax.sip.header.extensions.ReplacesHeader;

import javax.sip.header.CallIdHeader;

import java.util.Timer;

public class CallSession extends BaseSessionInfo {

    public SessionConfig audioSdp;
    public SessionConfig videoSdp;
    public SessionConfig dtmfSdp;
    public String fromUri = "";
    public String toUri = "";
    public String contactUri = "";
    /**
     * When true, the controller resets retryCount to 0 and asks the engine for keep-alive info
     * right after the connect notification.
     */
    public boolean reinviteRequired = false;
    public long startTimeMs = 0;
    public long lastRefreshMs = 0;
    public Timer sessionTimer = null;
    public Timer retryTimer = null;
    public int retryCount = 0;
    public long expiresMs = 0;
    public boolean active = true;
    ReplacesHeader replacesHeader = null;
    public long createdAt = 0;
    public String direction = "sendrecv";
    public CallIdHeader subscribeCallId = null;
    public boolean videoEnabled = false;
    public boolean videoMatched = false;
    public long sessionVersion = 0;
    /** The call whose REFER made this call; it hears the final answer in a NOTIFY. */
    public CallSession referredBy = null;

}
