/*
 * ISTService sends these by name in its event-type lists, so the names must match on both sides.
 */
package com.zenlabex.android.endd.univerge.st.imeru.openapi;

/** The kinds of event a session can ask for at startSession and read with getStatus. */
public enum EventType {
    InitializeStatus, LoginStatus, CallStatus, DeviceStatus, InstantMessageStatus, VoiceMailStatus, ErrorStatus
}
