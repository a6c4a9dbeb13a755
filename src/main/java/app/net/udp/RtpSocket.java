/*
 * Wraps UDP sockets for a packet stream: openSender and sendPacket push caller byte arrays to
 * remoteSocketAddress through one reused DatagramPacket. openReceiver and startReceive run a
 * ReceiveThread that filters incoming datagrams by the 16-bit sequence number at bytes 2–3, copies
 * them into pooled buffers and appends them to a bounded FIFO. Callers drain that FIFO with
 * receivePacket, which hands each buffer back to the pool. Both sockets come from the shared
 * SocketRegistry and go back through closeSendSocket and closeRecvSocket; receive counters are
 * reset by startReceive and logged when the thread ends.
 */
package app.net.udp;

import android.os.Build;
import android.os.SystemClock;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.IllegalBlockingModeException;
import java.util.ArrayList;
import java.util.List;

/**
 * UDPソケットクラス
 */
public class RtpSocket {

    /**
     * Send-side and receive-side traces go to separate loggers; ReceiveThread reads recvLogger's
     * level once at start to decide how loss is reported.
     */
    Logger sendLogger = Logger.getInstance("RtpSendSocket");
    Logger recvLogger = Logger.getInstance("RtpRecvSocket");

    /**デバッグ有無*/
    private boolean debug = false;
    /**
     * Upper bound on queued packets, 0x28 = 40; a packet arriving while 40 are waiting is dropped,
     * recycled and counted in queueOverCount.
     */
    private int queueCapacity = 0x28;
    private app.net.udp.RtpSocket.ReceiveThread receiveThread = null;
    /**
     * Datagram size in bytes, 0x2000 = 8192. ReceiveThread sizes its receive buffer from this once
     * at start, while obtainBuffer reads it on every call.
     */
    private int bufferSize = 0x2000;
    private DatagramSocket sendSocket = null;
    /**
     * Successful sends; the first one triggers a "send start" trace.
     */
    private int sendCount = 0;
    /**
     * The receive statistics from here to errorCount are zeroed by startReceive, updated by
     * ReceiveThread and printed in its final trace.
     */
    private int lossCount = 0;
    private int lossSizeMax = 0;
    private int lossSizeSum = 0;
    private int queueOverCount = 0;
    private int seqNoOverlapCount = 0;
    private int delayCount = 0;
    private long delayTimeMax = 0;
    private int errorCount = 0;
    /**
     * Reset by openSender; counts sends refused for a null socket or ended by an exception.
     */
    private int sendErrorCount = 0;
    /**
     * Destination for newly built outgoing packets; openSender, setLocalPort and setLocalAddress
     * each replace it, and obtainPacket reads it only when creating a packet.
     */
    private InetSocketAddress remoteSocketAddress = null;
    private InetAddress remoteAddress;
    private int remotePort;
    private int localPort;
    private InetAddress localAddress;
    /**
     * FIFO filled by ReceiveThread and drained by receivePacket; every access locks the list
     * itself.
     */
    private List<BufferedPacket> receiveQueue = new ArrayList<BufferedPacket>();
    private transient SocketRegistry socketFactory = null;
    private transient DatagramSocket recvSocket;
    /**
     * Spare entries reused last-in-first-out to avoid allocating per datagram; its own monitor is
     * taken after the receiveQueue lock whenever both are held.
     */
    private final transient ArrayList<BufferedPacket> packetPool = new ArrayList<>();
    private transient DatagramPacket cachedPacket;
    /**
     * Scratch space for reading the sequence number of outgoing packets, used only in debug mode.
     */
    private final transient ByteBuffer headerBuffer = ByteBuffer.allocate(10);
    private Packet listener;

    /**
     * Resolves ipAddress into remoteAddress, keeps packet as the listener that ReceiveThread
     * calls, and takes a socket for port from the registry; type is not read. Must run before
     * startReceive, since the thread reads recvSocket and listener. Returns true; lookup and
     * socket failures surface as exceptions.
     */
    public boolean openReceiver(int port, int type, String ipAddress, Packet packet) throws SocketException, UnknownHostException {
        this.recvLogger.trace("Create address[" + ipAddress + "] port[" + port + "]");

        this.remoteAddress = InetAddress.getByName(ipAddress);
        this.remotePort = port;
        listener = packet;

        socketFactory = SocketRegistry.getInstance();
        recvSocket = socketFactory.acquireSocket(remotePort);

        return true;
    }

    /**
     * Prepares the send side and returns 0; an IOException while acquiring the socket is only
     * logged, leaving sendSocket null so each later sendPacket just counts an error.
     */
    public int openSender(String ipAddressStr, int port, int type) throws UnknownHostException {
        this.sendLogger.trace("Initialize address[" + ipAddressStr + "] port[" + port + "]");

        if (this.debug) {
            this.sendLogger.trace("send\tAddress\tPort\tLen\tSeqNo");
        }

        this.sendErrorCount = 0;
        String addressForCreate;
        // An empty address becomes null, for which InetAddress.getByName returns the loopback
        // address.
        if ("".equals(ipAddressStr)) {
            addressForCreate = null;
        } else {
            addressForCreate = ipAddressStr;
        }
        remoteAddress = InetAddress.getByName(addressForCreate);
        remotePort = port;

        try {
            socketFactory = SocketRegistry.getInstance();
            sendSocket = socketFactory.acquireSocket(remotePort);
        } catch (IOException e) {
            this.sendLogger.error("IOException [" + e.toString() + "]");
        }

        // The destination is the loopback address at port 20001, IPv4 when type is 4 and IPv6
        // otherwise, rather than the resolved remoteAddress; setLocalAddress and setLocalPort can
        // replace it afterwards.
        String hoge = type == 4 ? "127.0.0.1" : "::1";
        remoteSocketAddress = new InetSocketAddress(hoge, 20001);

        // Dropping the cached packet makes the next send build a new one carrying the new
        // remoteSocketAddress.
        cachedPacket = null;
        return 0;
    }

    /**
     * Rebuilds the destination from localAddress and this port; while localAddress is still null,
     * InetSocketAddress uses the wildcard address.
     */
    public void setLocalPort(int localPort) {
        this.localPort = localPort;

        remoteSocketAddress = new InetSocketAddress(localAddress, this.localPort);
    }

    public void  onStart() {
    }

    public void onTimeout(long intervalTime) {
    }

    /**
     * Sends length bytes of data and returns 0 in every case; failures are logged and counted in
     * sendErrorCount instead of thrown. Synchronized because cachedPacket and headerBuffer are
     * shared between calls.
     */
    public synchronized int sendPacket(byte[] data, int length) {
        if (this.sendSocket == null) {
            this.sendLogger.error("mSocket is null");
            ++(this.sendErrorCount);

            return 0;
        }

        DatagramPacket sendPacket = obtainPacket(data, length);
        try {
            this.sendSocket.send(sendPacket);

            ++(this.sendCount);
            if (this.sendCount == 1) {
                this.sendLogger.trace("send start.\t" + sendPacket.getAddress() + "\t" + sendPacket.getPort());
            }

            // In debug mode bytes 2–3 are read big-endian as the sequence number, e.g. bytes 0x01
            // 0x02 give 258.
            if (this.debug) {
                this.headerBuffer.clear();
                this.headerBuffer.put(sendPacket.getData(), 0, 8);
                this.headerBuffer.flip();
                // Masking with 0xFFFF turns the signed short into 0–65535, so bytes 0xFF 0xFF log
                // as 65535 rather than -1.
                int seqNoInt = this.headerBuffer.getShort(2) & 0xFFFF;

                this.sendLogger.trace("send\t" + sendPacket.getAddress() + "\t" + sendPacket.getPort() + "\t"
                        + sendPacket.getLength() + "\t" + seqNoInt);
            }
        } catch (IllegalBlockingModeException e) {
            this.sendLogger.error("IllegalBlockingModeException [" + e.toString() + "]");
            ++(this.sendErrorCount);
        } catch (SecurityException e) {
            this.sendLogger.error("SecurityException [" + e.toString() + "]");
            ++(this.sendErrorCount);
        } catch (PortUnreachableException e) {
            this.sendLogger.error("PortUnreachableException [" + e.toString() + "]");
            ++(this.sendErrorCount);
        } catch (IOException e) {
            this.sendLogger.error("IOException [" + e.toString() + "]");
            ++(this.sendErrorCount);
        } catch (Exception e) {
            this.sendLogger.error("Exception [" + e.toString() + "]");
            ++(this.sendErrorCount);
        }

        return 0;
    }

    /**
     * Zeroes the receive statistics and starts a new ReceiveThread reading recvSocket, so
     * openReceiver must have run first. Returns 0.
     */
    public int startReceive() {
        this.lossCount = 0;
        this.lossSizeMax = 0;
        this.lossSizeSum = 0;
        this.queueOverCount = 0;
        this.seqNoOverlapCount = 0;
        this.delayCount = 0;
        this.delayTimeMax = 0;
        this.errorCount = 0;

        this.receiveThread = new ReceiveThread();
        this.receiveThread.setName("ReceiveThread");
        this.receiveThread.start();

        return 0;
    }

    public int getStatus() {
        int r = 0;
        return r;
    }

    public void setStatus(int status) {
        /**
         * 実装なし
         */
    }

    public void setQueueCapacity(int nodeNumberMax) {
        this.queueCapacity = nodeNumberMax;
    }

    /**
     * Takes effect at once for pool entries, but for the receive buffer only in a thread started
     * afterwards.
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setReceiveTimeout(int timeoutTime) {
        /**
         * 実装なし
         */
    }

    /**
     * Takes the oldest queued packet, copies its bytes to the start of data and writes its length,
     * sender address and sender port into slot 0 of the out arrays; address and port are skipped
     * when their array is null or empty. On an empty queue nothing is written and 0 is still
     * returned, so isQueueEmpty tells the cases apart. data must be at least as long as the
     * packet.
     */
    public synchronized int receivePacket(byte[] data, int[] length, String[] addressStr, int[] port) {
        BufferedPacket toSend = null;

        synchronized (this.receiveQueue) {
            if (!this.receiveQueue.isEmpty()) {
                toSend = this.receiveQueue.remove(0);
                ByteBuffer buffer = toSend.getBuffer();
                // The buffer was flipped after filling, so position is 0 and limit equals the
                // datagram length; limit and remaining give the same count, e.g. 172 for a
                // 172-byte datagram.
                System.arraycopy(buffer.array(), 0, data, 0, buffer.limit());
                length[0] = buffer.remaining();
                if (addressStr != null && addressStr.length > 0) {
                    addressStr[0] = toSend.getAddress().getHostAddress();
                }
                if (port != null && port.length > 0) {
                    port[0] = toSend.getPort();
                }

                // The copied-out entry returns to the pool while the queue lock is still held; the
                // pool lock is taken second, in the same order as ReceiveThread.
                recycleEntry(toSend);
            }
        }

        return 0;
    }

    public boolean isQueueEmpty() {
        synchronized (this.receiveQueue) {
            return this.receiveQueue.isEmpty();
        }
    }

    /**
     * Asks the thread to stop and waits up to 3 seconds; the socket stays acquired, so
     * closeRecvSocket follows. It should run while recvSocket is still set, because the wake-up
     * datagram is addressed to that socket.
     */
    public void stopReceive() {
        if (this.receiveThread != null) {
            this.receiveThread.stopReceiving();
        }
    }

    /**
     * Logs send totals and returns the socket to the registry; later sendPacket calls only count
     * errors.
     */
    public void closeSendSocket() {
        this.sendLogger.trace("Uninitialize [\tSend\t" + this.sendCount + "\tError\t" + this.sendErrorCount + "\t]");

        if ((this.socketFactory != null) && (this.sendSocket != null)) {
            this.socketFactory.releaseSocket(this.sendSocket);
            this.sendSocket = null;
        }
    }

    public void closeRecvSocket() {
        if ((this.socketFactory != null) && (this.recvSocket != null)) {
            this.socketFactory.releaseSocket(this.recvSocket);
            this.recvSocket = null;
        }
    }

    /**
     * Rebuilds the destination with this address and the current localPort, which is 0 if
     * setLocalPort has not run.
     */
    public void setLocalAddress(String localAddressStr) throws UnknownHostException {
        localAddress = InetAddress.getByName(localAddressStr);

        remoteSocketAddress = new InetSocketAddress(localAddress, localPort);
    }

    /**
     * The traffic class is applied only up to API level M; on newer levels the call does nothing,
     * and without a send socket it only logs.
     */
    public void setTrafficClass(int tc) throws SocketException {
        if (sendSocket != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                sendSocket.setTrafficClass(tc);
            }
        } else {
            sendLogger.error("mSocket is null");
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Pool and queue entry: a buffer allocated once at a fixed capacity, plus the sender's address
     * and port, which are rewritten each time the entry is reused.
     */
    private static class BufferedPacket {
        private final transient ByteBuffer buffer;
        private transient InetAddress address;
        private transient int port;

        BufferedPacket(int bufferSize, InetAddress address, int port) {
            this.buffer = ByteBuffer.allocate(bufferSize);
            this.address = address;
            this.port = port;
        }

        public ByteBuffer getBuffer() {
            return this.buffer;
        }

        public InetAddress getAddress() {
            return this.address;
        }

        public int getPort() {
            return this.port;
        }

        public void setAddress(InetAddress address) {
            this.address = address;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    /**
     * Pops entries from the end of the pool until one has a backing array of at least bufferSize,
     * relabels it with the sender and returns it; smaller entries popped on the way are discarded.
     * If none fits, a new entry of bufferSize bytes is allocated, e.g. after bufferSize rises from
     * 8192 to 16384 every old 8192-byte entry is dropped on its next pop.
     */
    private BufferedPacket obtainBuffer(InetAddress senderAddress, int senderPort) {
        synchronized (this.packetPool) {
            while (!this.packetPool.isEmpty()) {
                BufferedPacket entry = this.packetPool.remove(this.packetPool.size() - 1);
                if (this.bufferSize <= entry.getBuffer().array().length) {
                    entry.setAddress(senderAddress);
                    entry.setPort(senderPort);
                    return entry;
                }
            }
        }
        BufferedPacket entry = new BufferedPacket(this.bufferSize, senderAddress, senderPort);

        return entry;
    }

    private void recycleEntry(BufferedPacket entry) {
        synchronized (this.packetPool) {
            this.packetPool.add(entry);
        }
    }

    /**
     * Reuses one DatagramPacket across sends: if the cached packet's current array is at least
     * length long, setData swaps in the caller's array; otherwise, or on first use, a packet
     * addressed to remoteSocketAddress is created and cached. A reused packet keeps the address it
     * was created with.
     */
    private DatagramPacket obtainPacket(byte[] data, int length) {
        DatagramPacket result = this.cachedPacket;
        if (result == null || (result.getData().length < length)) {
            result = new DatagramPacket(data, 0, length, remoteSocketAddress);
            this.cachedPacket = result;
        } else {
            result.setData(data, 0, length);
        }

        return result;
    }

    /**
     * Background receiver: blocks on recvSocket and filters and queues datagrams until
     * stopReceiving clears running or an exception ends the loop.
     */
    class ReceiveThread extends Thread {
        ReceiveThread() {
        }

        private transient boolean running = true;

        /**
         * Clears running before anything else, so the loop exits at its next check even if the
         * socket is gone. If the thread is alive, a zero-length datagram goes to recvSocket's
         * local address and port, then the caller waits up to 3000 ms for the thread; send
         * failures are logged and the join still runs.
         */
        void stopReceiving() {
            this.running = false;
            if (RtpSocket.this.recvSocket == null) {
                RtpSocket.this.recvLogger.warn("mDatagramSocket is null");

                return;
            }

            if (isAlive()) {
                // An empty packet to the receive socket unblocks the pending receive()
                DatagramSocket dummySender = null;
                try {
                    dummySender = new DatagramSocket();
                    DatagramPacket dummyPacket = new DatagramPacket(new byte[0], 0);
                    dummyPacket.setAddress(RtpSocket.this.recvSocket.getLocalAddress());
                    dummyPacket.setPort(RtpSocket.this.recvSocket.getLocalPort());
                    dummySender.send(dummyPacket);
                } catch (SocketException e) {
                    RtpSocket.this.recvLogger.error("SocketException [" + e.toString() + "]");
                } catch (IOException e) {
                    RtpSocket.this.recvLogger.error("IOException [" + e.toString() + "]");
                }

                if (dummySender != null) {
                    dummySender.close();
                }

                try {
                    join(3000L);
                } catch (InterruptedException e) {
                    RtpSocket.this.recvLogger.error("InterruptedException [" + e.toString() + "]");
                }
            }
        }

        /**
         * Raises the thread priority, then loops: receive, reject short datagrams, copy into a
         * pooled buffer, check the sequence number, queue or drop, record delays. Any exception is
         * logged, counted in errorCount and ends the thread.
         */
        public void run() {
            android.os.Process.setThreadPriority(ResultCodes.THREAD_PRIORITY);

            int count = 0;

            RtpSocket.this.recvLogger.trace("ReceiveThread start");

            if (RtpSocket.this.debug) {
                RtpSocket.this.recvLogger.trace("receive\tAddress\tPort\tLen\tSeqNo\tRecvWait\tAdd\tlost packet\tSeqNo\tCount");
            }

            RtpSocket.this.recvLogger.info("ThreadPriority:" + ResultCodes.THREAD_PRIORITY);

            // Read once, so level changes while running don't alter loss reporting.
            int logLevel = RtpSocket.this.recvLogger.getLevel();

            int lastSeqNo = 0;
            try {
                // The buffer size is fixed here for the life of the thread; longer datagrams are
                // truncated by receive().
                byte[] buf = new byte[RtpSocket.this.bufferSize];
                DatagramPacket receivedPacket = new DatagramPacket(buf, buf.length);
                boolean rc = true;
                String lossInfo = "";

                while (this.running) {
                    // receive() shrinks the packet length to the last datagram's size, so setData
                    // restores the full buffer length before each call.
                    receivedPacket.setData(buf);

                    // 開始からのミリ秒をlong型で返す。
                    long startTime = SystemClock.elapsedRealtime();

                    RtpSocket.this.recvSocket.receive(receivedPacket);

                    // 経過時間を計算する。
                    long endTime = SystemClock.elapsedRealtime() - startTime;

                    // Checked right after waking, so the zero-length stop datagram is never
                    // processed.
                    if (!this.running) {
                        break;
                    }

                    // Datagrams under 12 bytes are logged and skipped without touching count or
                    // sequence state.
                    if (receivedPacket.getLength() < 12) {
                        RtpSocket.this.recvLogger.error("packet size error. size=" + receivedPacket.getLength());
                        continue;
                    } else {
                        ++count;
                        if (count == 1) {
                            RtpSocket.this.recvLogger.trace("recv start");
                        }

                        BufferedPacket queueEntry = obtainBuffer(receivedPacket.getAddress(), receivedPacket.getPort());
                        ByteBuffer buffer = queueEntry.getBuffer();
                        buffer.clear();
                        buffer.put(receivedPacket.getData(), 0, receivedPacket.getLength());
                        buffer.flip();

                        // getShort(2) is an absolute read, so position stays 0 for receivePacket's
                        // copy.
                        int seqNoInt = buffer.getShort(2) & 0xFFFF;

                        // The first three accepted packets only seed lastSeqNo; gap and overlap
                        // checks start with the fourth.
                        if (count > 3) {
                            // For a newer number lastSeqNo first advances by one, so a gap remains
                            // only when numbers were skipped. E.g. lastSeqNo 10 and seqNoInt 14:
                            // lastSeqNo becomes 11, lossSize is 3 and the loss is reported as
                            // 11-13; a following 15 then passes with no gap.
                            if (seqNoInt > lastSeqNo) {
                                ++lastSeqNo;
                                if (seqNoInt > lastSeqNo) {
                                    int lossSize = seqNoInt - lastSeqNo;
                                    // Below level 3 without debug, only gaps of 3 or more are
                                    // logged, and only at level 1 or 2; otherwise lossInfo is
                                    // built and either logged as an error (level 3 or more, no
                                    // debug) or appended to the debug trace.
                                    if ((logLevel < 3) && (!RtpSocket.this.debug)) {
                                        if ((logLevel >= 1) && (lossSize >= 3)) {
                                            RtpSocket.this.recvLogger.error("lost packet\t" + lastSeqNo + "-" + (seqNoInt - 1) + "\t" + lossSize);
                                        }
                                    } else {
                                        if (lossSize == 1) {
                                            lossInfo = "lost packet\t" + lastSeqNo + "\t1";
                                        } else {
                                            lossInfo = "lost packet\t" + lastSeqNo + "-" + (seqNoInt - 1) + "\t" + lossSize;
                                        }

                                        if ((logLevel >= 3) && (!RtpSocket.this.debug)) {
                                            RtpSocket.this.recvLogger.error(lossInfo);
                                        }
                                    }
                                    ++RtpSocket.this.lossCount;

                                    RtpSocket.this.lossSizeSum += lossSize;

                                    if (RtpSocket.this.lossSizeMax < lossSize) {
                                        RtpSocket.this.lossSizeMax = lossSize;
                                    }

                                    // Resynchronizes on the received number so the next expected
                                    // one follows it.
                                    lastSeqNo = seqNoInt;
                                }
                            } else if (seqNoInt <= lastSeqNo) {
                                // A number of at most 1000 after one of at least 64535 is taken as
                                // wrap-around of the 16-bit counter: the packet is kept, lastSeqNo
                                // restarts there and no loss is counted, e.g. 65530 then 3.
                                if ((seqNoInt <= 1000) && (64535 <= lastSeqNo)) {
                                    RtpSocket.this.recvLogger.trace("packet seqNo reset. " + lastSeqNo + "->" + seqNoInt);
                                    lastSeqNo = seqNoInt;
                                } else {
                                    // Any other old or repeated number sends the packet back to
                                    // the pool; seqNoOverlapCount only rises at level 3 or more or
                                    // in debug mode.
                                    if ((logLevel >= 3) || (RtpSocket.this.debug)) {
                                        RtpSocket.this.recvLogger.trace("packet delete. seqNo overlap.\t" + seqNoInt);
                                        ++RtpSocket.this.seqNoOverlapCount;
                                    }

                                    recycleEntry(queueEntry);

                                    continue;
                                }
                            }
                        } else {
                            lastSeqNo = seqNoInt;
                        }

                        // Under the queue lock the entry is added while fewer than queueCapacity
                        // are waiting, otherwise dropped and recycled; rc records which for the
                        // debug trace.
                        synchronized (RtpSocket.this.receiveQueue) {
                            if (RtpSocket.this.receiveQueue.size() < RtpSocket.this.queueCapacity) {
                                rc = RtpSocket.this.receiveQueue.add(queueEntry);
                            } else {
                                if (!RtpSocket.this.debug) {
                                    RtpSocket.this.recvLogger.error("delete data because queue size over[" + RtpSocket.this.receiveQueue.size() + "]");
                                }
                                rc = false;

                                recycleEntry(queueEntry);

                                ++RtpSocket.this.queueOverCount;
                            }
                        }

                        if (RtpSocket.this.debug) {
                            RtpSocket.this.recvLogger.trace("receive\t" + receivedPacket.getAddress() + "\t" + receivedPacket.getPort() + "\t"
                                    + receivedPacket.getLength() + "\t" + seqNoInt + "\t" + endTime + "\t" + rc + "\t" + lossInfo);

                            // Cleared after one display so the same loss is not repeated on later
                            // lines.
                            if (lossInfo.length() > 0) {
                                lossInfo = "";
                            }

                        }

                        // 経過時間が1秒以上の場合
                        if (endTime >= 1000) {
                            if (!RtpSocket.this.debug) {
                                RtpSocket.this.recvLogger.error("receive delay too long.\t" + seqNoInt + "\t" + endTime + "ms");
                            }
                            // endTime is time spent blocked in receive(), so this counts silences
                            // of 1000 ms or more between arrivals, e.g. a 1500 ms pause, and keeps
                            // the longest.
                            ++RtpSocket.this.delayCount;

                            if (RtpSocket.this.delayTimeMax < endTime) {
                                RtpSocket.this.delayTimeMax = endTime;
                            }
                        }
                    }

                    // Reached only by datagrams that got to the queue check, whether queued or
                    // dropped for overflow; short and overlapping packets skip it through
                    // continue.
                    listener.size();
                }//while
            } catch (PortUnreachableException e) {
                RtpSocket.this.recvLogger.error("PortUnreachableException [" + e.toString() + "]");
                ++(RtpSocket.this.errorCount);
            } catch (SocketException e) {
                RtpSocket.this.recvLogger.error("SocketException [" + e.toString() + "]", e);
                ++(RtpSocket.this.errorCount);
            } catch (SocketTimeoutException e) {
                RtpSocket.this.recvLogger.error("SocketTimeoutException [" + e.toString() + "]");
                ++(RtpSocket.this.errorCount);
            } catch (IllegalBlockingModeException e) {
                RtpSocket.this.recvLogger.error("IllegalBlockingModeException [" + e.toString() + "]");
                ++(RtpSocket.this.errorCount);
            } catch (IOException e) {
                RtpSocket.this.recvLogger.error("IOException [" + e.toString() + "]", e);
                ++(RtpSocket.this.errorCount);
            } catch (Exception e) {
                RtpSocket.this.recvLogger.error("Exception [" + e.toString() + "]", e);
                ++(RtpSocket.this.errorCount);
            } finally {
                // Totals are logged however the loop ends, after a stop request or an exception.
                RtpSocket.this.recvLogger.trace("ReceiveThread end [\tRecv\t" + count + "\tLoss\t" + RtpSocket.this.lossCount + "\tLossSizeMax\t"
                        + RtpSocket.this.lossSizeMax + "\tLossSizeSum\t" + RtpSocket.this.lossSizeSum + "\tQueueSizeOver\t" + RtpSocket.this.queueOverCount
                        + "\tSeqNoOverlap\t" + RtpSocket.this.seqNoOverlapCount + "\tDlay\t" + RtpSocket.this.delayCount + "\tDlayTimeMax\t" + RtpSocket.this.delayTimeMax
                        + "\tError\t" + RtpSocket.this.errorCount + "\t]");
            }
        }
    }
}
