package com.zenlabex.android.endd.univerge.st.imeru.service.common;

/**
 * Thread priorities from the profile, set by InitializeTask before any service starts: audio,
 * audio socket, main queue (codeC), SIP (codeD) and PHS Bluetooth threads.
 */
public final class ResultCodes {
    public static int audioThreadPriority = -2;
    public static int THREAD_PRIORITY = -1;
    public static int codeC = -2;
    public static int codeD = 7;
    public static int BT_THREAD_PRIORITY = -2;
}
