package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.BroadcastReceiver;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.helper.SettingsStore;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.Position;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.util.LinkedList;
import java.util.Timer;

/**
 * Coordinates call and login state, timers and media setup; its worker threads report back by
 * queueing events through enqueueEvent.
 */
public class CallController
{
	/**
	 * Also the value serviceType keeps after any successful login other than group 11.
	 */
	public static int	RETRY_NONE_TIMEOUT = -1;
	/**
	 * Assigned to serviceType when login succeeds with group id 11.
	 */
	public static int	DEFAULT_WAIT_MS = 1000;
	MainController		mainController = null;
	CallController		instance = null;
	CallContext			callContext = null;
	CallRouter			callRouter = null;
	RegistrationManager	registrationManager = null;
	PhsNotificationManager	notifier = null;
	ISipController		sipController = null;
	IMediaController	mediaController = null;
	PhsController2		phsController = null;
	public CallListener	callListener = null;
	public BroadcastMonitor	broadcastMonitor = null;
	public AudioRouter	audioRouter = null;
	Logger				logger = Logger.getLogger("MainController");
	Timer				guardTimer = null;
	int					guardTimeout = 20000;
	Timer				watchTimer = null;
	int					watchTimeout = 20000;
	public TelState		callState = null;
	public CallInfo		callInfo = null;
	Object				stateLock = null;
	MediaStateInfo[]	mediaStates = null;
	ServiceAdapter		serviceAdapter = null;
	ConnectionManager	connectionManager = null;
	boolean				initialized = false;
	long				lastEventTime = 0L;
	DelayedActionThread	actionTimer = null;
	int					eventCount = 0;
	boolean				busy = false;
	int					loginMode = 2;
	boolean				suspended = false;
	int					callCount = 0;
	boolean				holdPending = false;
	String				lastNumber = "";
	Object				syncLock = new Object();
	boolean				restarting = false;
	private int			localeMode = 1;
	int					reloginCount = 0;
	boolean				reloginScheduled = false;
	boolean				reloginPending = false;
	boolean				wifiResetting = false;
	ControllerState		networkState = new ControllerState();
	boolean				historyPending = false;
	public String		userId = "";
	public String		userName = "";
	public String		serverName = "";
	public long			callStartTime = 0L;
	public int			callType = 0;
	public boolean		muted = false;
	public long			connectTime = 0L;
	public boolean		speakerOn = false;
	public boolean		bluetoothOn = false;
	public boolean		callActive = false;
	public String		profileName = "";
	/**
	 * Starts as RETRY_NONE_TIMEOUT and is set again on every successful login result.
	 */
	public int			serviceType = RETRY_NONE_TIMEOUT;
	LinkedList<StateHolder>	eventQueue2 = null;
	Object				queueLock = null;
	Object				eventLock = null;
	private boolean		retryUseTimer = true;
	private boolean		reloginReceiverRegistered = false;
	private Object		alarmLock = new Object();
	int					currentCall = 0;
	boolean				deviceChanged = false;
	/**
	 * onLoginResult unregisters this receiver under alarmLock, and only while
	 * reloginReceiverRegistered is set.
	 */
	private BroadcastReceiver	callStateReceiver = new ReloginReceiver(this);

	class WifiRetryThread extends Thread
	{
		public int timeoutMs = 60* 1000;
		
		@Override
		public void run()
		{
			super.run();
			
			// A timeout of -1 skips the wait, so the Wi-Fi connect runs at once.
			if( -1 != timeoutMs ) {
				try {
					Thread.sleep(timeoutMs);
				} catch (InterruptedException e) {
					logger.error("sleep error ["+e.getMessage()+"]");
				}
			}
			
			logger.info("_/_/_/_/_/_/_/_/_/_/_/_/_/ "+"[Retry Wi-Fi Connect Timer Expired.]"+" _/_/_/_/_/_/_/_/_/_/_/_/_/");
			
			try {
				connectWifi();
				releaseWakeLock();
			} catch (Exception e) {
				logger.error("Exception:",e);
			}
		}
	}

	class ReloginTimer extends Thread
	{
		public int timeoutMs = 60*1000;
		public int reason = 0;
		
		@Override
		public void run()
		{
			super.run();
			
			// A timeout of -1 queues the relogin event at once.
			if( -1 != timeoutMs ) {
				try {
					Thread.sleep(timeoutMs);
				} catch (InterruptedException e) {
					logger.error("sleep error ["+e.getMessage()+"]");
				}
			}
			
			logger.info("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ "+"[Relogin Timer Expired.]"+" _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");
			
			CallConfig con = new CallConfig();
			con.status = 1006;
			// The reason travels to the event consumer as the event mode.
			con.mode= reason;
			enqueueEvent(con);

		    if( (null != vibrationManager) && (vibrationManager.isRunning())) {
				logger.info("[STOP] VibrationManagerForOutOfRange");
		    	vibrationManager.stopThread();
		    }
		}
	}

	private class DeviceChangeThread
		extends Thread
	{
		public int		interval = 1000;
		public int		count = 5;
		public int		status = 2405;

		@Override
		public void run()
		{
			super.run();
			logger.debug("DeviceChangeThread start");

			//interval毎に count回、status のイベントをキューイングする
			for( int intCnt=0;intCnt<count;intCnt++ )
			{
				try{
					Thread.sleep(interval);
				}catch( InterruptedException e ) {
					logger.debug("DeviceChangeThread end. sleep interrupted");
					return;
				}

				CallConfig con = new CallConfig();
				con.status = status;
				con.mode = (intCnt + 1);
				
				enqueueEvent(con);
			}
			
			deviceChangeThread = null;
			logger.debug("DeviceChangeThread end");
		}
	}
		
	private class DelayedActionThread
		extends Thread
	{
		public int delayMs = 3000;
		
		@Override
		public void run()
		{
			super.run();
			
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				logger.debug("sleep error ["+e.getMessage()+"]");
				return;
			}
			
			// Cleared before queueing, so a handler of event 3102 already sees no pending timer.
			actionTimer = null;
			
			CallConfig con = new CallConfig();
			con.status = 3102;
			enqueueEvent(con);
		}
	}

	class CallActionThread extends Thread
	{
		boolean criticalState = false;
		boolean dialogPending = false;
		
		android.os.Handler	handler = new android.os.Handler();
		WindowManager		windowManager = null;
		View				overlayView = null;
		
		/**
		 * Returns handleLogout's result while calling out, 0 while alerting, otherwise 1. Group
		 * ids 0, 10 and 11 count as a successful login.
		 */
		public int onLoginResult(int intGroupId,int intActionId)
		{
			logger.info("loginResult() Start.");

			// The flags are cleared in finally so a failed unregister still cancels the pending
			// relogin.
			synchronized( alarmLock ) { 
				if(  (retryUseTimer) && (reloginReceiverRegistered) ){
					try{
						logger.info("[AlarmManager] reLoginTimer Delete");
						mainController.unregisterReceiver( callStateReceiver );
					}catch( Exception e ) {
						logger.error("unregisterReceiver is fail, but processing is continued.",e);
					}finally{
						reloginScheduled = false;
						reloginPending = false;
					}
					reloginReceiverRegistered = false;
				}
			}

			releasePartialWakeLock();

			// These two early returns skip resumeAudioRoute at the end.
			if( isCallingOutState() ) {
				return handleLogout(intGroupId);
			}else if( isAlertingState() ) {
				return 0;
			}

			if(      0 == intGroupId
				||  10 == intGroupId
				||  11 == intGroupId)
			{
				// The full media setup runs only from the incoming or talking state; otherwise a
				// new login is started if allowed.
				if( (isIncomingState())||( isTalkingState() ) ){
					synchronized( stateLock )
					{
						logger.info("change telState login");
						
						// Action id 0 also gets the login notification below; any other action id
						// changes neither.
						if( 0 == intActionId ) {
							setLoginStates(2);
						}
						logger.info("change telState idle");
						callState.holdState = 0;
						callState.accountId = "";
						callState.password = "";
						callState.displayName = "";
						callState.holdMode = -1;
						callState.mutedState = 0;
						callState.serverAddress = "";
						callState.userName = "";
						// Bluetooth state is read from the router only in Bluetooth mode 1; any
						// other mode records 0.
						if( 1 == callContext.deviceSettings.bluetoothMode ) {
							callState.bluetoothState = audioRouter.getBluetoothState();
						}else{
							callState.bluetoothState = 0;
						}
						callInfo.startTime = 0;
						callInfo.label = "";

						callStartTime = 0;
						callActive = false;
					}

					// Each media setting has its own try, so a failing or rejected setting is
					// logged and the rest are still applied. A result other than 1 is only logged.
					try {
						String strCodec = callContext.loginProfile.codecInfo.toneName;
						int profCon = callContext.loginProfile.codecInfo.toneId;
						// The alternate tone applies only when localeMode is 2 and the profile
						// type is not 2.
						if( callContext.loginProfile.profileSettings.type != 2 ) {
							if(localeMode==2) {
								strCodec = callContext.loginProfile.codecInfo.altToneName;
								profCon = callContext.loginProfile.codecInfo.altToneId;
							}
						}
						logger.debug("media setToneLocale["+strCodec+"]["+profCon+"]");
						int rc = mediaController.selectTrack(strCodec, profCon);
						if (rc != 1) {
							logger.error("media setToneLocale error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setToneLocale error ["+e.getMessage()+"]");
					}

					try {
						Position paramQ = new Position();
						paramQ.yPos = callContext.loginProfile.audioBuffer.yPos;
						paramQ.zPos = callContext.loginProfile.audioBuffer.zPos;
						paramQ.xPos = callContext.loginProfile.audioBuffer.xPos;
						
						logger.debug("media setAudioBuffer["+paramQ.yPos+"]["+paramQ.zPos+"]["+paramQ.xPos+"]");
						int rc = mediaController.setQueue(paramQ);
						if (rc != 1) {
							logger.error("media setAudioBuffer error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioBuffer error ["+e.getMessage()+"]");
					}

					try {
						int paramJlevel  = callContext.loginConfigData.ringDuration;
						int paramJinit   = callContext.loginConfigData.startupDelay;
						int paramJrinv   = callContext.loginConfigData.pollInterval;
						int paramJmaxbuf = callContext.loginConfigData.bufferSize;
						int paramJurs	 = callContext.loginConfigData.heartbeatInterval;
						
						logger.debug("media setJitterBufferSize["+paramJlevel+"]["+paramJinit+"]["+paramJrinv+"]["+paramJmaxbuf+"]["+paramJurs+"]");
						int rc = mediaController.setEqualizer(paramJlevel, paramJinit, paramJrinv, paramJmaxbuf, paramJurs);
						if (rc != 1) {
							logger.error("media setJitterBufferSize error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setJitterBufferSize error ["+e.getMessage()+"]");
					}

					try {
						int rai_mode = callContext.loginConfigData.codecId;
						logger.debug("media SetJitterBufferControllerType["+rai_mode+"]");
						int rc = mediaController.getOffset(rai_mode);
						if (rc != 1) {
							logger.error("media SetJitterBufferControllerType error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media SetJitterBufferControllerType error ["+e.getMessage()+"]");
					}

					try {
						int paramR = callContext.loginConfigData.portCount;
						int paramF = callContext.loginConfigData.portType;
						
						logger.debug("media setLPFType["+paramR+"]["+paramF+"]");
						int rc = mediaController.setBalance(paramR, paramF);
						if (rc != 1) {
							logger.error("media setLPFType error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setLPFType error ["+e.getMessage()+"]");
					}

					try {
						int paramO = callContext.loginConfigData.pendingCount;
						int paramS = callContext.loginConfigData.lastError;
						
						logger.debug("media setLPFType["+paramO+"]["+paramS+"]");
						int rc = mediaController.setRegion(paramO,paramS);
						if (rc != 1) {
							logger.error("media setHPFType error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setHPFType error ["+e.getMessage()+"]");
					}

					try {
						int rai_threshold = callContext.loginConfigData.channelCount;
						
						logger.debug("media setSortBufferThreshold["+rai_threshold+"]");
						int rc = mediaController.setRepeat(rai_threshold);
						if (rc != 1) {
							logger.error("media setSortBufferThreshold error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setSortBufferThreshold error ["+e.getMessage()+"]");
					}

					try {
						float paramA = callContext.loginConfigData.smoothingFactor;
						float paramB = callContext.loginConfigData.threshold;
						
						logger.debug("media setAudioClCnGain["+paramA+"]["+paramB+"]");
						int rc = mediaController.setRange(paramA,paramB);
						if (rc != 1) {
							logger.error("media setAudioClCnGain error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioClCnGain error ["+e.getMessage()+"]");
					}

					try {
						// Each effect is enabled only when its config value is exactly 1.
						boolean ctrlFlag = true;
						boolean agcFlag = true;
						boolean umFlag = true;
						
						if(callContext.loginConfigData.audioEffectA!=1) {
							ctrlFlag = false;
						}
						if(callContext.loginConfigData.audioEffectB!=1) {
							agcFlag = false;
						}
						if(callContext.loginConfigData.audioEffectC!=1) {
							umFlag = false;
						}
						
						logger.debug("media setAudioEffect["+ctrlFlag+"]["+agcFlag+"]["+umFlag+"]");
						int rc = mediaController.setFlags(ctrlFlag,agcFlag,umFlag);
						if (rc != 1) {
							logger.error("media setAudioEffect error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioEffect error ["+e.getMessage()+"]");
					}

					try {
						int paramK = callContext.loginConfigData.queueSize;
						
						logger.debug("media setRtpReceiveQueueSize["+paramK+"]");
						int rc = mediaController.setTrackIndex(paramK);
						if (rc != 1) {
							logger.error("media setRtpReceiveQueueSize error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setRtpReceiveQueueSize error ["+e.getMessage()+"]");
					}

					try {
						int rai_flag = callContext.loginConfigData.enabledFlag;
						
						logger.debug("media setAudioRescueProcessB["+rai_flag+"]");
						int rc = mediaController.getTrackOffset(rai_flag);
						if (rc != 1) {
							logger.error("media setAudioRescueProcessB error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioRescueProcessB error ["+e.getMessage()+"]");
					}
					
					
					try {
						int rai_mode = callContext.loginConfigData.skipCount;
						
						logger.debug("media setAudioRescueProcessC["+rai_mode+"]");
						int rc = mediaController.setSpeed(rai_mode);
						if (rc != 1) {
							logger.error("media setAudioRescueProcessC error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioRescueProcessC error ["+e.getMessage()+"]");
					}

					try {
						int rai_rate = callContext.loginConfigData.lastIndex;
						
						logger.debug("media setAudioRescueProcessG["+rai_rate+"]");
						int rc = mediaController.setSampleRate(rai_rate);
						if (rc != 1) {
							logger.error("media setAudioRescueProcessG error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioRescueProcessG error ["+e.getMessage()+"]");
					}
					try {
						int paramN = callContext.loginConfigData.ringVolume;
						
						logger.debug("media setAudioTrackBufferOptimization["+paramN+"]");
						int rc = mediaController.getSessionId(paramN);
						if (rc != 1) {
							logger.error("media setAudioTrackBufferOptimization error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioTrackBufferOptimization error ["+e.getMessage()+"]");
					}

					try {
						int paramD = callContext.loginConfigData.logConfig.noiseLogLevel;
						
						logger.debug("media setConfortNoiseLogcat["+paramD+"]");
						int rc = mediaController.getChannel(paramD);
						if (rc != 1) {
							logger.error("media setConfortNoiseLogcat error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setConfortNoiseLogcat error ["+e.getMessage()+"]");
					}
					
					try {
						int paramK = callContext.loginConfigData.logConfig.trackPositionLog;
						
						logger.debug("media setAudioTrackPositionLog["+paramK+"]");
						int rc = mediaController.getFrameRate(paramK);
						if (rc != 1) {
							logger.error("media setAudioTrackPositionLog error ["+rc+"]");
						}
					} catch (RemoteException e) {
						logger.error("media setAudioTrackPositionLog error ["+e.getMessage()+"]");
					}

					if( historyPending ) {
						callRouter.sendCallHistory(callContext.lineId);
					}

					if( 11 == intGroupId ) {
						serviceType = DEFAULT_WAIT_MS;
					}else {
						serviceType = RETRY_NONE_TIMEOUT;
					}
					//New SIP / Normal 判定処理
					if( 10 == intGroupId ) {
						if( !SettingsStore.isSv9500NewSip(mainController.getApplicationContext()) ) {
							logger.info("##_## Normal -> New SIP");
							SettingsStore.setMainActivityTabRefresh(mainController.getApplicationContext(),true);
							SettingsStore.setSv9500NewSip(mainController.getApplicationContext(),true);
						}
					}else{
						if( SettingsStore.isSv9500NewSip(mainController.getApplicationContext()) ) {
							logger.info("##_## New SIP -> Normal");
							SettingsStore.setSv9500NewSip(mainController.getApplicationContext(),false);
							SettingsStore.setMainActivityTabRefresh(mainController.getApplicationContext(),true);
						}
					}
					postTelStateEvent(2);
					if( 0 == intActionId ) {
						notifier.showNotification(1, 2, 0, "", "", 0, true);
					}

				}else if( canStartLogin() ) {
					startLogin();
				}else{
					logger.warn("login login");
				}
			}else{
				if( 0 != intGroupId ) {
					//ログイン失敗時はネットワークの状態を確認する
					networkState = checkNetworkInterfaces();

					if( (isIncomingState())||( isTalkingState() ) ){
						//ネットワークの状態によって、wi-fi [OFF->ON]を実行
						if(    (-1 == intGroupId)  ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because Network is unreachable.");
								restartAfterBluetooth();
							}
						}else if( 2 == intGroupId ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because REGISTER timeout.");
								restartAfterBluetooth();
							}
						}
						
						enqueueSharpEvent(callContext.lineId);
					}else if( isCallConnected() ) {
						synchronized( stateLock )
						{
							logger.info("change telState relogin wait");
							
							// The relogin wait state and retry count change together under
							// stateLock.
							setLoginStates(4);
							reloginCount = 0;
						}
						
						// A call still on hold is disconnected before the relogin notification is
						// shown.
						if( 0 != callState.holdState ) {
							
							disconnectCall();
						}

						notifier.showNotification(1, 4, 0, "", "", 0, true);

						//Relogin機能の通知
						postTelStateEvent(2);

						//ネットワークの状態によって、wi-fi [OFF->ON]を実行
						if(    (-1 == intGroupId)  ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because Network is unreachable.");
								restartAfterBluetooth();
							}
						}else if( 2 == intGroupId ) {
							if( 0 == getWifiStatus() ) {
								logger.info("Start Wi-Fi [OFF->ON] because REGISTER timeout.");
								restartAfterBluetooth();
							}
						}
						
						applyLoginFlags(callContext.lineId,2,false,false);
					}
				}
			}
			
			resumeAudioRoute();
			
			return 1;
		}
		
		/**
		 * Automatic rescans count up and a manual one resets the count to 0. The third automatic
		 * rescan in a row (counts 1, 2, 3) turns Bluetooth off instead of restarting discovery,
		 * sets criticalState and resets the count.
		 */
		public void reScanBluetooth( boolean auto )
		{
			if(auto) {
				currentCall++;
			}else{
				currentCall = 0;
			}

			try{
				logger.info("[PHS-Bridge] reScanBluetoothDevice Start. ["+currentCall+"]");
				logger.info("[PHS-Bridge] resetRequest()...");

				phsController.isConnected();

				logger.info("[PHS-Bridge] disconnect()...");
				
				phsController.disconnect();
				
				if( 3 == currentCall ) {
					currentCall = 0;
					criticalState = true;
					onBluetoothOff();
				}else{
					criticalState = false;
					audioRouter.restartBluetoothDiscovery();
				}
			}catch(Exception e){
				logger.error("[PHS-Bridge] reScanBluetoothDevice");
			}

		}
		
		/**
		 * Queues a 1001 event carrying a copy of the current tel state with the given connect
		 * state and mode.
		 */
		public void queueTelState( int state,int mode )
		{
			StateHolder ev = new StateHolder();
			ev.state = 1001;
			try{
				// The event carries a clone, so later changes to callState do not alter what was
				// queued.
				ev.callInfo = callState.clone();
				ev.callInfo.connectState = state;
				ev.callInfo.stateMode = mode;
			}catch(CloneNotSupportedException e){
				logger.error("telState clone error ["+e.getMessage()+"]");
			}
			
			synchronized( queueLock )
			{
				// Once the queue has been released, the event is dropped.
				if( null != eventQueue2 )
				{
					eventQueue2.offer(ev);
					// Wakes any thread waiting on queueLock for new events.
					queueLock.notifyAll();
				}
			}
		}

	}
}
