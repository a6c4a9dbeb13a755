/*
 * Captures 16 kHz mono 16-bit microphone audio on a dedicated thread. While PhsSender is sending,
 * each 20 ms frame is resampled and passed to it, and it can also be written to a WAV file. The
 * outer manager holds settings and lifecycle state: initialize creates the shared Resampler, start
 * prepares and launches a fresh AudioCaptureThread, stop asks that thread to end and joins it, and
 * uninitialize releases the Resampler. The thread reads the manager's fields directly, and lock
 * keeps the loop's use of resampler apart from its creation and release.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import app.audio.filter.Resampler;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.AudioSamples;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.WavRecorder;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.voice.socket.PhsSender;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * マイクからの録音マネージャクラス.<BR>
 * <BR>
 */
public final class AudioRecordManager {
	/*
	 * 録音用スレッド
	 */
	class AudioCaptureThread extends Thread {
		/**
		 * Loop flag: prepare sets it true and requestStop clears it from another thread. The
		 * start-up wait loops also give up as soon as it is false.
		 */
		private boolean running = true; // == 録音状態
		private AudioRecord audioRecord;
		/**
		 * Fixed capture rate; it sizes the frame below and is passed to the WAV file.
		 */
		private int sampleRate = 16000; // サンプリングレート
		private short[] buffer;
		private int bufferSize;
		// サンプリングレート変換後のPCMデータ
		short[] resampleBuffer = new short[160];
		
		private final int frameMillis = (20); // フレームサイズ ms
		/**
		 * Bytes per frame: 2 bytes per sample × 1 channel × 16000 samples/s × 20 ms / 1000 = 640
		 * bytes, so the read buffer holds 640 / 2 = 320 shorts.
		 */
		private final int frameSize = (2 * 1 * sampleRate * (frameMillis)/1000);

		/*
		 * AcousticEchoCancelerを使うためのフィールド
		 */
		private AcousticEchoCanceler aecEffect = null;
		/*
		 * NoiseSuppressorを使うためのフィールド
		 */
		private NoiseSuppressor nsEffect = null;
		/*
		 * AutomaticGainControlを使うためのフィールド
		 */
		private AutomaticGainControl agcEffect = null;

		AudioCaptureThread() {
		}
		
		/**
		 * 録音準備.<BR>
		 * <BR>
		 * @return <DL>
		 *           <DD>該当なし </DL>
		 */
		public int prepare() {
			// Returns 0 on success, 1 if getMinBufferSize reported an error, and 2 if the
			// AudioRecord check fails. initAudioRecord treats any nonzero value as failure and
			// drops the thread.
			int retCode = 0;
			running = true;
			// 録音バッファの取得
			bufferSize = AudioRecord.getMinBufferSize(
				sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
			
			// getMinBufferSize 戻り値が-1、-2 の場合
			if ((bufferSize == AudioRecord.ERROR_BAD_VALUE) || (bufferSize == AudioRecord.ERROR)){
				logger.error("getMinBufferSize error [" + bufferSize + "]");
				retCode = 1;
			}
			
			logger.trace("AudioRecord BufferSize=" + bufferSize + " AUDIO_DATASIZE_SAMPLE=320");
			
			// Clamps the buffer to at least 320 bytes. On the error path bufferSize is negative
			// here and also becomes 320, but retCode already blocks creation.
			if(bufferSize < 320){
				bufferSize = 320;
			}
			// AudioRecord オブジェクト生成
			if (retCode == 0) {
				// audioSource is read only here, so setAudioSource affects only threads prepared
				// afterwards.
				audioRecord = new AudioRecord(
					audioSource,
					sampleRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					bufferSize);
				if (audioRecord == null)
				{
					logger.error("AudioRecord new error");
					retCode = 2;
				}
			}
			// One frame of shorts (640 / 2 = 320); each read fills at most this many.
			buffer = new short[frameSize/2];
			
			// Effects attach to the record's audio session, so they need a created AudioRecord,
			// API level JELLY_BEAN or higher and a positive session id. Failures are logged and do
			// not change the return code.
			if(retCode == 0 && (aecEnabled || nsEnabled || agcEnabled)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					int sessionId = audioRecord.getAudioSessionId();
					if (sessionId > 0) {
						if (aecEnabled) {
							enableAcousticEchoCanceler(sessionId);
						}
						if (nsEnabled) {
							enableNoiseSuppressor(sessionId);
						}
						if (agcEnabled) {
							enableAutomaticGainControl(sessionId);
						}
					} else {
						logger.error("AudioRecord session ID error");
					}
				} else {	
					logger.error("SDK version error. AudioEffect API is not supported");
				}
			}
			return retCode;
		}

		WavRecorder logFile = null;
		/**
		 * 録音停止.<BR>
		 * <BR>
		 */
		public void release() {
			// Runs on every exit from run, including the early failures, so fields are cleared and
			// any WAV file is stopped. A release exception is logged, not thrown.
			try {
				audioRecord.release();
			} catch (Exception e) {
				logger.error("AudioRecord release error.", e);
			}
			audioRecord = null;
			buffer = null;
			if (logFile != null) {
				logFile.stop();
				logFile = null;
				logger.trace("end SpecialLog");
			}
			aecEffect = null;
			nsEffect = null;
			agcEffect = null;
		}

		/**
		 * 録音停止要求.<BR>
		 * <BR>
		 */
		public void requestStop() {
			// Only clears the flag; run finishes its current read, then stops and releases on its
			// own thread.
			running = false; 
		}

		/**
		 * スレッドの実行メソッド.<BR>
		 * <BR>
		 */
		public void run() {
			android.os.Process.setThreadPriority(ResultCodes.audioThreadPriority);
			logger.trace("AudioCaptureThread start. mute:" + (muteFrames * 20));
			logger.info("AudioCaptureThread ThreadPriority:" + ResultCodes.audioThreadPriority);

			// Recording initializ
			int recordingInitializCount = 0;
			// Checks up to 10 times with a 100 ms sleep between checks, so at most 9 sleeps (about
			// 900 ms) pass before it gives up and releases. An interrupt is logged and polling
			// continues.
			while (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				recordingInitializCount++;
				if((running == false) || (recordingInitializCount >= 10 /*retry count*/)) {
					// 録音初期化失敗
					logger.error("AudioCaptureThread AudioRecord initialize error.");
					release();
					return;
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error("AudioCaptureThread InterruptedException [" + e.toString() + "]");
				}
			}

			audioRecord.startRecording();
			logger.trace("AudioCaptureThread recording start");

			// The WAV file is named from the start time in yyyyMMdd-HHmmss form plus "_rec". If
			// the file cannot start, capture goes on without it.
			if (specialLogEnabled) {
				// 録音WAVファイルを取得
				logger.trace("AudioCaptureThread start SpecialLog");
				logFile = new WavRecorder();
				String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "_" +
						"rec";
				boolean ret = logFile.start(fileName, sampleRate);
				if (!ret) {
					logger.error("AudioCaptureThread createRecodingFile error");
					logFile = null;
				}
			}

			// Wait for the recording state of the initialization to change to recording during recording
			int recordingStartCount = 0;
			// Uses the same 10-check, 100 ms rule while waiting for the state that startRecording
			// requested.
			while (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				recordingStartCount++;
				if((running == false) || (recordingStartCount >= 10 /*retry count*/)) {
					// 録音状態の変更が失敗
					logger.error("AudioCaptureThread AudioRecord startRecording error.");
					release();
					return;
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error("AudioCaptureThread InterruptedException [" + e.toString() + "]");
				}
			}
			int count = 0;
			int size = 0;

			// PhsSender 開始
			PhsSender phs = PhsSender.getInstance();
			// PhsSender starts only after recording is confirmed and is stopped after the loop
			// ends.
			if (phs != null){
				phs.start();
			}

			while (running == true) {
				try {
					// Blocks for up to 320 shorts (one 20 ms frame); size is the count actually
					// read.
					size = audioRecord.read(buffer, 0, frameSize/2);
					count++;
					if (count == 1) {
						logger.trace("AudioCaptureThread read started");
					}
					// The first muteFrames frames are zeroed; for example, 25 frames silence the
					// first 25 × 20 = 500 ms. muteMode 1 zeroes every frame, and any other value
					// leaves the audio as read.
					if (count <= muteFrames || muteMode == 1/*mute*/) {
						for (int cnt = 0; cnt < size; cnt++) {
							buffer[cnt] = 0;
						}
					}

					// Runs after muting and reads volume fresh on each frame, so setVolume takes
					// effect during capture.
					AudioSamples.applyGain(buffer, volume);
				} catch (Exception e) {
					logger.error("read error", e);
				}
				// A size of zero or less (no data or an error code) skips output for this pass.
				if (size > 0) {
					if (logFile != null) {
						logFile.writeSamples(buffer, size);
					}
					// PhsSenderへPCMデータを送信
					phs = PhsSender.getInstance();
					// The instance is fetched again for each frame, and audio is sent only while
					// it reports sending.
					if (phs != null && phs.isSending()) {
						// PhsSenderへPCMデータを送信
						synchronized(lock) {
							// Held under lock so that uninitialize cannot release the resampler
							// mid-call. The 320 input samples go into the 160-slot resampleBuffer,
							// and that buffer is what gets sent.
							if( resampler != null ) {
								int ret = resampler.resample( frameSize/2 , buffer, 1, 2, resampleBuffer, 0 );
								if( ret != 0 ) {
									logger.error( "AudioCaptureThread AudioRecord ConvertSamplingRate error" );
								}
							}
						}
						phs.sendPcm(resampleBuffer);
					}
				}
			}
			audioRecord.stop();
			logger.trace("AudioCaptureThread recording stop");

			// PhsSender 終了
			phs = PhsSender.getInstance();
			if (phs != null){
				phs.stop();
			}

			// Wait for the change of recording state to STOPED during recording_end
			int recordingEndCount = 0;
			// Up to 10 checks; a timeout here breaks instead of returning, so release below still
			// runs.
			while (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				recordingEndCount++;
				if(recordingEndCount >= 10 /*retry count*/) {
					// 録音状態の変更が失敗
					logger.error("AudioCaptureThread AudioRecord stop error.");
					break;
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					logger.error("AudioCaptureThread InterruptedException [" + e.toString() + "]");
				}
			}
			release();
			logger.trace("AudioCaptureThread end count[" + count + "]");
		}

		/*
		 * Setup NoiseSuppressor
		 */
		public void enableNoiseSuppressor(int sessionId) {
			// Each enable method checks device support, creates the effect on the session, enables
			// it and keeps it in its field. Every failure is logged and swallowed, so recording
			// goes on without that effect.
			try {
				if (NoiseSuppressor.isAvailable()) {
					nsEffect = NoiseSuppressor.create(sessionId);
					if(nsEffect != null) {
						nsEffect.setEnabled(true);
						logger.info("NoiseSuppressor is enable");
					} else {
						logger.error("NoiseSuppressor is null error");
					}
				} else {
					logger.error("device is not implements NoiseSuppressor");
				}
			} catch (IllegalArgumentException e)  {
				logger.error("IllegalArgumentException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
		}

		/*
		 * Setup AutomaticGainControl
		 */
		public void enableAutomaticGainControl(int sessionId) {
			try {
				if (AutomaticGainControl.isAvailable()) {
					agcEffect = AutomaticGainControl.create(sessionId);
					if(agcEffect != null) {
						agcEffect.setEnabled(true);
						logger.info("AutomaticGainControl is enable");
					} else {
						logger.error("AutomaticGainControl is null error");
					}
				} else {
					logger.error("device is not implements AutomaticGainControl");
				}
			} catch (IllegalArgumentException e)  {
				logger.error("IllegalArgumentException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
		}
		
		/*
		 * Setup AcousticEchoCanceler
		 */
		public void enableAcousticEchoCanceler(int sessionId) {
			try {
				if (AcousticEchoCanceler.isAvailable()) {
					aecEffect = AcousticEchoCanceler.create(sessionId);
					if(aecEffect != null) {
						aecEffect.setEnabled(true);
						logger.info("AcousticEchoCanceler is enable");
					} else {
						logger.error("AcousticEchoCanceler is null error");
					}
				} else {
					logger.error("device is not implements AcousticEchoCanceler");
				}
			} catch (IllegalArgumentException e)  {
				logger.error("IllegalArgumentException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
		}
	}
	
	private Context context = null;
	private MediaController mediaController = null;
	Logger logger = Logger.getInstance( "MediaController" );

	/**
	 * Default source; setAudioSource replaces it and prepare reads it.
	 */
	private int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION; // 録音ソース
	
	/**
	 * Set by a successful initAudioRecord and cleared by stop or uninitialize. A Thread can be
	 * started only once, so each start needs a new one.
	 */
	private AudioCaptureThread captureThread;

	private boolean initialized = false;
	private boolean started = false;
	/**
	 * Guards initialized and resampler between initialize, uninitialize and the capture thread's
	 * resampling step.
	 */
	Object lock = new Object();
	/**
	 * 1 means mute; the capture loop reads it on every frame.
	 */
	private int muteMode = 0;
	private float volume = 1.0f; // 録音音声の音量調整
	private boolean specialLogEnabled = false;
	private boolean aecEnabled = false;
	private boolean nsEnabled = false;
	private boolean agcEnabled = false;
	/**
	 * Number of 20 ms frames zeroed at the start of each capture.
	 */
	private int muteFrames = 0;
	Resampler	resampler = null;
	
	/**
	 * コンストラクタ.<BR>
	 * <BR>
	 */
	AudioRecordManager() {
		logger.trace("AudioRecordManager constructor");
	}
	
	/**
	 * 録音初期化処理.<BR>
	 * <BR>
	 * @return <DL>
	 *           <DD>該当なし </DL>
	 */
	private int initAudioRecord() {
		// Reuses an existing thread without preparing it again. A new thread is kept only if its
		// prepare returns 0.
		int retCode = 0;
		if (captureThread == null) {
			captureThread = new AudioCaptureThread();
			if (captureThread == null) {
				logger.error("AudioCaptureThread is null error");
				return 1;
			}
			captureThread.setName("AudioCaptureThread");
			retCode = captureThread.prepare();
			if (retCode != 0) {
				captureThread = null;
			}
		}
		return retCode;
	}
	
	/**
	 * 初期化処理.<BR>
	 * <BR>
	 * @return <DL>
	 *           <DD>該当なし </DL>
	 */
	public int initialize( MediaController mediaController, Context context) {
		logger.trace("initialize");
		this.mediaController = mediaController;
		this.context = context;
		// A repeated call only logs, yet still replaces resampler with a new one. A nonzero
		// initFilter result is logged, and the method returns 0 in every case.
		synchronized(lock){
			// 状態ステートの取得
			if (initialized == false) {
				initialized = true;
			} else {
				logger.error("m_initializeState error");
			}
			// サンプリングレート変換ライブラリの取得
			resampler = new Resampler();
			int ret = resampler.initFilter( 1, 0);
			if (ret != 0){
				logger.error("NECDigitalFilterInit error");
			}
		}
		return 0;
	}
	
	/**
	 * 録音停止処理.<BR>
	 * <BR>
	 * @return <DL>
	 *           <DD>該当なし </DL>
	 */
	public int stop() {
		logger.trace("stop");
		// The join waits at most 3000 ms. The reference is dropped even if the thread is still
		// running, and started is cleared so start can run again.
		if (started == true) {
			if (captureThread != null) {
				// 録音用スレッド停止を要求します
				captureThread.requestStop();
				try {
					// 録音用スレッドが停止するまで待ちます(max 3 sec)
					captureThread.join(3000);
				} catch (InterruptedException e) {
					logger.error("InterruptedException [" + e.toString() + "]");
				}
				captureThread = null;
			} else {
				logger.error("m_CaptureThread is null error");
			}
			started = false;
		} else {
			logger.error("m_startState error");
		}
		return  0;
	}
	
	/**
	 * 終了処理.<BR>
	 * <BR>
	 * @return <DL>
	 *           <DD>該当なし </DL>
	 */
	public int uninitialize() {
		logger.trace("uninitialize");
		// Requests a stop without waiting for the thread. resampler is released under lock, so the
		// capture loop then sees null and skips resampling.
		synchronized(lock){
			// 状態ステートの取得
			if (initialized == true) {
				if (captureThread != null) {
					captureThread.requestStop();
				}
				// flagの更新
				captureThread = null;
				initialized = false;
			} else {
				logger.error("m_initializeState error");
			}
			if( resampler != null ){
				resampler.release();
				resampler = null;
			}
		}
		return  0;
	}
	
	/**
	 * 録音ソース設定処理.<BR>
	 * <BR>
	 * @return <DL>
	 *           <DD>該当なし </DL>
	 */
	public int setAudioSource(int audioSource) {
		// For any value outside the listed MediaRecorder sources it returns 1 and keeps the
		// previous source. A change takes effect at the next start.
		switch (audioSource) {
		case MediaRecorder.AudioSource.DEFAULT:
		case MediaRecorder.AudioSource.MIC:
		case MediaRecorder.AudioSource.CAMCORDER:
		case MediaRecorder.AudioSource.VOICE_CALL:
		case MediaRecorder.AudioSource.VOICE_RECOGNITION:
		case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
		case MediaRecorder.AudioSource.VOICE_DOWNLINK:
		case MediaRecorder.AudioSource.VOICE_UPLINK:
			this.audioSource = audioSource;
			break;
		default:
			return 1;
		}
		return 0;
	}
	
	/**
	 * 録音開始処理.<BR>
	 * <BR>
	 * @return <DL>
	 *           <DD>該当なし </DL>
	 */
	public int start()
	{
		logger.trace("start");
		int ret = 0;
		// Returns 0 when the thread is launched, 1 if capture has already started, and 2 if
		// preparation failed.
		if (started == false)
		{
			// AudioRecordの初期化
			ret = initAudioRecord();
			if (ret == 0)
			{
				captureThread.start();
				started = true;
			} else {
				logger.error("initAudioRecord error");
				ret = 2;
			}
		} else {
			logger.error("m_startState error");
			ret = 1;
		}
		return ret;
	}
	
	public int setMute(int mute) {
		logger.trace("setMute[" + mute + "]");
		muteMode = mute;
		return  0;
	}

	public int setVolume(float volume) {
		logger.trace("setVolume[" + volume + "]");
		this.volume = volume;
		return  0;
	}

	/**
	 * Read once when a capture begins, so it affects only the next start.
	 */
	public void setSpecialLog(boolean enabled) {
		specialLogEnabled = enabled;
	}

	/**
	 * Read in prepare, so effect changes apply only from the next start.
	 */
	public void setAudioEffects(boolean aecEnabled, boolean nsEnabled, boolean agcEnabled) {
		this.aecEnabled = aecEnabled;
		this.nsEnabled = nsEnabled;
		this.agcEnabled = agcEnabled;
	}

	/**
	 * Compared against a frame counter that restarts with each new capture thread.
	 */
	public void setMuteFrames(int muteFrames) {
		this.muteFrames = muteFrames;
	}
}
