/*
 * Plain mutable record with public fields and no synchronization. Each SessionInfo starts with its
 * own RemoteCallbackList, not shared with any other session.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

import android.os.RemoteCallbackList;

import java.util.List;

/**
 * One client session of STService: its API level (token), the event types it asked for, its
 * callbacks, and the number of a consultation call waiting to be dialled (active, sessionId).
 */
public class SessionInfo {
    public String token = null;
    public List<EventType> eventTypes = null;
    public RemoteCallbackList<ISTServiceCallback> callbacks = new RemoteCallbackList<ISTServiceCallback>();
    public boolean active = false;
    public String sessionId = "";
}
