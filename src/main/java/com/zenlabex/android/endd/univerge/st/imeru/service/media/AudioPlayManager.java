/*
 * Plays 16 kHz mono 16-bit audio through one AudioTrack kept by a background thread. It mixes
 * received speech, taken from a jitter buffer or the PHS receiver, with two tone generators and a
 * DTMF generator. Public methods on the singleton only post commands (start, stop, write, restart,
 * set gain) into a queue guarded by lock. PlayThread takes them from that queue, runs each one,
 * and between commands writes on its own when no write has happened for 80 ms. fillMixBuffer
 * builds every 640-sample block, concealing gaps with noise, lowering speech under tones and
 * soft-clipping the sum. initialize3 must run first, since it creates the lock, the queue, the
 * track and the thread, and uninitialize stops and clears them.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import app.jitter.FrameBuffer;
import app.jitter.JitterBuffer;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.AudioSamples;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.WavRecorder;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.AtEnd;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.ToneGenerator;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsReceiver;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

/**
 * @brief 音声再生制御クラス.
 */
public final class AudioPlayManager {

    private class PlayRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * audio play command class.
     */
    public class PlayCommand {
        public int command; ///< command(WRITE, STOP, START)
        public int arg1; ///< paramater 1
        public Object arg2;   ///< paramater 2
    }

    /**
     * Command codes carried in PlayCommand.command; postCommand queues them and
     * PlayThread.runCommand dispatches on them. COMMAND_WRITE_INT differs from COMMAND_WRITE only
     * in that commandWrite also subtracts the time since the last write from its estimate of
     * buffered samples.
     */
    private static final int COMMAND_START = 1;
    private static final int COMMAND_STOP = 2;
    private static final int COMMAND_WRITE = 3;
    private static final int COMMAND_WRITE_INT = 4;
    private static final int COMMAND_SET_GAIN = 5;
    private static final int COMMAND_RESTART = 6;

    /**
     * Target codes are read per command. For COMMAND_START and COMMAND_STOP, 4 means jitter-buffer
     * audio and 6 the PHS receiver. For COMMAND_SET_GAIN the same 4 selects mainGain and 6 selects
     * streamGain. Because AUDIO_FILE equals MAIN and PHS equals STREAM, each switch lists only one
     * name of each pair.
     */
    private static final int PLAY_TARGET_TONE1 = 1;
    private static final int PLAY_TARGET_TONE2 = 2;
    private static final int PLAY_TARGET_DTMF = 3;
    private static final int PLAY_TARGET_AUDIO_FILE = 4;
    private static final int PLAY_TARGET_PHS = 6;
    private static final int PLAY_TARGET_MAIN = 4;
    private static final int PLAY_TARGET_OUTPUT = 5;
    private static final int PLAY_TARGET_STREAM = 6;

    //Thread
    private PlayThread playThread = null; ///< audio thread instance

    /**
     * Created eagerly when the class loads, so getInstance never returns null; the private
     * constructor only logs, and all real setup waits for initialize3.
     */
    private static AudioPlayManager instance = new AudioPlayManager();

    private Context context = null;

    private MediaController mediaController = null;

    /**
     * Set by uninitialize, by restartPlayback after five failed track creations, and by
     * initialize3 when it cannot create a track. The play loop checks it once per pass and, when
     * it is set, releases the track and ends the thread.
     */
    boolean threadExit = false; ///< thread exit flag
    /**
     * Created in initialize3 and set to null in uninitialize; postCommand silently drops commands
     * while it is null, and the play loop exits if it finds it null.
     */
    LinkedList<PlayCommand> commandQueue = null; ///< command queue
    /**
     * Created in initialize3 and guards the command queue and the two jitter-buffer references;
     * the play loop waits on it so that postCommand's notifyAll wakes it. It is null before the
     * first initialize3, when synchronizing on it throws NullPointerException, so no method that
     * locks it may run before initialization.
     */
    Object lock = null; ///< sync lock
    /**
     * Code of the last command actually queued by postCommand, used only to merge a WRITE into an
     * earlier queued WRITE; a WRITE dropped by that merge does not update it.
     */
    int lastCommand = 0; ///< last command

    boolean initialized = false; ///< true: initialized, false: not initialized
    boolean audioThreadRunning = false; ///< true: audio thread running, false: audio thread now stop
    /**
     * Set by postCommand as soon as a STOP is queued, so a commandWrite loop already running
     * breaks before the STOP is handled. commandStop clears it, and releaseAudioTrack sets it
     * again until the next start.
     */
    private boolean playStopFlag = false; ///< true: received STOP command, false: otherwise
    /**
     * The tone types last started on tone1 and tone2, recorded by startPlayTone2 and matched by
     * stopPlayTone2 and isPlayTone2; 0 means none is recorded.
     */
    private int tone1Type = 0; ///< tone1 type
    private int tone2Type = 0; ///< tone2 type
    /**
     * Minimum track buffer length in milliseconds. initialize3 accepts only 200 to 400 and
     * otherwise keeps the current value, so the default is 200; createAudioTrack turns it into
     * samples at 16 per millisecond.
     */
    int bufferSizeInMs = 200;
    int bufferUnitMs= 10;
    /**
     * The jitter buffer of received audio, and a second buffer that fillMixBuffer only drains
     * while jitter-buffer audio is active. The set and remove methods change both under lock, and
     * the play thread reads them under the same lock.
     */
    JitterBuffer audioDataBuffer = null;
    JitterBuffer silentDataBuffer = null;
    ToneGenerator dtmfGenerator = null; ///< DTMF signal generator
    ToneGenerator tone1Generator = null; ///< tone1 signal generator
    ToneGenerator tone2Generator = null; ///< tone2 signal generator

    int streamType = 1;

    int createWaitMs = 0;
    /**
     * Read by runCommand on every START and WRITE, so a change applies from the next command.
     * Values other than 1 choose the AudioWriteThread start path, and WRITE commands are then
     * ignored.
     */
    int writeMode = 1; // 1: write with periodic watcher and write commands, other: no write commands
    /**
     * Playback-quality counters, reset on each audio or PHS start and logged on the matching stop.
     * jitterSum and jitterCount add up the queue depth seen per block, and jitterMax keeps the
     * deepest one.
     */
    private long jitterSum = 0;
    private long jitterCount = 0;
    private float jitterAverage = 0;
    private int jitterMax = 0;
    /**
     * comfortNoiseCount counts concealment runs that ended with real audio, and
     * comfortNoiseMaxTime keeps the longest such run in blocks.
     */
    private int comfortNoiseCount = 0;
    private int comfortNoiseMaxTime = 0;

    int comfortNoiseLog = 0;    //1..comfort noise duration is logged

    int debugLevel = 0;
    Logger logger = Logger.getInstance("MediaController");

    boolean pendingFlag = false;
    /**
     * Last volume sent per gain target, indexed by target minus one: tone1, tone2, DTMF, main and
     * output. setVolume2 skips a post when the value is unchanged, and initialize3 resets all five
     * to 1.0 to match the gains of the new thread.
     */
    private float[] volumeGains = {1.0F, 1.0F, 1.0F, 1.0F, 1.0F};

    /**
     * コンストラクタ.
     */
    private AudioPlayManager() {
        logger.trace("AudioPlayManager#constructor(" + "Thread:" + Thread.currentThread().getName() + ")");
        initialized = false;
    }

    /**
     * Runs the command loop and keeps the AudioTrack, the mix buffers and the per-source flags and
     * gains; queued commands execute on this thread. Each start hands this object to a helper
     * thread. bufferedSamples, the estimate of samples still waiting in the track, is read and
     * changed only under bufferLock in the code here. Sizes assume 16000 samples per second, so
     * one 640-sample write block lasts 40 ms.
     */
    class PlayThread extends Thread{
        /** The manager this thread plays for; its helper threads and listeners reach it here. */
        final AudioPlayManager audioPlayManager = AudioPlayManager.this;
        /**
         * Duration of one 640-sample block at 16 samples per millisecond. The play loop waits up
         * to twice this, 80 ms, between checks, and forces a write once that long has passed
         * without one.
         */
        private final int writeSizeMs = 40;

		private final int maxCnSamples = 1280;
		/**
		 * Samples per write block and the size of mixBuffer and outBuffer; the track buffer size
		 * is rounded to a multiple of it.
		 */
		private final int writeSamples = 640;

        /**
         * Overwritten by the constructor argument; this is the stream passed to the AudioTrack and
         * to requestAudioFocus.
         */
        private int streamType = AudioManager.STREAM_VOICE_CALL;

        private int sampleRate = 16000;

        /** 前回の書き込みを行った時間(ms) */
        private long lastWriteTime = 0;
        /** audioTrackにバッファリングされているサンプル数の推定値 */
        int bufferedSamples = 0;
        /** audioTrack(bufferedSamples)的同步锁 */
        Object bufferLock = new Object();
        private short[][] pcmBuffers = null;
        private int cnCount = 0;
        private int lostCount = 0;
        private int[] mixBuffer = null; ///< ミキシング用バッファ; 音声再生段に引き渡すデータが含まれる
        private short[] outBuffer = null; ///< workbuffer用バッファ; 音声再生段にWriteするサイズ
        private float cnLevel = 0.01f;
        private float cnGain = 1.5f;
        /**
         * Concealment generator. Each real block is passed through processBlocks, and
         * processWithGain supplies a noise block when one is missing; both calls return the count
         * kept in plcLostCount.
         */
        private FrameBuffer cnGenerator = null;
        private int plcLostCount = 0;

        /** 再生内容のログを残すファイル */
        WavRecorder specialLogWriter = null;
        /** 再生するDTMF信号のパラメタ */
        private ToneRequest dtmfParams = null;
        /** 再生するtone1信号のパラメタ */
        private ToneRequest tone1Params = null;
        /** 再生するtone2信号のパラメタ */
        private ToneRequest tone2Params = null;
        /** dtmf再生中フラグ(true: 再生中, false: 非再生中) */
        private boolean dtmfActive = false;
        /** tone1再生中フラグ(true: 再生中, false: 非再生中) */
        private boolean tone1Active = false;
        /** tone2再生中フラグ(true: 再生中, false: 非再生中) */
        private boolean tone2Active = false;
        /** 音声再生中フラグ(true: 再生中, false: 非再生中) */
        private boolean audioBufferActive = false;
        /** PHS音声再生中フラグ(true: 再生中, false: 非再生中) */
        private boolean phsActive = false;

        /**
         * Number of consecutive idle passes commandWrite allows before it posts a STOP;
         * idleCounter starts here and is reset whenever any source is active.
         */
        private final short idleLimit = 125;
        /** 無音停止待ちカウンタ */
        private short idleCounter = idleLimit;

        /** dtmf再生時のゲイン */
        private float dtmfGain = 1.0F;
        /** tone1再生時のゲイン */
        private float tone1Gain = 1.0F;
        /** tone2再生時のゲイン */
        private float tone2Gain = 1.0F;
        private float mainGain = 1.0F;
        /** stream再生時のゲイン */
        private float streamGain = 1.0F;
        /** 出力ゲイン */
        private float outputGain = 1.0F;

        /**
         * Mixed sums beyond ±20000 keep only a quarter of their excess, which softens peaks before
         * the output gain and the hard limit of the short range.
         */
        private final int clipLimit = 20000;
        private final int clipDivisor = 4;

        private AudioManager.OnAudioFocusChangeListener focusListener = null;

        public AudioTrack audioTrack = null; ///< audioTrack
        /**
         * Track buffer length in samples when writeMode is 1, in which case the track itself gets
         * twice this many bytes. Both creation paths round it to a multiple of writeSamples, which
         * the chunked copy in fillBuffer relies on.
         */
        private int trackBufferSize = 0;

        private PlayRunnable watcherTask = null;
        private Thread watcherThread = null;

        /**
         * Diagnostic counters logged when the thread ends: timed writes forced by the play loop,
         * writes that took over 40 ms, and restarts.
         */
        private int intervalWarnings = 0;
        private int writeDelays = 0;
        private int restartCount = 0;

        /**
         * コンストラクタ.
         * @param name Threadにつけるname(ログ用)
         */
        public PlayThread(String name, int streamTypeInt, float initialCnGain, int bufThreshold, int bufUnitCount, int debugThreshold) {
            super(name);
            streamType = streamTypeInt;
            cnGain = initialCnGain;

            // Both buffers hold one write block. mixBuffer uses int so that sums of several
            // sources can go past the short range before clipping.
            int size = writeSamples;
            mixBuffer = new int[size];
            outBuffer = new short[size];

            cnGenerator = new FrameBuffer(size, 16, writeSizeMs);
            plcLostCount = 0;
        }

        /**
         * AudioTrackをreleaseする処理.
         * Threadのrun()でのみ呼び出される、メインスレッドから呼び出されてはいけない。
         */
        private void releaseAudioTrack()
        {
            logger.info("releaseAudioTrack start");

            // A null track, as after a failed creation, skips straight to the state reset below.
            if (audioTrack != null)
            {
                //playing?
                if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                {
                    // Pause and then flush drop the samples still queued in the track before it is
                    // released.
                    audioTrack.pause();
                    audioTrack.flush(); //clear the buffer.
                }

                //release the track itself.
                audioTrack.release();

                audioTrack = null;

                // Reports session 0 to the media controller once the track is gone, the
                // counterpart of the session ID reported when a track is created.
                setMediaVolume(0);
            }
            audioThreadRunning = false;
            // Blocks commandWrite and writeOutput until commandStart or commandStartNoWatcher
            // clears the flag again.
            playStopFlag = true;
            // A zero lastWriteTime makes the next timed-write check see a very large gap.
            lastWriteTime = 0;

            //キューに貯めていた書き込んでいなかったデータをクリアする
            synchronized (bufferLock) {
                // With the track gone no samples remain queued, so the estimate restarts at zero.
                bufferedSamples = 0;
            }

            logger.info("releaseAudioTrack end");
        }

        /**
         * Writes one mixed block straight to the track when it is playing and no stop is pending,
         * and logs a warning otherwise. It passes 0 to fillMixBuffer, so a missing block is
         * concealed and never skipped. Unlike commandWrite it does not loop and does not add to
         * bufferedSamples. The write time goes into lastWriteTime, and the block is copied to the
         * WAV log when one is open.
         */
        final void writeOutput() {
            if (audioThreadRunning
                    && (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING))
            {
                if (initialized
                        && audioThreadRunning
                        && !playStopFlag)
                {
                    int bufferedSize = 0;

                    bufferedSize = fillMixBuffer(0);
                    long beforTime = SystemClock.elapsedRealtime();
                    audioTrack.write(outBuffer, 0, writeSamples);
                    lastWriteTime = SystemClock.elapsedRealtime();

                    long calcTime =  lastWriteTime - beforTime;

                    if (debugLevel == 1) {
                        logger.trace("AudioPlayManager#write wait:" + calcTime + " bufferedSize:" + bufferedSize);
                    }
                    if (specialLogWriter != null) {
                        specialLogWriter.writeSamples(outBuffer, writeSamples);
                    }
                }
                return;
            }
            logger.warn("write State Error." + "(AudioTrack.PLAYSTATE_PLAYING:" + audioTrack.getPlayState() +  " audioHandlerThreadState:" + audioThreadRunning + " PlayStopFlag:" + playStopFlag + ")");
        }

        /**
         * Threadのメイン(オーバーライド).
         * 以下の処理を実施する.
         * -# 無限ループに入りコマンドを受け付ける
         * -# コマンドに応じた処理を実行
         */
        @Override
        public void run() {
            PlayCommand cmd  = null;
            int lastCmd = 0;

            // The priority is a static value from ResultCodes, applied to this thread through the
            // Android process API before any audio work starts.
            int setPriority = ResultCodes.audioThreadPriority;

            android.os.Process.setThreadPriority(setPriority);
            logger.trace("AudioPlayManager#run start.");
            logger.info("ThreadPriority:" + setPriority );
            // The thread was built with a name and no Runnable, so this call does nothing.
            super.run();

            logger.info("AudioPlayManager#run in loop.");
            while (threadExit == false)
            {
                // The command is taken under lock but run after the lock is released, so
                // postCommand callers are not blocked while a write waits on the track.
                synchronized (lock) {
                    if (commandQueue == null) {
                        logger.warn("handlerThreadQueue is null");
                        break;
                    }
                    else if (commandQueue.size() > 0) {
                        cmd = commandQueue.poll();
                    }
                }

                //pending?
                if (cmd != null) {
                    runCommand(cmd.command, cmd.arg1, cmd.arg2);
                    // A gain change is not recorded as the last command, so it does not switch off
                    // the timed writes that follow a START, WRITE or RESTART.
                    if(cmd.command != COMMAND_SET_GAIN) {
                        lastCmd = cmd.command;
                    }
                    cmd = null;
                }
                else {
                    //timeout check. 
                    if (initialized && audioThreadRunning && writeMode == 1) {
                        if (lastCmd == COMMAND_WRITE || lastCmd == COMMAND_START || lastCmd == COMMAND_RESTART) {
                            long time = SystemClock.elapsedRealtime() - lastWriteTime;
                            if (time > writeSizeMs * 2) {
                                logger.warn("AudioPlayManager#run Write in interval warning. time out. " + time);
                                runCommand(COMMAND_WRITE_INT, 0, null);    //timeout -> write immediately.
                                intervalWarnings++;
                            }
                        }

                    }

                    try {
                        //wait.
                        synchronized (lock) {
                            if (commandQueue != null
                                    && commandQueue.size() <= 0) {
                                // The size is checked again under the lock, so a command posted
                                // after the poll is not left waiting. The wait ends at the next
                                // notifyAll from postCommand or uninitialize, or after 80 ms.
                                lock.wait(writeSizeMs * 2);
                            }
                        }
                    }
                    catch(Exception ex) {
                        logger.error("wait error [" + ex.getMessage() + "]");
                    }
                }
            }
            logger.trace("AudioPlayManager#run exit.");

            //clean up the audio track.
            releaseAudioTrack();

            // The loop ended through threadExit or a missing queue. The track is released first,
            // then the thread drops its buffers and concealment state.
            watcherTask = null;
            dtmfParams = null;
            tone1Params = null;
            tone2Params = null;
            mixBuffer = null;
            outBuffer = null;
			pcmBuffers = null;
			cnCount = 0;
			lostCount = 0;
            cnGenerator = null;
            plcLostCount = 0;

            /** 再生内容のログファイルを閉じる */
            if (specialLogWriter != null) {
                specialLogWriter.stop();
                specialLogWriter = null;
                logger.trace("end SpecialLog");
            }
            logger.trace("AudioPlayManager#run" + " end." 
                    + "\tIntervalWarning\t" + intervalWarnings
                    + "\tWriteDelay\t" + writeDelays
                    + "\tRestart\t" + restartCount);

        }

        /**
         * 音声出力Bufferの作成を行う.
         * 受信音声、トーン、DTMFをmixBufferでミキシングし、outBufferに書き込む.
         * @param largestBufferList audioTrackにバッファリングされているサンプル数の推定値
         * @return ジッタバッファの残りサンプル数, 受信データを破棄した場合は-1
         */
        private int fillMixBuffer(int largestBufferList) {
            // remainBuffer ends as the sample count left in the last source read: the jitter
            // buffer, then the PHS receiver if that is active too, or 0 when neither is active.
            int remainBuffer;

            // mixBuffer is cleared first because tones and DTMF are added into it, while speech
            // from either source is copied over it.
            Arrays.fill(mixBuffer, 0);

            synchronized (lock) {
                if (audioBufferActive && silentDataBuffer != null) {
                    // Drains the second buffer while getCopySize() is at least 2 (2 × 320 ≥ 640),
                    // popping into outBuffer; that data is overwritten later in this method and
                    // never reaches mixBuffer.
                    while (silentDataBuffer.getCopySize() * (writeSamples / 2) >= writeSamples) {
                        silentDataBuffer.popCopyFrames(outBuffer, writeSamples);
                    }
                }

                if (audioBufferActive && audioDataBuffer != null) {
                    // Each queued entry counts as 320 samples, half a write block, so two entries
                    // are needed for one block. For example, 3 entries give 960 samples: one block
                    // is popped and 320 remain.
                    int bufferedListCount = audioDataBuffer.getQueueSize();

                    //jitter buffer remain.
                    remainBuffer = bufferedListCount * (writeSamples / 2);

                    // Every block adds the queue depth to the jitter statistics, whether or not
                    // the block is then concealed.
                    jitterSum += bufferedListCount;
					jitterCount++;
					if (jitterMax < bufferedListCount) {
						jitterMax = bufferedListCount;
					}

                    if (remainBuffer >= writeSamples) {
                        audioDataBuffer.popFrames(outBuffer, writeSamples);
                        remainBuffer -= writeSamples;
						// After a concealment run, plcLostCount is taken from
						// cnGenerator.available() if it is still 0. It is used for this log line
						// before receiveFrame updates it.
						if (cnCount > 0) {
							if (plcLostCount == 0) {
								/* PLC */
								plcLostCount = cnGenerator.available();
							}
							logger.trace("[CN] restored audioBuffer pLCLostCount = " + plcLostCount + ", cnCount = " + cnCount);
						}

						// Real audio also passes through the concealment generator, which returns
						// the new plcLostCount for this block.
						plcLostCount = cnGenerator.processBlocks(outBuffer);
	                    // A run of concealed blocks has just ended: it is counted, and its length
	                    // in blocks may raise the longest-run value.
	                    if (cnCount > 0) {
							comfortNoiseCount++;
							if(comfortNoiseMaxTime < cnCount) {
								comfortNoiseMaxTime = cnCount;
							}
						}
						cnCount = 0;
						// Speech is lowered to 70% while any tone or DTMF plays; a mainGain of 1.0
						// becomes 0.7.
						boolean toneActive = tone1Active || tone2Active || dtmfActive;
						float gain = mainGain;
						if (toneActive) {
							gain *= 0.7f;
						}
	                    AudioSamples.applyGain(outBuffer, gain);

                        for (int j = 0; j < writeSamples; j++){
                            mixBuffer[j] = outBuffer[j];
                        }
					}
					else {
						// Too few frames: if the caller reports at least two blocks (1280 samples)
						// already in the track, the method returns -1 and commandWrite stops
						// writing for this round instead of inserting noise.
						if (largestBufferList >= writeSamples * 2) {
							return -1;
						}

						/* PLC */
						cnCount++;
						// Otherwise a concealment block replaces the missing audio. It is scaled
						// by cnGain and then by mainGain with no lowering for tones, and the run
						// length cnCount grows by one.
						plcLostCount = cnGenerator.processWithGain(outBuffer, cnGain);
						logger.warn("[CN] pLCLostCount = " + plcLostCount + ", cnCount = " + cnCount);
						// With logging on, concealment beyond 5 is reported at 10 ms per step, so
						// a plcLostCount of 8 logs 30 ms.
						if (comfortNoiseLog == 1 && plcLostCount > 5) {
							Log.w("ST465", "ConfortNoise:" + ((plcLostCount - 5) * 10) + "ms");
						}
						AudioSamples.applyGain(outBuffer, mainGain);
                        for (int j = 0; j < writeSamples; j++){
                            mixBuffer[j] = outBuffer[j];
                        }
					}
                }
                else {
                    remainBuffer = 0;
                }
            }

			// PHS follows the same steps as the jitter buffer, reading from the receiver
			// singleton. When both sources are active, this block replaces the jitter-buffer
			// speech in mixBuffer instead of adding to it, and the statistics count both.
			if (phsActive) {
				PhsReceiver r = PhsReceiver.getInstance();
				if (r != null) {
					// Calls skip while availableFrames() is at least 2, before the buffered count
					// is read.
					while (r.availableFrames() * (writeSamples / 2) >= writeSamples) {
						r.skip(outBuffer, writeSamples);
					}
					int bufferedListCount = r.bufferedFrames();
					remainBuffer = bufferedListCount * (writeSamples / 2);

					jitterSum += bufferedListCount;
					jitterCount++;
					if (jitterMax < bufferedListCount) {
						jitterMax = bufferedListCount;
					}

					if (remainBuffer >= writeSamples) {
						r.read(outBuffer, writeSamples);
						if (cnCount > 0) {
							if (plcLostCount == 0) {
								/* PLC */
								plcLostCount = cnGenerator.available();
							}
							logger.trace("[CN] restored audioBuffer pLCLostCount = " + plcLostCount + ", cnCount = " + cnCount);
						}

						plcLostCount = cnGenerator.processBlocks(outBuffer);
						if (cnCount > 0) {
							comfortNoiseCount++;
							if(comfortNoiseMaxTime < cnCount) {
								if(comfortNoiseCount > 1) {
									comfortNoiseMaxTime = cnCount;
								}
							}
						}
						cnCount = 0;
						boolean toneActive = tone1Active || tone2Active || dtmfActive;
						float gain = mainGain;
						if (toneActive) {
							gain *= 0.7f;
						}
						AudioSamples.applyGain(outBuffer, gain);

						for (int j = 0; j < writeSamples; j++){
							mixBuffer[j] = outBuffer[j];
						}
					}
					else {
						// Returns -1 under the same 1280-sample rule as the jitter-buffer path.
						if (largestBufferList >= writeSamples * 2) {
							return -1;
						}

						/* PLC */
						cnCount++;
						plcLostCount = cnGenerator.processWithGain(outBuffer, cnGain);
						logger.warn("[CN] pLCLostCount = " + plcLostCount + ", cnCount = " + cnCount + " bufferListSize = " + bufferedListCount);
						if (comfortNoiseLog == 1 && plcLostCount > 5) {
							Log.w("ST465", "ConfortNoise:" + ((plcLostCount - 5) * 10) + "ms");
						}
						AudioSamples.applyGain(outBuffer, mainGain);

						for (int j = 0; j < writeSamples; j++){
							mixBuffer[j] = outBuffer[j];
						}
					}
				}
			}

            // With no speech source active, any open concealment run is closed and counted and the
            // loss counters restart, so a later start does not inherit them.
            if (!audioBufferActive && !phsActive) {
                if (cnCount > 0) {
                    comfortNoiseCount++;
                    if(comfortNoiseMaxTime < cnCount) {
                        comfortNoiseMaxTime = cnCount;
                    }
                }
                cnCount = 0;
                lostCount = 0;
                plcLostCount = 0;
            }

            // Each tone generator plays only while it is active, present and has parameters; its
            // samples are added into mixBuffer.
            if (tone1Active
                    && tone1Generator != null
                    && tone1Params != null)
            {
                AtEnd end = new AtEnd();
                // outBuffer is repointed at the array the generator returns, so from here the
                // final clip loop, the track write and the WAV log all use that array.
                outBuffer = tone1Generator.GetNextToneSamples(writeSamples, end);
                {
                    float gain = tone1Gain;
                    // Tones are lowered to 70% while DTMF plays; DTMF itself is never lowered.
                    if (dtmfActive) {
                        gain *= 0.7f;
                    }
                    for(int j = 0; j < writeSamples; j++)  {
                        mixBuffer[j] += (int)(outBuffer[j] * gain) ;
                    }
                }

                // When the generator reports its end, the tone is switched off here, without any
                // STOP command.
                if (end.atend)
                {
                    tone1Active = false;
                    tone1Params = null;
                }
            }

            if (tone2Active
                    && tone2Generator != null
                    && tone2Params != null)
            {
                AtEnd end = new AtEnd();
                outBuffer = tone2Generator.GetNextToneSamples(writeSamples, end);
                {
                    float gain = tone2Gain;
                    if (dtmfActive) {
                        gain *= 0.7f;
                    }
                    for(int j = 0; j < writeSamples; j++)  {
                        mixBuffer[j] += (int)(outBuffer[j] * gain) ;
                    }
                }

                if (end.atend)
                {
                    tone2Active = false;
                    tone2Params = null;
                }
            }

            if (dtmfActive
                    && dtmfGenerator != null
                    && dtmfParams != null)
            {
                AtEnd end = new AtEnd();
                outBuffer = dtmfGenerator.GetNextToneSamples(writeSamples, end);
                {
                    for(int j = 0; j < writeSamples; j++)  {
                        mixBuffer[j] += (int)(outBuffer[j] * dtmfGain) ;
                    }
                }

                if (end.atend)
                {
                    // DTMF ends only here; commandStop ignores a DTMF target.
                    dtmfActive = false;
                    dtmfParams = null;
                }
            }

            // soft clipping above clipLimit, then output gain and saturation.
            for (int j = 0; j < writeSamples; j++)
            {
                // Soft clip: the excess over 20000 is divided by 4, so 28000 becomes 22000 and
                // -28000 becomes -22000, while sums within ±20000 pass unchanged.
                if (mixBuffer[j] > clipLimit) {
                    mixBuffer[j] = (mixBuffer[j] - clipLimit) / clipDivisor + clipLimit;
                }
                else if (mixBuffer[j] < -clipLimit) {
                    mixBuffer[j] = (mixBuffer[j] + clipLimit) / clipDivisor - clipLimit;
                }
                // The output gain comes after clipping and the result is hard-limited to the short
                // range: 22000 with an outputGain of 1.5 gives 33000, stored as 32767.
                mixBuffer[j] = (int)(mixBuffer[j] * outputGain);
                if (mixBuffer[j] > 32767) {
                    outBuffer[j] = 32767;
                }
                else if (mixBuffer[j] < -32768) {
                    outBuffer[j] = -32768;
                }
                else {
                    outBuffer[j] = (short)mixBuffer[j];
                }
            }

            // Any non-negative value tells commandWrite that the block was built; only -1 makes it
            // stop.
            return remainBuffer;
        }

        /**
         * コマンドを実行処理.
         * @param target ターゲット
         * @param object オプション内容
         */
        private void applyCommand(int target, Object object) {
            // Sets up the source named by target without touching the track. A target of 0 or any
            // unlisted value does nothing, which restartPlayback relies on to restart without
            // changing sources.
            if (target == PLAY_TARGET_DTMF)
            {
                if (dtmfGenerator != null) {
                    dtmfParams = (ToneRequest)object;

                    // object must be a ToneRequest; its loop and useWaveFile fields are int flags
                    // passed on as booleans.
                    int rc = dtmfGenerator.SetTone(dtmfParams.toneId, dtmfParams.loop != 0, dtmfParams.gain, dtmfParams.useWaveFile != 0,
                            dtmfParams.waveFile, null);
                    // A negative result leaves the tone inactive, though its parameters stay
                    // stored.
                    if (rc < 0) {
                        logger.error("#setStart playDtmf SetTone Error. code= " + rc);
                    }
                    else {
                        dtmfActive = true;
                    }
                }
            }
            else if (target == PLAY_TARGET_TONE1)
            {
                if (tone1Generator != null) {
                    tone1Params = (ToneRequest)object;

                    int rc = tone1Generator.SetTone(tone1Params.toneId, tone1Params.loop != 0, tone1Params.gain, tone1Params.useWaveFile != 0,
                            tone1Params.waveFile, null);
                    if (rc < 0) {
                        logger.error("#setStart playTone SetTone Error. code= " + rc);
                    }
                    else {
                        tone1Active = true;
                    }
                }
            }
            else if (target == PLAY_TARGET_TONE2)
            {
                if (tone2Generator != null) {
                    tone2Params = (ToneRequest)object;

                    int rc = tone2Generator.SetTone(tone2Params.toneId, tone2Params.loop != 0, tone2Params.gain, tone2Params.useWaveFile != 0,
                            tone2Params.waveFile, null);
                    if (rc < 0) {
                        logger.error("#setStart playTone SetTone Error. code= " + rc);
                    }
                    else {
                        tone2Active = true;
                    }
                }
            }
            else if (target == PLAY_TARGET_AUDIO_FILE)
            {
                // Jitter-buffer audio only needs the flag, since the data comes through
                // audioDataBuffer. The statistics restart so that the STOP log covers this
                // playback only.
                audioBufferActive = true;
                jitterSum = 0;
                jitterCount = 0;
                jitterAverage = 0;
				jitterMax = 0;
				comfortNoiseCount = 0;
				comfortNoiseMaxTime = 0;
            }
			else if (target == PLAY_TARGET_PHS)
			{
				// PHS playback starts the receiver here, and commandStop with the PHS target stops
				// it.
				phsActive = true;
				PhsReceiver r = PhsReceiver.getInstance();
				if (r != null) {
					r.start();
				}
				jitterSum = 0;
				jitterCount = 0;
				jitterAverage = 0;
				jitterMax = 0;
				comfortNoiseCount = 0;
				comfortNoiseMaxTime = 0;
			}
        }

        /**
         * AudioTrackを新規作成する.
         * サンプリング周波数や、バッファサイズをもとにAudioTrackのインスタンスを作成する.
         */
        public void createAudioTrack(){ 
            // Runs on the caller of initialize3 at first and from restartPlayback later. On any
            // failure audioTrack is left null so the caller can retry.
            logger.info("createAudioTrack" + " start");

            //get min buffer size.  
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            logger.info("getMinBufferSize:" + bufferSizeInBytes);

            // An ERROR result skips creation and falls through to the failure path.
            if (bufferSizeInBytes == AudioTrack.ERROR) {
                logger.error("AudioTrack.getMinBufferSize error");
            }
			else {
				if (writeMode == 1) {
					//align the buffer size to 2 bytes. 
					bufferSizeInBytes = (bufferSizeInBytes + 1) / 2 * 2;
					// Worked example for writeMode 1: a minimum of 1920 bytes stays 1920 after
					// even rounding, is raised to 200 × 16 = 3200, becomes 3840 with one block
					// added, and rounds down to 3200, the multiple of 640 just below it. The track
					// is then built with 6400 bytes, which is 200 ms of 16-bit samples.
					if (bufferSizeInBytes < bufferSizeInMs * 16) {
						bufferSizeInBytes = bufferSizeInMs * 16;
					}

					bufferSizeInBytes += writeSamples;

					//align the track buffer size to the write size.
					trackBufferSize = (bufferSizeInBytes - 1) / writeSamples * writeSamples;
					logger.trace("AudioTrackBufferSize: " + trackBufferSize * 2 + "bytes," + " writeSizeInMs = " + writeSizeMs +
							"(" + Thread.currentThread().getName() +")");

					try {
						//create the track.
						audioTrack = new AudioTrack(
								streamType,
								sampleRate,
								AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								trackBufferSize * 2,
								AudioTrack.MODE_STREAM);
					}
					catch (IllegalArgumentException ex) {
						logger.error("AudioTrack constructor Exception.\n" + ex.toString());
					}
				}
				else {
					// The other mode applies the same floor and rounding but passes
					// trackBufferSize as the byte count, so the same 1920-byte minimum yields a
					// 3200-byte track holding 1600 samples.
					if (bufferSizeInBytes < bufferSizeInMs * 16) {
						bufferSizeInBytes = bufferSizeInMs * 16;
					}
					bufferSizeInBytes += writeSamples;

					//align the track buffer size to the write size.
					trackBufferSize = ((bufferSizeInBytes / 1) - 1) / writeSamples * writeSamples;
					logger.trace("AudioTrackBufferSize: " + trackBufferSize + "bytes," + " writeSizeInMs = " + writeSizeMs +
							"(" + Thread.currentThread().getName() +")");

					try {
						//create the track.
						audioTrack = new AudioTrack(
								streamType,
								sampleRate,
								AudioFormat.CHANNEL_OUT_MONO,
								AudioFormat.ENCODING_PCM_16BIT,
								trackBufferSize,
								AudioTrack.MODE_STREAM);
					}
					catch (IllegalArgumentException ex) {
						logger.error("AudioTrack constructor Exception.\n" + ex.toString());
					}
				}

				// Optional pause after construction, set through setCreateWaitMs, before the state
				// is checked.
				if (createWaitMs > 0) {
					logger.info("new AudioTrack end wait.");
					try {
						Thread.sleep(createWaitMs);
					}
					catch(InterruptedException ex) {
						logger.error("InterruptedException error", ex);
					}
				}

				//check the status.
				if (audioTrack == null) {
					logger.error("AudioTrack creation failed.");
				}
				else if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
					// A track that did not initialize is released and dropped, so the retry loop
					// sees null.
					logger.error("AudioTrack initialize error.");
					try {
						audioTrack.release();
					}
					catch (Exception ex) {
						logger.error("AudioTrack release error.");
					}
					audioTrack = null;
				}
				else {
					// The new session ID is reported to the media controller through
					// setMediaVolume.
					setMediaVolume(audioTrack.getAudioSessionId());
				}
			}

            // On failure the media controller is told to reset the audio device, and a 100 ms
            // pause spaces out the caller's next attempt.
            if (audioTrack == null) {
                resetMediaController();
                try {
                    Thread.sleep(100);
                }
                catch(InterruptedException ex) {
                    logger.error("sleep error [" + ex.getMessage() + "]");
                }
            }

            logger.info("createAudioTrack" + " end");
        }

        /**
         * 受け付けたコマンドを実行する.
         */
        public void runCommand(int cmd, int arg1, Object arg2) {
            // Without a track, every command, including STOP and gain changes, is dropped after an
            // error log.
            if (audioTrack == null) {
                logger.error("#runCommand audioTrack is null.");
                return;
            }

            switch (cmd) {
                case COMMAND_START:
                {
					// writeMode picks the start path: 1 uses the periodic watcher and prefills the
					// track, and other values use the write thread.
					if (writeMode == 1) {
						commandStart(arg1, arg2);
					}
					else {
						commandStartNoWatcher(arg1, arg2);
					}
                }
                break;

                case COMMAND_STOP:
                {
                    commandStop(arg1, false);
                }
                break;

                case COMMAND_RESTART:
                {
                    restartPlayback();
                }
                break;

                case COMMAND_WRITE:
                {
					// WRITE and WRITE_INT do nothing outside writeMode 1.
					if (writeMode == 1) {
						commandWrite(0);
					}
                }
                break;

                case COMMAND_WRITE_INT:
                {
					if (writeMode == 1) {
						commandWrite(1);
					}
                }
                break;

                case COMMAND_SET_GAIN:
                {
                    // arg2 must be a Float, and arg1 picks the gain using the SET_GAIN meaning of
                    // the target codes; unknown targets are ignored.
                    Float volume = (Float) arg2;
                    switch (arg1) {
                    case PLAY_TARGET_TONE1:
                        tone1Gain = volume;
                        break;
                    case PLAY_TARGET_TONE2:
                        tone2Gain = volume;
                        break;
                    case PLAY_TARGET_DTMF:
                        dtmfGain = volume;
                        break;
                    case PLAY_TARGET_STREAM:
                        streamGain = volume;
                        break;
                    case PLAY_TARGET_MAIN:
                        mainGain = volume;
                        break;
                    case PLAY_TARGET_OUTPUT:
                        outputGain = volume;
                        break;
                    default:
                        break;
                    }
                }
                break;

                default:
                    break;
            }
        }

        /**
         * Recover from stall, by stopping, flushing and restarting
         * the audiotrack.
         */
        private void restartPlayback()
		{
            logger.trace("#runCommand RESTART start" + "(" + Thread.currentThread().getName() +")");
            // Valid only while playback runs; otherwise it logs and returns.
            if (audioThreadRunning == false)
            {
                logger.warn("#runCommand RESTART State Error.");
                return;
            }

            // keepPlay true stops the track and the helper thread but keeps every active flag, so
            // the sources resume after the restart.
            commandStop(0, true);
            // The track is destroyed and recreated, which also zeroes bufferedSamples and sets
            // playStopFlag until the start below clears it.
            releaseAudioTrack();
            int retryCount = 0;
            // Up to five creations. It gives up at once if uninitialize has cleared initialized,
            // and after five failures it sets threadExit so the play loop ends.
            while (audioTrack == null )
            {
                if (initialized == false)
                {
                    logger.error("#runCommand RESTART audioPlayManagerState Error.");
                    return;
                }
                else if (retryCount >= 5)
                {
                    logger.error("#runCommand RESTART createAudioTrack create error");
                    threadExit = true;
                    return;
                }

                createAudioTrack();
                retryCount++;
            }
            // Target 0 makes applyCommand do nothing, so only the track, audio focus and helper
            // thread start again.
            if (writeMode == 1) {
				commandStart(0, null);
			}
			else {
				commandStartNoWatcher(0, null);
			}

            restartCount++;
            logger.trace("#runCommand RESTART end");
        }

        /**
         * Start play command.
         * @param target command target(STREA/TONE1/TONE2/DTMF)
         * @param object optionnal object(TBD)
         */
        private void commandStart(int target, Object object) {
            logger.info("#commandStart target:" + target);
            // The source is set up first, so a START during playback only adds that source to the
            // running mix.
            applyCommand(target, object);

            //Already Started?
            if (audioThreadRunning) {
                logger.info("#runCommand START PlayLoop already started.");
            }
            else {
                // Audio focus is requested for the stream. If the request fails, playback still
                // starts, with no listener to abandon later.
                if (context != null) {
                    focusListener = new AudioFocusLogListener(this);
                    if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(focusListener,
                            streamType, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        logger.warn("#runCommand START AUDIOFOCUS_REQUEST_FAILED");
                        focusListener = null;
                    }
                    else {
                        logger.trace("#runCommand START AUDIOFOCUS_REQUEST_GRANTED");
                    }
                }

				// The buffered-sample estimate restarts at zero before the prefill adds the whole
				// track buffer to it.
				synchronized (bufferLock) {
					bufferedSamples = 0;
				}

                //start periodic watcher thread.
                watcherThread = new Thread(new AudioPeriodicWatcher(this));
                watcherThread.setName("periodicWatcherThread");

                // The running flag is set and the stop flag cleared before the helper thread
                // starts, so both are in place for its first pass.
                audioThreadRunning = true;
                playStopFlag = false;

                // The track plays before the helper starts and before the prefill below writes a
                // whole track buffer of noise scaled by cnGain, which also adds trackBufferSize to
                // bufferedSamples.
                audioTrack.play();
                watcherThread.start();

                //pre-buffer the audiotrack with some data.  
                fillBuffer(true);
                logger.info("#runCommand START PlaybackHeadPos:" + audioTrack.getPlaybackHeadPosition()
                        + " PlayState:" + audioTrack.getPlayState()
                        + " AudioSessionId:" + audioTrack.getAudioSessionId());
            }
        }

        /**
         * Stop play command.
         * @param target command target(0/TONE1/TONE2/DTMF/AUDIO_FILE/PHS)
         * @param keepPlay true: keep the active flags of the tones and audio
         */
        private void commandStop(int target, boolean keepPlay) {
            logger.info("#runCommand STOP" + "(" + Thread.currentThread().getName() +") target:" + target);

            // Clears the flag postCommand set when this STOP was queued, so writes can go on when
            // the stop keeps playing or affects only one source.
            playStopFlag = false;
            switch (target) {
                // A DTMF target changes nothing; DTMF stops only when its generator reaches its
                // end.
                case PLAY_TARGET_DTMF:
                break;

                case PLAY_TARGET_TONE1:
                {
                    tone1Active = false;
                    tone1Params = null;
                    // Stopping tone1 also zeroes the work buffers, while tone2 only clears its
                    // flag and parameters.
                    for(int j = 0; j < writeSamples; j++)  {
                        outBuffer[j] = 0;
                        mixBuffer[j] = 0;
                    }
                }
                break;

                case PLAY_TARGET_TONE2:
                {
                    tone2Active = false;
                    tone2Params = null;
                }
                break;

                case PLAY_TARGET_AUDIO_FILE:
                {
                    // Stopping one source clears only its flag. The track keeps playing until a
                    // general stop, such as the one commandWrite posts when the idle count runs
                    // out.
                    audioBufferActive = false;
                    if(jitterCount > 0) {
                        // jitterSum / jitterCount is long division, truncated before it is stored
                        // as a float: a sum of 25 over 10 blocks gives 2.0, not 2.5.
                        jitterAverage = jitterSum / jitterCount;
                    }
                    else {
                        jitterAverage = 0;
                    }
                    logger.trace("Audio play quality." 
                            + "\tJitterBufferAverage\t" + jitterAverage
                            + "\tJitterBufferMax\t" + jitterMax
                            + "\tComfortNoiseCount\t" + comfortNoiseCount
                            + "\tComfortNoiseTimeMax\t" + comfortNoiseMaxTime
                            );
                }
                break;
				case PLAY_TARGET_PHS:
				{
					// The PHS stop also stops the receiver and logs the same statistics.
					phsActive = false;
					PhsReceiver r = PhsReceiver.getInstance();
					if (r != null) {
						r.stop();
					}
					if(jitterCount > 0) {
						jitterAverage = jitterSum / jitterCount;
					}
					else {
						jitterAverage = 0;
					}
                    logger.trace("Audio play quality." 
                            + "\tJitterBufferAverage\t" + jitterAverage
                            + "\tJitterBufferMax\t" + jitterMax
                            + "\tComfortNoiseCount\t" + comfortNoiseCount
                            + "\tComfortNoiseTimeMax\t" + comfortNoiseMaxTime
                            );
				}
				break;
				default:
                {
                    // Target 0, or any code without a case, is a general stop of the track.
                    if (audioThreadRunning == false)
                    {
                        logger.warn("#runCommand STOP PlayLoop already waiting.");
                        return;
                    }
                    
                    // A general stop with keepPlay false is refused while initialized is true and
                    // any source is active. In writeMode 1 the track is then refilled with noise
                    // and a WRITE is queued, and playback continues. uninitialize clears
                    // initialized first so its STOP is not refused.
                    if (keepPlay == false)
                    {
                        //If a tone or audio playback is still active, keep playing.
                        if (initialized
                            && (dtmfActive
                                || tone1Active
                                || tone2Active
                                || audioBufferActive
								|| phsActive))
                        {
                            logger.warn("#runCommand STOP Received Start Request: " + dtmfActive + tone1Active + tone2Active + audioBufferActive + phsActive);
							if (writeMode == 1) {
								fillBuffer(true);
								postCommand(COMMAND_WRITE, 0, null);    //WRITE commandを送る
							}
                            return;
                        }
                        else
                        {
                            // No source is active, so all flags and tone parameters are cleared
                            // before the track stops.
                            tone1Active = false;
                            tone2Active = false;
                            tone1Params = null;
                            tone2Params = null;
                            dtmfActive = false;
                            dtmfParams = null;
                            audioBufferActive = false;
							phsActive = false;
                        }
                    }

                    // Focus is abandoned only if the start obtained it and kept a listener.
                    if (context != null) {
                        if (focusListener != null) {
                            if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(
                                            focusListener) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                                logger.error("#runCommand STOP AUDIOFOCUS_REQUEST_FAILED");
                            }
                            else {
                                logger.trace("#runCommand STOP AUDIOFOCUS_REQUEST_GRANTED");
                            }
                            focusListener = null;
                        }
                    }
                    // The track is paused and flushed but kept, so a later START plays it again
                    // without creating a new one.
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        audioTrack.pause();
                        audioTrack.flush(); //clear the buffer.
                    }
                    logger.info("#runCommand STOP PlaybackHeadPos:" + audioTrack.getPlaybackHeadPosition()
                            + " PlayState:" + audioTrack.getPlayState());
                
                    //stop the periodic watcher.
                    audioThreadRunning = false;
                    // With audioThreadRunning now false, the helper thread is joined for up to 5
                    // s; the reference is dropped even if the thread has not ended by then.
                    if (watcherThread != null) {
                        try {
                            watcherThread.join(5000);
                        }
                        catch(InterruptedException ex) {
                            logger.error("periodicWatcher join error", ex);
                        }
                        watcherThread = null; 
                    }
                }
                break;
            }
        }

		/**
		 * Same start sequence as commandStart, used for writeMode values other than 1, with three
		 * differences: the focus listener is an AudioFocusChangeListener, the helper thread runs
		 * an AudioWriteThread, and there is no prefill and no reset of bufferedSamples. In this
		 * mode the run loop makes no timed writes and WRITE commands are ignored.
		 */
		private void commandStartNoWatcher(int target, Object object) {
			logger.info("#commandStartNoWatcher target:" + target);
			applyCommand(target, object);

			//already started?
			if (audioThreadRunning) {
				logger.info("#commandStartNoWatcher START PlayLoop already started.");
			}
			else {
				if (context != null) {
					focusListener = new AudioFocusChangeListener(this);
					if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(focusListener,
								streamType, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
						logger.warn("#commandStartNoWatcher START AUDIOFOCUS_REQUEST_FAILED");
						focusListener = null;
					}
					else {
						logger.trace("#commandStartNoWatcher START AUDIOFOCUS_REQUEST_GRANTED");
					}
				}

				//start periodic watcher thread.
				watcherThread = new Thread(new AudioWriteThread(this));
				watcherThread.setName("periodicWatcherThread");

				audioThreadRunning = true;
				playStopFlag = false;

				audioTrack.play();
				watcherThread.start();

				logger.info("#commandStartNoWatcher START PlayState:" + audioTrack.getPlayState()
						+ " AudioSessionId:" + audioTrack.getAudioSessionId());
			}
		}

        /**
         * Write command.
         * Writes mixed data while there is enough space in the
         * audioTrack buffer.
         * @param timeCheckFlag 1: subtract the time since the last write from the estimated buffered size
         */
        private void commandWrite(int timeCheckFlag) {
            // Keeps the track buffer filled: it estimates how many samples are still queued in the
            // track and writes 640-sample blocks until the estimate reaches trackBufferSize minus
            // one block. With a 3200-sample buffer, writing continues while the estimate is under
            // 2560.
            int estimatedBufferedSize = 0;
            long beforTime;
            long afterTime;
            long calcTime;

            // Nothing is written unless playback runs, the track is playing and no STOP is
            // pending.
            if ((audioThreadRunning == false)
                || (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                || (playStopFlag))
            {
                logger.warn("#runCommand WRITE State Error." + "(AudioTrack.PLAYSTATE_PLAYING:" + audioTrack.getPlayState() +  " audioHandlerThreadState:" + audioThreadRunning + " PlayStopFlag:" + playStopFlag + ")");
                return;
            }

            synchronized (bufferLock) {
                estimatedBufferedSize = bufferedSamples;
            }
            // With flag 1 and at least 40 ms since the last write, the elapsed time counts as
            // played at 16 samples per ms: 3200 buffered with 100 ms elapsed gives 3200 − 1600 =
            // 1600. Only the local estimate shrinks; the shared count does not.
            if (timeCheckFlag == 1) {
                calcTime = SystemClock.elapsedRealtime() - lastWriteTime;
                if (calcTime >= writeSizeMs) {
                    //すでに前回の時間以上経過して再生されているので、見積内のバッファも
                    //その時間に応じて再生されたとみなしてsubする
                    //ただし16000なので、ms*16とする
                    estimatedBufferedSize -= calcTime * 16;
                }
            }

            if (debugLevel == 1) {
                logger.trace("#runCommand WRITE  estimatedBufferedSize:" + estimatedBufferedSize + " flag:" + timeCheckFlag);
            }

            if (estimatedBufferedSize < writeSamples) {
                logger.trace("#runCommand WRITE AudioTrackBuffer remain: " + estimatedBufferedSize + "sample");
            }

            //loop while there is enough space in the audioTrack buffer.
            while (estimatedBufferedSize < trackBufferSize - writeSamples )
            {
                // Each pass checks again for initialization, the running state, and a STOP posted
                // meanwhile from another thread.
                if ((initialized != false)
                    && (audioThreadRunning != false))
                {
                    if (playStopFlag == true)
                    {
                        logger.trace("#runCommand WRITE PlayStopFlag is true");
                        break;
                    }
                }
                else
                {
                    break;
                }

                //when all ACTIVE flags are false, count down the idle counter and stop when it runs out.
                if (tone1Active
                    || tone2Active
                    || dtmfActive
                    || (audioBufferActive && audioDataBuffer != null)
					|| phsActive)
                {
                    // Any active source keeps the idle counter full.
                    idleCounter = idleLimit;
                }
                else
                {
                    // With nothing active, each pass costs one count. Starting from 125, the 126th
                    // idle pass takes it below 0 and posts a general STOP. While idle, a block is
                    // written only if no more than two blocks (1280 samples) are estimated in the
                    // track.
                    idleCounter--;
                    
                    if (idleCounter < 0) {
                        postCommand(COMMAND_STOP, 0, null);
                        break;
                    }

                    //十分なバッファが残っている場合は書き込まない
                    if (estimatedBufferedSize > writeSamples * 2) break;
                }

				// The estimate lets fillMixBuffer skip concealment while the track still holds two
				// blocks; a -1 ends this write round.
				int bufferedSize = fillMixBuffer(estimatedBufferedSize);
				if (bufferedSize < 0) {
					break;
				}
				beforTime = SystemClock.elapsedRealtime();
				audioTrack.write(outBuffer, 0, writeSamples);
				afterTime = SystemClock.elapsedRealtime();
				lastWriteTime = afterTime;
				calcTime = afterTime - beforTime;
				// A single write taking over 40 ms, longer than the block it carries, is logged
				// and counted.
				if (calcTime > writeSizeMs) {
					logger.warn("#runCommand WRITE Unexpected writing time. wait:" + calcTime);
					writeDelays++;
				}

				// The written block is added to the shared count, and the loop continues from that
				// count.
				synchronized (bufferLock) {
					bufferedSamples += writeSamples;
					estimatedBufferedSize = bufferedSamples;
				}
				if (debugLevel == 1) {
					logger.trace("AudioPlayManager#commandWrite Buffer:" + estimatedBufferedSize + " wait:" + calcTime + " flag:" + timeCheckFlag);
				}
				if (specialLogWriter != null) {
					specialLogWriter.writeSamples(outBuffer, writeSamples);
				}
            }

            return;
        }

        /**
         * AudioTrackのバッファ全体にノイズを書き込む.
         * @param silent true: ノイズを生成して書き込む, false: PLCのコンフォートノイズを書き込む
         */
        private void fillBuffer(boolean silent) {
            // Writes one whole trackBufferSize of filler in a single call and adds it to
            // bufferedSamples.
            int size = trackBufferSize;
            short emptyData[];

            // silent true gives generated noise scaled by cnGain; commandStart and commandStop use
            // this path.
            if (silent) {
                emptyData = AudioSamples.generateNoise(size);

                float gain = cnGain;
                AudioSamples.applyGain(emptyData, gain);
            }
            else {
                // Otherwise the array is filled block by block from the concealment generator.
                // This relies on trackBufferSize being a multiple of writeSamples, and each block
                // adds one to cnCount.
                emptyData = new short[size];
				int len = writeSamples;
				for (int pos = 0; pos < size; pos += len) {
					/* PLC */
					plcLostCount = cnGenerator.processWithGain(outBuffer, cnGain);

					logger.warn("[CN] fillBuffer() pLCLostCount = " + plcLostCount + ", cnCount = " + cnCount);

					System.arraycopy(outBuffer, 0, emptyData, pos, len);
					cnCount++;
				}
				AudioSamples.applyGain(emptyData, mainGain);
            }

			// Both kinds of filler get the output gain, as mixed blocks do, but they are not
			// clipped.
			AudioSamples.applyGain(emptyData, outputGain);

            long beforTime = SystemClock.elapsedRealtime();
            int result = audioTrack.write(emptyData, 0, size);
            lastWriteTime = SystemClock.elapsedRealtime();

            long calcTime =  lastWriteTime - beforTime;
            // A write over 40 ms counts as a delay, as in commandWrite.
            if (calcTime > writeSizeMs) {
                logger.warn("#runCommand fillBuffer Unexpected writing time. wait:" + calcTime);
                writeDelays++;
            }
            synchronized (bufferLock) {
                bufferedSamples += size;
            }
            logger.trace("#runCommand fillBuffer WriteSize: " + result + " wait:" + calcTime);

            if (specialLogWriter != null) {
               specialLogWriter.writeSamples(emptyData, size);
            }

            return;
        }

        public void setClCnGain(float in, float out) {
            cnLevel = out;
        }

		/**
		 * 再生内容の16kHz wavファイルへの記録を開始する.
		 */
        public void startSpecialLog() {
            // Opens the WAV recorder at most once, so later calls while it exists do nothing. If
            // start fails, the recorder is dropped and nothing is recorded.
            if (specialLogWriter == null) {
                logger.trace("start SpecialLog");
                specialLogWriter = new WavRecorder();
                // File names start with the local date and time followed by _play, and the
                // recording uses the thread's 16000 Hz rate.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
                Date date = new Date();
                String prefix = df.format(date) + "_play";
                if (specialLogWriter.start(prefix, sampleRate) == false) {
                    logger.error("createRecodingFile error");
                    specialLogWriter = null;
                }
            }
        }
    }

    /**
     * インスタンスの取得.
     * @return AudioPlayManagerのインスタンス
     */
    public static AudioPlayManager getInstance() {
        return instance;
    }

    public void resetMediaController() {
        // The controller is read once into a local, so a concurrent uninitialize that sets the
        // field to null cannot change it between the check and the call.
        MediaController ctrl = mediaController;
        if(ctrl == null) {
            logger.error("mediaCtrl is null error");
            return;
        }
        ctrl.notifyOnResetAudioDevice();
    }

    public void setMediaVolume(int mode) {
        // mode is passed on as the audio session ID; releaseAudioTrack passes 0.
        MediaController ctrl = mediaController;
        if(ctrl == null) {
            logger.error("mediaCtrl is null error");
            return;
        }
        ctrl.notifyOnAudioSessionId(mode);
    }

    /**
     * 初期化処理.
     * Threadインスタンスを作成し、AudioTrackを作成してThreadをstartする.
     * @return 正常時：0 異常時：-1
     */
    public int initialize3(MediaController ctrl, Context ctx, int streamTypeInt, int bufCount, int bufUnitDuration, float initialCnGain,
			int bufThreshold, int bufUnitCount, int debugThreshold) {
        logger.trace("#initialize(" + "Thread:" + Thread.currentThread().getName() +")");

        // Returns -1 when already initialized or when a thread still exists, so uninitialize must
        // run before another initialization.
        if (initialized != false || playThread != null)
        {
            logger.error("#initialize State Error.(STATE:" + initialized + ")");
            return -1;
        }

		// Outside 200 to 400 the value is only logged, and the previous bufferSizeInMs stays.
		if (bufCount >= 200 && bufCount <= 400) {
			bufferSizeInMs = bufCount;
		} else {
			logger.warn("#initialize bufferSizeInMs out of range: " + bufCount);
		}
		// bufUnitDuration is given in tens of milliseconds: 2 gives 20, and zero or a negative
		// value gives 10.
		if (bufUnitDuration <= 0) {
			bufferUnitMs = 10;
		} else {
			bufferUnitMs = bufUnitDuration * 10;
		}
       
        mediaController = ctrl;
        //initialize.
        lock = new Object();
        // The lock, queue and exit flag are made afresh on each initialization. Before this,
        // postCommand either drops its command (queue null after an uninitialize) or throws on the
        // null lock (before the first initialization).
        commandQueue = new LinkedList<PlayCommand>();
        threadExit = false;
        context = ctx;

        for (int i = 0; i < volumeGains.length; i++) {
            volumeGains[i] = 1.0F;
        }
        // Set before the thread starts, so the first commands pass the initialized checks in the
        // play loop and in commandWrite.
        initialized = true;

        //start handler thread for play audio.  
        playThread = new PlayThread("AudioPlayThread", streamTypeInt, initialCnGain, bufThreshold, bufUnitCount, debugThreshold);
        // The track is created on the caller's thread, with up to five attempts, before the play
        // thread starts. If all attempts fail, threadExit makes the thread leave its loop at once,
        // and the method undoes the initialization and returns -1.
        int result = 0;
        synchronized (playThread) {
            int retryCount = 0;
            while (playThread.audioTrack == null) {
                if (retryCount >= 5) {
                    logger.error("AudioPlayManager#run createAudioTrack create error");
                    threadExit = true;
                    result = -1;
                    break;
                }

                playThread.createAudioTrack();
                retryCount++;
            }
            try {
                playThread.start();
            }
            catch (Exception ex) {
                logger.error("handlerThread start error", ex);
                if (playThread != null) {
                    playThread = null;
                }
            }
        }

        // uninitialize then joins the ended thread and clears all state, leaving the object ready
        // for another initialize3.
        if (result != 0) {
            uninitialize();
        }
        return result;
    }

    /**
     * 非初期化処理.
     * Playerが動作中の場合、実行を停止させる.
     * @return 正常時：0 異常時：<0
     */
    public int uninitialize() {
        logger.trace("#Uninitialize(" + "Thread:" + Thread.currentThread().getName() +")");

        if (initialized == false) {
            logger.error("#Uninitialize State Error.(STATE:" + initialized + ")");
            return -1;
        }

        // Clearing initialized before the STOP makes commandStop skip its keep-playing check and
        // makes commandWrite stop writing, so the general STOP below does stop the track.
        initialized = false; //duplicate check.

        //stop playback thread.
        if (audioThreadRunning) {
            postCommand(COMMAND_STOP, 0, null);
            int cnt = 0;
            // Waits up to 100 polls of 100 ms, about 10 s, for audioThreadRunning to go false.
            do {
                if(++cnt > 100) {
                    break;
                }
                try {
                    Thread.sleep(100);
                }
                catch(InterruptedException ex) {}
            } while(audioThreadRunning);
        }

        // threadExit together with notifyAll wakes the play loop from its 80 ms wait so that it
        // exits and releases the track on its own thread.
        threadExit = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        if (playThread != null) {
            try {
                // Joins for at most 5 s; the references below are cleared even if the thread is
                // still running.
                playThread.join(5000);
            }
            catch (InterruptedException ex) {
                logger.error("handlerThread join error [" + ex.toString() + "]");
            }
        }

        // Cleared under the same lock that fillMixBuffer and postCommand hold when reading these
        // fields; from now on postCommand drops every command.
        synchronized (lock) {
            commandQueue = null;
            audioDataBuffer = null;
            silentDataBuffer = null;
        }

        playThread = null;

        tone1Type = 0;
        tone2Type = 0;

        tone2Generator = null;
        tone1Generator = null;
        dtmfGenerator = null;

        context = null;

        mediaController = null;


        return 0;
    }

    /**
     * 無音データバッファの設定.
     * @param buffer 無音データバッファ
     */
    public void setSilentDataBuffer2(JitterBuffer buffer) {
        logger.info("#setSilentDataBuffer(" + "Thread:" + Thread.currentThread().getName() +")");

        // A null argument is ignored; removeSilentDataBuffer2 is the way to detach.
        if (buffer != null) {
            synchronized (lock) {
                silentDataBuffer = buffer;
            }
        }

        return;
    }

    public void removeSilentDataBuffer2() {
        logger.info("#removeSilentDataBuffer(" + "Thread:" + Thread.currentThread().getName() +")");
        synchronized (lock) {
            silentDataBuffer = null;
        }

        return;
    }

  /**
     * 音声データバッファの設定.
     * @param buffer 再生する音声データのバッファ
     */
    public void setAudioDataBuffer2(JitterBuffer buffer) {
        logger.info("#setAudioDataBuffer(" + "Thread:" + Thread.currentThread().getName() +")");

        // A null argument is ignored; removeAudioDataBuffer2 detaches. The buffer may be attached
        // before or after startPlayAudio2, since fillMixBuffer reads it only when both the flag
        // and the buffer are set.
        if (buffer != null) {
            synchronized (lock) {
                audioDataBuffer = buffer;
            }
        }

        return;
    }

    /**
     * setする audioDataBuffer をnullする.
     */
    public void removeAudioDataBuffer2() {
        logger.info("#removeAudioDataBuffer(" + "Thread:" + Thread.currentThread().getName() +")");
        // Detaching while audio is active makes fillMixBuffer produce no speech and makes
        // commandWrite count idle passes toward an automatic stop.
        synchronized (lock) {
            audioDataBuffer = null;
        }

        return;
    }

    /**
     * Command push.
     * @param command command
     * @param arg1 parameter 1
     * @param arg2 parameter 2 
     */
    public void postCommand(int command, int arg1, Object arg2) {
        // Queues a command for the play thread and wakes it; the caller never waits for the
        // command to run.
        synchronized (lock) {
            if (commandQueue != null) {
                // A WRITE is dropped when the queue is not empty and the last queued command was
                // also a WRITE, since that earlier WRITE fills the track up to its limit anyway;
                // the drop is logged only.
                if (command == COMMAND_WRITE
                        && commandQueue.size() > 0
                        && lastCommand == COMMAND_WRITE) {
                    logger.info("post COMMAND_WRITE overlap.");
                }
                else {
                    PlayCommand cmd = new PlayCommand();
                    cmd.command = command;
                    cmd.arg1 = arg1;
                    cmd.arg2 = arg2;

                    commandQueue.offer(cmd);
                    // A STOP raises playStopFlag at once, so a write loop already running on the
                    // play thread breaks at its next block.
                    if (command == COMMAND_STOP) {
                        playStopFlag = true;
                    }
                    lock.notifyAll();

                    lastCommand = command;
                }
            }
        }
    }

    /**
     * stream setting.
     * @param streamTypeInt stream setting
     */
    public void setStreamType(int streamTypeInt) {
        streamType = streamTypeInt;
        return;
    }

    /**
     * @param waitMs wait millisecond
     */
    public void setCreateWaitMs(int waitMs) {
        createWaitMs = waitMs;
        return;
    }

    /**
     * @param mode mode
     */
    public void setWriteMode(int mode) {
        // Read each time a START or WRITE runs, so a change applies from the next command; with a
        // value other than 1 the run loop also stops its timed writes.
        writeMode = mode;
        return;
    }

    /**
     *  setting tone generator.
     * @param tone1 tone1 instance
     * @param tone2 tone2 instance
     * @param dtmf dtmf instance
     */
    public void setToneGenerators(ToneGenerator tone1, ToneGenerator tone2, ToneGenerator dtmf) {
        logger.info("#setToneGenerator(" + "Thread:" + Thread.currentThread().getName() +")");

        // applyCommand ignores a tone or DTMF start whose generator is null, so the generators
        // must be set before such a start is processed; uninitialize clears them.
        tone1Generator = tone1;
        tone2Generator = tone2;
        dtmfGenerator = dtmf;
    }

    /**
     * Tone command start.
     * @param toneType tone type
     * @param rreqNew tone request param
     * @return result
     */
    public int startPlayTone2(int toneType, ToneRequest rreqNew) {
        // rreqNew must not be null, since it is logged before any check.
        logger.info("#startPlayTone(" + Integer.toString(toneType) + ", " + rreqNew.toString() + ")");

        // A request with loop 0 goes to the DTMF generator whatever its toneType; looping requests
        // go to tone2 for type 14 and to tone1 otherwise.
        boolean dtmfTone = ((rreqNew.loop == 0) ? true : false);

        if (initialized == false) {
            logger.error("#startPlayTone State Error.(STATE:" + initialized + ")");
            return -1;
        }

        //Validate the file first, if we are playing wav.  
        if (rreqNew.useWaveFile != 0) {
            // A wave file is checked on the calling thread, so a bad file returns its negative
            // code at once, before any command is queued.
            int validateRc = ToneGenerator.ValidateWaveFile(rreqNew.waveFile, null);
            if (validateRc < 0) {
                logger.error("#startPlayTone invalid file specified(" + validateRc + ")");
                return validateRc;
            }
        }

        if (dtmfTone) {
            postCommand(COMMAND_START, PLAY_TARGET_DTMF, rreqNew);
        }
        else {
            // tone type 14 is played by the tone2 generator
            if (toneType == 14) {
                tone2Type = toneType;
                postCommand(COMMAND_START, PLAY_TARGET_TONE2, rreqNew);
            }
            else {
                tone1Type = toneType;
                postCommand(COMMAND_START, PLAY_TARGET_TONE1, rreqNew);
            }
        }
        return 0;
    }

    /**
     *  Tone command stop.
     * @param toneType tone type
     * @return result
     */
    public int stopPlayTone2(int toneType) {
        logger.info("#stopPlayTone(" + Integer.toString(toneType) + ") on playLoopToneType1 = " + tone1Type + " playLoopToneType2 = " + tone2Type);

        if (initialized == false) {
            logger.error("#stopPlayTone State Error.(STATE:" + initialized + ")");
            return -1;
        }

        // tone1 is checked first. Since 0 means nothing is recorded, stopping type 0 while no
        // tone1 is recorded posts a tone1 stop. No type is recorded for DTMF, which ends by
        // itself.
        if (toneType == tone1Type) {
            tone1Type = 0;
            postCommand(COMMAND_STOP, PLAY_TARGET_TONE1, null);
        }
        else if (toneType == tone2Type) {
            tone2Type = 0;
            postCommand(COMMAND_STOP, PLAY_TARGET_TONE2, null);
        }
        else {
            // An unknown type is only logged, and the method still returns 0.
            logger.error("tone type is unmatch error");
        }
        return 0;
    }

    /**
     * check tone type.
     * @param toneType tone type
     * @return result(0: different, 1: same)
     */
    public int isPlayTone2(int toneType) {
        logger.info("#isPlayTone(" + toneType +")" + ", currentToneType == " + tone1Type + ")");

        // Only tone1 is compared, so a type playing on tone2 gives 0.
        if (toneType == tone1Type) {
            return 1;
        }

        return 0;


    }

    /**
     * stop playback.
     * @return result code
     */
    public int stopPlayLoop2() {
        logger.info("#stopPlayLoop(" + "Thread:" + Thread.currentThread().getName() +")");

        if (initialized == false) {
            logger.error("#stopPlayLoop State Error.(STATE:" + initialized + ")");
            return -1;
        }
        if (audioThreadRunning == false) {
            logger.error("#stopPlayLoop State Error.(audioHandlerThreadState:" + audioThreadRunning + ")");
            return -2;
        }

        // A general stop: the play thread refuses it and keeps playing while any tone, DTMF or
        // speech source is active, so a return of 0 only means the command was queued.
        postCommand(COMMAND_STOP, 0, null);

        return 0;
    }

    /**
     * set log level.
     * @param level 0:log off, 1: log on
     */
    public void setDebugLevel(int level) {
        debugLevel = level;
    }

    public void setComfortNoiseLog(int comfortNoiseLog) { this.comfortNoiseLog = comfortNoiseLog; }

    /**
     * setting clear channel cn noise level.
     * @param in level
     * @param out level
     */
    public void setClCnGain2(float in, float out) {
        logger.info("#setClCnGain(" + "Thread:" + Thread.currentThread().getName() +")");

        if (initialized == false) {
            logger.error("#setClCnGain State Error.(STATE:" + initialized + ")");
            return;
        }

        // Read once into a local, as in resetMediaController.
        PlayThread thread = playThread;
        if (thread == null) {
            logger.error("#setClCnGain handlerThread is null Error.");
            return;
        }

        thread.setClCnGain(in, out);
    }

    /**
     * record handler output data with 16khz;
     */
    public void setSpecialLogSetting() {
        if (initialized == false) {
            logger.error("#setSpecialLogSetting State Error.(STATE:" + initialized + ")");
            return;
        }

        PlayThread thread = playThread;
        if (thread == null) {
            logger.error("#setSpecialLogSetting handlerThread is null Error.");
            return;
        }

        // Opens the recording from the calling thread; the play thread then adds each block it
        // writes.
        thread.startSpecialLog();
    }

    /**
     * Volume set command.
     * @param volume volume setting
     * @param target volume target
     */
    public void setVolume2(float volume, int target) {
        logger.info("#setVolume(vol:" + Float.toString(volume) + " target:" + target + ")");

        if (initialized == false) {
            logger.error("#setVolume State Error.(STATE:" + initialized + ")");
            return;
        }
        // target must be 1 to 5 (tone1, tone2, DTMF, main, output), since it indexes the
        // five-entry volumeGains. An unchanged value posts nothing, and a new one applies once the
        // play thread handles the queued SET_GAIN.
        if (volume == volumeGains[target - 1]) {
            return;
        }
        volumeGains[target - 1] = volume;
        postCommand(COMMAND_SET_GAIN, target, Float.valueOf(volume));
    }

    /**
     * play指定時の音量の設定.
     * @param volume 音量
     */
    public void setPlayVolume(float volume) {
        // Index 4 holds the output gain, target 5; setVolume2 repeats this check.
        if (volume == volumeGains[4]) {
            return;
        }
        setVolume2(volume, PLAY_TARGET_OUTPUT);
    }

    public void setPending() {
        pendingFlag = true;
    }

    public int startPlayAudio2() {
        logger.info("#startPlayAudio(" + "Thread:" + Thread.currentThread().getName() +")");
        if (initialized == false) {
            logger.error("#startPlayAudio State Error.(STATE:" + initialized + ")");
            return -1;
        }

        // Target 4 starts jitter-buffer playback, and also the track and helper thread if playback
        // is not running yet.
        postCommand(AudioPlayManager.COMMAND_START,
                AudioPlayManager.PLAY_TARGET_AUDIO_FILE, null);
        return 0;
    }


    public int startPlayPhs2() {
        logger.info("#startPlayPhs(" + "Thread:" + Thread.currentThread().getName() +")");
        if (initialized == false) {
            logger.error("#startPlayAudio State Error.(STATE:" + initialized + ")");
            return -1;
        }

        // Target 6 starts the PHS receiver, and also the track and helper thread if playback is
        // not running yet.
        postCommand(AudioPlayManager.COMMAND_START,
                AudioPlayManager.PLAY_TARGET_PHS, null);
        return 0;
    }

    public int stopPlayPhs2() {
        logger.info("#stopPlayPhs(" + "Thread:" + Thread.currentThread().getName() +")");
        if (initialized == false) {
            logger.error("#stopPlayAudio State Error.(STATE:" + initialized + ")");
            return -1;
        }

        // Stops only the PHS receiver and its flag. In writeMode 1 the track then stops by itself
        // once the idle count in commandWrite runs out.
        postCommand(AudioPlayManager.COMMAND_STOP,
                AudioPlayManager.PLAY_TARGET_PHS, null);
        return 0;
    }


    public int stopPlayAudio2() {
        logger.info("#stopPlayAudio(" + "Thread:" + Thread.currentThread().getName() +")");
        if (initialized == false) {
            logger.error("#stopPlayAudio State Error.(STATE:" + initialized + ")");
            return -1;
        }

        // In the same way, clears only the jitter-buffer flag and logs that playback's statistics.
        postCommand(AudioPlayManager.COMMAND_STOP,
                AudioPlayManager.PLAY_TARGET_AUDIO_FILE, null);
        return 0;
    }
}
