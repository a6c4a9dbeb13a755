package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.DeviceUtil;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.MediaStateInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.AlarmRecv;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.CallInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.MediaDescription2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class CallController
{
	public static int		unsetValue = -1;


	MainController					mainController = null;
	CallController					parentController = null;
	ProfileManager				callContext = null;
	HistoryManager					historyStore = null;
	MainNotificationManager				notifier = null;
	ISipController					sipController = null;
	IMediaController						mediaController = null;
	PhsController2						phsController = null;
	public DeviceManager						audioRouter = null;

	public ControllerState2 callState = null;
	Object						stateLock = null;

	Logger						logger = Logger.getInstance( "MainController" );
	Logger						networkLogger = Logger.getInstance( "Network" );

	int							retryIntervalMs2 = 20000;
	Timer						reloginTimer = null;

	int							connectTimeoutMs = 20000;

	MediaStateInfo[]		mediaSessions = null;
	int							threeGCallState = 0;

	boolean loggedIn = false;
	ControllerState networkState = new ControllerState();

	boolean 					wifiConnected = false;

	public String connectedSsid = null;
	public String statusText2 = "";

	public boolean audioPending = false;
	public int retryCount = 0;
	public int payloadType = 96;
	public String audioRecvIp = "";
	public int audioRecvPort = 0;
	private boolean retryAlarmRegistered = false;
	private Object alarmLock = new Object();

	private PowerManager.WakeLock	wakeLock;
	private PowerManager.WakeLock retryWifiWakeLock;

	int  		powerSupplyState = 0;

	Method        					endSoundMethod = null;

	boolean						initialized = false;

	public Object callSoundTarget;

	//=============================================================
	// Wi-Fi再接続タイマー
	//=============================================================
	class RetryWifiConnectTimerThread extends Thread
	{
		public int delayMs = 60000;

		@Override
		public void run()
		{
			super.run();

			int delay = delayMs;

			// -1 の場合は待たずに実行する
			if( -1 != delay )
			{
				try
				{
					sleep( delay );
				}
				catch( InterruptedException ex )
				{
					// An interrupt is only logged. The reconnect still runs, just early.
					logger.error( "sleep error [" + ex.getMessage() + "]" );
				}
			}

			logger.trace( "_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/" );

			try
			{
				connectWifi();
				handleRetryWifiConnectExpired();
			}
			catch( Exception ex )
			{
				logger.error( "Exception:", ex );
			}
		}
	}

	//=============================================================
	// 再ログインタイマー
	//=============================================================
	class ReloginTimerThread extends Thread
	{
		public int delayMs = 60000;
		public int eventMode = 0;

		@Override
		public void run()
		{
			super.run();

			int delay = delayMs;

			// -1 の場合は待たずに実行する
			if( -1 != delay )
			{
				try
				{
					sleep( delay );
				}
				catch( InterruptedException ex )
				{
					// An interrupt is only logged, so the relogin event is queued early.
					logger.error( "sleep error [" + ex.getMessage() + "]" );
				}
			}

			logger.trace( "_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/" );

			CallConfig config = new CallConfig();
			config.status = 1006;
			config.mode = eventMode;
			enqueueEvent( config );

			// The field is read once into a local, so the null check and isVibrating use the same
			// instance.
			OutOfRangeVibrationManager vibration = vibrationManager;
			if( vibration != null && vibration.isVibrating() )
			{
				logger.trace( "[STOP] VibrationManagerForOutOfRange" );
				vibrationManager.stop();
			}
		}
	}

	private class DelayedDClearThread extends Thread
	{
		public int delayMs = 3000;

		public void run()
		{
			super.run();

			try
			{
				sleep( delayMs );
			}
			catch( InterruptedException ex )
			{
				logger.info( "sleep error [" + ex.getMessage() + "]" );
				return;
			}

			// The field is cleared only on expiry, before event 3002 is queued.
			delayedClearThread = null;

			CallConfig config = new CallConfig();
			config.status = 3002;
			enqueueEvent( config );
		}
	}

	private class DelayedGClearThread extends Thread
	{
		public int delayMs = 3000;

		public void run()
		{
			super.run();

			try
			{
				sleep( delayMs );
			}
			catch( InterruptedException ex )
			{
				logger.info( "sleep error [" + ex.getMessage() + "]" );
				return;
			}

			actionTimer = null;

			CallConfig config = new CallConfig();
			config.status = 3102;
			enqueueEvent( config );
		}
	}

	/**
	 * Starts receiving audio only when logged in, in hold state 5, 2, 15 or 14, with no receive
	 * pending and ipAddress equal to audioRecvIp. Returns 0 on any of these checks and 1 once the
	 * media call has been tried, whatever its result.
	 */
	public int startAudioReceive( String ipAddress, int port, int payloadType )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );

			return 0;
		}

		int holdState = callState.holdState;

		if( holdState != 5 &&
			holdState != 2 &&
			holdState != 15 &&
			holdState != 14 )
		{
			logger.error( "call states[" + callState.holdState + "] error" );

			return 0;
		}

		int timerId;
		int payload;

		// The pending flag, the id and the counter are read and changed together under stateLock,
		// so two callers cannot take the same id or both start a receive.
		synchronized( stateLock )
		{
			if( audioPending )
			{
				logger.error( "audio recv states error" );

				return 0;
			}

			// ipAddress must not be null here, because equals is called on it.
			if( !ipAddress.equals( audioRecvIp ) )
			{
				logger.error( "audio recv IpAddress error" );

				return 0;
			}

			audioPending = true;

			// The current retryCount becomes this receive's id before it is bumped, so ids run 0,
			// 1, 2 and on across calls.
			timerId = retryCount;
			payload = this.payloadType;

			++retryCount;
		}

		try
		{
			logger.info( "media recvAudio[" + timerId + "][" + payloadType + "][" + payload + "]" );
			// The parameter payloadType shadows the field. Both are passed: the argument and
			// this.payloadType, which defaults to 96.
			int rc = mediaController.setWindow( timerId, payloadType, payload );

			if( rc != 1 )
			{
				logger.error( "media recvAudio error [" + rc + "]" );

				// Any result other than 1 clears the pending flag, so a later call can try again.
				audioPending = false;
			}
		}
		catch( RemoteException ex )
		{
			logger.error( "media recvAudio error [" + ex.getMessage() + "]" );
		}

		return 1;
	}
	
	/**
	 * Invokes only when both the reflected method and its target are set. Any failure of the call
	 * is logged and not rethrown.
	 */
	public void endInCallSoundChange()
	{
		logger.trace("<SHARP> endChangeInCallSound Start." );
		
		try
		{
			if (endSoundMethod != null && callSoundTarget != null)
			{
				logger.trace("<SHARP> endChangeInCallSound.invoke!");
				endSoundMethod.invoke(callSoundTarget, new Object[] {});
			}
		}
		catch (IllegalArgumentException e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
		catch (IllegalAccessException e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
		catch ( InvocationTargetException e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
		catch (Exception e)
		{
			logger.error("<SHARP> endChangeInCallSound.invoke", e);
		}
	}

	//=========================================================================================
	// Wi-Fi接続を再実施するタイマー
	//=========================================================================================
	public void setRetryWifiConnectTimer( int timeSec )
	{
		synchronized( alarmLock )
		{
			logger.info( "[AlarmManager] retryWifiConnectTimerSet" );

			// The receiver is registered at most once. The flag is read and set under alarmLock,
			// so concurrent calls cannot both register it.
			if( !retryAlarmRegistered )
			{
				IntentFilter f = new IntentFilter();
				f.addAction( "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT" );
				mainController.registerReceiver( retryWifiReceiver, f );

				retryAlarmRegistered = true;
			}

			Intent intent = new Intent( mainController.getApplicationContext(), AlarmRecv.class );

			// 同一パッケージ内で複数のタイマーを設定するため、
			// どのタイマーが発火したか区別できるよう
			// 独自のIntent.Typeを設定する
			intent.setType( "com.zenlabex.android.endd.univerge.st.imeru.service.main.COMMAND.RETRY_WIFI_CONNECT" );

			// Request code 0, flags 0 and the same intent type yield the same PendingIntent each
			// time, so a new call replaces the pending alarm rather than adding a second one.
			PendingIntent piWifi = PendingIntent.getBroadcast( mainController.getApplicationContext(), 0, intent, 0 );

			Calendar calNow = Calendar.getInstance();
			// The calendar only carries milliseconds here. It starts from elapsedRealtime, not
			// wall time, so its value matches the ELAPSED_REALTIME_WAKEUP alarms below. For
			// example, elapsedRealtime 100000 ms with timeSec 30 gives a trigger at 130000.
			calNow.setTimeInMillis( SystemClock.elapsedRealtime() );

			calNow.add( Calendar.SECOND, timeSec );

			AlarmManager am = ( AlarmManager )mainController.getSystemService( Context.ALARM_SERVICE );

			// On Lollipop or later, alarmTimerMode 2 or a matching manufacturer selects
			// setAlarmClock instead of setExact.
			boolean isUlive = (2 == callContext.configData.serviceConfig.alarmTimerMode);
			if ( Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT )
			{
				// ロリポップ以上の場合はAlarmClockを使用する
				if ( (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && DeviceUtil.isAlarmClockManufacturer())
					|| (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && isUlive) )
				{
					logger.trace( "More than Lollipop" + " && MANUFACTURER[" + Build.MANUFACTURER + "] " + "or AlarmClock[" + isUlive + "]" );
					Calendar calAlarmClock = Calendar.getInstance();
					// setAlarmClock takes a wall-clock time, so this path starts again from
					// currentTimeMillis instead of reusing calNow.
					long now = System.currentTimeMillis();
					calAlarmClock.setTimeInMillis( now );

					// With timeSec 0 the alarm clock is set for the current time.
					if( timeSec != 0 )
					{
						calAlarmClock.add( Calendar.SECOND, timeSec );
					}

					AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo( calAlarmClock.getTimeInMillis(), piWifi );
					am.setAlarmClock( info, piWifi );
				}
				// キットカットの場合はsetExactを使用する
				else
				{
					logger.trace( "Kitkat-Lollipop" );
					am.setExact( AlarmManager.ELAPSED_REALTIME_WAKEUP, calNow.getTimeInMillis(), piWifi );
				}

			}
			else
			{
				logger.trace( "<= JB" );
				am.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, calNow.getTimeInMillis(), piWifi );
			}
		}
	}

	/**
	 * This method and the other send methods only queue a CallConfig carrying their status code,
	 * and always return 1.
	 */
	public int sendTripleValue(int mode, String title, String number)
	{
		CallConfig config = new CallConfig();
		config.status = 6017;
		config.mode = mode;
		config.title = title;
		config.number = number;
		enqueueEvent(config);

		return 1;
	}

	public int sendDisplayMode(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 2451;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}

	public int sendSubscriberInfo(String title)
	{
		CallConfig config = new CallConfig();
		config.status = 2347;
		config.title = title;
		enqueueEvent(config);

		return 1;
	}

	public int sendSipAddressUpdate(String tag)
	{
		CallConfig config = new CallConfig();
		config.status = 6037;
		config.tag = tag;
		enqueueEvent(config);

		return 1;
	}

	public int sendIdCommand(int mode, String title)
	{
		CallConfig config = new CallConfig();
		config.status = 2304;
		config.mode = mode;
		config.title = title;
		enqueueEvent(config);

		return 1;
	}
	public int sendVolumeLevel(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 10001;

		config.mode = mode;

		enqueueEvent(config);

		return 1;
	}
	public int sendNumberInfo(String text)
	{
		CallConfig config = new CallConfig();
		config.status = 6049;
		config.text = text;
		enqueueEvent(config);

		return 1;
	}
	public int sendFlagState(boolean active)
	{
		CallConfig config = new CallConfig();
		config.status = 6056;
		config.active = active;
		enqueueEvent(config);

		return 1;
	}
	public int sendPhsStatusQuiet(PhsBridgeStatus status)
	{
		CallConfig config = new CallConfig();
		config.status = 6022;
		config.payload = status;
		enqueueEvent(config);

		return 1;
	}
	public int sendAudioModeChange(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 6057;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}
	public int sendMuteState(boolean active)
	{
		CallConfig config = new CallConfig();
		config.status = 6042;
		config.active = active;
		enqueueEvent(config);

		return 1;
	}
	public int sendKeyValue(String number)
	{
		CallConfig config = new CallConfig();
		config.status = 6027;
		config.number = number;
		enqueueEvent(config);

		return 1;
	}

	public int sendCallTimer(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 2461;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}
	public int sendDeviceName(String text)
	{
		CallConfig config = new CallConfig();
		config.status = 6055;
		config.text = text;
		enqueueEvent(config);

		return 1;
	}
	public int sendSipCallRelease(CallInfo account)
	{
		CallConfig config = new CallConfig();
		config.status = 2047;
		config.account = account;
		enqueueEvent(config);

		return 1;
	}
	public int sendStatusCode(int code)
	{
		CallConfig config = new CallConfig();
		config.status = 2058;
		config.code = code;
		enqueueEvent(config);

		return 1;
	}
	public int sendPhsCode(int mode)
	{
		CallConfig config = new CallConfig();
		config.status = 2421;
		config.mode = mode;
		enqueueEvent(config);

		return 1;
	}
	/**
	 * The second argument is not used.
	 */
	public int sendTransferTarget(String peer,int unused)
	{
		CallConfig config = new CallConfig();
		config.status = 2045;
		config.peer = peer;
		enqueueEvent(config);

		return 1;
	}
	/**
	 * The second argument is not used.
	 */
	public int sendHoldTarget(String peer,int unused)
	{
		CallConfig config = new CallConfig();
		config.status = 2046;
		config.peer = peer;
		enqueueEvent(config);

		return 1;
	}
	public int sendCallParameter(String title, String number)
	{
		CallConfig config = new CallConfig();
		config.status = 3011;
		config.title = title;
		config.number = number;
		enqueueEvent(config);

		return 1;
	}

	public int sendLampState(boolean active, boolean on)
	{
		CallConfig config = new CallConfig();
		config.status = 1003;
		config.active = active;
		// mode carries the on flag as 1 for on and 0 for off.
		if(!on) config.mode = 0;
		else config.mode = 1;
		enqueueEvent(config);

		return 1;
	}

	/** SipCallStart */
	public int sendSipCallStart( CallInfo account )
	{
		CallConfig config = new CallConfig();
		config.status = 2021;
		config.account = account;
		enqueueEvent( config );

		return 1;
	}

	public int sendTripleFlags(boolean first, boolean second, boolean third)
	{
		CallConfig config = new CallConfig();
		config.status = 2024;
		// The three flags are packed into number as text, for example "true,false,true".
		config.number = first + "," + second + "," + third;
		enqueueEvent(config);

		return 1;
	}

	public int sendCallStateFlag( boolean active )
	{
		CallConfig config = new CallConfig();
		config.status = 6043;
		config.active = active;
		enqueueEvent( config );
		return 1;
	}

	public int sendDeviceFlag( boolean active )
	{
		CallConfig config = new CallConfig();
		config.status = 2441;
		config.active = active;
		enqueueEvent( config );
		return 1;
	}

	public int sendTimerTick( int mode )
	{
		CallConfig config = new CallConfig();
		config.status = 1007;
		config.mode = mode;
		enqueueEvent( config );
		return 1;
	}

	/**
	 * Accepted only when logged in, in hold state 0 or 12 and with threeGCallState 0. Otherwise
	 * returns 0 without queuing anything.
	 */
	public int startCallRecord( int code, int level )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );
			return 0;
		}
		int holdState = callState.holdState;
		if( holdState != 0 && holdState != 12 )
		{
			logger.error( "call states[" + callState.holdState + "] error" );
			return 0;
		}
		if( threeGCallState != 0 )
		{
			logger.error( "3G call states error [" + threeGCallState + "]" );
			return 0;
		}
		CallConfig config = new CallConfig();
		config.status = 2015;
		config.code = code;
		config.level = level;
		enqueueEvent( config );
		return 1;
	}

	public int startOutgoingCall( String title, int code, int level )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );
			return 0;
		}
		int holdState = callState.holdState;
		if( holdState != 0 && holdState != 12 )
		{
			logger.error( "call states[" + callState.holdState + "] error" );
			return 0;
		}
		// Unlike the record and incoming paths, an active 3G call blocks this only in hold state
		// 0. In hold state 12 it is let through.
		if( callState.holdState == 0 && threeGCallState != 0 )
		{
			logger.error( "3G call states error [" + threeGCallState + "]" );
			return 0;
		}
		CallConfig config = new CallConfig();
		config.status = 2011;
		config.title = title;
		config.code = code;
		config.level = level;
		enqueueEvent( config );
		return 1;
	}

//           2014(0x7DE) ->
	public int startIncomingCall( String title, int code, int level )
	{
		if( !isLoggedIn() )
		{
			logger.error( describeLoginError() );
			return 0;
		}
		int holdState = callState.holdState;
		if( holdState != 0 && holdState != 12 )
		{
			logger.error( "call states[" + callState.holdState + "] error" );
			return 0;
		}
		if( threeGCallState != 0 )
		{
			logger.error( "3G call states error [" + threeGCallState + "]" );
			return 0;
		}
		CallConfig config = new CallConfig();
		config.status = 2014;
		config.title = title;
		config.code = code;
		config.level = level;
		enqueueEvent( config );
		return 1;
	}
	
	/**
	 * Each call creates a new wake lock and overwrites the field.
	 */
	public void acquireReRegisterWakeLock()
	{
		logger.trace( "Set [PARTIAL_WAKE_LOCK]" );
		PowerManager pm = ( PowerManager )mainController.getSystemService( Context.POWER_SERVICE );
		this.wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "ST465_MAIN_RE_REGISTER" );

		this.wakeLock.acquire();
	}

	/**
	 * Each call creates a new wake lock and overwrites the field.
	 */
	public void acquireRetryWakeLock()
	{
		logger.info( "Set [PARTIAL_WAKE_LOCK]");
		PowerManager pm = ( PowerManager )mainController.getSystemService( Context.POWER_SERVICE );
		this.retryWifiWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "ST465_MAIN_RETRY_WIFI_CONNECT" );

		this.retryWifiWakeLock.acquire();
	}

	/**
	 * A result of 0 from sipController.initialize maps to 1. Any other result, or an exception,
	 * maps to 0.
	 */
	private int dropSipCall( String reason )
	{
		try
		{
			logger.info( "sip dropCall[" + reason + "]" );

			int rc = this.sipController.initialize( reason );

			if( rc == 0 )
			{
				return 1;
			}
			else
			{
				logger.error( "sip dropCall error [" + rc + "]" );

				return 0;
			}
		}
		catch( Exception ex )
		{
			logger.error( "sip dropCall error [" + ex.getMessage() + "]", ex );

			return 0;
		}
	}

	//=============================================================
	// MediaDeviceNameに対応する説明を取得する
	//=============================================================
	private String findMediaDeviceName( String mediaDeviceName )
	{
		// Returns the description of the first session whose name equals the argument, or null if
		// none matches. mediaSessions must be set and the argument must not be null.
		for( MediaStateInfo ms : this.mediaSessions )
		{
			if( mediaDeviceName.equals( ms.name ) )
			{
				return ms.description;
			}
		}

		return null;
	}

	//=============================================================
	// Wifi接続
	//=============================================================
	public int connectWifi()
	{
		// Returns 1 without touching Wi-Fi when callState is null. Returns 0 only when WifiManager
		// or the configured list is null, and 1 otherwise, even if single entries fail.
		logger.info( "WifiConnect Start." );

		if( this.callState == null )
		{
			return 1;
		}

		// The saved SSID is enabled first. The loop then enables every other configured network
		// and skips the one equal to connectedSsid, so it is not enabled twice.
		if( this.connectedSsid != null )
		{
			logger.trace( "WifiConnect() ### mySSID[" + connectedSsid + "]" );
			this.audioRouter.enableNetwork( connectedSsid );
		}

		// 無線LANの設定を取得
		WifiManager wifiManager = ( WifiManager )mainController.getSystemService( Context.WIFI_SERVICE );
		if(wifiManager == null)
		{
			networkLogger.error( "WifiConnect() Get WifiConfiguration is fail, because WifiManager is null." );
			return 0;
		}
		List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
		if(list == null)
		{
			networkLogger.error( "WifiConnect() Get WifiConfiguration is fail, because WifiManager.getConfiguredNetworks() is null." );
			return 0;
		}
		try
		{
			// 取得した設定を一つづつ確認
			for( WifiConfiguration wifiConfig : list )
			{
				if( wifiConfig == null ) continue;
				try
				{
					WifiConfiguration c = wifiConfig;
					// Configured SSIDs are wrapped in double quotes. Stripping them lets the
					// comparison with connectedSsid use the bare name.
					String ssid = c.SSID.replace("\"", "");
					if( (ssid == null) || ssid.equals( this.connectedSsid ) )
					{
						logger.info( "WifiConnect() It's identical SSID[" + ssid + "], so enableNetwork isn't performed." );
						continue;
					}
					logger.trace( "WifiConnect() ### ssid[" + ssid + "]" );
					this.audioRouter.enableNetwork( ssid );
				}
				catch (Exception e)
				{
					// A failing entry is logged, and the loop goes on with the next one.
					networkLogger.error( "WifiConnect() SSID error." ,e);
				}
			}
		}
		catch (Exception e)
		{
			networkLogger.error( "WifiConnect() WifiConfiguration " ,e);
		}

		// A scan is requested only on Marshmallow or later.
		if( Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && this.audioRouter != null )
		{
			logger.trace( "[Wi-Fi Scan] Wi-Fi Scan. [Marshmallow]" );
			this.audioRouter.startWifiScan();
		}

        try
		{
			retryWiFiConnect();
		}
		catch (Exception e)
		{
			logger.error("Exception:", e);
		}

		logger.info( "WifiConnect End." );
		return 1;
	}

    //=============================================================
    // Wi-Fi再接続Receiver
    //=============================================================
    private BroadcastReceiver retryWifiReceiver = new WifiRetryReceiver( this );

	void applyPowerSupplyPolicy( int audioLevel )
	{
		if ( DeviceUtil.isNeModelB() )
		{
			logger.trace( "[Power supply management]"+ "NetworkMaintenanceType[" + this.callContext.loginConfigData.serviceConfig.networkMaintenanceType + "]" );
			// && binds tighter than ||, so each pair is one range. Types 0–3, 8–11, 16–19 and
			// 24–29 match here, and 31–32 match the next branch, which queues the same event.
			if(( 0       <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&&( 3       >= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			|| ( 8       <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&& ( 11     >= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			|| ( 16      <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&& ( 19     >= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			|| ( 24     <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
			&& ( 29    >= callContext.loginConfigData.serviceConfig.networkMaintenanceType ))
			{
				logger.trace( "[Power supply management] HandOver app start..." );
				enqueueMediasEvent( 2 );
			}
			else if( ( 31       <= callContext.loginConfigData.serviceConfig.networkMaintenanceType )
					&&( 32      >= callContext.loginConfigData.serviceConfig.networkMaintenanceType ) )
			{
				logger.trace( "[Power supply management] HandOver app start..." );
				enqueueMediasEvent( 2 );
			}
		}

		if ( DeviceUtil.isNeModelA() && 2 == callContext.loginConfigData.vendorType )
		{
			logger.trace( "通話中のため、3G着信拒否設定をします(for MEDIAS)" );
			sendCallRejectBroadcast( true );

			// The timer is created only while reloginTimer is null, so repeat calls do not start a
			// second task. The task runs at once and then every connectTimeoutMs, which is 20000
			// ms by default.
			if( reloginTimer == null )
			{
				reloginTimer = new Timer( "ForceDisconnectDeviceCallForMEDIASTimer" );
				PhoneStateBroadcastTask task = new PhoneStateBroadcastTask( mainController );
				reloginTimer.scheduleAtFixedRate(task, 0, connectTimeoutMs);
			}
		}

		if ( 3 == callContext.loginConfigData.vendorType )
		{
			logger.trace( "<SHARP> 通話中のため、3G着信拒否設定をします(for SHARP)" );
			enqueueSharpEvent(1);
		}

		// initialized is reset on every call. It ends true only when this call turned Wi-Fi off,
		// which needs wifiOffInCallMode 1, audioLevel 0 and Wi-Fi currently on.
		this.initialized = false;
		if ( 1 == this.callContext.configData.serviceConfig.wifiOffInCallMode  && audioLevel == 0 )
 		{
			WifiManager wm = (WifiManager) mainController.getSystemService(Context.WIFI_SERVICE);
			boolean enable = false;
			if(wm.isWifiEnabled())
				enable = true;
			// Wi-FiがONの時
			if(enable)
			{
				logger.trace( "<ULIVE> 3G/LTEで通話中のため、端末のWi-FiをOFFに設定します。" );

				this.initialized = true;
				// Wi-FiをOFFにする
				wm.setWifiEnabled( false );
			}
			else
			{
				this.initialized = false;
			}
		}

		// Any non-zero powerSupplyState sets in-call mode. Value 1 also turns the speaker off
		// first.
		if( 0 != this.powerSupplyState )
		{
			if( 1 == this.powerSupplyState )
			{
				this.audioRouter.setSpeakerOn( false );
			}

			this.audioRouter.setInCallMode( true );
		}
	}

	public int notifyPhsStatus2( final PhsBridgeStatus status )
	{
		CallConfig config = new CallConfig();
		config.status = 6034;

		config.payload = status;

		logger.trace( "[PHS-Bridge] Status [" + status + "]" );

		enqueueEvent( config );

		return 1;
	}

    public int notifyPhsStatusLog2( final PhsBridgeStatus status )
    {
    	CallConfig config = new CallConfig();
    	config.status = 6035;

        config.payload = status;

		logger.trace( "[PHS-Bridge] Status [" + status + "]" );

        enqueueEvent( config );
        return 1;
    }

	public IncomingLampList[] getIncomingLamps(){
		return this.notifier.getLampList();
	}

    //==========================================================
    //デバイス変更検知用
    //==========================================================
    private class DeviceChangeThread extends Thread{
    	public int maxCount = 5;
		public int intervalMs = 1000;
		public int eventCode = 2405;
    	@Override
    	public void run() {
    		super.run();
    		logger.info("DeviceChangeThread start");
    		// Queues eventCode up to maxCount times, once per interval, with mode counting from 1.
    		// With the defaults this is 2405 with modes 1 to 5, one second apart.
    		for( int ii = 0 ; ii < maxCount ; ii++ ) {
    	    	try{
    	    		Thread.sleep(intervalMs);
    	    	}
    			catch (InterruptedException ex) {
    				// An interrupt stops the series and leaves deviceChangeThread set.
    				logger.info("DeviceChangeThread end. sleep interrupted");
    	            return;
    			}
    	    	CallConfig config = new CallConfig();
    	    	config.status = eventCode;
    	    	config.mode = ii+1;
    	        enqueueEvent( config );
    		}
    		deviceChangeThread = null;

    		logger.info("DeviceChangeThread end");
    	}
    }

	public int sendSipCallSetup( CallInfo account, MediaDescription2 session )
	{
		CallConfig config = new CallConfig();
		config.status = 2016;

		config.account = account;
		config.session = session;

		enqueueEvent( config );

		return 1;
	}

	public int sendSipAlertIncomingInfo( CallInfo account, MediaDescription2 session )
	{
		CallConfig config = new CallConfig();
		config.status = 2031;

		config.account = account;
		config.session = session;

		enqueueEvent( config );

		return 1;
	}
}
