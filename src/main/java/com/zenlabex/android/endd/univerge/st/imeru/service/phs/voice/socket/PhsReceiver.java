/*
 * Turns received voice frames into a playable 16 kHz stream. onPacket drops frames that arrive
 * before start, out of order, or silent while audio is queued. It decodes the 160 code bytes with
 * PcmCodec, upsamples them to 320 samples and pushes them into a JitterBuffer with a timestamp
 * built from the count of received and lost frames; read and skip then pull samples out for
 * playback. start builds the jitter buffer and resampler and resets the counters, and stop logs
 * the counters and releases both. The last constructed instance is kept for getInstance.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket;

import android.os.SystemClock;

import app.audio.filter.Resampler;
import app.jitter.JitterBuffer;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.util.Arrays;

public class PhsReceiver {

    private static PhsReceiver instance;
    Logger logger = Logger.getInstance("PhsRecvSocket");

    private boolean logRtp = false;

    int recvCount = 0;
    private int lossCount = 0;
    private int lossSizeMax = 0;
    private int lossSizeSum = 0;
    private int queueOverCount = 0;
    private int seqOverlapCount = 0;
    private int delayCount = 0;
    private long delayMax = 0;
    private int nullCount = 0;

    /**
     * These settings are read only in start, and only when no jitter buffer exists, so setter
     * changes take effect at the next start after a stop.
     */
    private int jitterMinMs = 300;
    private int jitterMaxMs = 500;
    private int jitterStepMs = 40;
    private int jitterHoldMs = 100;
    private int jitterLimit = 50;
    private float jitterScale = 0.7f;
    private int jitterMode = 1;
    private boolean jitterFlag = false;
    private double jitterAlpha = 0.05;
    private double jitterBeta = 0.05;
    private double jitterGamma = 0.001;

    PcmCodec codec;
    Resampler upSampler = null;
    short[] decodedPcm = new short[160];
    short[] upsampled = new short[320];
    JitterBuffer jitterBuffer = null;
    /**
     * 160 code bytes, all 127; a frame equal to this counts as silence.
     */
    static final byte[] silence = new byte[160];
    private boolean started = false;

    int lastSeq = -1;

    String lastLossMsg = "";

    long lastRecvTime = 0;
    long recvTime = 0;

    long arrivalInterval = 0;

    long arrivalJitter = 0;

    static {
        Arrays.fill(silence, (byte) 127);
    }


    public static PhsReceiver getInstance() {
        return instance;
    }

    public PhsReceiver(){
        instance = this;
        codec = new PcmCodec();
        lastSeq = -1;
    }

    public synchronized boolean stop() {
        logger.trace("MediaSpk end. [\tRecv\t" + String.valueOf(recvCount) + "\tLoss\t" + String.valueOf(lossCount)
                + "\tLossSizeMax\t" + String.valueOf(lossSizeMax) + "\tLossSizeSum\t" + String.valueOf(lossSizeSum)
                + "\tQueueSizeOver\t" + String.valueOf(queueOverCount) + "\tSeqNoOverlap\t" + String.valueOf(seqOverlapCount)
                + "\tDlay\t" + String.valueOf(delayCount) + "\tDlayTimeMax\t" + String.valueOf(delayMax)
                + "\tNull\t" + String.valueOf(nullCount) +"\t]" );

        started = false;
        if (jitterBuffer != null) {
            jitterBuffer.clearQueue();
            jitterBuffer.clearCopyQueue();
            jitterBuffer = null;
        }
        if (upSampler != null) {
            upSampler.release();
            upSampler = null;
        }

        return true;
    }

    public int bufferedFrames() {
        // Reads the field into a local once, because stop may null it from another thread between
        // the check and the call.
        JitterBuffer jb = jitterBuffer;
        if (jb == null) {
            return 0;
        }
        return jb.getQueueSize();
    }

    public int availableFrames() {
        JitterBuffer jb = jitterBuffer;
        if (jb == null) {
            return 0;
        }
        return jb.getCopySize();
    }

    public synchronized boolean start() {
        logger.trace("MediaSpk start.");

        // If initialization fails the field stays null, and onPacket then logs and drops every
        // frame.
        if (jitterBuffer == null) {
            jitterBuffer = new JitterBuffer(0);
            jitterBuffer.setControlParams(jitterAlpha, jitterBeta, jitterGamma);
            jitterBuffer.setDebug(jitterFlag);
            jitterBuffer.setLimits(jitterMinMs, jitterMaxMs, jitterStepMs, jitterHoldMs, jitterLimit);
            jitterBuffer.checkFloat(jitterScale);
            jitterBuffer.checkInt(jitterMode);

            if (!jitterBuffer.initialize()) {
                logger.error("JitterBuffer Initialize error");
                jitterBuffer = null;
            }
        }

        if (upSampler == null) {
            upSampler = new Resampler();
            if (upSampler.initFilter(1,0) != 0) {
                logger.error("NECDigitalFilter Initialize error");
                upSampler = null;
            }
        }

        if(logRtp) {
            logger.trace("receive\tLen\tSeqNo\tRecvWait\tRecvLoopTime\tAdd\tBufferSize\tTimeStamp\tlost packet\tSeqNo\tCount");
        }

        recvCount = 0;
        lossCount = 0;
        lossSizeMax = 0;
        lossSizeSum = 0;
        queueOverCount = 0;
        seqOverlapCount = 0;
        delayCount = 0;
        delayMax = 0;
        nullCount = 0;
        lastSeq = -1;
        recvTime = 0;
        lastRecvTime = 0;
        lastLossMsg = "";
        started = true;

        return true;
    }

    /**
     * Pops from the jitter buffer's copy queue, not the main queue used by read; returns 0 once
     * stopped.
     */
    public int skip(short[] samples, int size){
        JitterBuffer jb = jitterBuffer;
        if (jb == null) return 0;
        int retval = jb.popCopyFrames(samples, size);
        return retval;
    }

    public void setLogRtpPacketEnable(boolean bLog) {
        logger.trace("setLogRtpPacketEnable flag:" + bLog);
        this.logRtp = bLog;
    }

    public void receive(byte[] vocData, int seqno) {
        if (vocData != null) {
            onPacket(seqno, vocData);
        }
    }

    private synchronized void onPacket(int seqNo, byte[] payload) {
        if(seqNo == -1) {
            // 音声削除
            logger.trace("packet delete. seqNo is spk mute.\t"+seqNo);
            return;
        }

        if(!started) {
            if(logRtp) {
                logger.trace("recv is not start.\t"+seqNo);
            }
            return;
        }

        if(jitterBuffer == null) {
            logger.error("m_JitterBuffer is null error");
            return;
        }

        // ジッタ計測
        long currentTime = SystemClock.elapsedRealtime();
        // recvTime holds the arrival of the previous frame that got past the start check.
        // lastRecvTime is set when a frame is pushed or dropped, and it is 0 right after start, so
        // the first frame reports zero interval and jitter.
        arrivalJitter = currentTime - recvTime;
        recvTime = currentTime;
        if(lastRecvTime != 0) {
            arrivalInterval = (recvTime - lastRecvTime);
        } else {
            arrivalInterval = 0;
            arrivalJitter = 0;
        }

        recvCount++;

        // RTPシーケンス番号変動チェック
        int logLevel = logger.getLevel();
        // The sequence number is one byte. A drop from above 200 to below 50 counts as wrap-around
        // and is accepted; any other number not above lastSeq is discarded, and seqOverlapCount
        // and lastRecvTime change on that path only when logging is on.
        if(lastSeq == -1) {
            // 初回受信
            logger.trace("recv start");
            lastSeq = seqNo;
        } else if(seqNo > lastSeq) {
            // パケットロスチェック
            lastSeq++;
            // Advancing lastSeq first gives the expected number, so any gap beyond it is a loss:
            // lastSeq 10 and seqNo 13 give expected 11, lossSize 2 and the range 11-12.
            if (seqNo > lastSeq) {
                // パケットロス発生
                int lossSize = seqNo - lastSeq;
                if( logLevel >= 3 || logRtp) {
                    if(lossSize == 1) {
                        lastLossMsg = "lost packet\t"+lastSeq+"\t1";
                    } else {
                        lastLossMsg = "lost packet\t"+lastSeq+"-"+(seqNo-1)+"\t"+lossSize;
                    }
                    if(logLevel >= 3 && !this.logRtp){
                        logger.error(lastLossMsg);
                    }
                } else if(logLevel >= 1) {
                    // At lower log levels only gaps of three or more frames are logged.
                    if(lossSize >= 3){
                        logger.error("lost packet\t"+lastSeq+"-"+(seqNo-1)+"\t"+lossSize);
                    }
                }

                // ロスカウント
                lossCount++;
                lossSizeSum += lossSize;
                if(lossSizeMax < lossSize) {
                    lossSizeMax = lossSize;
                }
                // Resynchronizes on the new number, so the next expected value is seqNo + 1.
                lastSeq = seqNo;
            }
        } else {
            // 戻呼シーケンス番号発生
            if( seqNo < 50 && lastSeq > 200) {
                // シーケンス番号の周回
                lastSeq = seqNo;
            } else {
                // 重複または過去のシーケンス番号は破棄
                if(logLevel >= 3 || logRtp) {
                    logger.trace("packet delete. seqNo overlap.\t"+seqNo);
                    seqOverlapCount++;
                    lastRecvTime = SystemClock.elapsedRealtime();
                }
                return;
            }
        }

        // NULL受信チェック
        if( jitterBuffer.getQueueSize() > 0 ) {
            // Silence is dropped only while audio is already queued, so silence still fills an
            // empty buffer.
            if(payload == null || Arrays.equals(payload, silence)) {
                // null to destroy
                nullCount++;
                logger.trace("packet delete. null voice destroy.\t"+seqNo);
                lastRecvTime = SystemClock.elapsedRealtime();
                return;
            }
        }

        // 受信データをPCMにデコード
        int decodedLen = payload.length;
        // decodedPcm holds 160 samples, so a payload longer than 160 bytes throws here and the
        // frame is logged and dropped.
        try {
            codec.decode(decodedPcm, payload, decodedLen, 0);
        }catch(Exception e) {
            logger.error("decode error", e);
            return;
        }

        // PCM 8kHz -> 16kHz
        if (upSampler.resample(160, decodedPcm, 2, 1, upsampled, 0) != 0) {
            logger.error("UpSampler ConvertSamplingRate error");
        }
        // Each frame spans 20 ms (160 samples at 8 kHz), and lost frames are counted in so the
        // timestamp keeps their gap: 5 received and 2 lost give 140 ms.
        double time = (this.recvCount + this.lossSizeSum) * 20;
        boolean added = jitterBuffer.pushFrames(upsampled, 320, time, true);
        int size = jitterBuffer.getQueueSize();

        if (logRtp) {
            logger.trace("receive\t"+payload.length+"\t"+seqNo+"\t"+arrivalInterval+"\t"+arrivalJitter+"\t"+added+"\t"+size+"\t"+time+"\t"+lastLossMsg);
            if(lastLossMsg.length()>0){
                lastLossMsg = "";
            }
        }
        // An interval of a second or more since the previous frame counts as a delay, and the
        // largest one is kept.
        if(arrivalInterval >= 1000) {
            if(!this.logRtp){
                logger.error("receive delay too long.\t"+seqNo+"\t"+arrivalInterval+"ms");
            }
            delayCount++;
            if(delayMax < arrivalInterval) {
                delayMax = arrivalInterval;
            }
        }
        lastRecvTime = SystemClock.elapsedRealtime();
    }

    public int read(short[] m_jitterBufferOutput, int limit) {
        JitterBuffer jb = jitterBuffer;
        if (jb == null) return 0;
        int retval = jb.popFrames(m_jitterBufferOutput, limit);
        return retval;
    }

    public void setJitterBufferSize(int minMs, int maxMs, int step, int hold, int limit) {

        this.jitterMinMs = minMs;
        this.jitterMaxMs = maxMs;
        this.jitterStepMs = step;
        this.jitterHoldMs = hold;
        this.jitterLimit = limit;
    }

    public void setJitterBufferControllerType(int mode) {
        this.jitterMode = mode;
    }

    public void setJitterBufferLog(boolean flag) {
        this.jitterFlag = flag;
    }

    public void setJitterBufferCopyGain(float scale) {
        this.jitterScale = scale;
    }
}
