/*
 * Plain mutable holder of five public ints with no validation; each field stays 0 until someone
 * sets it.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

/**
 * Parsed body of a message-summary NOTIFY: the Messages-Waiting flag (as a
 * MainControllerInfo.ConnectionFlags value) and the Voice-Message counts.
 */
public class WaitingStatus {
    public int messagesWaiting;
    public int normalNew;
    public int normalOld;
    public int urgentNew;
    public int urgentOld;
}
