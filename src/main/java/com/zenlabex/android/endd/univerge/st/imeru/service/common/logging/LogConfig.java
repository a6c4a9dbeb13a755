/*
 * Process-wide mutable settings read directly by the other logging classes: exception log rotation
 * limits, the archive size budget, the logcat read buffer and the directories for temporary logs
 * and zip archives. Directory values are computed once at class load from external storage and the
 * package name.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import android.os.Environment;

import com.zenlabex.android.endd.univerge.st.imeru.service.main.MainStrings;

public final class LogConfig {

    /**
     * LogZipTask archives only when this equals 0x1.
     */
    public static int    enabled            = 0x1;
    public static int    maxFiles           = 10;
    /**
     * Must contain at least maxFiles entries; call buildRotationSuffixes after changing maxFiles.
     */
    public static String rotationSuffixes[] = { "_01", "_02", "_03", "_04", "_05", "_06", "_07", "_08", "_09", "_10" };
    /**
     * 716800 characters.
     */
    public static int    readBufferSize     = 10240 * 70; // size of Buffer to read out the content of Logcat
    /**
     * 52428800 bytes; LogDirPruner starts deleting the oldest archives once their total reaches
     * this.
     */
    public static int    maxTotalSize       = 50 * 1024 * 1024; // maximum directory size of all archived logs
    public static String externalStorageDir
            = Environment.getExternalStorageDirectory().toString();

    public static String appDataDir
            = new String("/data/data/" + MainStrings.getPackageName());

    /**
     * Relative path; appended to appDataDir to form the temporary directory that ZipLogArchiver
     * archives and then deletes.
     */
    public static String tmpLogDir
            = "/tmp_log"; // /data/data/<package_name>/tmp_log

    public static String logsDir
            = new String(LogConfig.externalStorageDir + "/ST465/Logs");

    public static String alertLogsDir
            = new String(LogConfig.externalStorageDir + "/ST465/Logs");

    public static String logTagPrefix
            = "ST465_";


    // builds the rotation suffixes array from maxFiles.
    public synchronized static void buildRotationSuffixes() {

        synchronized (LogConfig.rotationSuffixes) {

            String tmpSuffix[] = new String[LogConfig.maxFiles];

            for (int i=0; i<LogConfig.maxFiles; i++)
                tmpSuffix[i] = "_" + String.format("%1$02d", i + 1);

            LogConfig.rotationSuffixes = tmpSuffix;
        }
    }
}
