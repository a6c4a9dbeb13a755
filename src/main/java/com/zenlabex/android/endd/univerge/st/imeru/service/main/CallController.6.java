package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.PositionInfo;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;

public class CallController {
	 public static int unsetValue = -1;

	MainController mainController = null;
	 CallController parentController = null;
	 ProfileManager callContext = null;
	HistoryManager historyStore = null;
    MainNotificationManager notifier = null;
	 ISipController sipController = null;
	 IMediaController	mediaController = null;
	public VibrationManager vibrator = null;
	public DeviceManager audioRouter = null;
	 public ToneGenerator        toneGenerator   = null;
	Logger logger = Logger.getInstance("MainController");
	Logger networkLogger = Logger.getInstance("Network");
	Timer retryTimer = null;

	int	retryIntervalMs2 = 20 * 1000;
	Timer reloginTimer = null;
	boolean  audioRouted = false;
	int retryCount2 = 0;

	Object lock = new Object();

	private int activeSlot = 1;

	ControllerState networkState = new ControllerState();

	public String localAddress = "";
	public int audioPort = 0;
	public int audioPortRtcp = 0;
	public String connectedSsid = null;			// 記憶した接続中の無線LAN SSID
	public String accountId = null;				// 記憶した接続中の無線LAN BSSID

	public String calleeNumber = "";

	public String callId = "";
	public String remoteNumber = "";
	public String remoteName = "";
	public String localNumber = "";
	public String localName = "";
	public long	callStartTime = 0;
	public boolean audioStarted = false;
	public boolean rtpReceiveStarted = false;
	public boolean rtpSendStarted = false;
	public long holdStartTime = 0;
	public String recordingFileName = "";

	public String displayName = "";
	public String displayName2 = "";

	class WifiRetryThread extends Thread {
		public int timeout = 60 * 1000;		// ちょっとおいてからWi-Fi再接続開始

		@Override
		public void run() {
			super.run();

			// -1 skips the delay. An interrupted sleep is only logged, and the reconnect still
			// runs.
			if( -1 != timeout ) {
				try {
					Thread.sleep(timeout);
				}
				catch( InterruptedException e ) {
					logger.error( "sleep error [" + e.getMessage() + "]" );
				}
			}
			logger.trace( "_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/" );
			try {
				connectWifi();
				releaseWakeLock();
			}
			catch( Exception e ) {
				logger.error( "Exception:", e );
			}
		}
	}

	Thread retryThread = null;
	boolean  audioRouted2 = false;

	int attemptCount = 0;

	//リロ再ログイン指令スレッド
	class ReloginTimer extends Thread{
		//リロ再ログインタイマー
		public int reloginTime = 60 * 1000;		//ちょっとおいて(60秒)からログイン
		public int ReloginFlg = 0;

		@Override
		public void run() {
			super.run();

			// -1 queues the relogin event at once. An interrupt does not cancel it.
			if( -1 != reloginTime ) {
				try {
					Thread.sleep(reloginTime);
				}
				catch( InterruptedException e ) {
					logger.error( "sleep error [" + e.getMessage() + "]" );
				}
			}
			logger.trace( "_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/" );
			CallConfig config = new CallConfig();
			config.status = 1006;
			config.mode = ReloginFlg;
			enqueueEvent(config);

			if(vibrationManager != null && vibrationManager.isRunning()){
				logger.trace( "[STOP] VibrationManagerForOutOfRange" );
				vibrationManager.stopThread();
			}

		}
	}

	private class DeviceChangeThread extends Thread {
		public int interval = 1000;
		public int count = 5;
		public int send = 2405;

		@Override
		public void run() {
			super.run();
			logger.info( "DeviceChangeThread start" );

			// Queues the send event count times, one interval apart, with mode numbered from 1.
			// The defaults give five events over about five seconds.
			for( int i=0; i<this.count; i++ ) {
				try {
					Thread.sleep(this.interval);
				}
				catch( InterruptedException e ) {
					// An interrupt ends the loop without clearing deviceChangeThread.
					logger.info( "DeviceChangeThread end. sleep interrupted" );
					return;
				}

				CallConfig config = new CallConfig();
				config.status = this.send;
				config.mode   = i + 1;
				enqueueEvent( config );
			}

			deviceChangeThread = null;
			logger.info( "DeviceChangeThread end" );
		}
	}

	private class DelayedDClearThread extends Thread {
		public int sleep = 3000;

		@Override
		public void run() {
			super.run();

			try {
				Thread.sleep(this.sleep);
			}
			catch( InterruptedException e ) {
				// An interrupt cancels the event and leaves delayedClearThread set.
				logger.info( "sleep error [" + e.getMessage() + "]" );
				return;
			}
			// The reference is cleared before the event is queued.
			delayedClearThread = null;

			CallConfig config = new CallConfig();
			config.status = 3002;
			enqueueEvent( config );
		}
	}

	class CallActionHandler extends Thread {
		boolean        running = false;
		Handler        handler = new Handler();
		WindowManager  wm = null;
		View           hv = null;

	/**
	 * Returns false when no login profile is loaded.
	 */
	private boolean isActivationValid() {
		ProfileData profileData = callContext.loginProfile;

		if(profileData == null) {
			logger.error("profileData is null");
			return false;
		}

		int termCode = 0;
		// Slot 1 reads the main terminal code; any other slot reads the secondary one.
		int activeSlot = CallController.this.activeSlot;
		if(activeSlot== 1){
			termCode = callContext.loginProfile.recordSettings.terminalCode;
		}else{
			termCode = callContext.loginProfile.recordSettings.terminalCodeSecondary;
		}
		boolean ok = false;
		// Each of the three settings checks can only set ok to true, never back to false, so one
		// match wins even when another check logs an error. Example: server 1, account 1 and
		// termCode 2 pass the first check, and the error logged by the second does not undo it.
		if(1 == callContext.loginConfigData.callSettings.server) {
			if(1 == termCode) {
				logger.error("login profile activationInfo SV85/95 -- sv error");
			}else{
				ok = true;
			}
		}else{
			if(1 == termCode) {
				ok = true;
			}
		}
		if(1 == callContext.loginConfigData.callSettings.account) {
			if(2 == termCode) {
				logger.error("login profile activationInfo SV83/93 -- sv error");
			}else{
				ok = true;
			}
		}else{
			if(2 == termCode) {
				ok = true;
			}
		}
		if(1 == callContext.loginConfigData.callSettings.codecA) {
			if(3 == termCode) {
				logger.error("login profile activationInfo AspireUX -- sv error");
			}else{
				ok = true;
			}
		}else{
			if(3 == termCode) {
				ok = true;
			}
		}
		
		// Interval 0 with login mode 2 is accepted whatever the terminal code.
		if(0 == callContext.loginConfigData.callSettings.interval &&
				2 == callContext.loginProfile.userInfo.loginMode) {
			ok = true;
		}

		return ok;
	}

	/**
	 * Tries every port pair in the secondary range and keeps the first successful one as
	 * audioPort/audioPortRtcp. Returns 1 if any bind returned 1. Returns 0 if none did, or at once
	 * on RemoteException, which aborts the scan.
	 */
	private int bindAudioPorts() {

		int maxPort = callContext.loginConfigData.audioConfig.secondaryPort.level;
		PositionInfo portRange = new PositionInfo();
		portRange.startMs = callContext.loginConfigData.audioConfig.secondaryPort.mode;
		portRange.endMs = portRange.startMs + 1;
		// The scan is capped at 20 ports from the start. Example: mode 5000, level 5100 lowers the
		// limit to 5019, so pairs 5000/5001 through 5018/5019 are tried, ten binds in all.
		if( maxPort - portRange.startMs >= 20 ) {
			maxPort = portRange.startMs + 19;
			logger.warn("audio port range is over");
		}

		int		ret = 0;
		int		audioPortCount = 0;
		while( portRange.startMs <= maxPort ) {
			try {
				logger.info("media bindAudioPort[" + portRange.startMs + "-" + portRange.endMs + "]");

			    ret = mediaController.skipTo(portRange.startMs);
			    
				if( 1 == ret ) {
					if( audioPortCount == 0 ) {
						audioPort = portRange.startMs;
						audioPortRtcp = portRange.endMs;
					}
					audioPortCount++;
					logger.trace("audio bind port[" + portRange.startMs + "]");
				}
				else {
					logger.warn("media bindAudioPort error [" + ret + "]");
				}
			}
			catch( RemoteException e ) {
				logger.error("media bindAudioPort error [" + e.getMessage() + "]");
				return 0;
			}

			// Ports advance in pairs: RTP on the start port, RTCP on start + 1.
			portRange.startMs += 2;
			portRange.endMs = portRange.startMs + 1;
		}

		if( audioPortCount == 0 ) {
			logger.error("audio bind port is not found error");
			return 0;
		}

		return 1;
	}

	/**
	 * Moves to the first pair other than the current audioPort that binds. If none does, the
	 * current pair is bound again so audio keeps a port. Returns 0 only when that also fails or
	 * the media service throws.
	 */
	private int rotateAudioPort() {
		int maxPort = callContext.loginConfigData.audioConfig.secondaryPort.level;
		PositionInfo portRange = new PositionInfo();
		portRange.startMs = callContext.loginConfigData.audioConfig.secondaryPort.mode;
		portRange.endMs = portRange.startMs + 1;
		if( maxPort - portRange.startMs >= 20 ) {
			maxPort = portRange.startMs + 19;
			logger.warn("audio port range is over");
		}

		// ローテーションする
		int ret = 0;
		while( portRange.startMs <= maxPort ) {
			if( audioPort != portRange.startMs ) {
				try {
					logger.info("media bindAudioPort[" + portRange.startMs + "-" + portRange.endMs + "]");

				    ret = mediaController.skipTo(portRange.startMs);

					if( 1 == ret ) {
						break;		// ローテーションできたので抜ける
					}
					else {
						logger.warn("media bindAudioPort error [" + ret + "]");
					}
				}
				catch( RemoteException e ) {
					logger.error("media bindAudioPort error [" + e.getMessage() + "]");
					return 0;
				}
			}

			portRange.startMs += 2;
			portRange.endMs = portRange.startMs + 1;
		}

		// True only when the loop ran out without a break; a successful break always leaves
		// startMs inside the range.
		if( portRange.startMs > maxPort ) {
			// 次に bind するポートが無い
			logger.warn("port rotation fail");

			try {
				// すでにbindされているポートを再設定する
				portRange.startMs = audioPort;
				portRange.endMs = audioPortRtcp;
				logger.info("media bindAudioPort[" + portRange.startMs + "-" + portRange.endMs + "]");

				ret = mediaController.skipTo(portRange.startMs);

				if( 1 != ret ) {
					logger.warn("media bindAudioPort error [" + ret + "]");
				}
			}
			catch( RemoteException e ) {
				logger.error("media bindAudioPort error [" + e.getMessage() + "]");
				return 0;
			}

			if( 1 != ret ) {
				// 既存ポートも再設定できない
				logger.error("media bindAudioPort no success error");
				return 0;
			}
		}

		// After the fallback rebind these are the old values, so audioPort stays the same.
		audioPort = portRange.startMs;
		audioPortRtcp = portRange.endMs;
		logger.trace("audio port[" + audioPort + "][" + audioPortRtcp + "]");
		return 1;
	}

	/**
	 * Returns 1 only when none of the primary, secondary and tertiary port ranges touch each
	 * other, and 0 at the first touching endpoint.
	 */
	private int checkPortOverlap() {
		int ap1Type;
		int ap1Option;

		// AP2
		int ap2Type;
		int ap2Option;

		// AP3
		int ap3Type;
		int ap3Option;

		ap1Type = callContext.loginConfigData.audioConfig.primaryPort.mode;
		ap1Option = callContext.loginConfigData.audioConfig.primaryPort.level;

		ap2Type = callContext.loginConfigData.audioConfig.secondaryPort.mode;
		ap2Option = callContext.loginConfigData.audioConfig.secondaryPort.level;

		ap3Type = callContext.loginConfigData.audioConfig.tertiaryPort.mode;
		ap3Option = callContext.loginConfigData.audioConfig.tertiaryPort.level;
		
		ArrayList<Integer> ssrc_lists = new ArrayList<Integer>();
		ssrc_lists.add(ap2Type);
		ssrc_lists.add(ap2Option);
		ssrc_lists.add(ap3Type);
		ssrc_lists.add(ap3Option);
		
		for( int i=0; i<ssrc_lists.size(); i++ ) {
			// A value v counts as touching this range when type + 1 <= v <= option + 1, and each
			// range is tested against both endpoints of the other two. Example: primary mode 5000,
			// level 5019 and secondary mode 5020 gives 5020 <= 5020, so 0 is returned.
			if( (ap1Type <= (ssrc_lists.get(i) - 1)) && (ssrc_lists.get(i) <= (ap1Option + 1)) ) {
				return 0;
			}
		}

		ssrc_lists.clear();
		ssrc_lists.add(ap2Type);
		ssrc_lists.add(ap2Option);
		ssrc_lists.add(ap1Type);
		ssrc_lists.add(ap1Option);
		
		for( int i=0; i<ssrc_lists.size(); i++ ) {
			if( (ap3Type <= (ssrc_lists.get(i) - 1)) && (ssrc_lists.get(i) <= (ap3Option + 1)) ) {
				return 0;
			}
		}

		ssrc_lists.clear();
		ssrc_lists.add(ap3Type);
		ssrc_lists.add(ap3Option);
		ssrc_lists.add(ap1Type);
		ssrc_lists.add(ap1Option);
		
		for( int i=0; i<ssrc_lists.size(); i++ ) {
			if( (ap2Type <= (ssrc_lists.get(i) - 1)) && (ssrc_lists.get(i) <= (ap2Option + 1)) ) {
				return 0;
			}
		}

		return 1;
	}

	/**
	 * Recovery is off when config is missing, the retry count is 0, or the restore flag for the
	 * active slot is not 1.
	 */
	private boolean restoreWifi() {
		// Wi-Fiの復帰
		if(callContext.loginConfigData == null || callContext.loginProfile == null) {
		    //--   ConfigDataが取得できていない
			return false;
		}
		
		//-- サービス設定のリトライカウントで判断する
		if(callContext.loginConfigData.serviceConfig.retryCount == 0)
		{
			//--   wifi復旧しない
			return false;
		}

		if(activeSlot == 1){
			if(1 != callContext.loginProfile.recordSettings.wifiRestoreMain) {
				return false;
			}
		}else{
			if(1 != callContext.loginProfile.recordSettings.wifiRestoreSecondary) {
				return false;
			}
		}
		WifiManager wfMgr = (WifiManager) mainController.getSystemService(mainController.WIFI_SERVICE);
        // Returns true only when Wi-Fi was off and enabling was requested. An already enabled
        // radio returns false.
        if( false == wfMgr.isWifiEnabled() ) {
			// Wi-Fi OFFだったら無線LANに再接続する
			logger.trace("Wi-Fi restore");
			setWifiEnabled(true);
			return true;
        }
        return false;
	}

	private boolean detectNetworkChange() {
		boolean netchg = false;

		// 現在のネットワーク状態取得
		ControllerState networkState = refreshControllerRefs();

		// 保持ネットワーク状態比較
		String str1 = "["
				+ ((CallController.this.networkState.selectedIndex == 1) ? "Wi-Fi"
						: ((CallController.this.networkState.selectedIndex == 0) ? "3G/LTE" : "Other"))
				+ "" + "(" + CallController.this.networkState.selectedIndex + ")]";
		str1 += " -> [" + ((networkState.selectedIndex == 1) ? "Wi-Fi" : ((networkState.selectedIndex == 0) ? "3G/LTE" : "Other")) + "" + "(" + networkState.selectedIndex + ")]";
		networkLogger.trace(str1);

		// The fresh state is only compared here; this method does not store it in networkState.
		if( networkState.selectedIndex != CallController.this.networkState.selectedIndex ) {
			networkLogger.trace("Not same NW useType[" + CallController.this.networkState.selectedIndex + " -> " + networkState.selectedIndex + "], [Network change] usedType");
			netchg = true;
		}
		else {
			NetworkStatus network1 = null;
			String str = "Same NW useType";
			// Index 1 compares activeState (Wi-Fi) and index 0 compares idleState (3G/LTE). Other
			// types only log.
			if( networkState.selectedIndex == 1 ) {
				str += " (Wi-Fi)";
				network1 = networkState.activeState;

				NetworkStatus network2 = CallController.this.networkState.activeState;
				if( network1.connected != network2.connected ) {
					logger.trace("[Network change] isConnected");
					netchg = true;
				}
				if( network1.ipAddress != null ) {
					if( network2.ipAddress != null ) {
						if( network1.ipAddress.equals(network2.ipAddress) == false ) {
							logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.activeState.ipAddress + " -> " + networkState.activeState.ipAddress + ")");
							netchg = true;
						}
					}
					else {
						logger.trace("[Network change] ipAddress. (null -> " + networkState.activeState.ipAddress + ")");
						netchg = true;
					}
				}
				else {
					if( CallController.this.networkState.activeState.ipAddress != null ) {
						logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.activeState.ipAddress + " -> null)");
						netchg = true;
					}
				}
			}
			else if( networkState.selectedIndex == 0 ) {
				str += " (3G/LTE)";
				network1 = networkState.idleState;

				NetworkStatus network2 = CallController.this.networkState.idleState;
				if( network1.connected != network2.connected ) {
					logger.trace("[Network change] isConnected");
					netchg = true;
				}
				if( network1.ipAddress != null ) {
					if(network2.ipAddress != null) {
						if( network1.ipAddress.equals(network2.ipAddress) == false ) {
							logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.idleState.ipAddress + " -> " + networkState.idleState.ipAddress + ")");
							netchg = true;
						}
					}
					else {
						logger.trace("[Network change] ipAddress. (null -> " + networkState.idleState.ipAddress + ")");
						netchg = true;
					}
				}
				else {
					if( CallController.this.networkState.idleState.ipAddress != null ) {
						logger.trace("[Network change] ipAddress. (" + CallController.this.networkState.idleState.ipAddress + " -> null)");
						netchg = true;
					}
				}
			}
			else {
				str += " (Other)";
			}

			networkLogger.info(str);

			if( netchg == false ) {
				if( isCallConnected() == true ) {
					isWakeLockSupported();
				}
			}
		}

		// Link Local Addressチェック
		if( networkState.selectedIndex == 1 ) {

			// On Wi-Fi, a link-local address counts as a change even when nothing else differed.
			if (isLinkLocalAddress(networkState.activeState.ipAddress)) {
				networkLogger.error("[Network change] new IP Address is Link Local Address.");
				netchg = true;
			}
		}

		return netchg;
	}

	private boolean checkAccessPoint() {
		boolean netchg = false;

		WifiInfo wifiInfo = getWifiInfo();

		if( wifiInfo != null ) {
			String ssid = wifiInfo.getSSID();
			if( ssid != null ) {
				// Android reports the SSID wrapped in double quotes; they are stripped before it
				// is compared or stored.
				ssid = ssid.replace("\"", "");
			}
			String bssid = wifiInfo.getBSSID();
			networkLogger.trace("Now connection AP.\t" + ssid + "\t" + bssid + "\t" + wifiInfo.getNetworkId());

			if( bssid != null ) {
				if( bssid.equals(accountId) == false ) {
					networkLogger.trace("BSSID is changed [" + accountId + "]\t->\t[" + bssid + "]");

					// With no remembered BSSID, as on the first association, sendCommand2201 is
					// skipped but the change is still reported.
					if( accountId != null ) {
						sendCommand2201();
					}
					netchg = true;
				}
				else {
					networkLogger.trace("BSSID is same [" + accountId + "]\t->\t[" + bssid + "]");
				}

				// The BSSID is remembered whenever one is reported, even when the SSID below is
				// rejected.
				accountId = bssid;

				// Placeholder SSIDs and an all-zero BSSID leave the previous connectedSsid in
				// place.
				if( ssid != null &&
						"0x".equals(ssid) == false &&
						"<unknown ssid>".equals(ssid) == false &&
						"00:00:00:00:00:00".equals(accountId) == false ) {
					networkLogger.trace("Set mySSID [" + ssid + "]");
					connectedSsid = ssid;
				}
				else {
					networkLogger.trace("SSID is null or unknown or BSSID is 0[" + ssid + "]");
				}
			}
			else {
				try {
					networkLogger.trace("BSSID is null [" + accountId + "]\t--\t[" + bssid + "]");
				}
				catch( Exception e ) {
				}
			}
		}
		else {
			networkLogger.trace("Not connection AP.");
		}

		return netchg;
	}

	private int checkIpAddress() {
		int result = 1;

		logger.trace("#_# getIPAddress Start.");

		String ip = findLocalIpAddress();

		// When no usable address is found, the negative error code is returned instead of 1.
		if( ip == null ) {
			result = -2147482816;
			logger.trace("#_# getIPAddress End. (Error)");
		}
		else {
			logger.trace("#_# getIPAddress End.");
		}

		return result;
	}

	/**
	 * Matches on the text prefix only; null is never link-local.
	 */
	private boolean isLinkLocalAddress(String ipAddress) {
		// 169.254.x.x (Link Local Address) か判定
		if (ipAddress != null && ipAddress.startsWith("169.254")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the chosen IPv4 address, or null when none qualifies or enumeration throws.
	 * localAddress is written at every pick, not only at the end.
	 */
	private String findLocalIpAddress() {
		try {
			boolean bVpn = false;

			logger.trace("#_# useVpn          [" + callContext.loginProfile.recordSettings.useVpn  + "]");
			logger.trace("#_# useVpn_secondary[" + callContext.loginProfile.recordSettings.useVpnSecondary + "]");

			if( 1 == callContext.loginProfile.recordSettings.useVpn ) {
				bVpn = true;
			}
			// For slot 2 the secondary flag replaces the primary one entirely, so useVpn has no
			// effect there.
			if( 2 == activeSlot ) {
				logger.trace("#_# useVpn Secondary");
				if( 1 == callContext.loginProfile.recordSettings.useVpnSecondary ) {
					bVpn = true;
				}
				else {
					bVpn = false;
				}
			}
			logger.trace("#_# useVpn ?        [" + bVpn + "]");

			boolean bWifiCollect = false;
			boolean bVpnCollect = false;

			Enumeration<NetworkInterface> interfaceEnum = NetworkInterface.getNetworkInterfaces();
			String ip = null;
			while( interfaceEnum.hasMoreElements() ) {
				NetworkInterface networkIF = interfaceEnum.nextElement();
				Enumeration<InetAddress> addresses = networkIF.getInetAddresses();
				if( addresses == null ) {
					continue;
				}
				while( addresses.hasMoreElements() ) {
					InetAddress inetAddress = addresses.nextElement();
					String addr = inetAddress.getHostAddress();
					// Loopback, the unspecified address and any address containing a colon (IPv6)
					// are never chosen.
					if( addr != null &&
							("127.0.0.1".equals(addr) == false) &&
							("0.0.0.0".equals(addr) == false) &&
							(addr.indexOf(":") < 0) ) {
						// v4のみとする

						String strIF = networkIF.getName().toLowerCase();
						logger.trace("#_# I/F [" + strIF + "]");

						// Link Local Addressか判定
						if (isLinkLocalAddress(addr)) {
							logger.trace("#_# Not Set My NW IP Address[" + addr + "]");
							continue;
						}

						// Tunnel and PPP interfaces win over wlan and others, but only when VPN is
						// enabled for the active slot. This branch does not check bWifiCollect, so
						// a VPN address seen after a wlan address replaces it.
						if( strIF.startsWith("tun") ||
								strIF.startsWith("ppp") ||
								strIF.startsWith("tap") ) {
							logger.trace("#_# VPN I/F [" + bVpn + "]");
							if( bVpn == false ) {
								logger.trace("#_# Skip MyAddress[" + addr + "] is [" + strIF + "] I/F");
								continue;
							}
							logger.trace("#_# Set My NW IP Address[" + addr + "](VPN)");
							localAddress = addr;
							ip = localAddress;
							bVpnCollect = true;
							continue;
						}

						if( strIF.startsWith("wlan") ) {
							if( bVpn && bVpnCollect ) {
								// wlanアドレスよりも VPNアドレスを優先する
								logger.trace("#_# Skip MyAddress[" + addr + "] is [" + strIF + "] I/F");
								continue;
							}
							logger.trace("#_# Set My NW IP Address[" + addr + "] (Wi-Fi)");
							localAddress = addr;
							ip = localAddress;
							bWifiCollect = true;
							continue;
						}

						logger.trace("Other I/F [" + strIF + "]");

						// An address on any other interface is kept only until a wlan or VPN
						// address turns up. Within one class, the interface enumerated last wins.
						if( bWifiCollect || bVpnCollect ) {
							// wlanアドレス、もしくは VPNアドレスを優先する
							logger.trace("#_# Skip MyAddress[" + addr + "] Wi-Fi[" + bWifiCollect + "] VPN[" + bVpnCollect + "]");
							continue;
						}
						logger.trace("#_# Set My NW IP Address[" + addr + "] (Other)");
						localAddress = addr;
						ip = localAddress;
						continue;
					}
					logger.warn("#_# Skip MyAddress[" + addr + "]");
				}
			}
			return ip;
		}
		catch( SocketException e )
		{
			logger.error("getNetworkInterfaces error (SocketException) [" + e.getMessage() + "]");
		}
		catch( NullPointerException e )
		{
			logger.error("getNetworkInterfaces error (NullPointerException) [" + e.getMessage() + "]");
		}
		return null;
	}
	}

}
