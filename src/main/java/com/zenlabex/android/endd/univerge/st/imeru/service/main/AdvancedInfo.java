/*
 * Plain settings holder whose fields start at the defaults shown. It has no Parcel support, and
 * clone, through Object.clone, gives a field-by-field copy that can be changed without touching
 * the original.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

/**
 * Terminal log, thread priority and history settings (the terminal XML's Advance element).
 */
public class AdvancedInfo implements Cloneable {
    /**
     * Every field is public and mutable, so code holding an instance edits it directly; clone it
     * first to keep the original unchanged.
     */
    public transient int logLevel = 1;
    public transient String logFilePath = "";
    public transient int logType = 0;
    public transient int logSize = 300;
    public transient int logGeneration = 5;
    public transient int zipSize = 10;
    public transient String logcatPass = "";
    public transient int comfortNoiseLogcat = 0;
    public transient int audioTrackPositionLog = 0;
    public transient int handoverTone = 0;
    public transient int mainThreadPriority = -2;
    public transient int sipThreadPriority = 7;
    public transient int phsThreadPriority = -2;
    public transient int touchPanelRescueProcessA = 0;
    public transient int maxCallHistory = 100;
    public transient int maxImHistory = 100;
    public transient int maxImProtectHistory = 100;
    public transient int maxImMultiSendHistory = 100;

    /**
     * Every field is a primitive or a String, so the shallow copy is a full one.
     */
    @Override
    protected AdvancedInfo clone() throws CloneNotSupportedException {
        return (AdvancedInfo) super.clone();
    }
}
