/*
 * Sends microphone audio as voice frames. While the sending flag is set, sendPcm encodes 160 PCM
 * samples into a 164-byte frame: the ASCII tag "VOC", a one-byte sequence number and 160 code
 * bytes, the same layout PhsFrameParser reads. It then hands the frame to the Bluetooth sink
 * through send, which counts frames and failures. start and stop only reset or log those counters;
 * setSending alone turns sending on or off.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsBluetoothManager;

public class PhsSender {
    private static PhsSender instance;
    Logger logger = Logger.getInstance("PhsSendSocket");
    PcmCodec encoder;

    PhsBluetoothManager sink;
    private boolean rtpLogEnabled = false;
    private int packetCount = 0;
    private int errorCount = 0;

    private boolean sending = false;
    private int seqNo = 0;

    public PhsSender(PhsBluetoothManager sink){
        this.sink = sink;
        instance = this;
        encoder = new PcmCodec();
    }

    public static PhsSender getInstance() {
        return instance;
    }

    public void sendPcm(short[] input){
        if (!sending) {
            return;
        }

        byte[] vocpkt = new byte[164];

        encoder.encode(input, 160, vocpkt, 4);

        vocpkt[0] = 86;
        vocpkt[1] = 79;
        vocpkt[2] = 67;
        // Only the low byte is sent, so numbers wrap from 255 to 0 while the int counter keeps
        // growing.
        vocpkt[3] = (byte)(seqNo & 255);
        seqNo++;

        send(vocpkt);
    }

    public boolean isSending() {
        return sending;
    }

    public synchronized boolean start() {
        logger.trace("MediaMic start.");

        if(rtpLogEnabled) {
            logger.trace("send\tAddress\tPort\tLen\tSeqNo");
        }

        packetCount = 0;
        errorCount = 0;

        return true;
    }

    public void setSending(boolean flag) {
        sending = flag;
    }

    public void send(byte[] vocData) {

        if (!sink.send(vocData)) {
            logger.error("send error.");
            errorCount++;
        }

        packetCount++;
        if (packetCount == 1) {
            logger.trace("send start.");
        }
        if(rtpLogEnabled) {
            // Index 3 holds the sequence number in voice frames.
            logger.trace("send\t" + vocData.length + "\t" + (vocData[3] & 255));
        }
    }

    public synchronized boolean stop() {
        // 音声送信停止
        logger.trace("MediaMic end. [\tSend\t" + String.valueOf(packetCount)
                + "\tError\t" + String.valueOf(errorCount) +"\t]" );


        return true;
    }

    public void setLogRtpPacketEnable(boolean bLog) {
        logger.trace("setLogRtpPacketEnable flag:"+bLog);
        rtpLogEnabled = bLog;
    }
}
