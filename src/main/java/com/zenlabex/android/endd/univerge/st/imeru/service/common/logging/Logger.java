/*
 * Writes tagged log lines to per-tag files under LogConfig.appDataDir, to logcat, or to both,
 * chosen by the shared static outputMode and filtered by the shared static level. getInstance
 * keeps one Logger per tag in a static map. Each level method builds a line with formatMessage
 * (timestamp, level letter, calling class, method and line number) and routes it to writeLine, Log
 * or bufferLine. writeLine calls rotateLogFile before every append, so generations shift once the
 * newest file reaches LogConfig.readBufferSize. startArchiving moves earlier logs and database
 * files aside and starts a background zip task. startLogcat and stopLogcat manage a logcat pump
 * thread, and syncLogcatLevel ties that thread's lifetime to the level for the "AVMiddle" logger.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common.logging;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ログユーティリティ
 * ・ログファイルへの出力とローテーション。
 * ・古いログの退避とZIPアーカイブ。
 * ・一部のタグに絞ったlogcat出力。
 * logcatスレッドは、AVMiddleのロガーのみ用意する。
 */
public class Logger {

    private static final String TAG = "ST465_Logger";

    /**
     * Tags last passed to startLogcat. They are kept even when that call returns without starting
     * a thread, so syncLogcatLevel can start the pump with them once the level rises to INFO.
     */
    private String[] tags;

    // インスタンス
    private static ConcurrentHashMap<String, Logger> instances = new ConcurrentHashMap<String, Logger>();

    // 捕捉されなかった例外の処理を行うクラスのインスタンス
    private static CrashHandler uncaughtHandler = new CrashHandler();
    // アーカイブタスク
    private static Thread archiveThread = null;

    static {
        // Runs once at class load, so a directory exists at the LogConfig.logsDir value current at
        // that time. setLogDirectory and startArchiving run it again later.
        createLogDirectory();
    }

    // 出力ログレベル
    private static int level = 3;

    // ログ出力種別
    private static int outputMode = 0;

    // level
    private static final int ERROR = 1;
    /**
     * Larger level values let more through. 0 blocks every level-checked call and stops
     * startArchiving, 1 passes only error-class calls, 2 adds warn, and 3 (the default) adds info
     * and debug. trace, traceAt, e, c and write are never checked against level.
     */
    private static final int WARN = 2;
    private static final int INFO = 3;

    // logMode
    private static final int TEXT = 0;
    /**
     * outputMode 0 writes to the file, 1 to logcat and 2 to both through bufferLine. Any other
     * value makes every output call drop the line.
     */
    private static final int DISPLAY = 1;
    private static final int TEXT_AND_DISPLAY = 2;

    // ログレベル設定
    public static synchronized void setLevel(int setVal) {
        // Assigns first, so syncLogcatLevel sees the new value when it decides whether to start or
        // stop the AVMiddle logcat pump.
        Logger.level = setVal;
        syncLogcatLevel();
    }

    public int getLevel() {
        return level;
    }

    /**
     * formatMessage records the frame at formatMessage's own index minus two plus stackDepth. The
     * default 4 records the direct caller of info, warn and the like, and 5 would record that
     * caller's caller.
     */
    public void setStackDepth(int val) {
        stackDepth = val;
    }

    // ログ出力種別設定
    public static void setOutputMode(int mode, String pass) {
        // Only a DISPLAY request with a non-null pass that differs from the expected string is
        // diverted to TEXT. A null pass, or any other mode, is applied as given.
        if( (DISPLAY == mode) && (pass != null && !pass.equals("77778465")) ) {
            Log.w(TAG, "logcatパスワードが一致しないため、Textに出力します");
            outputMode = Logger.TEXT;
            return;
        }
        Log.v(TAG, "ログ出力種別を[" + outputMode + "] -> [" + mode + "]に変更します。");
        outputMode = mode;
    }

    // タイムスタンプの書式
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS"
            , Locale.getDefault());

    // バッファ出力時に保持するログ行
    private ArrayList<String> bufferedLines = null;

    // ログ出力スレッドのstop要求フラグ
    volatile boolean stopRequested=false;

    // logcat出力スレッド
    Thread logcatThread = null;

    // logcat出力する際にlogcatコマンドに渡すデータを保持する。
    ArrayList<String> logcatCommand = null;

    // ログ保存ディレクトリを作成する
    private static synchronized boolean createLogDirectory() {
        // フォルダ作成
        String result;
        // Returns true only when logsDir ends up as a directory. A plain file at that path is
        // deleted and replaced by a directory. On SDK 19 and later, a failed mkdirs returns false
        // at once, before the result line is logged; older SDKs fall through and report failure.
        boolean dir_create = false;

        File logDir = new File(LogConfig.logsDir);
        try {
            if( logDir.exists() ){
                if( logDir.isFile() ) {
                    // 同名のファイルがある場合は削除してから作成
                    logDir.delete();
                    dir_create = logDir.mkdirs();
                    if( !dir_create ) {
                        if( (19 <= Build.VERSION.SDK_INT) && (Build.VERSION.SDK_INT < 21) ) {
                            Log.v(TAG, "createDir() OS Ver is [" + Build.VERSION.SDK_INT + "] (File)");
                            return false;
                        }
                        if( 21 <= Build.VERSION.SDK_INT ) {
                            Log.v(TAG, "createDir() OS Ver is [" + Build.VERSION.SDK_INT + "] (File)");
                            return false;
                        }
                    }
                } else {
                    dir_create = true;
                }
            } else {
                // ログ保存ディレクトリが無い場合に作成
                dir_create = logDir.mkdirs();
                if( !dir_create ) {
                    if( (19 <= Build.VERSION.SDK_INT) && (Build.VERSION.SDK_INT < 21) ) {
                        Log.v(TAG, "createDir() OS Ver is [" + Build.VERSION.SDK_INT + "] (Dir)");
                        return false;
                    }
                    if( 21 <= Build.VERSION.SDK_INT ) {
                        Log.v(TAG, "createDir() OS Ver is [" + Build.VERSION.SDK_INT + "] (Dir)");
                        return false;
                    }
                    // 親ディレクトリを遡り、ファイルが邪魔している場合は削除して再作成する
                    String path = LogConfig.logsDir.substring(0, LogConfig.logsDir.lastIndexOf("/"));
                    // Reached only below SDK 19. The loop walks up one path segment at a time, and
                    // any ancestor that is a plain file is deleted before mkdirs is retried. For
                    // logsDir /a/b/c it checks /a/b, then /a, then the empty string, after which
                    // substring throws on the -1 index and ends the loop.
                    while( true ) {
                        File parent = new File(path);
                        if( parent.exists() && parent.isFile() ) {
                            parent.delete();
                            if( logDir.mkdirs() ) {
                                dir_create = true;
                                break;
                            }
                        }
                        try {
                            path = path.substring(0, path.lastIndexOf("/"));
                        } catch(Exception e) {
                            break;
                        }
                    }
                }
            }
        } catch(SecurityException e) {
            Log.e(TAG, "SecurityException [" + e.getMessage() + "]");
            dir_create = false;
        }
        result = dir_create ? "success" : "failure";
        Log.d(TAG, "Log Directory making " + result + ". [" + LogConfig.logsDir + "]");
        return dir_create;
    }

    public static synchronized boolean setLogDirectory(String dir) {
        // Null or empty keeps the current path but still re-runs directory creation. A non-empty
        // dir replaces externalStorageDir, logsDir and alertLogsDir.
        if( null != dir && !dir.equals("") ) {
            LogConfig.externalStorageDir = dir;
            LogConfig.logsDir = dir;
            LogConfig.alertLogsDir = dir;
        }
        return createLogDirectory();
    }

    public static synchronized void setLogSize(int logSize) {
        // The argument is in kilobytes: 512 gives 524,288 bytes, the size at which rotateLogFile
        // starts a new generation. Values of 2,097,152 or more overflow int.
        LogConfig.readBufferSize = 1024 * logSize;
        Log.i(TAG, "ログサイズを [" + LogConfig.readBufferSize + "byte (" + logSize + "KB)]に変更しました");
    }

    public static synchronized void setZipSize(int zipSize) {
        // The argument is in megabytes: 10 gives 10,485,760 bytes, and 2048 or more overflows int.
        // Here the value is only stored.
        LogConfig.maxTotalSize = 1024 * 1024 * zipSize;
        Log.i(TAG, "ZIPサイズを [" + LogConfig.maxTotalSize + "byte (" + zipSize + "MB)]に変更しました");
    }

    public static synchronized void setGenerationCount(int count) {
        // ログ・ローテーションの世代数設定
        LogConfig.maxFiles = count;
        // Rebuilt right after maxFiles changes because rotateLogFile indexes rotationSuffixes from
        // 0 up to maxFiles.
        LogConfig.buildRotationSuffixes();
        Log.i(TAG, "世代数を [" + count + "]に変更しました");
    }

    public static synchronized void startArchiving() {
        // ログ出力無の時は何もしない。
        if(level == 0) {
            return;
        }
        // 一度だけ起動する
        if(isArchiving()) {
            return;
        }

        // The directory is ensured and earlier files are moved aside inside this synchronized
        // call, so both steps finish before the zip thread starts.
        createLogDirectory();

        // 前回までのログを退避する
        archiveOldLogs();

        // ログをZIPにアーカイブするタスク
        archiveThread = new Thread(new LogZipTask());
        // Minimum priority keeps the zip work behind the app's other threads. isArchiving reports
        // true until this thread ends, and after that a later call can start a new one.
        archiveThread.setPriority(Thread.MIN_PRIORITY);
        archiveThread.start();
    }

    private static synchronized void archiveOldLogs() {
        // ログとDBファイルを日時付きの名前で退避先へコピーし、元ファイルを削除する。
        Date date = new Date(System.currentTimeMillis());
        // Built once per call, so every file moved in one batch gets the same yyyyMMdd_HHmmss
        // prefix. For example, app.log becomes tmpLogDir/<stamp>_app.log.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        File logsDir = new File(LogConfig.appDataDir);
        ArrayList<File> files = new ArrayList<File>();

        File[] list = logsDir.listFiles();
        if( null != list ){
            for( File f : list ) {
                // Matches by name suffix only, so every name ending in .log is moved, including
                // rotated generations of all tags.
                if( f.getName().endsWith(".log") || f.getName().endsWith("iMeRuDB")
                        || f.getName().endsWith("iMeRuDB_Backup") || f.getName().endsWith("iMeRuDB_Open_Backup") ) {
                    files.add(f);
                }
            }

            // 退避先を作る
            FileUtils.createDirectoryPath(LogConfig.appDataDir + LogConfig.tmpLogDir);

            for( int i=0; i<files.size(); i++ ){
                File file = files.get(i);
                try {
                    // The original is deleted only after the copy returns. A copy that throws
                    // skips the delete, leaving the original in place, and the loop goes on with
                    // the next file.
                    FileUtils.copyFileTo(file, LogConfig.appDataDir + LogConfig.tmpLogDir + "/"
                    		+ formatter.format(date) + "_" + file.getName());

                    FileUtils.delete(file);
                }
                catch( IOException e ){
                    e.printStackTrace();
                }
            }
        }
    }

    // ZIPアーカイブ実行中か否か
    public static boolean isArchiving() {
        // False before the first startArchiving and after the zip thread has finished.
        if(archiveThread != null) {
            return archiveThread.isAlive();
        }
        return false;
    }

    private Logger() {
        // Each new instance installs the shared CrashHandler as the process-wide default handler,
        // replacing any handler set since.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        tag = "";
        stackDepth = 4;
        bufferedLines = null;
        stopRequested = false;
        logcatThread = null;
        logcatCommand = null;
    }

    public static synchronized Logger getInstance(String tag) {
        // The whole method is synchronized, so callers asking for the same tag get the same
        // instance. The first creation logs through the new logger itself, which writes only when
        // level is 3 or more.
        Logger obj = instances.get(tag);
        if (obj == null) {
            obj = new Logger();
            obj.tag = tag;
            Logger prev = instances.putIfAbsent(tag, obj);
            if(prev != null) {
                obj.info("Already create Log instanse ? [" + tag + "]");
            }
            obj.info("Create Log instanse [" + tag + "]");

        }
        return obj;
    }

    // ログ出力処理
    private void writeLine(String msg) {
        // Each call reopens the file in append mode, writes one UTF-8 line ending in CR LF and
        // closes it. rotateLogFile runs first, so the size check sees the file before this line is
        // added, and a generation can grow past readBufferSize by one line.
        String logFileName = rotateLogFile(LogConfig.appDataDir + File.separator + tag);
        File appendLog = new File(logFileName);

        BufferedWriter bw = null;

        try {
            OutputStream out = new FileOutputStream(appendLog, true);
            OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");

            bw = new BufferedWriter(outWriter);

            bw.write(msg + "\r\n");
            bw.close();
        } catch (FileNotFoundException fe) {
        	Log.e(TAG, "FileNotFoundException [" + fe.getMessage() + "]");
        } catch (UnsupportedEncodingException ue) {
        	Log.e(TAG, "UnsupportedEncodingException [" + ue.getMessage() + "]");
        } catch (IOException e) {
        	Log.e(TAG, "IOException [" + e.getMessage() + "]");
		} catch (NullPointerException ne) {
        	Log.e(TAG, "NullPointerException [" + ne.getMessage() + "]");
		}
    }

    // ログファイルをローテーションする
    // 最新のログファイルがサイズ上限以上なら、最も古い世代を削除して各世代を一つずつずらす。
    // 書き込み先のファイル名を返却する。
    private String rotateLogFile(String currentFileName) {
        // ファイル名を指定しない場合
        if (currentFileName == null) {
        	Log.e(TAG, "Log file name is NULL.");
            return null;
        }

        // 現在書き込み中のファイル名
        String writingLogFileName = currentFileName + LogConfig.rotationSuffixes[0] + ".log";
        // 現在書き込み中のファイル
        File newWritingLogFile = new File(writingLogFileName);

        // 最新世代のファイルが存在しない場合、つまり初期状態である場合
        // そのファイル名を返却
        if (newWritingLogFile.exists() == false) {
            // A missing newest file means nothing has been written yet, so no rotation is needed.
            return writingLogFileName;
        }
        // 最新ログファイルのサイズが、readBufferSizeに満たない場合
        // 何もせずに、現在のファイル名を返却
        if (LogConfig.readBufferSize > newWritingLogFile.length()) {
            // With readBufferSize 524,288, a 524,287-byte file keeps receiving lines, while a file
            // of 524,288 bytes or more is rotated below.
            return writingLogFileName;
        }
        // 最新ログファイルのサイズが、readBufferSize以上であった場合
        // 世代を一つずつずらす処理を行う

        // from = ずらす元のログファイル名
        String fileName1 = null;
        // to   = from の世代を1つずらしたファイル名
        String fileName2 = null;

        // Searches from the oldest slot down to find the highest existing generation, and shifting
        // starts there. With maxFiles 3 and generations 0, 1 and 2 present, 2 is deleted, 1 is
        // renamed to 2 and 0 to 1. The generation-0 name then no longer exists, so the next write
        // starts it fresh.
        for (int i = LogConfig.maxFiles - 1; i >= 0; --i) {
            fileName2 = currentFileName + LogConfig.rotationSuffixes[i] + ".log";
            File file2 = new File(fileName2);

            // 対象のファイルが存在しない場合は次の世代を見る
            if (!file2.exists()) {
                continue;
            }
            // 最も古い世代のファイルは削除
            if ((LogConfig.maxFiles - 1) == i) {
                file2.delete();
                // Steps past the deleted slot, so the inner loop starts at maxFiles - 2 and moves
                // each generation i into i + 1.
                --i;
            }

            // 残りの世代を一つずつずらす
            for (; i >= 0; --i) {
                fileName2 = currentFileName + LogConfig.rotationSuffixes[i + 1] + ".log";
                fileName1 = currentFileName + LogConfig.rotationSuffixes[i] + ".log";
                Log.w(TAG, "rename file [" + fileName1 + "] -> [" + fileName2 + "]");
                File newFile2 = new File(fileName2);
                new File(fileName1).renameTo(newFile2);
            }
            break;
        }

        // The same generation-0 name is returned whether or not rotation happened.
        return writingLogFileName;
    }

    // ZIPアーカイブのサイズ取得
    public static synchronized String getArchiveSizeMb() {
        // Sums the sizes of the .zip files directly in logsDir and formats the total in megabytes
        // with three decimals. For example, files of 1,048,576 and 524,288 bytes give 1.500.
        // String.format uses the default locale, so the decimal separator may be a comma.
        File[] files = new File(LogConfig.logsDir).listFiles(FileUtils.suffixFilter(".zip"));
        float total = 0f;
        if(files != null) {
            for (File file : files) {
                if(file != null) {
                    total = total + file.length();
                }
            }
        }
        return String.format("%.3f", total / Float.valueOf(1024) / Float.valueOf(1024));
    }

    private String timestamp() {
        synchronized (Logger.timeFormat) {
            long nowTime = System.currentTimeMillis();
            // At INFO level and above, the epoch milliseconds are appended after a tab. The block
            // locks the shared SimpleDateFormat because that class is not thread-safe.
            if(isInfoEnabled()) {
                return Logger.timeFormat.format(new Date(nowTime)) + "\t" + nowTime;
            }
            return Logger.timeFormat.format(new Date(nowTime));
        }
    }

    private String formatMessage(String logLevelString, String msg, Throwable t) {

        StringBuilder builder = new StringBuilder();

        // The default depth 4 lands past the logger's own frames, on the method that called
        // info, warn or the like, counted as on ART (VMStack, Thread.getStackTrace, formatMessage,
        // the logger method, its caller). Other runtimes put fewer frames in front of
        // formatMessage, so the depth is counted from formatMessage's own frame.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int self = 0;
        // Finds formatMessage's own frame. If no frame matches, self stops at the last index, and
        // the min below keeps n inside the array.
        while(self < stack.length - 1 && !"formatMessage".equals(stack[self].getMethodName())) {
            self++;
        }
        // In ART's frame order, formatMessage sits at index 2, so depth 4 gives n = 4, the caller
        // of info. On a runtime that puts it at index 1, n becomes 3, still that caller.
        int n = Math.min(self - 2 + stackDepth, stack.length - 1);
        StackTraceElement addpupose = stack[n];

        builder.append(timestamp())
                .append("\t[")
                .append(logLevelString).append("]:\t{")
                .append(addpupose.getClassName().substring(addpupose.getClassName().lastIndexOf(".")+1))
                .append(":")
                .append(addpupose.getMethodName())
                .append("(")
                .append(addpupose.getLineNumber())
                .append(")}\t").append(msg);
        // When the throwable has a cause, only the cause's stack frames are printed, not the
        // throwable's own. The message line still shows both the message and the cause.
        if (t != null) {
            StringBuilder buf = new StringBuilder();

            buf.append("\r\n");
            buf.append("Error Message[");
            buf.append(t.getMessage());
            buf.append("] Error Cause[");
            buf.append(t.getCause());
            buf.append("]\r\n");

            if(t.getCause() != null) {
                for (StackTraceElement trace : t.getCause().getStackTrace()) {
                    buf.append(trace.toString())
                            .append("\r\n");
                }
            } else {
                for (StackTraceElement trace : t.getStackTrace()) {
                    buf.append(trace.toString())
                            .append("\r\n");
                }
            }

            builder.append(buf.toString());
        }

        return builder.toString();
    }

    private String formatMessageAt(String logLevelString, String msg, Throwable t,int stackIdx) {

        StringBuilder builder = new StringBuilder();

        // Uses stackIdx as a raw index into the current stack, with no search for a known frame.
        // An index at or past the stack length falls back to 4.
        int n = Thread.currentThread().getStackTrace().length;
        if(n <= stackIdx) {
            n = 4;
        } else {
            n = stackIdx;
        }
        StackTraceElement addpupose = Thread.currentThread().getStackTrace()[n];

        builder.append(timestamp())
                .append("\t[")
                .append(logLevelString).append("]:\t{")
                .append(addpupose.getClassName().substring(addpupose.getClassName().lastIndexOf(".")+1))
                .append(":")
                .append(addpupose.getMethodName())
                .append("(")
                .append(addpupose.getLineNumber())
                .append(")}\t").append(msg);
        if (t != null) {
            StringBuilder buf = new StringBuilder();

            buf.append("\r\n");
            buf.append("Error Message[");
            buf.append(t.getMessage());
            buf.append("] Error Cause[");
            buf.append(t.getCause());
            buf.append("]\r\n");

            if(t.getCause() != null) {
                for (StackTraceElement trace : t.getCause().getStackTrace()) {
                    buf.append(trace.toString())
                            .append("\r\n");
                }
            } else {
                for (StackTraceElement trace : t.getStackTrace()) {
                    buf.append(trace.toString())
                            .append("\r\n");
                }
            }

            builder.append(buf.toString());
        }

        return builder.toString();
    }


    private String tag;
    private int stackDepth = 4;

    public void trace(String msg) {
        // trace is logged at every level, including 0. In DISPLAY mode it goes out at verbose
        // priority.
        String s = formatMessage("T", msg, null);

        if (DISPLAY == outputMode) {
            Log.v(LogConfig.logTagPrefix + tag, s);
        } else if(TEXT == outputMode){
            writeLine(s);
        } else if(TEXT_AND_DISPLAY == outputMode) {
            bufferLine(s);
        }
    }

    public void traceAt(String msg,int stackIdx) {
        String s = formatMessageAt("T", msg, null,stackIdx);

        if (DISPLAY == outputMode) {
            Log.v(LogConfig.logTagPrefix + tag, s);
        } else if(TEXT == outputMode){
            writeLine(s);
        } else if(TEXT_AND_DISPLAY == outputMode) {
            bufferLine(s);
        }
    }

    public void info(String msg) {
        // Writes only when level is 3 or more. In DISPLAY mode it logs at info priority under
        // LogConfig.logTagPrefix plus the tag.
        if (level >= INFO) {
            String s = formatMessage("I", msg, null);

            if (DISPLAY == outputMode) {
                Log.i(LogConfig.logTagPrefix + tag, s);
            } else if(TEXT == outputMode){
                writeLine(s);
            } else if(TEXT_AND_DISPLAY == outputMode) {
                bufferLine(s);
            }
        }
    }

    // INFOレベル以上か否か
    public boolean isInfoEnabled() {
        // Reads the shared static level, so it gives the same answer for every tag.
        if(getLevel() >= INFO) {
            return true;
        }
        return false;
    }

    public void warn(String msg) {
        if (level >= WARN) {
            String s = formatMessage("W", msg, null);

            if (DISPLAY == outputMode) {
                Log.w(LogConfig.logTagPrefix + tag, s);
            } else if(TEXT == outputMode){
                writeLine(s);
            } else if(TEXT_AND_DISPLAY == outputMode) {
                bufferLine(s);
            }
        }
    }

    public void error(String msg) {
        if (level >= ERROR) {
            String s = formatMessage("E", msg, null);

            if (DISPLAY == outputMode) {
                Log.e(LogConfig.logTagPrefix + tag, s);
            } else if(TEXT == outputMode){
                writeLine(s);
            } else if(TEXT_AND_DISPLAY == outputMode) {
                bufferLine(s);
            }
        }
    }

    public void error(String msg, Throwable t) {
        if (level >= ERROR) {
            String s = formatMessage("E", msg, t);

            if (DISPLAY == outputMode) {
                Log.e(LogConfig.logTagPrefix + tag, s);
            } else if(TEXT == outputMode){
                writeLine(s);
            } else if(TEXT_AND_DISPLAY == outputMode) {
                bufferLine(s);
            }
        }
    }

    public void error(Throwable t) {
        if (level >= ERROR) {
            String msg = "Exception occurred.";
            String s = formatMessage("E", msg, t);

            if (DISPLAY == outputMode) {
                Log.e(LogConfig.logTagPrefix + tag, s);
            } else if(TEXT == outputMode){
                writeLine(s);
            } else if(TEXT_AND_DISPLAY == outputMode) {
                bufferLine(s);
            }
        }
    }

    // The levels below each call formatMessage themselves, so the frame it records is the caller's.
    public static Logger getLogger(String tag) {
        return getInstance(tag);
    }

    /**
     * debug shares INFO's threshold, so levels 0 to 2 suppress it.
     */
    public void debug(String msg) {
        if (level >= INFO) {
            output(Log.DEBUG, formatMessage("D", msg, null));
        }
    }

    public void e(String msg) {
        // e, c and write are not level-checked. Like trace, they always produce a T line at
        // verbose priority.
        output(Log.VERBOSE, formatMessage("T", msg, null));
    }

    public void c(String msg) {
        output(Log.VERBOSE, formatMessage("T", msg, null));
    }

    public void write(String msg) {
        output(Log.VERBOSE, formatMessage("T", msg, null));
    }

    public void a(String msg) {
        // a, fatal and logMessage pass whenever level is 1 or more, so only level 0 blocks them.
        if (level >= ERROR) {
            output(Log.ERROR, formatMessage("E", msg, null));
        }
    }

    public void a(String msg, Throwable t) {
        if (level >= ERROR) {
            output(Log.ERROR, formatMessage("E", msg, t));
        }
    }

    public void fatal(String msg) {
        if (level >= ERROR) {
            output(Log.ERROR, formatMessage("E", msg, null));
        }
    }

    public void logMessage(String msg) {
        if (level >= ERROR) {
            output(Log.ERROR, formatMessage("E", msg, null));
        }
    }

    private void output(int priority, String s) {
        // Uses Log.println so one method serves every priority. Mode 2 hands the line to
        // bufferLine, which sends it to both outputs.
        if (DISPLAY == outputMode) {
            Log.println(priority, LogConfig.logTagPrefix + tag, s);
        } else if(TEXT == outputMode){
            writeLine(s);
        } else if(TEXT_AND_DISPLAY == outputMode) {
            bufferLine(s);
        }
    }

    public void logStackTrace() {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Exception e = new Exception();
        StackTraceElement[] elements = e.getStackTrace();
        // Starts at 1 to skip the frame of logStackTrace itself, where the Exception was created.
        // Each remaining frame becomes a [file:line] entry.
        for( int i=1; i<elements.length; i++ ) {
            printWriter.print("[" + elements[i].getFileName() + ":"
                    + elements[i].getLineNumber() + "]\r\n");
        }
        printWriter.close();

        error(formatMessage("E", writer.getBuffer().toString(), null));
    }

    private synchronized void bufferLine(String line) {
        // Synchronized per instance, so concurrent callers cannot interleave in the list. Each
        // call empties the list, so only this line is held when the write loop runs.
        if(bufferedLines == null) {
            bufferedLines = new ArrayList<String>();
        }
        bufferedLines.add(line);
        // TEXT_AND_DISPLAY: the line goes to logcat, and the held lines to the log file.
        Log.v(LogConfig.logTagPrefix + tag, line);
        for(String held : bufferedLines) {
            writeLine(held);
        }
        bufferedLines.clear();
    }

    private static void syncLogcatLevel() {
        // ログレベルの変更に合わせて、AVMiddleのlogcatスレッドを起動・停止する。
        Logger logger = instances.get("AVMiddle");

        // Only the logger created with the tag "AVMiddle" has a pump tied to the level. With no
        // such instance, a level change touches no thread.
        if( logger == null )
        {
            // AVMiddleが見つからないので処理を行わない。
            return;
        }

        // At INFO or above, a pump is started from the remembered tags if no thread reference is
        // held; below INFO, a running pump is stopped. stopLogcat clears logcatThread, so lowering
        // and then raising the level starts the pump again.
        if( Logger.INFO <= level )
        {
            if( logger.logcatThread == null ) {
                String[] strings = logger.tags;
                if(strings != null) {
                    logger.startLogcat(strings);
                }
            }
        }
        else
        {
            if( logger.logcatThread != null ){
                logger.stopLogcat();
            }
        }
    }

    public void stopLogcat() {
        Log.i(TAG, "ログスレッドを停止します");

        trace("####### logcat thread stop. #######");

        // 停止要求
        stopRequested = true;

        // The interrupt plus a 300 ms join keeps the caller from blocking for long. logcatThread
        // is cleared even if the thread has not ended by then.
        if( logcatThread != null ) {
            logcatThread.interrupt();
            try {
                logcatThread.join(300); // timeout 300msec.
            } catch( InterruptedException e ) {
                // ignore
            }
            logcatThread = null;
        }
    }

    public void startLogcat(String[] tags) {
        Log.i(TAG, "ログスレッドを開始します");
        // 始動済みなら何もしない
        if(logcatThread != null && logcatThread.isAlive()) {
            Log.i(TAG, "既にログスレッドが起動している為、終了します。");
            return;
        }

        if( this.tags != null ) {
            this.tags = null;
        }
        this.tags = tags;
        // コマンドを作り直す
        if( logcatCommand == null ) {
            logcatCommand = new ArrayList<String>();
        } else {
            logcatCommand.clear();
            logcatCommand = null;
            logcatCommand = new ArrayList<String>();
        }
        // ログキャット
        logcatCommand.add("logcat");

        // 出力形式指定
        logcatCommand.add("-v");
        // 形式はtime
        logcatCommand.add("time");

        // 対象タグを入れる
        for(int i = 0; i < tags.length; i++) {
            // Each tag adds its own -s and tag:V pair. For tags {"A", "B"} the command is logcat
            // -v time -s A:V -s B:V.
            logcatCommand.add("-s");
            // Verboseまで
            logcatCommand.add(tags[i] + ":V");
        }

        // Cleared before the level check, so a flag left set by an earlier stopLogcat does not
        // reach the next pump.
        stopRequested=false;

        // この時点でlevel < INFO なら停止する
        if( INFO > level )
        {
            // Returns with tags and command prepared but no thread started. syncLogcatLevel starts
            // the pump once the level reaches INFO.
            Log.i(TAG, "ログレベルが[" + level + "]な為、スレッドを起動せずに終了します");
            return;
        }


        Log.i(TAG, "logcat [" + logcatCommand.toString() + "]");

        // The thread is created only after the level check. The start marker is traced through
        // this logger's own output before the thread is named and started.
        logcatThread = new Thread(new LogcatPump(this,this));

        trace("####### logcat thread start. #######");
        logcatThread.setName("stealLogCatThread");
        // スレッドスタート
        logcatThread.start();
    }
}
