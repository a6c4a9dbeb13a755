/*
 * Records an uncaught throwable to an exception log file, then hands it on to the handler that was
 * the process default when this class was initialised. Before each write, the numbered exception
 * logs are shifted up one slot, so the new entry goes to the file with the first rotation suffix.
 * When every one of the maxFiles slots is filled, the highest one is deleted. Each entry holds a
 * timestamp, the message and cause, a stack trace and a full logcat dump read from a child logcat
 * process. Paths and rotation limits come from the shared static fields of LogConfig.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read once during class initialisation, so it holds whichever default handler was installed
     * before this class loaded; uncaughtException forwards to it after logging.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler
            = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Builds the whole entry as one string in memory and appends it with a single write. An
     * IOException while opening or writing ends the method without output, and a
     * NullPointerException is ignored, so neither failure reaches uncaughtException.
     */
    private void writeCrashLog(final Throwable e) {

        final String aExtLogEndFileNamePa
        = LogConfig.appDataDir +
          File.separator +
          "iMeRuException" +
          LogConfig.rotationSuffixes[0] +
          ".log";

        // Rotate exception log files before writing a new one.
        rotateLogFiles();

        // The timestamp uses a Japanese locale with millisecond precision and is followed by the
        // literal "[-]"; every line of the entry ends with CRLF.
        long aNow = System.currentTimeMillis();
        Date aToday = new Date(aNow);
        String aLogToday
        = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.JAPAN)) .format(aToday);
        String strLine
        = aLogToday + " " + "[-]" + "\r\n";
        String strDetail = "" ;

        //-----------------------------------------------------
        // ## Make log ##
        //-----------------------------------------------------
        strLine += ("Message[") ;
        // A null message or cause is written as the text "null" by string concatenation.
        strLine += (e.getMessage()) ;
        strLine += ("] ") ;
        strLine += ("\r\n") ;

        strLine += ("Cause[") ;
        strLine += (e.getCause()) ;
        strLine += ("]") ;
        strLine += ("\r\n") ;


        //---------------------------------------------------------
        // Stack情報をテキストにして追加する。
        // Cause()がある場合は優先にCause()のStackを出力する
        //---------------------------------------------------------
        if (e.getCause() != null) {

            // When a cause exists, only the cause's frames are listed, not those of the outer
            // throwable; each frame goes on its own CRLF-terminated line.
            StackTraceElement[] lAryStackElem = e.getCause().getStackTrace();

            for ( StackTraceElement vStackElemt : lAryStackElem ) {
                strDetail += vStackElemt.toString() + "\r\n";
            }
        } else {

            // Without a cause, the throwable's own frames are used.
            StackTraceElement[] lAryStackElem = e.getStackTrace();

            for ( StackTraceElement vStackElemt : lAryStackElem ) {
                strDetail += vStackElemt.toString() + "\r\n";
            }
        }
        strLine += ("\r\n") ;
        strLine += strDetail;
        strLine += ("\r\n") ;

        //-----------------------------------------------------
        // ## get logcat Log ##
        //-----------------------------------------------------
        String strCatLogHeader
        = "\r\n###################### LOGCAT ######################\r\n" ;
        strLine += (strCatLogHeader) ;
        // readLogcat returns null when the dump fails, and concatenation then writes the text
        // "null" between the LOGCAT markers.
        strLine += (readLogcat());

        String strCatLogEnd
        = "\r\n####################################################" ;
        strLine += (strCatLogEnd) ;

        //-----------------------------------------------------
        // ## bufferwrite ##
        //-----------------------------------------------------
        BufferedWriter aWriteObjEL = null;

        File aExtLogEndFile = new File(aExtLogEndFileNamePa);

        try {

            // Append mode creates the file if needed; after rotation the first-suffix file has
            // normally been renamed away, so a crash usually starts a fresh file.
            aWriteObjEL
            = new BufferedWriter
            (new OutputStreamWriter
                    (new FileOutputStream(aExtLogEndFile, true), "UTF-8")
            );

            aWriteObjEL.write(strLine);
            aWriteObjEL.close();

        } catch (final IOException ioex) {

            return;

        } catch (final NullPointerException ne) {

            // do nothing
        }
    }

    /**
     * Shifts the numbered exception logs up by one suffix, and does nothing unless the
     * first-suffix file exists. The outer loop scans from the highest index down to the largest
     * existing file. If that file is in the last slot, it is deleted and the scan moves one lower.
     * The inner loop then renames each index i to i+1 down to 0. For example, with _01 to _03
     * present it renames _03 to _04, then _02 to _03, then _01 to _02, and break ends the outer
     * loop. rotationSuffixes must hold at least maxFiles entries for the i+1 lookup.
     */
    private void rotateLogFiles() {

        String ROTATION_TAIL = LogConfig.rotationSuffixes[0];

        // no exception log yet - do nothing
        if (!(new File (
                LogConfig.appDataDir +
                        File.separator +
                        "iMeRuException" +
                        ROTATION_TAIL +
                        ".log")
        ).exists())
            return;

        // find the largest existing file; the last possible one is deleted
        for (int i=LogConfig.maxFiles-1; i>=0; i--) {

            String pathFrom
            = LogConfig.appDataDir + File.separator + "iMeRuException" + LogConfig.rotationSuffixes[i] + ".log";

            File fileFrom = new File(pathFrom);

            if (!fileFrom.exists())
                continue;

            // With maxFiles 10 and _10 present, _10 is deleted and renaming starts at index 8,
            // moving _09 to _10.
            if (LogConfig.maxFiles-1 == i) {
                fileFrom.delete();
                i--;
            }

            // rotation files: cast number from the largest one to 0->1, 1->2, 2->3...
            for (; i>=0; i--) {

                String pathTo   = LogConfig.appDataDir + File.separator + "iMeRuException" + LogConfig.rotationSuffixes[i+1] + ".log";
                pathFrom        = LogConfig.appDataDir + File.separator + "iMeRuException" + LogConfig.rotationSuffixes[i] + ".log";

                File fileTo = new File(pathTo);
                fileFrom    = new File(pathFrom);

                fileFrom.renameTo(fileTo);
            }

            break;
        }
    }

    /**
     * Runs on the crashing thread and writes the log synchronously, so the file is on disk before
     * the previous default handler runs.
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {

        writeCrashLog(e);

        defaultHandler.uncaughtException(t, e);
    }


    /**
     * Runs "logcat -d -v time", which dumps the current log buffer with timestamps and exits, and
     * collects every line with CRLF endings. The reader buffer is LogConfig.readBufferSize
     * characters, 716800 by default. Returns null if starting or reading the process raises
     * IOException.
     */
    private String readLogcat() {

        Process process = null;
        BufferedReader bufferedReader = null;
        String str = null;
        try {

            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");

            process = Runtime.getRuntime().exec(
                    commandLine.toArray(new String[commandLine.size()]));

            bufferedReader =
                    new BufferedReader(new InputStreamReader(process.getInputStream()), LogConfig.readBufferSize);

            StringBuilder log = new StringBuilder();

            for (String line; (line = bufferedReader.readLine()) != null; ) {

                log.append(line).append("\r\n");
            }
            str = new String(log);

        } catch (IOException e) {

            // return null

        } finally {

            try {

                if (bufferedReader != null)
                    bufferedReader.close();

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        return str;
    }
}
