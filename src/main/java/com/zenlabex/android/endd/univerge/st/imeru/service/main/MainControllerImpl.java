package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.TrackInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.Timer;

public class MainControllerImpl {

	public static int unsetValue = -1;
	MainController mainController = null;
	MainControllerImpl instance = null;
	CallContext callContext = null;
	SubController subController = null;
	StatusBarNotifier notifier = null;
	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;
	public VibrationManager vibrator = null;
	public RingtoneController ringtonePlayer = null;
	Logger logger = Logger.getInstance("MainController");
	Timer retryTimer = null;
	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;
	Object stateLock = null;
	DelayedDClearThread delayedClearThread = null;
	boolean handleEventFlag = false;
	long lastEventTime = 0L;
	DelayedGClearThread actionTimer = null;
	boolean callWaiting = false;
	int threeGCallState = 0;
	int retryLimit = 2;
	boolean connected = false;
	boolean wifiConnected = false;
	boolean wifiEnabled = false;
	boolean holdRinging = false;
	public int audioPort = 0;
	public boolean audioStarted = false;
	public long holdStartTime = 0L;
	public int recordState = 0;
	public boolean audioPending = false;
	public boolean audioUpdatePending = false;
	public int sequenceNumber = 0;
	public int audioMode = 0;
	public int payloadType = 96;
	public boolean callActive = false;
	public String audioRecvIp = "";
	public int localPort = 0;
	public String recordingFileName = "";
	public String displayName = "";
	Object callStateLock = null;

	class WifiRetryThread extends Thread {
		public int timeoutMs = 60000;

		@Override
		public void run() {
			super.run();
			// A timeout of -1 skips the wait. An interrupt is only logged and does not cancel:
			// Wi-Fi is still reconnected and the wake lock released.
			if (-1 != timeoutMs) {
				try {
					Thread.sleep(timeoutMs);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			try {
				connectWifi();

				releaseWakeLock();
			} catch (Exception ex) {
				logger.error("Exception:", ex);
			}
		}
	}

	class ReloginTimer extends Thread {
		public int reloginDelayMs = 60000;
		public int reloginReason = 0;

		@Override
		public void run() {
			super.run();

			// A delay of -1 fires at once. An interrupt does not cancel: event 1006 is still
			// enqueued, with reloginReason as its mode.
			if (-1 != reloginDelayMs) {
				try {
					Thread.sleep(reloginDelayMs);
				} catch (InterruptedException e) {
					logger.error("sleep error [" + e.getMessage() + "]");
				}
			}

			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig cc = new CallConfig();
			cc.status = 1006;
			cc.mode = reloginReason;
			enqueueEvent(cc);

			if ((null != vibrationManager) && (vibrationManager.isRunning())) {
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.stopThread();
			}
		}
	}

	private class DeviceChangeThread extends java.lang.Thread {
		public int intervalMs = 1000;
		public int maxCount = 5;
		public int eventCode = 2405;

		@Override
		public void run() {
			super.run();
			logger.info("DeviceChangeThread start");

			int count = 0;

			// Enqueues maxCount events one interval apart, with mode 1 through maxCount. With the
			// defaults, that is 2405 five times over about 5 s.
			while (count < maxCount) {
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException ex) {
					logger.info("DeviceChangeThread end. sleep interrupted");
					// An interrupted run returns without clearing deviceChangeThread.
					return;
				}

				CallConfig cc = new CallConfig();
				cc.status = eventCode;
				count++;
				cc.mode = count;

				enqueueEvent(cc);
			}

			deviceChangeThread = null;

			logger.info("DeviceChangeThread end");
		}
	}

	private class CStateResetThread extends java.lang.Thread {
		public int delayMs = 5000;

		@Override
		public void run() {
			super.run();

			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException ex) {
				logger.info("sleep error [" + ex.getMessage() + "]");
				return;
			}

			// The reference is cleared before enqueuing, so a handler for 2096 can start a new
			// thread. An interrupt during the sleep cancels the event.
			callEndThread = null;

			CallConfig cc = new CallConfig();
			cc.status = 2096;

			enqueueEvent(cc);
		}
	}

	private class DelayedGClearThread extends java.lang.Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();

			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException ex) {
				logger.info("sleep error [" + ex.getMessage() + "]");
				return;
			}

			actionTimer = null;

			CallConfig cc = new CallConfig();
			cc.status = 3102;

			enqueueEvent(cc);
		}
	}

	private class DelayedDClearThread extends java.lang.Thread {
		public int delayMs = 3000;

		@Override
		public void run() {
			super.run();

			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException ex) {
				logger.info("sleep error [" + ex.getMessage() + "]");
				return;
			}

			// The reference is cleared before enqueuing 3002, so the handler may schedule a new
			// one. An interrupt cancels the event.
			delayedClearThread = null;

			CallConfig cc = new CallConfig();
			cc.status = 3002;

			enqueueEvent(cc);
		}
	}

	class CallActionHandler extends java.lang.Thread {
		boolean running = false;

		Handler _handler = new Handler();

		WindowManager windowManager = null;
		View 			overlayView = null;

		public int connectAudio(CallInfo call, MediaDescription2 mediaDescription) {
			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				return 0;
			}

			int state = callState.holdState;
			// Only states 10, 9 and 21 may connect. Any other state returns 0 before touching
			// media.
			if (state != 10 && state != 9 && state != 21) {
				logger.error("call states["
						+ callState.holdState + "] error");

				return 0;
			}

			synchronized (stateLock) {
				logger.trace("change telState call connect");
				// State 21 moves to 15, and every other accepted state moves to 5. The state
				// changes before media starts, so concurrent readers see the call as connecting.
				if (callState.holdState == 21) {
					callState.holdState = 15;
				} else {
					callState.holdState = 5;
				}
				callInfo.endTime = 0L;
				holdStartTime = 0L;
				callActive = false;
			}

			// Pending flags are cleared and the SIP data applied under the lock, before
			// setAudioPort and buildMixerConfig read them.
			synchronized (stateLock) {
				audioPending = false;
				audioUpdatePending = false;

				applySipInfo(mediaDescription);
			}

			setAudioPort();

			try {
				logger.info("media startAudio");

				int iret = mediaController.setChannel(buildMixerConfig(mediaDescription));
				// Media failures here and below are only logged. The method still returns 1 and
				// posts event 3.
				if (iret != 1) {
					logger.error("media startAudio error [" + iret + "]");
				}
			} catch (RemoteException ex) {
				logger.error("media startAudio error ["
						+ ex.getMessage() + "]");
			}

			TrackInfo pi = new TrackInfo();

			pi.index = randomSource().nextInt();
			// Pre-increment, so the first connect sends 1 and each later connect or switch adds
			// one.
			pi.channels = ++sequenceNumber;
			pi.sampleRate = callState.flagS;
			pi.codec = audioRecvIp;
			pi.bitrate = localPort;
			pi.frameSize = randomSource().nextInt();

			// RTP payload type of the negotiated codec
			String codecName = mediaDescription.audio.getCodecName();
			if (codecName.equals("PCMA")) {
				pi.gain = 8;
			} else if (codecName.equals("PCMU")) {
				pi.gain = 0;
			} else if (codecName.equals("G722")) {
				pi.gain = 9;
			} else if (codecName.equals("G729")) {
				pi.gain = 18;
			} else {
				// With an unknown codec, gain is left as TrackInfo holds it and setConfig is still
				// called.
				logger.error("unknown codec[" + codecName + "] error");
			}

			pi.offset = mediaDescription.audio.getPacketTime();
			pi.duration = 0;
			pi.timeout = payloadType;

			try {
				logger.info("media sendAudio [" + pi.index + "]["
						+ pi.channels + "][" + pi.sampleRate + "]["
						+ pi.codec + "][" + pi.bitrate + "][" + pi.frameSize
						+ "][" + pi.gain + "][" + pi.offset + "][" + pi.duration
						+ "][" + pi.timeout + "]");
				int iret = mediaController.setConfig(pi);
				if (iret != 1) {
					logger.error("media sendAudio error [" + iret + "]");
				}
			} catch (RemoteException ex) {
				logger.error("media sendAudio error ["
						+ ex.getMessage() + "]");
			}

			int device = callState.flagT;

			int newDevice = changeAudioDevice(device,
					callContext.configData.audioOutput == 2 ? true : false);

			// flagT is written only when the device actually changes. setVolume always uses the
			// current value.
			if (newDevice != device) {
				synchronized (stateLock) {
					logger.trace("change audio device[" + newDevice + "]");

					callState.flagT = newDevice;
				}
			}

			setVolume(callState.flagT);

			if (callState.pollInterval == 1) {
				// recordState 0 starts a new recording and 2 resumes with index 3. With 1 nothing
				// is sent, since recording is already running.
				if (recordState == 0) {

					String _sn = buildRecordingName();

					try {
						logger.info("media startRec[" + _sn + "]");

						int iret = mediaController.selectSource(_sn);
						if (iret == 1) {

							recordState = 1;

							synchronized (stateLock) {
								logger.trace("change telState rec start");

								callState.pollInterval = 1;
							}
						} else {
							logger.error("media startRec error ["
									+ iret + "]");
						}
					} catch (RemoteException ex) {
						logger.error("media startRec error [" + ex.getMessage() + "]");
					}

				} else if (recordState == 2) {
					try {
						logger.info("media restartRec[3]");

						int iret = mediaController.getIndex(3);
						if (iret == 1) {

							recordState = 1;

							synchronized (stateLock) {
								logger.trace("change telState rec start");
								callState.pollInterval = 1;
							}
						} else {
							logger.error("media startRec error ["
									+ iret + "]");
						}
					} catch (RemoteException ex) {
						logger.error("media restartRec error [" + ex.getMessage() + "]");
					}
				}
			}

			if (callContext.loginProfile.options.statusBarNotify == 1) {
				notifier.showNotification(1, 2, 5,
						callState.accountId,
						callState.serverAddress,
						0, true);
			}

			postTelStateEvent(3);

			return 1;
		}

		public int switchAudio(CallInfo call, MediaDescription2 mediaDescription) {
			// The state is read before it is overwritten with 15, so the teardown below knows
			// whether the previous state was 14 or 13.
			int mode = callState.holdState;
			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				return 0;
			}

			int state = callState.holdState;
			if (state != 14 && state != 13) {
				logger.error("call states["
						+ callState.holdState + "] error");

				return 0;
			}

			boolean isRingReset = false;
			// If audio is already running with the same codec info, media is not restarted. Only
			// the state, notification and event change, and callActive is kept.
			if(audioStarted && !isCodecInfoChanged(mediaDescription)) {
				logger.trace("No reset. CodecInfo is not change");
				isRingReset = true;
			}
			synchronized (stateLock) {
				logger.trace("change telState call connect");
				callState.holdState = 15;
				callInfo.endTime = 0L;
				holdStartTime = 0L;
				if(!isRingReset){
					callActive = false;
				}
			}

			if (!isRingReset) {

				// Previous state 14 either stops tone 4, when no audio is running, or stops the
				// running audio and resets the route. Previous state 13 stops tone 1. Both happen
				// before the new channel is set.
				if (mode == 14) {
					if (!audioStarted) {
						ToneController.stopTone(4, mediaController, logger);
					} else {
						try {
							logger.info("media stopAudio");
							int iret = mediaController.getRepeatMode();
							if (iret != 1) {
								logger.error("media stopAudio error [" + iret + "]");
							}
						} catch (RemoteException ex) {
							logger.error("media stopAudio error ["
									+ ex.getMessage() + "]");
						}

						rescueAudioRoute();
						callInfo.priority = 0;
					}
				} else if (mode == 13) {
					ToneController.stopTone(1, mediaController, logger);
				}

				synchronized (stateLock) {
					audioPending = false;
					audioUpdatePending = false;

					applySipInfo(mediaDescription);
				}

				setAudioPort();

				try {
					logger.info("media startAudio");

					int iret = mediaController.setChannel(buildMixerConfig(mediaDescription));
					if (iret != 1) {
						logger.error("media startAudio error [" + iret + "]");
					}
				} catch (RemoteException ex) {
					logger.error("media startAudio error ["
							+ ex.getMessage() + "]");
				}

				TrackInfo pi = new TrackInfo();

				pi.index = randomSource().nextInt();
				pi.channels = ++sequenceNumber;
				pi.sampleRate = callState.flagS;
				pi.codec = audioRecvIp;
				pi.bitrate = localPort;
				pi.frameSize = randomSource().nextInt();

				// RTP payload type of the negotiated codec
				String codecName = mediaDescription.audio.getCodecName();
				if (codecName.equals("PCMA")) {
					pi.gain = 8;
				} else if (codecName.equals("PCMU")) {
					pi.gain = 0;
				} else if (codecName.equals("G722")) {
					pi.gain = 9;
				} else if (codecName.equals("G729")) {
					pi.gain = 18;
				} else {
					logger.error("unknown codec[" + codecName + "] error");
				}

				pi.offset = mediaDescription.audio.getPacketTime();
				pi.duration = 0;
				pi.timeout = payloadType;

				try {
					logger.info("media sendAudio ["
							+ pi.index + "][" + pi.channels + "]["
							+ pi.sampleRate + "][" + pi.codec + "]["
							+ pi.bitrate + "][" + pi.frameSize + "]["
							+ pi.gain + "][" + pi.offset + "]["
							+ pi.duration + "][" + pi.timeout + "]");
					int iret = mediaController.setConfig(pi);
					if (iret != 1) {
						logger.error("media sendAudio error ["
								+ iret + "]");
					}
				} catch (RemoteException ex) {
					logger.error("media sendAudio error ["
							+ ex.getMessage() + "]");
				}

				int device = callState.flagT;

				int newDevice = changeAudioDevice(device,
						callContext.configData.audioOutput == 2 ? true : false);

				if (newDevice != device) {
					synchronized (stateLock) {
						logger.info("change audio device[" + newDevice + "]");

						callState.flagT = newDevice;
					}
				}

				setVolume(callState.flagT);

				if (callState.pollInterval == 1) {
					if (recordState == 0) {

						String _sn = buildRecordingName();

						try {
							logger.info("media startRec[" + _sn + "]");

							int iret = mediaController.selectSource(_sn);
							if (iret == 1) {

								recordState = 1;

								synchronized (stateLock) {
									logger.trace("change telState rec start");
									callState.pollInterval = 1;
								}
							} else {
								logger.error("media startRec error ["
										+ iret + "]");
							}
						} catch (RemoteException ex) {
							logger.error("media startRec error ["
									+ ex.getMessage() + "]");
						}

					} else if (recordState == 2) {
						try {
							logger.info("media restartRec[4]");

							// Same as in connectAudio, but resuming uses index 4.
							int iret = mediaController.getIndex(4);
							if (iret == 1) {

								recordState = 1;

								synchronized (stateLock) {
									logger.trace("change telState rec start");
									callState.pollInterval = 1;
								}
							} else {
								logger.error("media startRec error ["
										+ iret + "]");
							}
						} catch (RemoteException ex) {
							logger.error("media restartRec error ["
									+ ex.getMessage() + "]");
						}
					}
				}
			}

			if (callContext.loginProfile.options.statusBarNotify == 1) {
				notifier.showNotification(1, 2, 15,
						callState.accountId,
						callState.serverAddress,
						0, true);
			}

			postTelStateEvent(3);

			return 1;
		}

		public void notifyMWI2(int modeName) {
			logger.trace("notifyMWI() Start.");

			if (!isLoggedIn()) {
				logger.error(describeLoginError());

				return;
			}
			if (MainControllerInfo.MsgWaitStatus.WAITING == modeName) {
				boolean _flag;
				long now = SystemClock.elapsedRealtime();
				// Debounce: a WAITING notice within 1000 ms of the last accepted one is dropped.
				// lastEventTime moves only on acceptance, so notices at 0, 900 and 1800 ms sound
				// at 0 and 1800.
				if ((now - lastEventTime) < 1000L) {
					logger.info("not notified. short time("
							+ (now - lastEventTime) + ")");
					_flag = false;
				} else {
					lastEventTime = now;
					_flag = true;
				}

				if (_flag == true) {
					int state = callState.holdState;
					if (state == 0 || state == 19) {
						if (threeGCallState == 0) {

							if (callState.holdState == 0) {
								describeLoginError();
							}

							// Pending clear timers are interrupted, which makes them return
							// without enqueuing, so a stale expiry cannot end the new ringtone
							// early.
							if (delayedClearThread != null) {
								delayedClearThread.interrupt();

								delayedClearThread = null;
							}
							if (actionTimer != null) {
								actionTimer.interrupt();

								actionTimer = null;
							}

							resetRingtoneState();

							RingtoneInfo[] ringtones = callContext.loginProfile.ringtones;
							// Ringtone entry 5 drives this alert, so the ringtones array must have
							// at least six entries.
							int iRing = ringtones[5].ringLength;
							String distPath = ringtones[5].path;

							boolean looping = true;
							// Length code 0 plays once, and the player's returned delay is kept if
							// positive. Otherwise the switch below maps the code to milliseconds,
							// e.g. 4 gives 7000. Codes 2, 0 with no delay, and unknown codes all
							// give 3000.
							if (iRing == 0) {
								looping = false;
							}

							int delay = ringtonePlayer.playRingtoneForDuration(distPath,
									looping, true);
							// ring length setting to timer duration
							if (looping || delay <= 0) {
								switch (iRing) {
								case 1:
									delay = 1000;
									break;
								case 3:
									delay = 5000;
									break;
								case 4:
									delay = 7000;
									break;
								case 5:
									delay = 10000;
									break;
								case 6:
									delay = 15000;
									break;
								case 7:
									delay = 20000;
									break;
								case 8:
									delay = 25000;
									break;
								case 9:
									delay = 30000;
									break;
								default:
									delay = 3000;
									break;
								}
							}

							callWaiting = true;

							// When this timer expires it nulls actionTimer and enqueues status
							// 3102. It must be created after the old one is cancelled above.
							actionTimer = new DelayedGClearThread();
							actionTimer.delayMs = delay;
							actionTimer.start();

							// Vibration runs when retryLimit is 1, or when it is 2 and entry 5 has
							// vibrate set to 1. Any other retryLimit never vibrates.
							if (retryLimit != 1
									&& (retryLimit != 2 || callContext.loginProfile.ringtones[5].vibrate != 1)) {
								logger.info("not start vibration (mode)");
							} else {
								vibrator.startPattern(callContext.loginProfile.ringtones[5].vibrationPattern);
							}

							notifier.showNotification(-1, 2,
									0, "", "",
									callContext.loginProfile.ringtones[5].notifyType, false);

						} else {
							logger.info("not play ringtone");
						}
					} else {
						logger.info("not play ringtone");
					}
				}

			} else {
				stopVmRingtone();
			}
			// modeN is recorded for every logged-in notice, including ones debounced or not rung
			// above.
			synchronized (stateLock) {
				callState.modeN = modeName;
			}

			if (callContext.loginProfile.options.vmNotify == 1) {
				if (MainControllerInfo.MsgWaitStatus.WAITING == modeName) {

					notifier.showVmNotification();

					if (callContext.loginProfile.options.vmActivityLaunch == 1) {
						int state = callState.holdState;
						if (state == 0 || state == 19) {
							if (threeGCallState == 0) {

								try {
									String className = callContext.loginProfile.options.vmActivityClass;
									// The package is the class name up to its last dot, e.g.
									// "a.b.C" gives "a.b". A name without a dot throws here, and
									// the catch below logs it and skips the launch.
									String spname = className
											.substring(0, className.lastIndexOf("."));
									Intent ai = new Intent();
									ai.setClassName(
											spname,
											className);
									ai.setAction(Intent.ACTION_VIEW);
									ai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									logger.trace("show VM Activity["
											+ spname + "]["
											+ className
											+ "]");
									mainController.startActivity(ai);
								} catch (Exception ex) {
									logger.error("im startActivity error", ex);
								}
							}
						}
					}
				} else {
					notifier.cancelVmNotification();
				}
			}

			postTelStateEvent(22);
		}
	}
}
