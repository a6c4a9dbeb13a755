/*
 * Plain holder for one row of the conversation list. The constructor fills the public fields in
 * argument order, and callers read them directly.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

import java.util.Date;

/**
 * One row of the IM conversation list: the latest message with a sender. photoId is the
 * contact's photo id, -1 when the sender is not in the address book.
 */
public class ChatMessage {
    public int id;
    public String sender;
    public Date date;
    public String message;
    public int unreadCount;
    public String displayName;
    public int photoId;
    public int failedCount;

    /**
     * Stores each argument as given, with no checks. The Date object is shared with the caller, so
     * changing it later changes this row.
     */
    public ChatMessage(int id, String sender, Date date, String message, int unreadCount,
            String displayName, int photoId, int failedCount) {
        this.id = id;
        this.sender = sender;
        this.date = date;
        this.message = message;
        this.unreadCount = unreadCount;
        this.displayName = displayName;
        this.photoId = photoId;
        this.failedCount = failedCount;
    }
}
