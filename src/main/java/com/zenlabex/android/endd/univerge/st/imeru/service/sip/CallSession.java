package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import com.zenlabex.android.endd.univerge.st.imeru.service.sip.gov.nist.javax.sip.header.extensions.ReplacesHeader;

import java.util.Timer;

/**
 * Per-call state. direction defaults to sendrecv. When reinviteRequired is set, notifyConnectCall
 * resets retryCount and sends keep-alive info.
 */
public class CallSession extends BaseSessionInfo {

    public SessionConfig audioSdp;
    public SessionConfig videoSdp;
    public SessionConfig dtmfSdp;
    public String fromUri = "";
    public String toUri = "";
    public String contactUri = "";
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

}
