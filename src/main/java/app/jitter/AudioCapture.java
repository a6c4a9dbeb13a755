/*
 * Captures 16 kHz mono 16-bit PCM from an AudioRecord on a background thread and queues it in a
 * shared ring buffer, from which a consumer pulls fixed 320-sample frames. Callers must call
 * prepare() before start(). start() builds the capture thread, which configures the recorder and
 * optional reflective audio effects. The thread then loops reading samples, zeroing the first
 * reads when a mute count is set, copying them to an optional WAV file and pushing them into the
 * ring buffer. stop() asks the loop to end and waits for it, and release() returns the object to
 * the unprepared state; the ring buffer is the state shared between the capture thread and
 * readers.
 */
package app.jitter;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import app.net.udp.Packet;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.ResultCodes;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.WavRecorder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioCapture {

	/**
	 * 音声ソース
	 */
	private int audioSource = MediaRecorder.AudioSource.MIC;
	
	/**
	 * 録音ファイル要求
	 */
	private boolean recordToFile = false;
	
	/**
	 * 音声エフェクト（エコーキャンセラ）
	 */
	private boolean echoCancel = false;
	
	/**
	 * 音声エフェクト（ノイズ抑制）
	 */
	private boolean noiseSuppress = false;

	/**
	 * 音声エフェクト（自動ゲイン）
	 */
	private boolean autoGain = false;
	
	/**
	 * 開始直後に無音にする読み込み回数
	 */
	private int muteCount = 0;
	
    Logger logger = Logger.getInstance("AVMiddle");
	
	/**
	 * リスナー
	 */
	private Packet listener;
	
	/**
	 * 状態（1:未初期化, 2:初期化済み, 4:開始中）
	 */
	private int state = 1;
	
	/**
	 * 音声キャプチャースレッド
	 */
	private CaptureThread captureThread = null;
	
	/**
	 * リングバッファ
	 */
	private RingBuffer ringBuffer = null;

	/**
	 * 音声キャプチャースレッドが存在しない場合に作成する
	 * @return 処理結果
	 */
	private int createCaptureThread() {
		int res = 0;
		
		// A thread is created and initialized only when none exists. stop() and release() clear
		// the reference, so each start after them gets a new thread with a freshly configured
		// recorder, source and effects. initRecorder runs here on the caller's thread, before the
		// thread is started.
		if (captureThread == null) {
			captureThread = new CaptureThread();
			if (captureThread == null) {
				res = -2130640891;
			}
			else {
				captureThread.setName("CaptureThread");
				res = captureThread.initRecorder();
			}
		}
		
		return res;
	}

	/**
	 * リングバッファが存在しない場合に作成する
	 * @return 処理結果
	 */
	private int createRingBuffer() {
		int res = 0;
		
		// Allocated only once per instance: 160*500*4 = 320000 samples, which at the 16000 Hz rate
		// set in initRecorder holds 20 seconds of mono audio, or 1000 frames of 320 samples. Later
		// prepare() calls keep the existing buffer.
		if (ringBuffer == null) {
			
			ringBuffer = new RingBuffer();
			if (!ringBuffer.allocate(160*500*4)) {
				res = -2130640891;
			}
		}
		
		return res;
	}

	/**
	 * 初期化
	 * @return 処理結果
	 */
	public int prepare() {
		int res = 0;

		// Only the ring buffer is created here; the recorder and thread are built later by
		// start(). On allocation failure the state is left unchanged.
		res = createRingBuffer();
		if (res != 0) {
			return res;
		}
		
		state = 2;
		return res;
	}
	
	/**
	 * 開始要求
	 * @return 処理結果
	 */
	public int start() {
		int res = 0;

		// start() requires prepare() first and refuses a second start while running, each case
		// with its own negative code.
		if (state == 1) {
			return -2130640373;
		}
		if (state == 4) {
			return -2130640372;
		}

		// Emptying the buffer drops samples left from an earlier run, so the first frame read
		// after this start is new audio.
		ringBuffer.clear();
		
		// If recorder setup fails, the error is returned before the thread is started and the
		// state stays at 2.
		res = createCaptureThread();
		if (res != 0) {
			return res;
		}

		captureThread.start();
		state = 4;
		
		return res;
	}
	
	/**
	 * 停止要求
	 * @return 処理結果
	 */
	public int stop() {
		// stop() is valid only while started; calling it from the prepared state returns an error
		// rather than succeeding silently.
		if (state == 1) {
			return -2130640373;
		}
		if (state != 4) {
			return -2130640370;
		}
		
		if (captureThread != null) {
			// requestStop only clears the loop flag. The thread itself then stops the recorder,
			// polls for the stopped state and releases it, which can take close to a second on top
			// of the last blocking read.
			captureThread.requestStop();
			try {
				captureThread.join(3000);										//join(long)を使い待ち時間を指定すること。指定しないと終了しなかった場合に無限に待つこととなってしまう。
			} catch (InterruptedException e) {
				logger.error("InterruptedException [" +  e.toString() + "]");
			}
			
			// Dropped whether or not the join timed out, so the next start() creates and
			// initializes a new thread.
			captureThread = null;
		}
		
		// Back to prepared: the ring buffer is kept, and start() may be called again.
		state = 2;
		
		return 0;
	}
	
	/**
	 * 解放要求
	 * @return 処理結果
	 */
	public int release() {
		// Unlike stop(), release() does not wait for the thread; the loop ends on its own and
		// releases the recorder on that thread. The ring buffer stays allocated, and prepare()
		// must run again before start().
		if(captureThread != null){
			captureThread.requestStop();
		}
		captureThread = null;
		state = 1;
		
		return 0;
	}
	
	/**
	 * サンプル読み込み
	 * @param samples サンプル
	 * @param len サンプルサイズ
	 * @return 処理結果
	 */
	public synchronized int read(short[] samples, int len) {

		int res = 0;
		
		if (state != 4) {
			return -2130640370;
		}
		
		//----- 引数チェック -----
		if (samples == null) {
			return -2130640776;
		}
		// Callers must pass exactly one 320-sample frame, which is 20 ms at the 16000 Hz capture
		// rate.
		if (len != 320) {
			return -2130640840;
		}
		if (ringBuffer == null) {
			return -2130640796;
		}
		//------------------------

		// リングバッファに1フレーム分のデータが無い場合は処理不要
		int bufLen;
		// The method lock serializes readers, while the ring buffer lock is taken separately for
		// the size check and for the copy, so the capture thread can append in between.
		synchronized (ringBuffer) {
			bufLen = ringBuffer.size();
		}
		// With less than a frame queued this returns 0 without copying anything, the same value as
		// a successful read; available() tells the two apart.
		if (bufLen < 320) {
			return 0;
		}

		// リングバッファを読み込む
		int ras;
		synchronized (ringBuffer) {
			ras = ringBuffer.read(samples, len);
		}

		// RingBuffer.read copies either the whole request or nothing and returns 0 in the latter
		// case.
		if (ras != len) {
			return -2130640867;
		}
		
		return res;
	}

	/**
	 * サンプルを追加する
	 * @param buffer サンプル
	 * @param samples サンプルサイズ
	 * @return 処理結果
	 */
	private int pushSamples(short[] buffer, int samples) {

		int res = 0;
		
		//----- 引数チェック -----
		if (buffer == null) {
			// Bad input or a missing buffer is ignored and reports 0; run() does not look at the
			// result.
			return 0;
		}
		if (samples <= 0) {
			return 0;
		}
		if (ringBuffer == null) {
			return 0;
		}
		//------------------------

		// リングバッファへサンプルを書き込む（欠落が発生しても処理を継続）
		synchronized (ringBuffer) {
			// When the chunk does not fit in the free space none of it is stored; for example,
			// with 319900 samples queued, a 640-sample chunk is discarded whole.
			ringBuffer.write(buffer, samples);
		}

		
		int ams = 0;
		synchronized (ringBuffer) {
			ams = ringBuffer.size();
		}

		if (ams >= 320) {			// フレームサイズ以上のデータがある場合は処理を実行
			// Once at least one frame is queued, the listener's size() is called under the
			// listener's own lock on every push, not only when the threshold is first crossed.
			if (listener != null) {
				synchronized (listener) {
					listener.size();
				}

			}
		}

		return res;
	}
	
	/**
	 * サンプルキャプチャースレッド
	 */
	class CaptureThread extends Thread {

		/**
		 * レコーダー
		 */
		private AudioRecord recorder;
		
		/**
		 * サンプル
		 */
		private short[] samples;

		/**
		 * サンプルレート
		 */
		private int sampleRate;
		
		/**
		 * 動作中フラグ
		 */
		private boolean running = true;

		/**
		 * Wavレコーダー
		 */
		WavRecorder fileRecorder = null;

		/**
		 * Recorder buffer length from getMinBufferSize, which counts bytes, raised to at least
		 * 1280. The same number sets the length of samples and the size of each read request.
		 */
		private int bufferSize;

		/**
		 * The effect objects are kept in fields so they stay referenced for the whole recording;
		 * releaseRecorder drops them.
		 */
		private Object echoCanceler = null;			// エコーキャンセルパラメータ
		private Object noiseSuppressor = null;		// ノイズ抑制パラメータ
		private Object gainControl = null;			// 自動ゲインパラメータ

		/**
		 * 初期化
		 * @return 処理結果
		 */
		@SuppressLint("MissingPermission")
		public int initRecorder() {
			int res = 0;
			
			running = true;
			
			// Fixed format of 16000 Hz, mono, 16-bit, where a 320-sample frame is 20 ms.
			sampleRate = 16000;
			bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
				logger.error("getMinBufferSize error [" + bufferSize + "]");
				res = -2130640374;
			}
			// A getMinBufferSize error is recorded in res, but the 1280 floor still applies, so
			// samples is allocated either way; the recorder is created only when res is 0. 1280
			// bytes is 640 samples, or 40 ms at 16 kHz.
			if (bufferSize < 1280) {
				bufferSize = 1280;
			}
			logger.trace("AudioRecord BufferSize=" + bufferSize);
			
			if (res == 0) {
				recorder = new AudioRecord(audioSource, sampleRate,
											AudioFormat.CHANNEL_IN_MONO /* mono */,
											AudioFormat.ENCODING_PCM_16BIT /* ENCODING_PCM_16BIT */,
											bufferSize);
				if (recorder == null) {
					logger.error("AudioRecord new error");
					res = -2130640374;
				}
			}
			// samples holds bufferSize shorts, and each read in run() requests up to that many.
			samples = new short[bufferSize];
			
			// Effects attach to the recorder's audio session, so they are created after the
			// recorder and only when a positive session id comes back. getAudioSessionId yields 0
			// on any failure, including when no recorder was built.
			if (echoCancel || noiseSuppress || autoGain) {
				// The audiofx classes are reached through reflection, and this version check keeps
				// older platforms from trying.
				if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					int captureId = getAudioSessionId(recorder);
					if (captureId > 0) {
						if (echoCancel) {
							enableEchoCanceler(captureId);
						}
						if (noiseSuppress) {
							enableNoiseSuppressor(captureId);
						}
						if (autoGain) {
							enableAutoGain(captureId);
						}
					}
					else {
						logger.error("AudioRecord session ID error");
					}
				}
				else {
					logger.error("SDK version error. AudioEffect API is not supported");
				}
			}
			
			return res;
		}
		
		/**
		 * 解放
		 */
		public void releaseRecorder() {
			// A failing release() is logged and swallowed so the rest of the cleanup, including
			// closing the WAV file, still runs.
			try {
				recorder.release();
			}
			catch (Exception e){
				logger.error("AudioRecord release error.", e);
			}

			recorder = null;
			samples = null;
			
			// Closing the WAV recorder here covers both normal loop exit and a failed recording
			// start after the file was opened.
			if (fileRecorder != null) {
				fileRecorder.stop();
				fileRecorder = null;
				
				logger.trace("end SpecialLog");
			}
			
			echoCanceler = null;			// エコーキャンセルパラメータ
			noiseSuppressor = null;		// ノイズ抑制パラメータ
			gainControl = null;			// 自動ゲインパラメータ
		}

		/**
		 * スレッドの停止を要求する
		 */
		public void requestStop() {
			// Only clears the flag; run() sees it at its next loop check, which may come after a
			// blocking read returns, and does all recorder cleanup itself.
			running = false;
		}
		
		/**
		 * 動作
		 */
		@Override
		public void run() {

			Process.setThreadPriority(ResultCodes.audioThreadPriority);
			
			logger.trace("CaptureThread start. mute:" + (muteCount * 20));
			logger.info("CaptureThread ThreadPriority:" + ResultCodes.audioThreadPriority);
			
			int initCount = 0;
			
			// Polls every 100 ms. initCount reaches 10 after nine sleeps, about 900 ms, and a stop
			// request ends the wait sooner; either way the recorder is released and the thread
			// ends without pushing any samples.
			while (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				
				initCount++;
				if (running == false || initCount >= 10) {		// 強制終了,1000msec(=100msec*10)以上の場合は初期化失敗
					logger.error("AudioRecord initialize error.");
					releaseRecorder();
					return;	// 1つ目return
				}
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.error("InterruptedException [" +  e.toString() + "]");
				}
			}
			
			recorder.startRecording();			// 取得開始(以降の処理で、レコーダ中は取得し続ける)
			logger.trace("CaptureThread recording start");

			if (recordToFile) {
				logger.trace("CaptureThread start SpecialLog");

				fileRecorder = new WavRecorder();
				String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "_rec";
				// If the file cannot be opened, recording continues without it.
				if (fileRecorder.start(fileName, sampleRate) == false) {
					logger.error("createRecodingFile error");
					fileRecorder = null;
				}
			}
			
			int startCount = 0;
			// Same bounded polling as above, for the recording state; a failure here also closes
			// any WAV file already opened.
			while (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				
				startCount++;
				if (running == false || startCount >= 10) {		// 強制終了,1000msec(=100msec*10)以上の場合は初期化失敗
					logger.error("AudioRecord startRecording error.");
					releaseRecorder();
					return;	// 2つ目return
				}
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.error("InterruptedException [" +  e.toString() + "]");
				}
			}

			
			// 読み込みサンプル数の通知間隔
			final long REPORT_COUNT = 16000L;
			
			long bufLen = 0;
			long notifyLen = REPORT_COUNT;
			int readCount = 0;
			int nRead = 0;
			// running is checked only between reads, so a stop request waits for the current read
			// of up to bufferSize samples to finish.
			while (running) {

				try {
					nRead = recorder.read(samples, 0, bufferSize);
					readCount++;
					bufLen += nRead;
					if (bufLen >= notifyLen) {
						notifyLen += REPORT_COUNT;
					}
					if (readCount == 1) {
						logger.trace("CaptureThread read started");
					}
					// muteCount counts reads, not frames: with muteCount 5, the first five reads,
					// each up to bufferSize samples, are zeroed before they reach the file and the
					// ring buffer.
					if (readCount <= muteCount) {
						for (int i = 0; i< nRead; i++) {
							samples[i] = 0;									// スタート初期のパケットは無音
						}
					}
				}
				catch (Exception e) {
					logger.error("read error", e);
				}

				// Only positive counts are forwarded, so a negative error code from read() skips
				// both the WAV file and the ring buffer for that pass.
				if (nRead > 0) {
					if (fileRecorder != null) {
						fileRecorder.writeSamples(samples, nRead);
					}
					pushSamples(samples, nRead);
				}
			}

			// The stop is polled the same way as the start; a stop that never confirms is logged,
			// and the recorder is released anyway.
			recorder.stop();
			logger.trace("CaptureThread recording stop");

			int stopCount = 0;
			while (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
				
				stopCount++;
				if (stopCount >= 10) {		// 1000msec(=100msec*10)以上の場合は停止失敗
					logger.error("AudioRecord stop error.");
					break;
				}
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.error("InterruptedException [" +  e.toString() + "]");
				}
			}
			
			releaseRecorder();
			logger.trace("CaptureThread end count[" + readCount + "]");
		}

		/**
		 * Reflection lets this run where the audiofx class is absent. create is bound to the
		 * recorder's session id, and the effect is enabled only when isAvailable reports device
		 * support. Every failure is logged and swallowed, so capture proceeds without the effect.
		 */
		public void enableNoiseSuppressor(int captureId) {
			try {
				Class<?> enc = Class.forName("android.media.audiofx.NoiseSuppressor");
				Method create = enc.getMethod("create", int.class);
				create.setAccessible(true);
				Method isavailable = enc.getMethod("isAvailable");
				isavailable.setAccessible(true);
				Method setEnabled = enc.getMethod("setEnabled", boolean.class);
				setEnabled.setAccessible(true);
				if ((Boolean) isavailable.invoke(null)) {
					noiseSuppressor = create.invoke(null, captureId);
					if (noiseSuppressor != null){
						setEnabled.invoke(noiseSuppressor, true);
						logger.info("NoiseSuppressor is enable");
					}
					else{
						logger.error("NoiseSuppressor is null error");
					}
				} else {
					logger.error("device is not implements NoiseSuppressor");
				}
			} catch (ClassNotFoundException e) {
				logger.error("ClassNotFoundException error", e);
			} catch (NoSuchMethodException e) {
				logger.error("NoSuchMethodException error", e);
			} catch (IllegalArgumentException e) {
				logger.error("IllegalArgumentException error", e);
			} catch (IllegalAccessException e) {
				logger.error("IllegalAccessException error", e);
			} catch (InvocationTargetException e) {
				logger.error("InvocationTargetException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
		}

		/**
		 * Same reflective pattern as enableNoiseSuppressor, for automatic gain control; the
		 * created object is kept in gainControl.
		 */
		public void enableAutoGain(int captureId) {
			try {
				Class<?> enc = Class.forName("android.media.audiofx.AutomaticGainControl");
				Method create = enc.getMethod("create", int.class);
				create.setAccessible(true);
				Method isavailable = enc.getMethod("isAvailable");
				isavailable.setAccessible(true);
				Method setEnabled = enc.getMethod("setEnabled", boolean.class);
				setEnabled.setAccessible(true);
				if ((Boolean) isavailable.invoke(null)) {
					gainControl = create.invoke(null, captureId);
					if (gainControl != null){
						setEnabled.invoke(gainControl, true);
						logger.info("AutomaticGainControl is enable");
					}
					else{
						logger.error("AutomaticGainControl is null error");
					}
				} else {
					logger.error("device is not implements AutomaticGainControl");
				}
			} catch (ClassNotFoundException e) {
				logger.error("ClassNotFoundException error", e);
			} catch (NoSuchMethodException e) {
				logger.error("NoSuchMethodException error", e);
			} catch (IllegalArgumentException e) {
				logger.error("IllegalArgumentException error", e);
			} catch (IllegalAccessException e) {
				logger.error("IllegalAccessException error", e);
			} catch (InvocationTargetException e) {
				logger.error("InvocationTargetException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
		}

		/**
		 * Same reflective pattern as enableNoiseSuppressor, for echo cancellation; the created
		 * object is kept in echoCanceler.
		 */
		public void enableEchoCanceler(int captureId) {
			try {
				Class<?> enc = Class.forName("android.media.audiofx.AcousticEchoCanceler");
				Method create = enc.getMethod("create", int.class);
				create.setAccessible(true);
				Method isavailable = enc.getMethod("isAvailable");
				isavailable.setAccessible(true);
				Method setEnabled = enc.getMethod("setEnabled", boolean.class);
				setEnabled.setAccessible(true);
				if ((Boolean) isavailable.invoke(null)) {
					echoCanceler = create.invoke(null, captureId);
					if (echoCanceler != null){
						setEnabled.invoke(echoCanceler, true);
						logger.info("AcousticEchoCanceler is enable");
					}
					else{
						logger.error("AcousticEchoCanceler is null error");
					}
				} else {
					logger.error("device is not implements AcousticEchoCanceler");
				}
			} catch (ClassNotFoundException e) {
				logger.error("ClassNotFoundException error", e);
			} catch (NoSuchMethodException e) {
				logger.error("NoSuchMethodException error", e);
			} catch (IllegalArgumentException e) {
				logger.error("IllegalArgumentException error", e);
			} catch (IllegalAccessException e) {
				logger.error("IllegalAccessException error", e);
			} catch (InvocationTargetException e) {
				logger.error("InvocationTargetException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
		}

		public int getAudioSessionId(AudioRecord audioRecord){
			// Returns 0 when the lookup or the call fails for any reason, which initRecorder
			// treats as no session and then skips the effects.
			int captureId = 0;
			try {
				Class<?> enc = Class.forName("android.media.AudioRecord");
				Method getAudioSessionId = enc.getMethod("getAudioSessionId");
				getAudioSessionId.setAccessible(true);
				captureId =  (Integer) getAudioSessionId.invoke(audioRecord);
			} catch (ClassNotFoundException e) {
				logger.error("ClassNotFoundException error", e);
			} catch (NoSuchMethodException e) {
				logger.error("NoSuchMethodException error", e);
			} catch (IllegalArgumentException e) {
				logger.error("IllegalArgumentException error", e);
			} catch (IllegalAccessException e) {
				logger.error("IllegalAccessException error", e);
			} catch (InvocationTargetException e) {
				logger.error("InvocationTargetException error", e);
			} catch (Exception e) {
				logger.error("Exception error", e);
			}
			return captureId;
		}
	}

	/**
	 * 音声ソースの設定
	 * @param source 設定したい音声ソース
	 * @return 処理結果
	 */
	public int setAudioSource(int source) {
		
		// Only these eight sources are accepted; any other value returns an error and keeps the
		// current source. The source is read when start() next builds a capture thread, not by a
		// thread already running.
		if (!(source == MediaRecorder.AudioSource.DEFAULT 
			|| source == MediaRecorder.AudioSource.MIC
			|| source == MediaRecorder.AudioSource.VOICE_RECOGNITION
			|| source == MediaRecorder.AudioSource.VOICE_COMMUNICATION
			|| source == MediaRecorder.AudioSource.VOICE_CALL

			|| source == MediaRecorder.AudioSource.CAMCORDER
			|| source == MediaRecorder.AudioSource.VOICE_DOWNLINK
			|| source == MediaRecorder.AudioSource.VOICE_UPLINK
			)) {
			
			return -2130640368;
		}
		
		audioSource = source;
		return 0;
		
	}

	/**
	 * リスナー設定
	 * @param listener リスナー
	 * @return 処理結果
	 */
	public int setListener(Packet listener) {
		int res = 0;
		// A null listener is rejected and the previous one stays in place, so a set listener
		// cannot be cleared.
		if(listener!=null){
			this.listener = listener;
		}else{
			res = -2130640371;
		}
		return res;
	}
	
	/**
	 * 解析準備完了要求
	 * @return 処理結果
	 */
	public int available() {
		int size = 0;
		// Returns the number of queued samples, or a negative code before prepare(), so callers
		// can check for a full 320-sample frame before read().
		if (ringBuffer == null) {
			return -2130640796;
		}
		synchronized (ringBuffer) {
			size = ringBuffer.size();
		}
		
		return size;
	}
	
	/**
	 * WAVファイル記録の設定
	 * @param bl WAVファイルを記録する
	 */
	public void setRecordToFile(boolean bl) {
		// Read when the capture thread starts running, so it affects the next start(), not the
		// current run.
		recordToFile = bl;
	}
	
	/**
	 * 音声エフェクトの設定
	 * @param echo エコーキャンセルを有効にする
	 * @param noise ノイズ抑制を有効にする
	 * @param gain 自動ゲイン制御を有効にする
	 */
	public void setEffects(boolean echo, boolean noise, boolean gain) {
		// Applied in initRecorder, so changes take effect on the next start().
		echoCancel = echo;
		noiseSuppress = noise;
		autoGain = gain;
	}

	/**
	 * マイクミュート回数の設定
	 * @param count マイクミュート回数
	 */
	public void setMuteCount(int count) {
		// Read on every pass of the capture loop, so a change during a run shifts how many initial
		// reads are zeroed.
		muteCount = count;
	}
}
