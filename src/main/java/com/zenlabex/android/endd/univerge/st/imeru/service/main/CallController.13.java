package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Intent;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.TrackInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.ToneRequest;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;
import java.util.LinkedList;
import java.util.Timer;

/**
 * Holds call, PHS-Bridge and Wi-Fi state. Worker threads and call actions change callState under
 * stateLock and report back by queuing events.
 */
public class CallController
{
	public static int unsetValue = -1;
	public static int SHORT_DELAY = 1000; 
	
	MainController mainController = null;
	CallController parentController = null;
	ProfileManager callContext = null;
	ImManager historyStore = null;
	MainNotificationManager notifier = null;

	ISipController sipController = null;
	IMediaController mediaController = null;
	PhsController2 phsController = null;
	public VibrationManager vibrator = null;
	public OutOfRangeVibrationManager vibrationManager = null;
	public BluetoothOutOfRangeVibrationManager networkMonitor = null;
	public RingtoneController ringtonePlayer = null;
	public DeviceManager audioRouter = null;
	public ToneGenerator toneGenerator = null;

	Logger logger = Logger.getInstance("MainController");
	Logger networkLogger = Logger.getInstance("Network");

	Timer retryTimer = null;

	public ControllerState2 callState = null;
	public TimeInfo callInfo = null;

	Object stateLock = null; // callState exclusive control
	int retryLimit = 2;
	boolean loggedIn = false;
	String statusText = "";

	int reloginCount = 0;
	boolean flagT = false;
	boolean audioReady = false;
	boolean flagV = false;

	boolean wifiConnected = false;
	public int lastErrorCode = 0;
	
	//RTP
	public String callId = "";
	public String activationCode = "";
	public long holdStartTime = 0;		// time the hold started [ms]
	public int recordState = 0;
	public boolean audioPending = false;
	public boolean flagYa = false;
	public int sequenceNumber = 0;
	public int audioMode = 0;
	/**
	 * 96 is the first number of the dynamic RTP payload type range, 96 to 127.
	 */
	public int payloadType = 96;
	public boolean callActive = false;
	public String audioRecvIp = "";
	public int localPort = 0;
	public String recordingFileName = "";
	public String displayName = "";
	
	public int audioRecvPort = 0;

	/**
	 * Waits timeoutMs (no wait when it is -1), then requests the Wi-Fi connection and releases the
	 * WakeLock. An interrupt only shortens the wait; the connect still runs.
	 */
	class WifiRetryThread extends Thread
	{
		public int timeoutMs = 60000; // ms
		
		@Override
		public void run()
		{ // WifiRetryThread run start
			super.run();
			if (-1 != timeoutMs)
			{
				try
				{
					Thread.sleep(timeoutMs); // sleep
				}
				catch(InterruptedException ex )
				{
					logger.error("sleep error [" + ex.getMessage() + "]" );
				}
			}
			
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
			
			try
			{
				// Wi-Fi Connection Request
				connectWifi();
								
				// release the WakeLock
				releaseWakeLock();
			}
			catch(Exception ex)
			{
				logger.error("Exception:", ex);
			}
		} // WifiRetryThread run end
	}
	
	Thread retryThread = null;
	
	/**
	 * After reloginDelayMs (no wait when it is -1), posts event 1006 with reloginReason as mode,
	 * then stops the out-of-range vibration. An interrupt only ends the wait early.
	 */
	class ReloginTimer extends Thread 
	{
		public int reloginDelayMs = 60000; // RELOGIN ms
		public int reloginReason = 0;
		
		@Override
		public void run() 
		{ // ReloginTimer run start
			super.run();
			if (-1 != reloginDelayMs) 
			{
				try 
				{
					Thread.sleep(reloginDelayMs); // sleep
				} 
				catch (InterruptedException ex) 
				{
					logger.error("sleep error [" + ex.getMessage() + "]");
				}
			}
			logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

			CallConfig ev = new CallConfig();
			ev.status = 1006;
			ev.mode = reloginReason;
			enqueueEvent(ev);
			
			// 到達範囲外時バイブレータ機能OFF
			if(vibrationManager != null && vibrationManager.isRunning() == true)
			{
				logger.trace("[STOP] VibrationManagerForOutOfRange");
				vibrationManager.stopThread();
			}
		} 

	} // ReloginTimer end

	private class DelayedDClearThread extends Thread
	{
		public int delayMs = 3000;
		@Override
		public void run()
		{
			super.run();
			try
			{
				Thread.sleep(delayMs);
			}
			catch(InterruptedException ex )
			{
				logger.info("sleep error [" + ex.getMessage() + "]" );
				return;
			}
			// Cleared only when the delay runs out. An interrupt returns before this line and
			// posts nothing, so interrupting is how the pending 3002 is cancelled.
			delayedClearThread = null;

			CallConfig ev = new CallConfig();
			ev.status = 3002;
			enqueueEvent(ev);
		}
	}

	private class DelayedGClearThread extends Thread
	{
		public int delayMs = 3000; // ミリ秒
		@Override
		public void run()
		{
			super.run();
			try
			{
				Thread.sleep(delayMs);
			}
			catch(InterruptedException ex )
			{
				logger.info("sleep error [" + ex.getMessage() + "]" );
				return;
			}

			// Cleared only when the delay runs out. An interrupt returns before this line and
			// posts nothing, so interrupting cancels the pending 3102.
			actionTimer = null;

			CallConfig ev = new CallConfig();
			ev.status = 3102;
			enqueueEvent(ev);
		}
	}

    /**
     * Posts eventCode maxCount times, intervalMs apart, with mode counting up from 1. With the
     * defaults that is five 2405 events at about 1 s to 5 s, with modes 1 to 5.
     */
    private class DeviceChangeThread extends Thread
    {
        public int intervalMs = 1000; // ミリ秒
        public int maxCount = 5; // 回数
        public int eventCode = 2405;
        @Override
        public void run()
        {
            super.run();
            logger.info("DeviceChangeThread start");
            int count = 0;
            while (count < maxCount)
            {
                try
                {
                    Thread.sleep(intervalMs);
                }
                catch(InterruptedException ex)
                {
                    logger.info("DeviceChangeThread end. sleep interrupted");
                    return;
                }
                CallConfig ev = new CallConfig();
                ev.status = eventCode;
                ev.mode = ++count;
                enqueueEvent(ev);
            }
            // Reached only after all maxCount events are posted. An interrupt returns early and
            // leaves deviceChangeThread set.
            deviceChangeThread = null;
            logger.info("DeviceChangeThread end");
        }
    }
	
	/**
	 * Guarded by queueLock; producers offer and notifyAll while holding it.
	 */
	LinkedList<StateHolder> eventQueue2 = null; // event queue
	Object queueLock = null; // eventQueue exclusive control
	Object callStateLock = null;
	boolean outOfRangeFlag = false;
	boolean controlFlag = false;
	
	// Call actions: audio start, hold, transfer, outgoing and PHS-Bridge state changes
	class CallActionHandler extends Thread
	{
		boolean running = false;
		boolean answerFlag = false;
		Handler handler = new Handler();
		WindowManager windowManager = null;
		View overlayView = null;
		
		////////////////////////////////////////////////////////////
		///                   RTP                                ///
		////////////////////////////////////////////////////////////
		
		/**
		 * Switches the call to connected and starts sending audio.
		 * @param ci
		 * @param md
		 * @return 1 on success, 0 on a state error
		 */
		public int startCallAudio(CallInfo ci, MediaDescription2 md)
		{
			///////////////////////////////////////////
			//            Check Status               //
			///////////////////////////////////////////
			// 1. ログインの有無
			if (isLoggedIn() == false)
			{ // 未ログイン
				logger.error(describeLoginError());
				return 0;
			} // 未ログイン

			// Only state 8 can connect, and it moves to 5. Media failures below are only logged,
			// and 1 is still returned.
			if (callState.holdState != 8)
			{
				logger.error("call states[" + callState.holdState + "] error");
				return 0;
			}

			///////////////////////////////////////////
			//             changeTelState            //
			///////////////////////////////////////////
			synchronized (stateLock)
			{
				logger.trace("change telState call connect");
				callState.holdState = 5;
				callInfo.callTime = 0;
				holdStartTime = 0;
				callActive = false;
			}

			// Tone 6 is the hold tone started by holdCallRequest; it is stopped before audio
			// starts again.
			ToneController.stopTone(6, mediaController, logger);

			///////////////////////////////////////////
			//             media startAudio          //
			///////////////////////////////////////////

			synchronized (stateLock)
			{
				audioPending = false;
				flagYa = false;

				// apply
				applySipInfo(md);
			}

			setAudioPort();

			// media startAudio RTP
			try
			{
				logger.info("media startAudio");
				int result = mediaController.setConfig(buildMixerConfig(md));
				if (result != 1)
				{
					logger.error("media startAudio error [" + result + "]");
				}
			}
			catch (RemoteException ex)
			{
				logger.error("media startAudio error ["+ex.getMessage()+"]");
			}

			// send Rtp2
			TrackInfo si2 = new TrackInfo();
			// A new random SSRC and timestamp are drawn on every start. sequenceNumber goes up by
			// one per start, so the first start sends sequence 1.
			si2.ssrc = getRandom().nextInt();
			sequenceNumber++;
			si2.sequence = sequenceNumber;
			si2.direction = callState.flagS;
			si2.address = audioRecvIp;
			si2.port = localPort;
			si2.timestamp = getRandom().nextInt();
			// 0:PCMU, 8:PCMA, 9:G722, 18:G729
			String codecName = md.audio.getCodecName();
			if ( codecName.equals("PCMA")) {
				si2.codec = 8;
			} else if ( codecName.equals("PCMU")) {
				si2.codec = 0;
			} else if ( codecName.equals("G722")) {
				si2.codec = 9;
			} else if ( codecName.equals("G729")) {
				si2.codec = 18;
			} else {
				// 予期せぬ値
				logger.error("unknown codec[" + codecName + "] error");
			}
			si2.ptime = md.audio.getPtime();
			si2.level = 0;
			si2.payloadType = payloadType;

			// send Rtp2
			try
			{
				logger.info("media sendAudio [" + si2.ssrc + "]"
						+ "[" + si2.sequence + "]"
						+ "[" + si2.direction + "]"
						+ "[" + si2.address + "]"
						+ "[" + si2.port + "]"
						+ "[" + si2.timestamp + "]"
						+ "[" + si2.codec + "]"
						+ "[" + si2.ptime + "]"
						+ "[" + si2.level + "]"
						+ "[" + si2.payloadType + "]"
						);
				
				int result = mediaController.sendAudio(si2);
				if (result != 1)
				{
					logger.error("media sendAudio error [" + result + "]");
				}
			}
			catch (RemoteException ex)
			{
				logger.error("media sendAudio error ["+ex.getMessage()+"]");
			}

			int audioDevice = callState.flagT;
			boolean mode = false;
			if (callContext.configData.routeMode == 2) {
				mode = true;
			}

			// With routeMode 2 the device change is asked with mode true. callState.flagT is
			// rewritten only when the device differs, and the volume follows the device finally
			// chosen.
			int audioDevice2 = changeAudioDevice(audioDevice, mode);

			if (audioDevice != audioDevice2)
			{
				synchronized (stateLock)
				{
					logger.trace("change audio device[" + audioDevice2 +"]");
					callState.flagT = audioDevice2;
				}
			}
			
			setVolume(callState.flagT);

			// 録音開始
			if (callState.pollInterval == 1) {
				// 録音中ではないないとき
				if(recordState == 0) {
					String fileName = createRecordFileName();

					try
					{
						logger.info("media startRec[" + fileName + "]");
						int result = mediaController.selectSource(fileName);
						if(result == 1)
						{
							recordState = 1; //録音中
							
							// change telState call started record
							synchronized (stateLock)
							{
								logger.trace("change telState rec start");
								callState.pollInterval = 1;
							}
						}
						else
						{
							logger.error("media startRec error [" + result + "]");
						}
					}
					catch (RemoteException ex)
					{
						logger.error("media startRec error [" + ex.getMessage() + "]");
					}
				} 
				// 録音を停止中
				else if(recordState == 2)
				{
					try
					{
						logger.info("media restartRec[2]");
						int result = mediaController.getIndex(2);
						if(result == 1)
						{
							recordState = 1; //録音中
							synchronized (stateLock)
							{
								logger.trace("change telState rec start");
								callState.pollInterval = 1;
							}
						}
						else
						{
							logger.error("media startRec error [" + result + "]");
						}
					}
					catch (RemoteException ex)
					{
						logger.error("media restartRec error [" + ex.getMessage() + "]");
					}
				}
			} //if(callState.pollInterval == 1)}

			// 通話中通知
			if (callContext.loginProfile.audioSettings.enabled == 1)
			{
				notifier.showNotification(1, 2, 5, callState.accountId, callState.serverAddress, 0, true);
			}
		
			postTelStateEvent(3);
			
			return 1;
		}

		///////////////////////////////////////////////////////////////

		int phsBridgeDisconnect() {
			logger.trace("phsBridgeDisconnect() Start.");
			if (isDisconnected()) 
			{
				logger.error(describeLoginError());
				return 0;
			}

			if (isPhsConnected()) 
			{
				logger.error(describePhsLoginError()); 
				return 0;
			}
			
			// An active modeK 2 call is released before the bridge state changes.
			if ((callState.holdState != 0)
					&& (callState.modeK == 2)) 
			{
				releaseCall(1);
			}

			// change PHS-Bridge State
			synchronized (stateLock) 
			{
				logger.trace("change PHS-Bridge State disconnect");
				setPhsLoginStates(0);
			}

			CallSettings phsConfig = callContext.getPhsSettingInfo();

			phsConfig.codecA = 0;
			callContext.applyPhsSettings(phsConfig);

			// create TEL_STATE message
			StateHolder ev = new StateHolder();
			// Event 1001 carries callState.clone() with connectState 20. If cloning fails, the
			// event is still queued without callInfo set by this code.
			ev.state = 1001;
			try 
			{
				ev.callInfo = callState.clone();
				ev.callInfo.connectState = 20;
			} 
			catch (CloneNotSupportedException ex) 
			{
				logger.error("telState clone error [" + ex.getMessage() + "]");
			}
			synchronized (queueLock) 
			{
				// With no queue the event is dropped and no waiter is woken.
				if (eventQueue2 != null) 
				{
					eventQueue2.offer(ev);
					queueLock.notifyAll();
				}
			}
			
			if (callContext.loginProfile != null
			 && callContext.loginProfile.audioSettings.enabled == 1) 
			{	
				notifier.showNotification(2, 1, 0, "", "", 0, false);
			}

			// This flag is set only when the disconnect leaves an active modeK 1 call alone. The
			// next phsBridgeConnect then skips networkMonitor.start(true) and resets the flag, so
			// start(false) and start(true) are skipped as a pair.
			outOfRangeFlag = false;
			if(networkMonitor != null)
			{
				if(callContext.loginProfile != null 
					&& callContext.loginProfile.audioSettings.routeEnabled == 1)
				{
					// The network monitor is left untouched while calling out or alerting.
					if(!isCallingOutState() && !isAlertingState())
					{
						if(callState != null 
								&& callState.holdState != 0
								&& 1 == callState.modeK)
						{
							outOfRangeFlag = true;
						}
						else
						{
							networkMonitor.start(false);
						}
					}
					else
					{
						logger.trace("ログアウト中、またはログインキャンセル処理中なので通知しません [" + MainControllerInfo.describeState(callState.errorCode)+"]");
					}
				}
			}
			logger.trace("phsBridgeDisconnect() End.");
			return 1;
		}

		public int releaseCallHold()
		{
			// check authentication
			if (isLoggedIn() == false)
			{ // not logged-in
				logger.error(describeLoginError());
				postErrorEvent(-2147479551);
				return 0;
			} // not logged-in
			
			// With modeK 2 this becomes a hold through holdCallRequest, which does its own state
			// checks.
			if (callState.modeK == 2)
			{
				return holdCallRequest();
			}

			if (callState.holdState != 5)
			{
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147479551);
				return 0;
			}

			synchronized(stateLock)
			{
				logger.trace("change telState call hold start wait");
				callState.holdState = 6;
			}
			postTelStateEvent(3);

			// sip holdCall
			String callId = CallController.this.callId;

			try 
			{
				logger.info("sip holdCall[true]" +
						"[" + callId + "]" +
						"[0]" +
						"[0]" );
						
				
				// SIP hold request, logged as holdCall. A nonzero result puts the state back to 5
				// and reports -2147479550. A RemoteException is only logged, and the state stays
				// 6.
				int result = sipController.setCodec(true,callId,0,0);
						
				if (result != 0) 
				{
					logger.error("sip holdCall error [" + result + "]");

					synchronized (stateLock) 
					{
						logger.trace("change telState call connect");
						callState.holdState = 5;
					}
					queueTelState(3, -2147479550);
				}
			} 
			catch (RemoteException ex) 
			{
				logger.error("sip holdCall error [" + ex.getMessage() + "]");
			}
			// 1 means the request was issued; a SIP failure is reported through queueTelState.
			return 1;
		}

		// Starts or stops Wi-Fi; a start already in progress is not repeated
		private synchronized boolean switchWifi(boolean enable)
		{
			if (enable)
			{
				// While answerFlag is set, further enable calls return true without starting
				// another WifiStartTask. This method never clears it, disabling included.
				if (answerFlag)
				{
					networkLogger.trace("Wi-Fi processing has started already.");
					return true;
				}
				answerFlag = true;
				new Thread(new WifiStartTask(this)).start();
			}
			else
			{
				WifiManager wifiManager = (WifiManager) mainController.getSystemService("wifi");
				networkLogger.trace("Wi-Fi [OFF...]");
				wifiManager.setWifiEnabled(false);
			}
			return true;
		}

		public int blindTransferCall()
		{
			
			// check authentication
			if (isLoggedIn() == false)
			{ // not logged-in
				logger.error(describeLoginError());
				postErrorEvent(-2147478527);
				return 0;
			} // not logged-in

			// check call states
			if (callState.holdState != 14)
			{
				postErrorEvent(-2147478527);
				logger.error("call states error ["+ callState.holdState +"]");
				return 0;
			}

			// change telState call transfer complete wait
			synchronized(stateLock)
			{
				logger.trace("change telState call transfer complete wait");
				callState.holdState = 16;
			}
			postTelStateChange(3, 3, 0);
			
			try
			{
				logger.info("sip blindTransfer[" + callId + "][" + activationCode + "]");
				
				// Transfer to activationCode, logged as blindTransfer. Only state 14 may start it
				// and it waits in 16; a nonzero result returns it to 14 with -2147478526.
				int result = sipController.lookupPeer(callId, activationCode);
				
				if (result != 0)
				{
					logger.error("sip blindTransfer error [" + result + "]");
					synchronized(stateLock)
					{
						logger.trace("change telState call transfer outgoing");
						callState.holdState = 14;
					}
					queueTelState(3, -2147478526);
				}
			}
			catch (RemoteException ex)
			{
				logger.error("sip blindTransfer error ["+ex.getMessage()+"]");
			}
			return 1;
		}

		public int holdCallRequest()
		{
			// check authentication
			if (isLoggedIn() == false)
			{ // not logged-in
				logger.error(describeLoginError());
				postErrorEvent(-2147479551);
				return 0;
			} // not logged-in
			
			if (callState.holdState != 5)
			{
				logger.error("call states error [" + callState.holdState + "]");
				postErrorEvent(-2147479551);
				return 0;
			}

			// change call State Hold
			synchronized(stateLock)
			{
				logger.trace("change telState call hold");
				callState.holdState = 7;
				callInfo.callTime = 0; // clear call time
				// elapsedRealtime is monotonic and counts deep sleep, so the hold start is
				// unaffected by wall-clock changes.
				holdStartTime = SystemClock.elapsedRealtime();
				callActive = false;
			}

			// notify
			if (callContext.loginProfile.audioSettings.enabled == 1)
			{
				notifier.showNotification(2, 2, 7, callState.accountId, callState.serverAddress, 0, true);
			}

			// set Controller Hold
			try 
			{
				logger.info("phs holdRequest(true)");
				phsController.setEnabled(true);

			} 
			catch (RemoteException ex) 
			{
				logger.error("phs holdRequest error [" + ex.getMessage() + "]");
			}

			ToneRequest tr = new ToneRequest();
			tr.deviceName = findMediaDeviceName(callContext.loginProfile.ringtoneAlt);
			tr.duration = (int)callContext.loginConfigData.timeouts.ringTimeout;
			
			int result = 1;
			// Without a device name the built-in tone type 14 is played; with one, the named
			// device is looped.
			if(tr.deviceName == null)
			{
				tr.toneType = 14;
				tr.playMode = 1;
			}
			else
			{
				tr.playMode = 1;
				tr.loop = 1;
			}
			try 
			{
				logger.info("media startPlayTone[6]");
				result = mediaController.addListener(6, tr);
				
				if (result != 1) 
				{
					logger.error("media startPlayTone error [" + result + "]");
					
					// retry with the default hold tone; the outcome below still follows the first attempt
					tr.toneType = 14;
					tr.playMode = 1;
					tr.loop = 0;
					tr.deviceName = null;
					tr.duration = (int)callContext.loginConfigData.timeouts.ringTimeout;
					
					logger.info("media startPlayTone[6]");
					int retryResult = mediaController.addListener(6, tr);
	
					if (retryResult != 1) 
					{
						logger.error("media startPlayTone error [" + retryResult + "]");
					}
				}
			}
			catch (RemoteException ex) 
			{
				logger.error("media startPlayTone error [" + ex.getMessage() + "]");
			}
			
			// A RemoteException leaves result at 1, so success is still posted. Otherwise -2 from
			// the first attempt maps to -2147479549 and any other failure maps to -2147479548,
			// whatever the retry returned.
			if (result == 1) 
			{
				postTelStateEvent(3);
			} 
			else if (result == -2)
			{
				queueTelState(3, -2147479549);
			} 
			else 
			{
				queueTelState(3, -2147479548);
			}
			
			return 1;
		}

		int phsBridgeConnect() 
		{
			logger.trace("phsBridgeConnect() Start.");
			// change PHS-Bridge State
			synchronized (stateLock) 
			{
				logger.trace("change PHS-Bridge State connect");
				setPhsLoginStates(2);
			}
			
			// There is no login or state check here, unlike phsBridgeDisconnect; Bluetooth
			// discovery is stopped whenever the bridge connects.
			audioRouter.stopBluetoothDiscovery();

			// create TEL_STATE message
			StateHolder ev = new StateHolder();
			ev.state = 1001;
			
			try 
			{
				ev.callInfo = callState.clone();
				ev.callInfo.connectState = 20;
			} 
			catch (CloneNotSupportedException ex)
			{
				logger.error("telState clone error [" + ex.getMessage() + "]");
			}
			synchronized (queueLock) 
			{
				if (eventQueue2 != null) 
				{
					eventQueue2.offer(ev);
					queueLock.notifyAll();
				}
			}

			if (callContext.loginProfile != null 
				&& callContext.loginProfile.audioSettings.enabled == 1)
			{
				notifier.showNotification(2, 2, 0, "", "", 0, false);
			}
			if (networkMonitor != null) 
			{
				if (callContext.loginProfile != null 
					&& callContext.loginProfile.audioSettings.routeEnabled == 1)
				{
					// Skipped when the matching disconnect did not call start(false); see
					// outOfRangeFlag.
					if(!outOfRangeFlag)
					{
						if(callState == null 
								|| callState.holdState == 0
								|| 1 != callState.modeK)
						{
							networkMonitor.start(true);
						}
					}
				}
			}
			
			outOfRangeFlag = false;

			logger.trace("phsBridgeConnect() End.");
			return 1;
		}

		int startOutgoingActivity()
		{
			int role = 1;

			if (isLoggedIn() == false)
			{ // ログアウト中
				logger.error(describeLoginError());
				return 0;
			}

			// Only modeK 2 calls may go outgoing. State 2, or 12 while outgoingAllowed, returns 1
			// without posting an event; any state other than 1 fails.
			if (callState.modeK != 2)
			{
				logger.error("call dialType[" + callState.modeK + "] error");
				return 0;				
			}

			// already outgoing
			if (callState.holdState == 2)
			{
				return role;
			}

			if (callState.holdState == 12 && outgoingAllowed)  
			{ 
				return role;  
			}  
			else if (callState.holdState != 1)
			{
				logger.error("call states[" + callState.holdState+ "] error");
				return 0;
			}

			synchronized(stateLock)
			{
				logger.trace("change telState call outgoing");
				callState.holdState = 2;
			}
			// The activity is launched only for callType 1. callType is reset to 0 even if the
			// launch fails, so it is tried once.
			if (callType == 1)
			{
				// create intent
				try 
				{
					String AppName = callContext.loginProfile.audioSettings.targetApp;
					// targetApp must be a class name whose package is the text before the last
					// dot, e.g. "a.b.Call" gives package "a.b". With no dot, substring throws and
					// the catch below logs it.
					String AppPackage = AppName.substring(0,AppName.lastIndexOf("."));

					logger.trace("intent outgoingCall Activity[" + AppPackage + "][" + AppName + "]");

					Intent intent = new Intent();
					intent.setClassName(AppPackage, AppName);
					intent.setAction(Intent.ACTION_VIEW);
					// CLEAR_TASK only takes effect together with NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

					mainController.startActivity(intent);
				} 
				catch (Exception ex) 
				{
					logger.error("outgoing startActivity error", ex);
				}
				callType = 0;
			}

			postTelStateEvent(3);

			return role;
		}
	}
}
