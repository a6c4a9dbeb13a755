/*
 * Java binding for a native tone library. The static block loads "tonegen" when the class is first
 * initialized. Initialize, SetTone, GetNextToneSamples, Uninitialize and ValidateWaveFile are all
 * implemented natively. The instance methods share per-object native state through nativepointer.
 * GetNextToneSamples returns a block of 16-bit samples and also takes an AtEnd object with each
 * request.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class ToneGenerator {

    public native int Initialize(String path, int files);
    public native int SetTone(int toneId, boolean loop, int volume, boolean fillsilence, String loggerslot, Logger curlogger);
    public native int Uninitialize();
    public native short [] GetNextToneSamples(int samplesRequested, com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.AtEnd ae);
    // used by the native library
    private long nativepointer = 0;

    //wave validation result error codes:
    public static final int FTERR_GENERICERROR = -1;
    /**
     * Error codes for wave validation. Each failure kind has its own negative value, from -1 to
     * -7, so any non-negative result cannot be confused with one of them.
     */
    public static final int FTERR_FILEOPENERROR = -2;
    public static final int FTERR_FILESEEKERROR = -3;
    public static final int FTERR_FILEHEADERTOOSHORT = -4;
    public static final int FTERR_FILEISNOTWAVERIFF = -5;
    public static final int FTERR_FILEISNOTPCMMONO16BIT16KHZ = -6;
    public static final int FTERR_OUTOFMEMORY = -7;

    //  Validates a wave tone file
    public static native int ValidateWaveFile(String filepath, Logger logger);

    static {
        // Runs once, when the class is initialized. If the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError, class initialization fails, and no
        // native method can be used.
        System.loadLibrary("tonegen");
	}

}
