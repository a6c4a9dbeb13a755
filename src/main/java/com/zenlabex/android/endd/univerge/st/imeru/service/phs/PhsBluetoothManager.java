package com.zenlabex.android.endd.univerge.st.imeru.service.phs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.main.CallSettings;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.BtComsCalledInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.BtComsConfInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.ConnectInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MessageCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.MissedCallList;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.PhsCommandSender;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.message.PhsCommands;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.uuid.ServiceUuids;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.PhsCommandPacket;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.PhsFrameParser;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsReceiver;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsSender;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;

public class PhsBluetoothManager {
    // ログ
    Logger log = Logger.getInstance("PhsController");
    // バックリファレンス
    PhsController controller;

    /**
     * Taken from BluetoothAdapter.getDefaultAdapter() in init, or again in connect2 if uninit
     * cleared it; the accept thread opens its server sockets from it.
     */
    private BluetoothAdapter adapter = null;

    /**
     * Built in init over pendingQueue and transmitter; the I/O thread pushes each read chunk into
     * it, and setFramingEnabled toggles its checksumEnabled flag.
     */
    private PhsFrameParser parser = null;
    /**
     * Both streams come from the accepted socket in the I/O thread and are cleared when it exits;
     * outputStream == null is how senders tell there is no open link.
     */
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * Switched on by the answer, alert and call-start events and off by the disconnect event or
     * releaseCall.
     */
    private PhsSender transmitter = null;
    private PhsReceiver pendingQueue = null;

    /**
     * commandSender gets the call-flow commands (originate, release, idle, link mode) and is told
     * about call events; responseHandler builds and parses the status, setting and SO messages.
     */
    private PhsCommandSender commandSender = null;
    private PhsCommands responseHandler = null;

    /**
     * stopBluetoothThread interrupts, joins and clears these depending on its retainLevel.
     */
    private PhsBluetoothAcceptThread acceptThread = null;
    private PhsBluetoothThread ioThread = null;

    /**
     * Stop flags polled by the two loops under stateLock. ioStopped starts false, so startIoThread
     * refuses to run until stopBluetoothThread(3) in startAcceptThread has set it true.
     */
    private boolean acceptStopped = false;
    private boolean ioStopped = false;

    /**
     * Bumped by the I/O thread each time a link's streams open; CmdWriteThread compares the copy
     * it captured against it to drop work scheduled for an earlier link.
     */
    int connectionId = 0;
    /**
     * stateLock guards the stop flags and the thread handoff; writeLock serializes raw writes and
     * the clearing of outputStream; ackWriteLock lets only one ACK-waiting command run at a time.
     */
    Object stateLock = new Object();
    Object writeLock = new Object();
    Object ackWriteLock = new Object();//コマンド送信用のロック

    /**
     * Sequence tracking for received commands, reset whenever a new link opens. lastRecvCmdSeqNo
     * is the newest number seen, lastAckSeqNo the newest accepted link command; seqOverlap and
     * seqWrapped let a repeated or wrapped number through once.
     */
    int lastRecvCmdSeqNo = -1;
    int lastAckSeqNo = -1;
    boolean seqOverlap = false;
    boolean seqWrapped = false;//シーケンス番号のリセットを検出
    /**
     * Set by the version notification and checked by the delayed -127 command, which resets and
     * closes the socket if it is still false after versionTimeoutMs.
     */
    boolean versionReceived = false;

    /**
     * ACK handshake guarded by ackLock: sendCommand fills expectedAckCmd and expectedAckSeq and
     * waits up to ackWaitMs per attempt; checkAck clears awaitingAck when a matching ACK arrives.
     * With maxWriteRetries 3 a command is written at most 4 times, about 2 s of waiting in total.
     */
    Object ackLock = new Object();
    int ackWaitMs = 500;
    boolean awaitingAck = false;
    int expectedAckCmd = 0;
    int expectedAckSeq = 0;
    int maxWriteRetries = 3;

    /**
     * Passed as they are to commandSender.originate by makeCall.
     */
    boolean useSecureLink = true;
    boolean useAuthLink = true;

    /**
     * Parsed from the connect2 argument; the accept thread keeps only a peer whose name equals
     * deviceName and whose address passes matchesDeviceAddress.
     */
    String deviceName = "";
    String deviceAddress = "";
    /**
     * Last mode passed to setConnectMode: 0 while accepting, 1 once streams are open, 2 after
     * disconnect and at start.
     */
    int connectMode = 2;
    /**
     * The server socket is recreated on every accept iteration and closed as soon as a peer is
     * accepted or rejected; socket holds the accepted link the I/O thread reads from.
     */
    private BluetoothServerSocket serverSocket = null;
    BluetoothSocket socket = null;
    /**
     * Picks the UUID the accept thread listens on: 0 uses ServiceUuids.CHARACTERISTIC_UUID, any
     * other value ServiceUuids.SERVICE_UUID.
     */
    int connectType = 0;

    /**
     * SO write handshake guarded by soLock: soStartWaiting and soWriteWaiting are set before each
     * wait and cleared by resetRequest2 and setSoWriteResult, the latter also storing
     * soWriteResult. Each wait lasts at most 60000 ms.
     */
    Object soLock = new Object();
    SoWriteThread soWriteThread = null;
    int soStartTimeoutMs = 60000;
    int soWriteTimeoutMs = 60000;
    boolean soStartWaiting = false;
    boolean soWriteWaiting = false;
    boolean soWriteResult = false;

    /**
     * Seconds until the keep-alive alarm fires; 0 disables keep-alive. setKeepAliveParams
     * overwrites this and statusIntervalMs.
     */
    int keepAliveSeconds = 340;
    boolean keepAliveRegistered = false;
    Object keepAliveLock = new Object();
    /**
     * Delay before the version check that the I/O thread schedules when a link opens.
     */
    int versionTimeoutMs = 2000;

    /**
     * Cleared under keepAliveLock by notifyKeepAliveReply when a status response arrives.
     */
    boolean keepAliveWaiting = false;
    /**
     * Poll period for status type 2; zero or less disables that polling. statusStopped is shared
     * by whichever PhsStatusRequestThread is running.
     */
    int statusIntervalMs = 1000;
    PhsStatusRequestThread statusThread = null;
    boolean statusStopped = false;

    /**
     * 定期実行
     */
    final void scheduleKeepAlive() {
        // Arms a single one-shot wakeup alarm, so keeping the cycle going needs another call after
        // it fires. Does nothing when keepAliveSeconds is 0.
        log.info("setKeepAliveTimer");

        if(keepAliveSeconds == 0){
            log.error("setKeepAliveTimer not keep alive.");
            return;
        }

        // The PendingIntent matches the one rebuilt in stopKeepAlive (same component, type and
        // request code 0), which is what lets am.cancel find it.
        Intent intent = new Intent(controller.getApplicationContext(), AlarmRecv.class);
        intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.PHS_KEEP_ALIVE");
        PendingIntent alarmSender = PendingIntent.getBroadcast(controller.getApplicationContext(), 0, intent, 0);

        /* Calendarのインスタンスを取得 */
        Calendar calendar = Calendar.getInstance();
        // Calendar serves only as a millisecond adder on the elapsed-realtime clock, matching
        // ELAPSED_REALTIME_WAKEUP: with keepAliveSeconds 340 the trigger is elapsedRealtime() +
        // 340000 ms.
        calendar.setTimeInMillis(SystemClock.elapsedRealtime());


        /* Alertを上げる時間をkeepAliveSeconds秒後に設定 */
        calendar.add(Calendar.SECOND, keepAliveSeconds);

        /* AlarmManagerの取得 */
        AlarmManager am = (AlarmManager) controller.getSystemService(Context.ALARM_SERVICE);
        /* AlarmManagerにIntentを登録 */
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                // From KitKat on the system may defer alarms set with set, so setExact is used;
                // older versions use set, which is exact there.
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), alarmSender);
            } else {
                am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), alarmSender);
            }
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, calendar.getTimeInMillis(), alarmSender);
        }
    }


    /**
     * Bluetooth接続を待つスレッドを起動する.
     */
    private void startAcceptThread() {
        // Reports mode 0, tears down both threads and the socket with level 3, then starts a fresh
        // accept loop.
        log.trace("startBluetoothWaitThread Start.");

        setConnectMode(0);
        // Level 3 does not join the I/O thread, so this also works when PhsBluetoothThread.run
        // calls startAcceptThread at its end; it also sets ioStopped, which startIoThread requires
        // before starting a new I/O thread.
        stopBluetoothThread(3);

        synchronized (this.stateLock) {
            // Cleared only after stopBluetoothThread, which sets it true.
            acceptStopped = false;
        }
        acceptThread = new PhsBluetoothAcceptThread();
        acceptThread.setName("PhsBluetoothAcceptThread");
        acceptThread.start();

        log.trace("startBluetoothWaitThread End.");
    }

     /**
     * キープアライブ(ALARM定期実行)をスケジューリングします
     */
    private void startKeepAlive() {
        log.trace("startKeepAlive");

        // With keep-alive disabled neither the receiver nor the alarm is set up.
        if(keepAliveSeconds == 0){
            log.info("startKeepAlive not keep alive.");
            return;
        }

        synchronized (this.keepAliveLock) {
            // keepAliveRegistered makes repeated links register keepAliveReceiver only once and
            // schedule only one alarm.
            if(keepAliveRegistered == false) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.PHS_KEEP_ALIVE");
                controller.registerReceiver(this.keepAliveReceiver, filter);
                scheduleKeepAlive();
                keepAliveRegistered = true;
                keepAliveWaiting = false;
            }
        }
    }

    /**
     * キープアライブ(ALARM定期実行)のスケジューリングをキャンセルします
     */
    private void stopKeepAlive() {
        log.trace("stopKeepAlive");

        synchronized (this.keepAliveLock) {
            // Only undoes what startKeepAlive did; each step catches its own exception, so a
            // failed cancel does not keep the receiver registered.
            if(keepAliveRegistered == true) {
                try {
                    Intent intent = new Intent(controller.getApplicationContext(), AlarmRecv.class);
                    intent.setType("com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.PHS_KEEP_ALIVE");
                    PendingIntent alarmSender = PendingIntent.getBroadcast(controller.getApplicationContext(), 0, intent, 0);

                    /* AlarmManagerの取得 */
                    AlarmManager am = (AlarmManager) controller.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(alarmSender);
                }catch(Exception e){
                    this.log.trace("Exception["+e.getMessage()+"] ["+e.getCause()+"]");
                }
                try {
                    controller.unregisterReceiver(this.keepAliveReceiver);
                }catch(Exception e){
                    this.log.error("stopKeepAlive unregisterReceiver is fail.", e);
                }
                // Cleared even if unregistering threw, so the next startKeepAlive registers again.
                keepAliveRegistered = false;
            }
        }
    }

    /**
     * バージョン要求をコマンドとして送信します。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendVersionRequest() {
        // Delegates to responseHandler.respondVersion(); the result is always true and says
        // nothing about delivery.
        this.responseHandler.respondVersion();
        return true;
    }

    /*
     * write:Outputストリームへの送信を行う.
     */
    private boolean writeBytes(byte[] bytes) {
        // Returns true only if the write completed; an IOException, or any other exception such as
        // one from a null outputStream, yields false. Holding writeLock keeps frames from
        // interleaving and keeps the I/O thread from clearing outputStream mid-write.
        boolean ret = false;
        // Outputストリームへ出力
        // OutputStreamを排他制御
        synchronized (this.writeLock) {
            try {
                this.outputStream.write(bytes);
                ret = true;
            } catch (IOException e) {
                this.log.error("write IOException", e);
            } catch (Exception e) {
                this.log.error("write Exception", e);
            }
        }
        return ret;
    }

     /**
     * バイト列をそのまま送信します。
     * @param data 送信データ
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean send(byte[] data) {
        // Writes data unframed; sendCommand is the path that wraps a payload in a
        // PhsCommandPacket.
        return this.writeBytes(data);
    }

    /**
     * Bluetooth接続を切断します。
     * @return 切断結果 true:成功 false:失敗
     */
    public synchronized boolean disconnect() {
        // Order: cancel a running SO write so it stops waiting, stop status polling, then level 0
        // stops both threads and closes the socket, which ends the blocking read, and finally
        // report mode 2. Always returns true.
        log.trace("disconnect Start.");

        if(this.soWriteThread != null){
            this.soWriteThread.cancelSoWrite();
            // Cleared here; if the SO thread has not finished within cancelSoWrite's 1 s join, it
            // later sees null and skips its result notification.
            this.soWriteThread = null;
        }

        // ステータス要求スレッドを停止
        this.stopStatusThread();

        // BluetoothSocketをクローズ
        // スレッドも終了させる
        stopBluetoothThread(0);
        // 接続モードを設定します
        setConnectMode(2);

        log.trace("disconnect End.");
        return true;
    }

    /**
     * Wakes any thread waiting on keepAliveLock for a status reply; a reply arriving while
     * keepAliveWaiting is false changes nothing.
     */
    public void notifyKeepAliveReply() {
        synchronized (this.keepAliveLock) {
            if(this.keepAliveWaiting == true) {
                this.keepAliveWaiting = false;
                this.keepAliveLock.notifyAll(); // stop wait
            }
        }
    }

    /**
     * SO書込み中ならSO開始応答待ちを解除し、そうでなければリセット要求を送信するスレッドを起動する.
     */
    public boolean resetRequest2() {

        // One signal, two uses: during an SO write (soWriteThread set) it releases the wait for
        // the SO start response; otherwise it schedules command 4, which calls sendConfigRequest
        // after 100 ms. The notify happens only while soStartWaiting is true, so a late response
        // is ignored.
        synchronized (this.soLock) {
            if(this.soWriteThread != null){
                if(this.soStartWaiting == true){
                    this.soStartWaiting = false;
                    this.soLock.notifyAll(); // stop wait
                }
            }else{
                log.trace("resetRequest(so mode)");
                this.scheduleCommandWrite(4, 100, 0);
            }
            return true;
        }
    }

    /**
     * コマンドを送信します。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendSoCommand() {

        // Delegates to commandSender.resetState(); CmdWriteThread runs this as command 20 after a
        // disconnect event.
        this.commandSender.resetState();

        return true;
    }

    /**
     * ステータス要求シグナルをコマンドとして送信します。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendStatusRequest() {

        // ステータス要求のコマンド送信
        this.responseHandler.requestPhsStatus();
        // Always true: responseHandler.requestPhsStatus() is called with no result checked.
        // PhsStatusRequestThread calls this on every tick.
        return true;
    }

    /**
     *リセット要求シグナルをコマンドとして送信します。
     *@return 送信結果 true:成功 false:失敗
     */
    public boolean sendConfigRequest() {

        // リセット要求のコマンド送信
        this.responseHandler.resetPhs();
        // Calls responseHandler.resetPhs(); command 4 and the failed version check both use it.
        // Always true.
        return true;
    }


    /**
     * 情報要求シグナルをコマンドとして送信します。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendInfoRequest() {

        // 情報要求のコマンド送信
        this.responseHandler.requestAntennaSearch();
        // Calls responseHandler.requestAntennaSearch(). Always true.
        return true;
    }

    /**
     * SO使用開始要求シグナルをコマンドとして送信します。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendSoStart() {

        // SO使用開始要求のコマンド送信
        this.responseHandler.requestSoStart();
        // Calls responseHandler.requestSoStart() without waiting; SoWriteThread sends the same
        // request itself and waits on soLock. Always true.
        return true;
    }

    /*
     * ステータス要求スレッドを終了
     */
    public void stopStatusThread() {
        // Sets the shared flag, then interrupts so a thread sleeping through its interval wakes,
        // sees statusStopped and ends. The thread is not joined, and a null thread makes this a
        // no-op.
        if(this.statusThread != null){
            statusStopped = true;
            try {
                this.statusThread.interrupt();
            }catch (Exception e){
                this.log.error("phsStatusRequestThread stop error",e);
            }
            this.statusThread = null;
        }
    }

    /**
     * PHSCont のUninitメソッド.
     * @return 処理結果 true:成功 false:失敗
     */
    public synchronized boolean uninit() {
        // Only drops references; threads, sockets and the keep-alive receiver are left as they
        // are, so disconnect is the call that stops them. commandSender and responseHandler are
        // kept.
        log.trace("uninit Start.");

        socket = null;
        adapter = null;
        controller = null;
        transmitter = null;
        pendingQueue = null;
        parser = null;

        log.trace("uninit End.");
        return true;
    }

    /**
     * バージョン要求を送信します。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendPowerRequest() {

        // Calls responseHandler.requestVersion(). Always true.
        this.responseHandler.requestVersion();

        return true;
    }

    /**
     * コマンドのログ用文字列を作成
     *
     * @param buf
     * @return
     */
    private static String describeFrame(byte[] buf, int len) {

        // Builds a log line: an optional leading "CMD" is skipped, then byte 0 is the sequence,
        // bytes 1-2 the command, byte 3 the command code and the rest payload. Needs at least four
        // bytes after the prefix. Example: {05,00,10,20,33} gives "(" + codeName(0x20) + ")05 0010
        // 20 33".
        StringBuilder string = new StringBuilder();
        int exData = 0;

        // 先頭の"CMD"は読み飛ばす
        if(len >= 3 && buf[0] == 67 && buf[1] == 77 && buf[2] == 68){
            exData = 3;
        }
        byte[] recvData = new byte[len - exData];
        System.arraycopy(buf,exData,recvData,0,recvData.length);

        byte seq = recvData[0];
        byte[] cmd = Arrays.copyOfRange(recvData,1,3);
        byte cmdStr = recvData[3];
        byte[] payload = Arrays.copyOfRange(recvData,4,recvData.length);

        // Codes 0x7f and 0xFF get the "(Ack)" label instead of a MessageCodes name.
        if( cmdStr == 0x7f || cmdStr == (byte)0xFF){   //ACK
            string.append("(Ack)");
            string.append(String.format("%02x",seq));
            string.append(" ");
            string.append(toHex(cmd));
            string.append(" ");
            string.append(String.format("%02x",cmdStr));
            string.append(" ");
            string.append(toHex(payload));
        }else if(payload != null && payload.length > 0){
            string.append("("+MessageCodes.codeName(cmdStr) +")");
            string.append(String.format("%02x",seq));
            string.append(" ");
            string.append(toHex(cmd));
            string.append(" ");
            string.append(String.format("%02x",cmdStr));
            string.append(" ");
            string.append(toHex(payload));
        }else{
            string.append("("+MessageCodes.codeName(cmdStr) +")");
            string.append(String.format("%02x",seq));
            string.append(" ");
            string.append(toHex(cmd));

            string.append(" ");
            string.append(String.format("%02x",cmdStr));
        }
        return string.toString();
    }

    /**
     * retainLevel picks what survives. 0: stop and join both threads and close socket. 3: the
     * same, except the I/O thread is interrupted but neither joined nor cleared. 2: only the
     * accept side is stopped and socket is kept; the accept thread is not joined because
     * startIoThread calls this from that very thread, while an existing I/O thread is joined.
     * Every level sets acceptStopped and closes the server socket.
     */
    private void stopBluetoothThread(int retainLevel) {
        log.trace("stopBluetoothThread Start. [" + retainLevel + "]");
        synchronized (this.stateLock) {
            // Flags are set under stateLock so both loops see them at their next isStopped check;
            // the interrupts alone do not end a blocking accept or read.
            acceptStopped = true;
            if(this.acceptThread != null){
                this.acceptThread.interrupt();
            }
            if(retainLevel == 0 || retainLevel == 3){
                ioStopped = true;
                if(this.ioThread != null){
                    this.ioThread.interrupt();
                }
            }
        }

        // Closing the server socket makes a blocked accept() throw, which returns the accept loop
        // to its stop check.
        if(serverSocket != null){
            try {
                serverSocket.close();
            } catch (IOException e) {
                log.error("mBluetoothServerSocket close() failed", e);
            }
            serverSocket = null;
        }

        // Closing socket likewise makes the I/O thread's blocking read throw and leave its loop.
        if(retainLevel == 0 || retainLevel == 3){
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    log.error("mBluetoothSocket close() failed", e);
                }
                socket = null;
            }
        }

        // Short pause so the interrupted threads can reach their stop checks before the joins.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // 例外は無視
        }

        // Each join waits at most 1000 ms; the reference is cleared even if the thread is still
        // alive after that.
        if(retainLevel != 2){
            if(acceptThread != null){
                if(acceptThread.isAlive()){
                    try {
                        acceptThread.join(1000);
                    } catch (InterruptedException e) {
                        // 例外は無視
                    }
                }
                acceptThread = null;
            }
        }

        if(retainLevel != 3){
            if( ioThread != null){
                if( ioThread.isAlive()){
                    try {
                        ioThread.join(1000);
                    } catch (InterruptedException e) {
                        // 例外は無視
                    }
                }
                ioThread = null;
            }
        }

        log.trace("stopBluetoothThread End. [" + retainLevel + "]");

    }

    /**
     * PHSCont のInitメソッド.
     * @param phsCtrl PHSコントローラクラス
     * @return 処理結果 true:成功 false:失敗
     */
    public synchronized boolean init(PhsController phsCtrl) {
        // Must run before connect2: it creates the command builders and the receive chain the I/O
        // thread uses. Calling it again replaces all of them.
        log.trace("init Start.");

        controller = phsCtrl;
        adapter = BluetoothAdapter.getDefaultAdapter();
        commandSender = new PhsCommandSender(this);
        responseHandler = new PhsCommands(this);
        transmitter = new PhsSender(this);
        pendingQueue = new PhsReceiver();
        // The parser is wired to the receive queue, the sender and this manager.
        parser = new PhsFrameParser(pendingQueue, transmitter , this);

        commandPending = false;
        log.trace("init End.");
        return true;
    }

    /*
     * バイト列から16進表示文字列を返す
     */
    private static String toHex(byte[] bytes) {
        // Lower-case two-digit hex per byte with no separator, e.g. {0x0a,0xff} gives "0aff"; an
        // empty array gives null.
        String output = null;
        for (byte b: bytes) {
            String s = String.format("%02x", b);
            output = (output == null)? s : output + s;
        }
        return output;
    }

    /**
     * 受信データの解析とPHSコントロールへの通知を行います。
     *
     * @param cmdPacket
     */
    private void dispatchPacket(PhsCommandPacket cmdPacket) {

        // First filters repeats by sequence number, then acknowledges and handles the command; a
        // packet judged a repeat is only acknowledged again. Link commands are all codes except
        // ACK and the three responses listed in isLinkCommand.
        byte cmd = cmdPacket.getCommand();

        int recvSeq = cmdPacket.getReceivedSeq();
        int checkSeq = recvSeq;
        // Wrap detection: a number below 50 after one above 100 is treated as 256, newer than
        // anything seen. Example: last 250, received 3 gives checkSeq 256 > 250, so 3 becomes
        // lastRecvCmdSeqNo and seqWrapped is set.
        if(recvSeq < 50 && this.lastRecvCmdSeqNo > 100){    //前回受信のシーケンス番号が100をこえていたのに初期値に戻った場合
            log.trace("onEvent seqNo reset. seqNo:"+ recvSeq +" lastRecvCmdSeqNo:"+ lastRecvCmdSeqNo);
            checkSeq = 256;//新しいシーケンス番号として扱う
            this.seqWrapped = true;
        }

        // A newer sequence is always stored. A link command also becomes the acknowledged sequence
        // and clears both flags; a non-link command whose number equals lastAckSeqNo sets
        // seqOverlap so a later link command with that number still gets through.
        if( checkSeq > this.lastRecvCmdSeqNo){
            this.lastRecvCmdSeqNo = cmdPacket.getReceivedSeq();
            if(this.isLinkCommand(cmd)){
                this.lastAckSeqNo = this.lastRecvCmdSeqNo;
                this.seqOverlap = false;
                this.seqWrapped = false;
            }else if(this.lastRecvCmdSeqNo == this.lastAckSeqNo) {
                this.seqOverlap = true;
            }
        }else if(cmd != (byte)0xff) {  //ACK以外
            // Not newer and not an ACK: after a wrap the received number is lifted by 0xff (255)
            // so it compares against the pre-wrap lastAckSeqNo. Example: lastAckSeqNo 250,
            // seqWrapped, received 2 gives 257 > 250, so it is accepted.
            int ackCheckSeq = this.seqWrapped ? recvSeq + 0xff : recvSeq;
            // A link command passes if it is past lastAckSeqNo or seqOverlap allows a repeat;
            // anything else, such as link command 10 again after lastAckSeqNo 10, is acknowledged
            // again but not handled a second time.
            if(this.isLinkCommand(cmd) && (ackCheckSeq > this.lastAckSeqNo || this.seqOverlap)){
                this.lastAckSeqNo = cmdPacket.getReceivedSeq();
                this.seqOverlap = false;
                this.seqWrapped = false;
            }else{
                this.sendAck(cmdPacket);
                log.trace("CMD_onEvent SeqNo overlap error");
                return;
            }
        }

        // Command bytes are signed, so case -127 matches byte 0x81 and case -1 matches 0xff.
        // Almost every case sends its ACK before acting, so the ACK goes out even if handling
        // later throws into onRead's catch.
        switch(cmd){
            case -127: { // バージョン通知

                // Marks the version as received first so the pending version check sees it; a
                // non-zero parse result is only logged, and command 2 is then scheduled with no
                // delay, calling sendVersionRequest and requestBattery on its own thread.
                this.versionReceived = true;
                // Ack返信
                this.sendAck(cmdPacket);

                // バージョン情報確認
                int result = this.responseHandler.parseCurrentStatus(cmdPacket);
                if(result != 0){
                    log.trace("onEvent onVersionRequest version error");
                }

                // 受信開始
                this.scheduleCommandWrite(2, 0, cmdPacket.getReceivedSeq());
                break;
            }
            case -40: // Low Batteryアラーム通知

                // Ack返信
                this.sendAck(cmdPacket);

                // The flag parsed here is read back through outgoingAllowed(); the event is only
                // logged and the controller is not told.
                this.responseHandler.parseOutgoingFlag(cmdPacket);

                // バッテリーアラーム状態確認
                if(this.responseHandler.outgoingAllowed()){
                    log.trace("onEvent Low battery alarm ON");
                }else{
                    log.trace("onEvent Low battery alarm OFF");
                }

                break;
            case -108: { // 着信情報

                // Ack返信
                this.sendAck(cmdPacket);

                // commandSender is updated first; a null call-info attachment is logged and the
                // controller is not notified.
                commandSender.onCalled(cmdPacket);

                BtComsCalledInfo callInfo = (BtComsCalledInfo)cmdPacket.getAttachment();
                if (callInfo == null) {
                    log.error("BtComsCalledNoInfo is null");
                    break;
                }

                ConnectInfo obj = new ConnectInfo();
                obj.primaryNumber   = callInfo.calledNumber;
                obj.secondaryNumber = callInfo.calledName;
                // Byte fields are masked with 0xff so ConnectInfo gets 0-255 rather than negative
                // ints.
                obj.pi       = callInfo.typeCode & 0xff;
                obj.callerKey = callInfo.flagValue & 0xff;
                obj.peerId   = callInfo.extra;
                obj.callType = callInfo.extraFlag & 0xff;

                controller.notifyOnIncomingCall(obj);

                break;
            }
            case -109: { // 応答

                // Ack返信
                this.sendAck(cmdPacket);

                commandSender.onAnswer(cmdPacket);

                // The attachment is taken as the peer address string. Order: status polling stops,
                // the transmitter starts, then the controller is told.
                String peerAddress = (String)cmdPacket.getAttachment();

                // 定期的なステータス要求を停止
                this.stopStatusThread();

                // 送信開始
                this.transmitter.setSending(true);

                //コントローラに通知
                controller.notifyOnConnect(peerAddress);

                break;
            }
            case -107: // 切断

                // Ack返信
                this.sendAck(cmdPacket);

                // 送信停止
                this.transmitter.setSending(false);

                // Sending was switched off before commandSender and the controller hear of the
                // disconnect; 200 ms later command 20 runs sendSoCommand, which calls
                // commandSender.resetState().
                this.commandSender.onDisconnect(cmdPacket);

                // 定期的なステータス要求を停止
                this.stopStatusThread();

                controller.notifyOnReleaseRequest();

                // 200ms後にコマンド送信
                this.scheduleCommandWrite(20, 200, cmdPacket.getReceivedSeq());

                break;
            case -111:

                // Ack返信
                this.sendAck(cmdPacket);

                // commandSender first, then notifyOnOriginateCallResponse; the transmitter is not
                // started here.
                this.commandSender.onOriginateCall();

                controller.notifyOnOriginateCallResponse();

                break;
            case -110:

                // Ack返信
                this.sendAck(cmdPacket);

                // Unlike -111, this starts the transmitter after notifying the controller; -78
                // does the same with notifyOnProgressIndication.
                this.commandSender.onAlert();

                controller.notifyOnAlert();

                this.transmitter.setSending(true);

                break;
            case -106:

                // Ack返信
                this.sendAck(cmdPacket);

                // Stops status polling but leaves the transmitter as it is; releaseCall is what
                // switches it off on the local side.
                this.commandSender.onRelease();

                // 定期的なステータス要求を停止
                this.stopStatusThread();

                controller.notifyOnReleaseResponse();

                break;
            case -78:

                // Ack返信
                this.sendAck(cmdPacket);

                this.commandSender.onCallStart();

                controller.notifyOnProgressIndication();

                this.transmitter.setSending(true);

                break;
            case -23: { // 設定通知

                // Ack返信
                this.sendAck(cmdPacket);

                // Needs at least five bytes: data[0] is skipped and data[1..4] fill the four
                // settings fields as unsigned values; shorter data is logged and not reported.
                this.responseHandler.passThrough(cmdPacket);

                byte[] data = (byte[]) cmdPacket.getAttachment();

                if(data == null || data.length < 5){
                    log.error("RESPONSE_UI_SETTING msg size error");
                    break;
                }

                CallSettings obj2 = new CallSettings();

                obj2.enabled 	   = data[1] & 0xFF; // CONSOLE_LOCK
                obj2.level 	= data[2] & 0xFF; // BLUETOOTH_CLASS
                obj2.offset  	   = data[3] & 0xFF; // SLEEP_MODE
                obj2.limit   	   = data[4] & 0xFF; // SLEEP_TIME

                log.trace("RESPONSE_UI_SETTING CONSOLE_LOCK    :"+obj2.enabled);
                log.trace("RESPONSE_UI_SETTING BLUETOOTH_CLASS :"+obj2.level);
                log.trace("RESPONSE_UI_SETTING SLEEP_MODE      :"+obj2.offset);
                log.trace("RESPONSE_UI_SETTING SLEEP_TIME      :"+obj2.limit);

                controller.notifyOnSettingResponse(obj2);

                break;
            }
            case -77: { // 不在通知

                // Ack返信
                this.sendAck(cmdPacket);

                // The controller is notified only when the parsed list holds at least one entry.
                this.responseHandler.parseMissedCalls(cmdPacket);

                MissedCallList missedCallList = (MissedCallList)cmdPacket.getAttachment();
                if(missedCallList != null && missedCallList.missedCallCount() > 0){
                    controller.notifyOnMissedIncomingCall(missedCallList.getMissedCalls());
                }

                break;
            }
            case -43: // リセット通知

                // Ack返信
                this.sendAck(cmdPacket);

                // Consumed and logged only; nothing is reported.
                this.responseHandler.skipMessage(cmdPacket);

                log.trace("onEvent Reset indication");

                break;
            case -37: { // 品質アラーム通知

                // Ack返信
                this.sendAck(cmdPacket);

                // Both outcomes notify the controller, with retryB 1 when confSynced() is true and
                // 0 otherwise.
                this.responseHandler.parseConfSync(cmdPacket);

                if(this.responseHandler.confSynced()){
                    log.trace("onEvent PHS quality alarm ON");
                    CallSettings obj2 = new CallSettings();
                    obj2.retryB = 1;
                    controller.notifyOnPhsQualityAlerm(obj2);
                }else{
                    log.trace("onEvent PHS quality alarm OFF");
                    CallSettings obj2 = new CallSettings();
                    obj2.retryB = 0;
                    controller.notifyOnPhsQualityAlerm(obj2);
                }

                break;
            }
            case -47:
            case -46: {

                // Ack返信
                this.sendAck(cmdPacket);

                // Any keep-alive waiter is woken before the status is parsed.
                this.notifyKeepAliveReply();

                this.responseHandler.parseDeviceInfo(cmdPacket);

                BtComsConfInfo battInfo  = (BtComsConfInfo)cmdPacket.getAttachment();

                CallSettings obj2 = new CallSettings();
                obj2.codecA 	   = battInfo.antenna;
                obj2.codecB 	= battInfo.battery;
                obj2.retryA  = battInfo.location ? (byte)1 : (byte)0;
                // retryB is 1 when antenna is 0 and 0 for any other value; retryA mirrors location
                // as 1 or 0.
                obj2.retryB  	   = battInfo.antenna != 0 ? (byte)0 : (byte)1;

                controller.notifyOnPhsStatusRes(obj2);

                break;
            }
            case -45: { // PHS機器設定一括通知
                // Ack返信
                this.sendAck(cmdPacket);

                // Full configuration notice: logged field by field, copied into CallSettings with
                // the same antenna-to-retryB rule as the status response, and answered with
                // command 89 after 100 ms.
                this.responseHandler.parseStatusInfo(cmdPacket);

                BtComsConfInfo info  = (BtComsConfInfo)cmdPacket.getAttachment();
                if(info == null){
                    log.error("BtComsConfSyncInfo is null");
                    break;
                }

                log.trace("RESPONSE_UI_PHS_CONF_SYNC Antenna :"+info.antenna);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC Battery :"+info.battery);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC FW      :"+info.firmware);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC Model   :"+info.model);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC Select  :"+info.select);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC OS1     :"+info.os1);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC OS2     :"+info.os2);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC OS3     :"+info.os3);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC Loc     :"+info.location);
                log.trace("RESPONSE_UI_PHS_CONF_SYNC TESTMODE:"+info.testMode);

                CallSettings obj3 = new CallSettings();
                obj3.codecA 	    = info.antenna;
                obj3.codecB 	= info.battery;
                obj3.account 	    = info.firmware;
                obj3.server    = info.model;
                obj3.codecC 	= info.select;
                obj3.hostB    = info.os1;
                obj3.textB    = info.os2;
                obj3.urlB    = info.os3;
                obj3.retryA  = info.location ? (byte)1 : (byte)0;
                obj3.retryC  = info.testMode ? (byte)1 : (byte)0;
                obj3.retryB  	   = info.antenna == 0 ? (byte)1 : (byte)0;

                //PHS返信
                this.scheduleCommandWrite(89, 100, cmdPacket.getReceivedSeq());

                controller.notifyOnConfigureSyncResponse(obj3);

                // select 255 goes through resetRequest2 (release a waiting SO write, otherwise a
                // delayed reset request); test mode instead schedules setAutoMode(false) after 100
                // ms, only under the one package name and when SettingsStore reports test mode
                // off.
                if(info.select == 255) {// SOモードの場合
                    log.trace("onEvent so mode");
                    resetRequest2();
                } else if(info.testMode){
                    log.trace("onEvent test mode");
                    if(controller.getPackageName().equals("com.zenlabex.android.endd.univerge.st.imeru") && !SettingsStore.isPhsTestMode(controller)) {
                        this.scheduleCommandWrite(67, 100, cmdPacket.getReceivedSeq());
                    }
                }
                break;
            }
            case -44: {
                // Ack返信
                this.sendAck(cmdPacket);
                // The attachment is decoded with the platform default charset and passed on as
                // text.
                this.responseHandler.parseSettingsBlock(cmdPacket);
                String json2 = new String((byte[])cmdPacket.getAttachment());
                controller.notifyOnTestInfo(json2);
                break;
            }
            case -31: // SO開始応答
                // Ack返信
                this.sendAck(cmdPacket);
                // The SO start response releases SoWriteThread through resetRequest2; with no SO
                // write running it schedules a reset request instead.
                this.responseHandler.parseInfoBlock(cmdPacket);
                log.trace("onEvent response so start");
                resetRequest2();
                break;
            case -30: // SO書込み応答
                // Ack返信
                this.sendAck(cmdPacket);
                this.responseHandler.parseAntennaFlag(cmdPacket);
                log.trace("onEvent response so write. result:"+this.responseHandler.antennaSearching());
                // The value from antennaSearching() after parseAntennaFlag is stored only if
                // SoWriteThread is still waiting for it.
                setSoWriteResult(this.responseHandler.antennaSearching());
                break;
            case -29: // SO選択応答
                // Ack返信
                this.sendAck(cmdPacket);
                this.responseHandler.parseKeyPadFlag(cmdPacket);

                log.trace("onEvent response so select. result:"+this.responseHandler.keyPadEnabled());
                // keyPadEnabled() after parseKeyPadFlag is reported as the SO select result.
                controller.notifyOnSoSelectResponse(this.responseHandler.keyPadEnabled());
                break;
            case -1: //ACK
                // ACKs are not acknowledged; checkAck may release a sendCommand waiting for this
                // one.
                this.checkAck(cmdPacket);
                break;
            // Unknown commands are neither acknowledged nor reported.
            default:
                break;
        }
    }

    /**
     * 交信リンク確認のON/OFF設定を行います。
     *
     * @param flag 交信リンク確認信号
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean setLinkMode(boolean flag) {

        // Forwarded to commandSender.setLinkMode; always true.
        this.commandSender.setLinkMode(flag);

        return true;
    }

    /**
     * 現在のバッテリー状態要求 を送信します。
     *
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean requestBattery() {
        // Sends responseHandler.syncConfTime(0); command 2 calls this right after
        // sendVersionRequest.
        this.responseHandler.syncConfTime(0);
        return true;
    }

    /**
     * SO選択要求を送信します。
     * @param value 選択値
     * @return 要求結果 true:成功 false:失敗
     */
    public boolean setPowerMode(int value) {
        // Sends responseHandler.selectSo(value) and marks a settings command as sent; the reply
        // comes back as event -29.
        this.responseHandler.selectSo(value);
        this.commandPending = true;
        return true;
    }

    /**
     * Bluetooth接続を行います。
     *
     * @param address "デバイス名\アドレス"形式の文字列
     * @param connectType 接続種別
     * @return 接続結果 true:成功 false:失敗
     */
    public synchronized boolean connect2(String address, int connectType) {
        // address must hold "name\address"; without a backslash indexOf gives -1 and substring
        // throws. Example: "dev\" gives deviceName "dev" and an empty address, so any peer named
        // "dev" is accepted. Returns true at once; progress arrives through
        // notifyOnConnectStatesChange.
        this.connectType = connectType;
        if(adapter == null){
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        this.deviceName = address.substring(0,address.indexOf("\\"));
        this.deviceAddress = address.substring(address.indexOf("\\")+1);

        this.log.trace("[Bluetooth] connect() device [" + this.deviceName + "] [" + this.deviceAddress + "]");
        startAcceptThread();
        return true;
    }

    /**
     * 受信コマンドに対するAckを送信
     * @return
     */
    public boolean sendAck(PhsCommandPacket cmdPacket) {

        // The ACK bytes come from the received packet and are sent without waiting for an ACK in
        // return.
        this.sendCommand(cmdPacket.getAckPacket(),false);
        return true;
    }

    /**
     * 接続モードをコントローラへ通知します。
     *
     * @param status 接続モード
     * @return 通知結果 true:成功 false:失敗
     */
    public boolean setConnectMode(int status) {
        // The mode is stored even when controller is null, as after uninit; only the notification
        // is skipped.
        this.connectMode = status;

        // コントローラへ通知
        if(this.controller != null){
            this.controller.notifyOnConnectStatesChange(this.connectMode);
        }else{
            this.log.trace("not notify, because PhsController is NULL.");
        }

        return true;
    }

    /**
     * コマンドを送信します。
     *
     * @param waitAckFlag ACKを受信するかどうかのフラグ
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean sendCommand(byte[] payload,boolean waitAckFlag) {
        // Wraps payload in a PhsCommandPacket and writes it. Without ACK waiting it returns true
        // whenever outputStream was non-null, whatever writeBytes returned; with waitAckFlag it
        // returns true once a matching ACK arrives and false after maxWriteRetries + 1 writes
        // without one.
        PhsCommandPacket command = new PhsCommandPacket(payload,null,0,(byte)0);
        byte[] data = command.getPacket();
        if(this.outputStream == null){
            return false;
        }
        if(waitAckFlag){
            // ackWriteLock keeps a second ACK-waiting sender from overwriting expectedAckCmd and
            // expectedAckSeq; ackLock.wait releases only ackLock, so checkAck can enter to match
            // the ACK.
            synchronized (this.ackWriteLock) {
                synchronized (this.ackLock) {
                    awaitingAck = true;
                    // Offsets 6 and 3 of the built packet are what checkAck compares against bytes
                    // 1 and 0 of an ACK payload.
                    expectedAckCmd = data[6];
                    expectedAckSeq = data[3];

                    for (int count=0 ; count<=maxWriteRetries ; count++){
                        this.log.trace("CMD_write start "+ count +" "+ describeFrame(data, data.length));

                        // Outputストリームへ出力
                        this.writeBytes(data);
                        this.log.trace("write end");

                        // 返信を待つ
                        try {
                            // A timeout, a spurious wakeup and an interrupt all fall through to
                            // the awaitingAck check; interrupts are swallowed.
                            this.ackLock.wait(ackWaitMs);
                        } catch (InterruptedException e) {
                            // 例外は無視
                        }
                        if(awaitingAck == false){
                            this.log.trace("CMD_ack wait end");
                            break;
                        }
                        // With maxWriteRetries 3: writes at count 0, 1, 2 and 3, each followed by
                        // up to 500 ms of waiting, then false.
                        if(count == maxWriteRetries){
                            return false;
                        }
                    }
                }
            }
        } else {

            this.log.trace("CMD_write start "+ describeFrame(data, data.length));

            // Outputストリームへ出力
            this.writeBytes(data);
            this.log.trace("write end");

        }
        return true;
    }

    /**
     * 停止シーケンスを送る。
     * @return 送信結果 true:成功 false:失敗
     */
    public boolean stopSession() {
        // Stops status polling, then commandSender.stop(); the transmitter and the link are left
        // alone.
        this.stopStatusThread();
        // 送信停止
        this.commandSender.stop();
        return true;
    }

    public boolean setFramingEnabled(boolean serial) {
        // parser exists only between init and uninit.
        this.parser.checksumEnabled = serial;
        return true;
    }

    /*
      Ack受信
     */
    public boolean checkAck(PhsCommandPacket cmdPacket) {
        // Runs for every received ACK; only one matching the pending command's sequence and code
        // releases the waiter, and any other ACK is ignored. The payload needs at least two bytes.
        synchronized (this.ackLock) {
            byte[] payload = cmdPacket.getPayload();
            if(awaitingAck == true && expectedAckCmd == payload[1] && expectedAckSeq == payload[0]){
                awaitingAck = false;
                ackLock.notifyAll(); // stop wait
            }
        }
        return true;
    }

    /**
     * Bluetooth通信を行うスレッドを起動する.
     */
    private void startIoThread(BluetoothSocket socket, int retainLevel) {
        // Runs only when ioStopped is true, which only stopBluetoothThread at level 0 or 3 sets;
        // startAcceptThread always does that before accepting.
        log.trace("startBluetoothThread Start.");

        if(!ioStopped){
            log.trace("PhsBluetoothThread is started.");
            return;
        }

        // socket is stored before stopBluetoothThread(retainLevel); level 2 does not close it, so
        // the new link survives.
        this.socket = socket;

        // From the accept thread this runs with level 2, which sets acceptStopped, so that accept
        // loop ends after the handoff.
        stopBluetoothThread(retainLevel);

        ioStopped = false;
        ioThread = new PhsBluetoothThread();
        ioThread.setName("PhsBluetoothThread");
        ioThread.start();

        log.trace("startBluetoothThread End.");
    }

    /**
     * 受信コマンドの解析を行う。
     *
     * @param buf 受信データ
     * @param len 受信データの長さ
     * @return 解析結果
     */
    public boolean onRead(byte[] buf, int len) {
        // Wraps the bytes in a PhsCommandPacket and dispatches it; exceptions from dispatchPacket
        // are logged and not passed to the caller. Always true.
        PhsCommandPacket packet = new PhsCommandPacket(null,buf,len,(byte)0);
        this.log.trace("CMD_onRead "+ describeFrame(buf, len));
        try {
            this.dispatchPacket(packet);
        }catch (Exception e){
            this.log.error("onRead -> onEvent error",e);
        }
        return true;
    }

    /**
     * キープアライブとステータス要求間隔を設定します。
     */
    public void setKeepAliveParams(int keepAliveSeconds, int statusIntervalMs) {
        // Takes effect on the next scheduleKeepAlive and startStatusThread(2); an alarm already
        // set or a poll thread already running keeps the old values.
        this.keepAliveSeconds = keepAliveSeconds;
        this.statusIntervalMs = statusIntervalMs;
    }

    /**
     * 発信要求を送信し、ステータス要求スレッドを起動します。
     */
    public boolean makeCall(String number) {
        // Sends the originate request with useAuthLink and useSecureLink, then polls status every
        // 1200 ms (type 1) until an answer, disconnect or release event stops it.
        this.commandSender.originate(number, useAuthLink, useSecureLink);
        startStatusThread(1);
        return true;
    }

    /**
     * ステータス要求を停止し、送信を止めて切断要求を送信します。
     */
    public boolean releaseCall(byte cause) {
        // Polling stops and sending is switched off before the release command goes out with
        // cause.
        this.stopStatusThread();
        this.transmitter.setSending(false);
        this.commandSender.release(cause);
        return true;
    }

    /**
     * 待受要求を送信し、ステータス要求スレッドを起動します。
     */
    public boolean requestIdle() {
        // Idle request followed by type-2 polling: first request after 500 ms, then every
        // statusIntervalMs, unless that is 0 or less.
        this.commandSender.requestIdle();
        startStatusThread(2);
        return true;
    }

    /**
     * SO書込みスレッドを起動します。
     */
    public boolean startSoWrite(int boxNo, String psNo, String passwd) {
        // Starts the two-step SO write in the background and returns at once; the outcome arrives
        // through notifyOnSoWriteResponse. These first two rejections (no open link, SO write
        // already running) return false without notifying the controller.
        if(this.outputStream == null){
            log.error("SoWriteThread disconnect error");
            return false;
        }
        if(this.soWriteThread != null){
            log.error("SoWriteThread is not null error");
            return false;
        }
        // boxNo must be 0, 1 or 2; psNo at most 8 bytes in the default charset (8 ASCII digits
        // pass, 9 fail); passwd null, empty or exactly 4 bytes. Each rejection here reports false
        // to the controller.
        if(boxNo >= 0 && 2 >= boxNo){
            if(psNo != null && psNo.getBytes().length > 8){
                log.error("psNo error");
                controller.notifyOnSoWriteResponse(false);
                return false;
            }
            if(passwd != null && passwd.length() != 0 && passwd.getBytes().length != 4){
                log.error("passwd error");
                controller.notifyOnSoWriteResponse(false);
                return false;
            }
            this.soWriteThread = new SoWriteThread();
            if(this.soWriteThread == null){
                log.error("SoWriteThread new error");
                controller.notifyOnSoWriteResponse(false);
                return false;
            }
            this.soWriteThread.setName("SoWriteThread");
            this.soWriteThread.setParams(boxNo, psNo, passwd);
            // Reset before start, so a timeout in either step reports false.
            this.soWriteResult = false;
            this.soWriteThread.start();
            return true;
        }
        log.error("boxNo error");
        controller.notifyOnSoWriteResponse(false);
        return false;
    }

    /**
     * ステータス要求スレッドを起動します。
     * @param type 2:statusIntervalMs間隔 それ以外:1200ms間隔
     */
    public void startStatusThread(int type) {
        // Replaces any running poll thread. Type 2 uses statusIntervalMs and is skipped when that
        // is 0 or less; every other type polls every 1200 ms.
        this.stopStatusThread();
        int interval;
        if(type == 2){
            interval = this.statusIntervalMs;
            if(interval <= 0){
                log.info("PhsStatusRequestThread disable");
                return;
            }
        }else{
            interval = 1200;
        }
        // The shared stop flag is cleared only after stopStatusThread has set it and interrupted
        // the old thread.
        statusStopped = false;
        this.statusThread = new PhsStatusRequestThread();
        this.statusThread.setName("PhsStatusRequestThread");
        PhsStatusRequestThread thread = this.statusThread;
        thread.statusType = type;
        thread.intervalMs = interval;
        thread.start();
    }

    /**
     * SO書込み応答の結果を設定し、応答待ちを解除します。
     */
    public boolean setSoWriteResult(boolean result) {
        // Ignored unless SoWriteThread is waiting for the write response, so a late or unrelated
        // response cannot change soWriteResult.
        synchronized (this.soLock) {
            if(this.soWriteWaiting){
                this.soWriteResult = result;
                this.soWriteWaiting = false;
                this.soLock.notifyAll(); // stop wait
            }
            return true;
        }
    }

    /**
     * ACK and the responses -47, -46 and -44 are excluded, so they never move lastAckSeqNo in
     * dispatchPacket; every other code counts as a link command.
     */
    private boolean isLinkCommand(byte cmd){
        if(
            cmd == (byte)0xff //ACK
            || cmd == -47
            || cmd == -46
            || cmd == -44
        ) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Always true; neither flag is stored.
     */
    public boolean setConnectOptions(boolean first, boolean second) {
        return true;
    }

    /**
     * A null or empty deviceAddress accepts every peer; otherwise the comparison ignores case, so
     * "aa" matches "AA".
     */
    private boolean matchesDeviceAddress(String remoteAddress) {
        if (deviceAddress == null || deviceAddress.length() == 0) {
            return true;
        }
        return deviceAddress.equalsIgnoreCase(remoteAddress);
    }

    /**
     * One instance per startAcceptThread call; it ends once it has handed a socket to
     * startIoThread, or when stopped or unable to open a server socket.
     */
    class PhsBluetoothAcceptThread extends Thread {
        /**
         * Read under stateLock, the same lock stopBluetoothThread writes the flag under.
         */
        public boolean isStopped() {
            boolean ret = false;
            synchronized (stateLock) {
                ret = acceptStopped;
            }
            return ret;
        }

        public void run() {
            log.trace("PhsBluetoothAcceptThread start");

            while (!isStopped()) {
                // 受信を待つ
                log.trace("Bluetooth accept start");

                try {
                    // A server socket is opened on every iteration because the previous one is
                    // closed after each accept or rejection; failing to open one ends the loop
                    // without starting an I/O thread.
                    if(connectType == 0) {
                        serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord(
                                "CVP", ServiceUuids.CHARACTERISTIC_UUID);
                    }else{
                        serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord(
                                "CVP", ServiceUuids.SERVICE_UUID);
                    }
                } catch (Exception e) {
                    log.error("BluetoothServerSocket create() failed", e);
                    break;
                }
                if(serverSocket == null){
                    log.error("BluetoothServerSocket is null");
                    break;
                }
                BluetoothSocket tmpSocket = null;
                try {
                    log.trace("[Bluetooth] accept()...");
                    // Blocks until a peer connects or the server socket is closed; a failure
                    // leaves tmpSocket null and the loop re-checks its stop flag.
                    tmpSocket = serverSocket.accept();
                    log.trace("[Bluetooth] accept() !");
                } catch (Exception e) {
                    log.error("[Bluetooth] BluetoothServerSocket accept() failed [" + e.getMessage() + "]");
                }
                if(tmpSocket == null){
                    log.error("tmpBluetoothSocket is null");
                    continue;
                }

                // A peer with another name, or an address matchesDeviceAddress rejects, is closed
                // along with the server socket and the loop listens again.
                if(deviceName.equals(tmpSocket.getRemoteDevice().getName()) == false
                        || matchesDeviceAddress(tmpSocket.getRemoteDevice().getAddress()) == false) {
                    log.trace("[Bluetooth] It isn't this device. ["+tmpSocket.getRemoteDevice().getName()+ "], so continue.");
                    try {
                        tmpSocket.close();
                        serverSocket.close();
                    } catch (Exception et) {
                        log.error("BluetoothServerSocket close() failed", et);
                    }
                    continue;
                }

                // 受信を終了

                try {
                    // Closed once the right peer is found, so no second peer is accepted
                    // meanwhile.
                    serverSocket.close();
                } catch (Exception e) {
                    log.error("BluetoothServerSocket close() failed", e);
                }
                serverSocket = null;

                synchronized (stateLock) {
                    // 受信スレッド開始
                    log.trace("PhsBluetoothAcceptThread connected");

                    // Level 2 keeps tmpSocket open and sets acceptStopped, so this loop ends after
                    // the handoff.
                    startIoThread(tmpSocket,2);
                }

                log.trace("Bluetooth accept end");
            }

            log.trace("PhsBluetoothAcceptThread end");
        }
    }

    /**
     * バイト列をコマンドとして送信します。
     * @return
     */
    public boolean sendRawData(byte[] bytes) {
        // Calls responseHandler.sendIncomingAnswer(bytes). Always true.
        this.responseHandler.sendIncomingAnswer(bytes);
        return true;
    }

    /**
     * Packs CallSettings into 4 bytes in the order event -23 reports them. Bytes start as 0xFF and
     * are overwritten only for accepted values: enabled 0/1, level 2/3, offset 0/1; limit is
     * always written as its low byte. Example: enabled 1, level 5, offset 0, limit 300 gives {1,
     * 0xFF, 0, 44}.
     */
    public boolean applySettings(CallSettings obj) {

        int pos = 0;
        byte[] req = new byte[4];

        req[0] = (byte)0xFF;
        req[1] = (byte)0xFF;
        req[2] = (byte)0xFF;
        req[3] = (byte)0xFF;

        // CONSOLE_LOCK
        if(obj.enabled == 0){
            req[pos] = 0;
        }else if(obj.enabled == 1){
            req[pos] = 1;
        }
        pos += 1;
        // BLUETOOTH_CLASS
        if(obj.level == 2){
            req[pos] = 2;
        }else if(obj.level == 3){
            req[pos] = 3;
        }
        pos += 1;
        // SLEEP_MODE
        if(obj.offset == 0) {
            req[pos] = 0;
        }else if(obj.offset == 1) {
            req[pos] = 1;
        }
        pos += 1;

        // SLEEP_TIME
        req[pos] = (byte)obj.limit;
        pos += 1;

        // Sent with sendPayload's first argument true; command 89 sends an all-0xFF block with
        // false.
        this.responseHandler.sendPayload(true,req,req.length);
        this.commandPending = true;
        return true;
    }

    // 設定コマンド送信済みフラグ
    boolean commandPending = false;
    /**
     * テスト用コマンド
     */
    public boolean setAutoMode(boolean flag) {
        // Sends responseHandler.setTestMode(flag) and marks a settings command as sent; command 67
        // calls this with false.
        this.responseHandler.setTestMode(flag);
        this.commandPending = true;
        return true;
    }

    /**
     * テスト用コマンド
     * @param cmd
     * @param data
     * @return
     */
    public boolean sendTypedCommand(int cmd, byte[] data) {
        // Forwards cmd and data to responseHandler.sendTestCommand. Always true.
        this.responseHandler.sendTestCommand(cmd,data);
        return true;
    }

    /**
     * Runs one SO write: send SO start, wait for its response, pause 1 s, send the write data,
     * wait for the write response, then report soWriteResult. Each request and flag is set while
     * holding soLock, so the response path, which needs soLock to clear the flag, cannot run
     * before the wait begins.
     */
    class SoWriteThread extends Thread{
        int soMode = 0;
        String soPsNo = null;
        String soPasswd = null;
        /**
         * Must be called before start; the values are not checked here.
         */
        public void setParams(int boxNo,String psNo,String passwd){
            this.soMode = boxNo;
            this.soPsNo = psNo;
            this.soPasswd = passwd;
        }
        public void run(){
            log.trace("SoWriteThread start");

            synchronized(soLock){
                responseHandler.requestSoStart();
                commandPending = true;
                soStartWaiting = true;
                if(controller != null){
                    controller.notifyOnSoWriteState(1);
                }else {
                    log.error("SoWriteThread mPhsCtrl is null error");
                }
                try {
                    // レスポンス受信まで待つ
                    soLock.wait(soStartTimeoutMs);
                } catch (InterruptedException e) {
                    // 例外は無視
                }
            }
            // soStartWaiting still true means the 60 s wait ran out without resetRequest2
            // releasing it.
            if(!soStartWaiting){

                try {
                    // Pause between the start response and the write request; an interrupt just
                    // shortens it.
                    sleep(1000);
                } catch (InterruptedException e) {
                }

                synchronized(soLock){

                    responseHandler.writeSoData(this.soMode,this.soPsNo,this.soPasswd);
                    commandPending = true;
                    soWriteWaiting = true;
                    if(controller != null){
                        controller.notifyOnSoWriteState(2);
                    }else {
                        log.error("SoWriteThread mPhsCtrl is null error");
                    }
                    try {
                        // レスポンス受信まで待つ
                        soLock.wait(soWriteTimeoutMs);
                    } catch (InterruptedException e) {
                        // 例外は無視
                    }
                }
                // Still waiting means no write response within soWriteTimeoutMs; soWriteResult
                // stays false from startSoWrite.
                if(soWriteWaiting){
                    log.error("SoWriteThread SO_Write_Response wait timeout");
                }
            }else{
                log.error("SoWriteThread SO_Start_Response wait timeout");
            }

            // Both flags are cleared so later responses no longer reach this thread through
            // resetRequest2 or setSoWriteResult.
            soStartWaiting = false;
            soWriteWaiting = false;

            // The result is reported only while soWriteThread is still set; if disconnect cleared
            // it after cancelSoWrite, nothing is reported.
            if(soWriteThread != null){
                if(controller != null){
                    controller.notifyOnSoWriteResponse(soWriteResult);
                }else {
                    log.error("SoWriteThread mPhsCtrl is null error");
                }
                soWriteThread = null;
            }
            log.trace("SoWriteThread end");
        }
        /**
         * Wakes the thread only while it waits for the write response, not the start response,
         * then waits up to 1 s for it to finish.
         */
        public void cancelSoWrite(){
            synchronized(soLock){
                if(soWriteWaiting){
                    soLock.notifyAll();
                }
            }
            if(soWriteThread != null) {
                try {
                    soWriteThread.join(1000);
                } catch (InterruptedException e) {
                    // 例外は無視
                }
            }
        }
    }

    /**
     * statusStopped is the only stop condition; interrupts only cut a sleep short.
     */
    class PhsStatusRequestThread extends Thread{
        int intervalMs = 1200;
        int statusType = 1;
        int count = 0;

        public void run(){
            log.trace("PhsStatusRequestThread start. type:" + this.statusType+" interval:"+this.intervalMs );

            while(!statusStopped){
                try {
                    // Type 2 waits 500 ms before the first request, then intervalMs. Example with
                    // intervalMs 1000: requests at about 0.5 s, 1.5 s and 2.5 s.
                    if(this.statusType == 2 && this.count == 0){
                        // 種別2の初回は500ms後に行う
                        sleep(500);
                    }else {
                        sleep(this.intervalMs);
                    }
                } catch (InterruptedException e) {
                    // After an interrupt the loop re-checks statusStopped without sending, so
                    // stopStatusThread ends it without an extra request.
                    continue;
                }
                sendStatusRequest();
                this.count++;

            }

            log.trace("PhsStatusRequestThread end. count:"+ this.count);
        }

    }

    /**
     * 遅延してコマンドを送信するスレッドを起動
     */
    public void scheduleCommandWrite(int cmd, int delayMs, int seqNo){
        // seqNo only names the thread; the current connectionId is captured now, so the command is
        // dropped if the link changes during the delay.
        CmdWriteThread thread = new CmdWriteThread();
        thread.setName("CmdWriteThread"+seqNo);
        thread.setParams(cmd, delayMs,this.connectionId);
        thread.start();
    }

    /**
     * One-shot delayed command chosen by number: 2 sendVersionRequest and requestBattery, 4
     * sendConfigRequest, 20 sendSoCommand, 65 requestPhsStatus, 67 setAutoMode(false), 89 all-0xFF
     * settings block, -127 version check; any other number does nothing.
     */
    class CmdWriteThread extends Thread{

        int cmdId = 0;
        int delayMs = 100;
        int connId = 0;

        public void setParams(int command, int delay, int connectionId){
            this.cmdId = command;
            this.delayMs = delay;
            this.connId = connectionId;
        }
        public void run(){
            log.trace("CmdWriteThread start");

            // An interrupt only shortens the delay.
            if(this.delayMs > 0){
                try	{
                    sleep(this.delayMs);
                } catch (InterruptedException e) {
                }
            }

            // 接続が切り替わっていれば送信しない
            if(this.connId != connectionId){
                // connectionId is bumped by each new I/O link, so a mismatch means the link this
                // command was scheduled for is gone.
                log.trace("CmdWriteThread end. PhsBluetoothThread is closed.");
                return;
            }

            switch(this.cmdId){
                case 2:
                    //バージョン要求
                    sendVersionRequest();
                    //現在のバッテリー状態要求
                    requestBattery();
                    break;
                case 4:
                    //リセット要求
                    sendConfigRequest();
                    break;
                case 20:
                    sendSoCommand();
                    break;
                case 65:
                    //PHS機器状態確認
                    responseHandler.requestPhsStatus();
                    break;
                case 67:
                    setAutoMode(false);
                    break;
                // Same 4-byte shape as applySettings with every field left at 0xFF, sent with
                // sendPayload's first argument false.
                case 89:
                    byte[] req = new byte[4];
                    req[0] = (byte)0xFF;
                    req[1] = (byte)0xFF;
                    req[2] = (byte)0xFF;
                    req[3] = (byte)0xFF;
                    responseHandler.sendPayload(false,req,req.length);
                    break;
                // Scheduled versionTimeoutMs after a link opens: if no version notification
                // arrived, a reset request is sent and the socket closed, which makes the I/O
                // thread's read fail; that thread, not being stopped, then restarts the accept
                // loop.
                case -127://Version受信確認
                    if(versionReceived == false && socket != null){
                        try {
                            log.error("Version request timeout. Reset request & BluetoothSocket close");
                            // リセット要求のコマンド送信
                            sendConfigRequest();
                            socket.close();
                        } catch (IOException e) {
                            log.error("mBluetoothSocket close() failed", e);
                        }
                        socket = null;
                    }
                    break;
                default:
                    break;

            }

            log.trace("CmdWriteThread end");
        }
    }

    /**
     * Bluetooth通信スレッド
     */
    class PhsBluetoothThread extends Thread {

        public boolean isStopped() {
            boolean ret = false;
            synchronized (stateLock) {
                ret = ioStopped;
            }
            return ret;
        }

        /**
         * One link's lifetime: open streams, report mode 1, reset sequence state, bump
         * connectionId, schedule the version check, start keep-alive, then read until the socket
         * fails or a stop is requested. Afterwards keep-alive and polling stop, the streams are
         * cleared, and unless stopped through stopBluetoothThread the accept loop restarts.
         */
        public void run() {
            log.trace("PhsBluetoothThread start");

            // The priority applies to this thread only.
            android.os.Process.setThreadPriority(ResultCodes.BT_THREAD_PRIORITY);
            log.info("ThreadPriority:" + ResultCodes.BT_THREAD_PRIORITY);


            // A stop requested before the thread got going returns at once without touching the
            // streams or restarting the accept loop.
            if(isStopped()){
                log.trace("PhsBluetoothThread end");
                return;
            }

            //BluetoothSocket getInputStream/getOutputStream
            try{
                // If either stream can't be obtained both are nulled and the thread goes straight
                // to cleanup and, unless stopped, back to accepting.
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            }catch(Exception e){
                log.error("temp sockets not created", e);
                inputStream = null;
                outputStream = null;
            }

            if(inputStream != null && outputStream != null) {
                //mBluetoothSocket断絶までループ
                // 接続完了を通知
                setConnectMode(1);

                // Sequence state is reset and connectionId bumped before the version check is
                // scheduled, so the check carries this link's id.
                lastRecvCmdSeqNo = -1;
                lastAckSeqNo = -1;
                seqOverlap = false;
                seqWrapped = false;
                connectionId++;

                versionReceived = false;
                // バージョン確認
                scheduleCommandWrite(-127,versionTimeoutMs,0);

                // キープアライブ起動
                startKeepAlive();

                log.trace("PhsBluetoothThread read loop start");
                while (!isStopped()) {

                    try {
                        // 受信
                        byte[] buffer = new byte[1312];
                        // Reads up to 1312 bytes per call; each chunk goes to the parser as it
                        // came, so one frame may be split over reads or several may share one.
                        int bytes = inputStream.read(buffer);

                        parser.push(buffer, bytes);

                    } catch (Exception e) {

                        // A read error after stopBluetoothThread closed the socket is expected and
                        // only traced; otherwise it is logged as an error. Either way the loop
                        // ends.
                        if(isStopped()){
                            log.trace("BluetoothSocket read() return. socket closed");
                        }else {
                            log.error("BluetoothSocket read() failed", e);
                        }
                        break;
                    }
                }

                // Keep-alive and status polling belong to this link and stop with it.
                stopKeepAlive();

                stopStatusThread();
            }

            inputStream = null;

            // Cleared under writeLock so a write in progress finishes first and later writes see
            // null.
            synchronized (writeLock) {
                outputStream = null;
            }

            // ioStopped still false means the link dropped without disconnect or a restart asking
            // for it, so listening resumes.
            if(!this.isStopped()){
                startAcceptThread();
            }

            log.trace("PhsBluetoothThread end");
        }
    }

    /**
     * The same instance must be passed to registerReceiver in startKeepAlive and
     * unregisterReceiver in stopKeepAlive.
     */
    private BroadcastReceiver keepAliveReceiver = new KeepAliveReceiver(this);
    int waitTimeoutMs = 10000;
}
