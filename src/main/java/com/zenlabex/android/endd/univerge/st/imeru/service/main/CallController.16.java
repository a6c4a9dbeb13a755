package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.media.ToneGenerator;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.WindowManager;
import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import com.zenlabex.android.endd.univerge.st.imeru.service.media.IMediaController;
import com.zenlabex.android.endd.univerge.st.imeru.service.phs.PhsController2;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ISipController;
import com.zenlabex.android.endd.univerge.st.imeru.service.sip.ParcelableMap;
import java.util.LinkedList;
import java.util.Timer;

public class CallController
{
  public static int unsetValue = -1;
  MainController mainController = null;
  CallController parentController = null;
  ProfileManager callContext = null;
  CallHistoryManager callRouter = null;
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

  Timer retryTimer = null;

  int retryIntervalMs2 = 20000;

  Timer reloginTimer = null;

  public ControllerState2 callState = null;
  Object stateLock = null;
  DelayedDClearThread delayedClearThread = null;
  DelayedGClearThread actionTimer = null;
  int threeGCallState = 0;

  int retryLimit = 2;
  boolean audioRouted = false;
  int retryCount2 = 0;
  boolean loggedIn = false;
  String statusText = "";
  Object lock = new Object();
  boolean registered = false;
  private int redundantType = 1;
  int reloginCount = 0;
  boolean flagT = false;
  boolean audioReady = false;

  boolean flagV = false;
  ControllerState networkState = new ControllerState();

  boolean callPending = false;

  boolean wifiConnected = false;
  public String localAddress = "";
  public int sipPort = 0;
  public String callId = "";
  public String activationCode = "";
  public String callerId = "";
  public String statusText2 = "";
  public String calleeNumber = "";
  public String callId2 = "";
  public boolean audioStarted = false;
  public boolean flagRa = false;
  public boolean flagUa = false;
  public int recordState = 0;
  public boolean flagYa = false;
  public int additionalServiceIndex = 0;
  public String dstKey = "";

  public long sessionVersion = -1L;
  public String displayName2 = "";
  Thread retryThread = null;
  boolean audioRouted2 = false;

  LinkedList<Integer> pendingIds = null;
  Object callStateLock = null;

  /**
   * One-shot timer thread: waits timeoutMs (60000 ms, one minute, by default), then retries the
   * Wi-Fi connection and re-runs the activation check.
   */
  class WifiRetryThread extends Thread {
    public int timeoutMs = 60000;

    public void run() {
      super.run();
      // -1 means the timer expires without waiting
      if (-1 != this.timeoutMs) {
        try {
          // An interrupt does not cancel this timer. It is only logged, and the retry below still
          // runs.
          Thread.sleep(this.timeoutMs);
        }
        catch (InterruptedException e) {
          CallController.this.logger.error("sleep error [" + e.getMessage() + "]");
        }
      }
      CallController.this.logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/ [Retry Wi-Fi Connect Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/");
      // Any exception from the retry is logged here, so the thread ends normally instead of dying
      // with an uncaught exception.
      try {
        CallController.this.connectWifi();
        CallController.this.isActivationValid();
      }
      catch (Exception e) {
        CallController.this.logger.error("Exception:", e);
      }
    }
  }

  class CallActionHandler extends Thread
  {
    boolean running = false;

    Handler handler = new Handler();
    WindowManager windowManager = null;
    View overlayView = null;


    /**
     * Returns 1 when login went through to SIP registration or to the PHS-only finish, and 0 when
     * it stopped early. Most failures are reported through a queued event rather than the return
     * value. relogin false is a first login that applies the profile for mode. relogin true reuses
     * the current profile and first tears down any existing SIP session.
     */
    public int login(int mode, boolean relogin)
    {
      CallController.this.logger.trace("login Start.");

      synchronized (CallController.this.stateLock) {
        CallController.this.callState.modeN = MainControllerInfo.ConnectionFlags.retryCount;
      }

      // No login is attempted while alerting or calling out. This returns 0 without queuing any
      // event.
      if ((CallController.this.isAlertingState()) || (CallController.this.isCallingOutState())) {
        return 0;
      }

      if (!relogin) {
        if (!CallController.this.isReadyForLogin()) {
          CallController.this.logger.error(CallController.this.describeLoginError());
          postErrorEvent(-2147482878);

          return 0;
        }

        CallController.this.callContext.backupLoginConfig();

        CallController.this.callContext.selectProfile(mode);
        CallController.this.callContext.applyLoginProfile();

        isAlertingState();

        // The login-wait state, mode, primary redundant type and zero relogin count are set in one
        // stateLock block, so other threads never see only some of them changed.
        synchronized (CallController.this.stateLock)
        {
          CallController.this.logger.trace("change telState login wait");
          CallController.this.setLoginStates(1);

          CallController.this.callState.modeG = mode;

          CallController.this.logger.trace("change telState redundant type primary");
          // A first login always starts on the primary server entries. Every later
          // primary/secondary choice in this method reads redundantType.
          CallController.this.redundantType = 1;

          CallController.this.reloginCount = 0;
        }

        CallController.this.notifier.showNotification(-1, 1, 0, "", "", 0, true);

        postTelStateEvent(2);

        // Any result other than 1 is passed on unchanged as the event code.
        int ret = checkLoginProfile();
        if (ret != 1) {
          enqueueMediasEvent(ret);
          return 0;
        }

        restoreWifi();

        // The login monitor is started only on a first login, never on a relogin.
        CallController.this.mainController.loginMonitor.start();
      }
      else {
        isWakeLockSupported();
        CallController.this.flagT = false;
        CallController.this.audioReady = false;

        if (CallController.this.isInService())
        {
          // With flagV set and hold state 1 or 2, SIP is torn down and the relogin goes on. The
          // registration and network-change checks below are skipped.
          if ((CallController.this.flagV) && ((CallController.this.callState.holdState == 1) || (CallController.this.callState.holdState == 2)))
          {
            CallController.this.flagV = false;

            CallController.this.uninitializeSip();

          }
          else {
            boolean isSipControllerRunning = false;
            // A RemoteException leaves isSipControllerRunning false, so the relogin continues
            // without uninitializing SIP.
            try {
              CallController.this.logger.info("sip isSipControllerRunning");
              isSipControllerRunning = CallController.this.sipController.isRegistered();
              if (!isSipControllerRunning) {
                CallController.this.logger.trace("sip is uninitialized");
              }
            }
            catch (RemoteException e) {
              CallController.this.logger.error("sip isSipControllerRunning error [" + e.getMessage() + "]");
            }

            boolean ChangeNetworkConnect = detectNetworkChange();
            // A registration that is still up on an unchanged network is kept as it is. If the
            // network changed, SIP is uninitialized before registering again.
            if ((isSipControllerRunning) && (!ChangeNetworkConnect)) {
              CallController.this.logger.trace("not ChangeNetworkConnect");
              return 0;
            }if (isSipControllerRunning) {
              CallController.this.uninitializeSip();
            }

            // A connected call is disconnected and the relogin stops there. Hold states 17 and 18
            // also stop it. State 19 resets the call state and continues.
            if (CallController.this.isConnectedState())
            {
              CallController.this.logger.trace("disconnect");
              handleCallEvent(CallController.this.callId, -2147477757);

              return 0;
            }if ((CallController.this.callState.holdState == 17) || (CallController.this.callState.holdState == 18))
            {
              CallController.this.logger.trace("disconnect wait");
              return 0;
            }if (CallController.this.callState.holdState == 19) {
              resetCallState(false);
            }

            synchronized (CallController.this.stateLock) {
              CallController.this.logger.trace("change telState relogin wait");
              CallController.this.setLoginStates(4);
            }

            CallController.this.notifier.showNotification(1, 4, 0, "", "", 0, true);

            postTelStateEvent(2);
          }
        } else {
          try {
            if (CallController.this.sipController.isRegistered()) {
              CallController.this.uninitializeSip();
            }
          }
          catch (RemoteException e) {
            CallController.this.logger.error("sip unInitialize error [" + e.getMessage() + "]");
          }
        }

        // On every relogin, each history returned for the current mode (modeG) is posted again. A
        // null array posts nothing.
        ImHistory[] sendingHis = CallController.this.historyStore.getSentHistories(CallController.this.callState.modeG);
        if (sendingHis != null) {
          for (int i = 0; i < sendingHis.length; i++) {
            postTelStateUpdate(17, 2, sendingHis[i], -2147473662);
          }
        }
      }

      // Both login paths meet here, and the rest runs only if one of these three states holds.
      if ((!CallController.this.isCallConnected()) && (!CallController.this.isTalkingState()) && (!CallController.this.isSipRegistered()))
      {
        CallController.this.logger.info("login states unmatch [" + CallController.this.callState.loginState + "]");
        return 0;
      }

      CallController.this.logger.info("login start [" + CallController.this.callState.loginState + "][" + CallController.this.callState.holdState + "]");

      if (!isActivationValid()) {
        CallController.this.logger.error("activation rank is unmatch");
        CallController.this.enqueueSharpEvent(mode);

        return 0;
      }

      if (!CallController.this.isLoggedIn()) {
        if (CallController.this.callContext.appSettings.displayConfig.mode == 1) {
          CallController.this.notifier.switchNotification2(CallController.this.callContext.loginProfile.userInfo.loginType);
        }
        else {
          CallController.this.notifier.uninitialize2();
        }
      }

      // Login type 2 uses the loopback address. It skips the network checks and the whole SIP
      // setup below, so udpTcp2 keeps its value 1.
      if (2 == CallController.this.callContext.loginProfile.userInfo.loginType) {
        CallController.this.localAddress = "127.0.0.1";
      } else {
        CallController.this.localAddress = "";

        CallController.this.networkState = refreshControllerRefs();

        // In this network block, login type 3 stops at the first failed check. Other types log the
        // failure, queue the event and carry on with whatever localAddress they have.
        int ret = checkIpAddress();
        if (1 != ret) {
          CallController.this.logger.error("get IPAddress error");
          CallController.this.retryWiFiConnect();

          CallController.this.enqueueSharpEvent(mode);

          if (3 == CallController.this.callContext.loginProfile.userInfo.loginType)
          {
            return 0;
          }
        }

        if (CallController.this.localAddress.length() <= 0) {
          CallController.this.logger.error("network disconnect error");

          if (3 == CallController.this.callContext.loginProfile.userInfo.loginType)
          {
            return 0;
          }
        } else if (isLinkLocalAddress(CallController.this.localAddress)) {
          CallController.this.logger.error("Link Local Address[" + CallController.this.localAddress + "]");
          if (CallController.this.getWifiState() == 0) {
            CallController.this.logger.trace("Start Wi-Fi [OFF->ON] because the address is Link Local Address.");
            sendCommand2348();
            CallController.this.enqueueSharpEvent(mode);
          } else if (1 == CallController.this.getWifiState()) {
            CallController.this.logger.trace("Start Wi-Fi [SCAN] because the address is Link Local Address.");
            CallController.this.enqueueSharpEvent(mode);
          } else {
            int connectionType = CallController.this.networkState.connectionType;
          }

          if (3 == CallController.this.callContext.loginProfile.userInfo.loginType)
          {
            return 0;
          }
        }

        if (!isNetworkUsable()) {
          CallController.this.logger.warn("redundantType is unmatch");
          CallController.this.enqueueSharpEvent(mode);

          if (3 == CallController.this.callContext.loginProfile.userInfo.loginType)
          {
            return 0;
          }
        }
      }

      // callPending is true only for a non-null, non-empty titleA.
      if ((CallController.this.callContext.loginProfile.titleA != null) && (CallController.this.callContext.loginProfile.titleA.length() > 0)) {
        CallController.this.callPending = true;
      }
      else {
        CallController.this.callPending = false;
      }

      CallController.this.callRouter.setCallerKey(CallController.this.callContext.loginProfile.titleA);
      CallController.this.callRouter.setHistoryFlags(CallController.this.callContext.loginProfile.mode, CallController.this.callContext.loginProfile.displaySettings.historyMode, CallController.this.callContext.loginProfile.displaySettings.historyOption, CallController.this.callContext.loginProfile.alarmSettings.mode);

      CallController.this.refreshCallAudio();

      // Stays 1 when the SIP block is skipped, so the audio and video ToS below then use heightA
      // and heightB.
      int udpTcp2 = 1;
      if (2 != CallController.this.callContext.loginProfile.userInfo.loginType) {
        int recordRoute = 0;
        String transport = null;

        // the secondary server settings apply when the redundant type is not primary
        if (1 == CallController.this.redundantType) {
          recordRoute = CallController.this.callContext.loginProfile.recordSettings.primaryTransport;
        }
        else {
          recordRoute = CallController.this.callContext.loginProfile.recordSettings.secondaryTransport;
        }

        // Maps 0 to UDP, 1 to TCP and 2 to TLS. Any other value falls back to UDP.
        if (0 == recordRoute) {
          transport = "UDP";
        }
        else if (2 == recordRoute) {
          transport = "TLS";
        }
        else if (1 == recordRoute) {
          transport = "TCP";
        }
        else {
          transport = "UDP";
        }

        // Holds [start, end] of the configured SIP port range. The order is checked before
        // addMedia, and sipPort takes the start value.
        int[] portList = new int[2];
        portList[0] = CallController.this.callContext.loginConfigData.portConfig.sipPortRange.start;
        portList[1] = CallController.this.callContext.loginConfigData.portConfig.sipPortRange.end;
        try
        {
          ParcelableMap options = new ParcelableMap();

          options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.gov.nist.javax.sip.EARLY_DIALOG_TIMEOUT_SECONDS", String.valueOf(CallController.this.callContext.loginConfigData.earlyDialogTimeout));
          // The proxy is formatted as host:port/transport, e.g. host pbx, port 5060 and TCP give
          // "pbx:5060/TCP".
          if (!CallController.this.callContext.loginProfile.outboundProxyDisabled) {
            if (1 == CallController.this.redundantType) {
              options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.javax.sip.OUTBOUND_PROXY", CallController.this.callContext.loginProfile.recordSettings.primaryHost + ":" + CallController.this.callContext.loginProfile.recordSettings.primaryPort + "/" + transport);
            }
            else {
              options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.javax.sip.OUTBOUND_PROXY", CallController.this.callContext.loginProfile.recordSettings.secondaryHost + ":" + CallController.this.callContext.loginProfile.recordSettings.secondaryPort + "/" + transport);
            }

          }

          options.put("REGISTER_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.sipConfig.registerType));

          options.put("TOHEADER_CHECK_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.headerCheckConfig.toHeaderCheckType));
          options.put("DISPNAME_EOL_CHECK_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.headerCheckConfig.dispNameEolCheckType));

          options.put("WAKELOCK_WHEN_RECEIVING", String.valueOf(CallController.this.callContext.loginConfigData.wakeLockWhenReceiving));

          // MWI is "1" only when textB is non-null and non-empty.
          if ((CallController.this.callContext.loginProfile.textB != null) && (!CallController.this.callContext.loginProfile.textB.isEmpty()))
            options.put("MWI", String.valueOf(1));
          else {
            options.put("MWI", String.valueOf(0));
          }
          if (1 == CallController.this.redundantType) {
            options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.INCOMING_TIMEOUT_SECONDS", String.valueOf(CallController.this.callContext.loginProfile.recordSettings.primaryIncomingTimeout));
          }
          else {
            options.put("com.zenlabex.android.endd.univerge.st.imeru.service.sip.INCOMING_TIMEOUT_SECONDS", String.valueOf(CallController.this.callContext.loginProfile.recordSettings.secondaryIncomingTimeout));
          }

          if (CallController.this.callState.flagA == 1)
            options.put("IM_USE", String.valueOf(1));
          else {
            options.put("IM_USE", String.valueOf(0));
          }
          int udpTcp = 0;
          if (1 == CallController.this.redundantType) {
            udpTcp = CallController.this.callContext.loginProfile.recordSettings.primaryNetworkType;
          }
          else {
            udpTcp = CallController.this.callContext.loginProfile.recordSettings.secondaryNetworkType;
          }

          // The keep-alive timer is sent only when the network type is not 1. UDP uses the UDP
          // timer, and both TCP and TLS use the TCP timer.
          if (1 != udpTcp) {
            int keepAliveTimer = 0;
            if ("UDP".equals(transport)) {
              keepAliveTimer = CallController.this.callContext.loginConfigData.sipConfig.udpKeepAliveTimer;
            }
            else {
              keepAliveTimer = CallController.this.callContext.loginConfigData.sipConfig.tcpKeepAliveTimer;
            }

            options.put("NETWORK_KEEP_ALIVE_TIMER", String.valueOf(keepAliveTimer));
          }

          options.put("TAG_TYPE", String.valueOf(CallController.this.callContext.loginConfigData.headerCheckConfig.tagType));

          CallController.this.logger.info("sip initialize[" + transport + "][" + CallController.this.localAddress + "][" + portList[0] + "-" + portList[1] + "]");
          // A reversed range (start > end) stops before any SIP call is made.
          if (portList[0] > portList[1]) {
            CallController.this.logger.error("SIP setPort no success error");
            enqueueMediasEvent(-2147482816);
            return 0;
          }

          CallController.this.sipController.getStatusCode(CallController.this.callContext.loginConfigData.sipConfig.controllerOption);

          int ret = CallController.this.sipController.addMedia(transport, CallController.this.localAddress, portList, options);
          if (0 != ret) {
            CallController.this.logger.error("sip initialize error [" + ret + "]");
            // Result -2 with Wi-Fi state 0 turns Wi-Fi on before the failure event is queued.
            if ((-2 == ret) && (CallController.this.getWifiState() == 0))
            {
              CallController.this.logger.trace("Start Wi-Fi [OFF->ON] because the address is invalid.");
              sendCommand2348();
            }
            CallController.this.enqueueSharpEvent(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip initialize error [" + e.getMessage() + "]");
          enqueueMediasEvent(-2147482816);
          return 0;
        }
        CallController.this.sipPort = portList[0];
        String host = null; int port = 0; String SipServerType = null;
        int serverType = 0;
        if (1 == CallController.this.redundantType) {
          host = CallController.this.callContext.loginProfile.recordSettings.primaryHost; port = CallController.this.callContext.loginProfile.recordSettings.primaryPort; serverType = CallController.this.callContext.loginProfile.recordSettings.primaryServerType;
        }
        else {
          host = CallController.this.callContext.loginProfile.recordSettings.secondaryHost; port = CallController.this.callContext.loginProfile.recordSettings.secondaryPort; serverType = CallController.this.callContext.loginProfile.recordSettings.secondaryServerType;
        }
        // Only server types 1, 2 and 3 are accepted. Any other value stops the login.
        if (serverType == 1) {
          SipServerType = "SV8500";
        }
        else if (serverType == 2) {
          SipServerType = "SV8300";
        }
        else if (serverType == 3) {
          SipServerType = "SV8100";
        }
        else {
          CallController.this.logger.error("sip unknown ServerType[" + serverType + "] error");
          CallController.this.enqueueSharpEvent(mode);
          return 0;
        }

        try
        {
          CallController.this.logger.info("sip setSipServerInfo[" + host + "][" + port + "][" + SipServerType + "]");

          int ret = CallController.this.sipController.dial(host, port, SipServerType);
          if (0 != ret) {
            CallController.this.logger.error("sip setSipServerInfo error [" + ret + "]");
            CallController.this.enqueueSharpEvent(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setSipServerInfo error [" + e.getMessage() + "]");
          enqueueMediasEvent(-2147482816);
          return 0;
        }

        String userID = CallController.this.callContext.loginProfile.userInfo.userId;
        String password = CallController.this.callContext.loginProfile.userInfo.password;
        String realm = "";

        if (1 == CallController.this.redundantType)
          realm = CallController.this.callContext.loginProfile.recordSettings.primaryDomain;
        else {
          realm = CallController.this.callContext.loginProfile.recordSettings.secondaryDomain;
        }

        // For server types 2 and 3, a null or empty domain falls back to the host as realm. Type 1
        // uses the domain unchanged, even when empty.
        if ((serverType == 2) || (serverType == 3)) {
          if (1 == CallController.this.redundantType) {
            if ((CallController.this.callContext.loginProfile.recordSettings.primaryDomain != null) && (!CallController.this.callContext.loginProfile.recordSettings.primaryDomain.isEmpty()))
              realm = CallController.this.callContext.loginProfile.recordSettings.primaryDomain;
            else {
              realm = CallController.this.callContext.loginProfile.recordSettings.primaryHost;
            }
          }
          else if ((CallController.this.callContext.loginProfile.recordSettings.secondaryDomain != null) && (!CallController.this.callContext.loginProfile.recordSettings.secondaryDomain.isEmpty()))
            realm = CallController.this.callContext.loginProfile.recordSettings.secondaryDomain;
          else {
            realm = CallController.this.callContext.loginProfile.recordSettings.secondaryHost;
          }

        }

        try
        {
          // The password is masked in the log and passed only to sendMessage.
          CallController.this.logger.info("sip setSipUserInfo[" + userID + "][****][" + realm + "]");
          int ret = CallController.this.sipController.sendMessage(userID, password, realm);
          if (0 != ret) {
            CallController.this.logger.error("sip setSipUserInfo error [" + ret + "]");
            CallController.this.enqueueSharpEvent(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setSipUserInfo error [" + e.getMessage() + "]");
          enqueueMediasEvent(-2147482816);
          return 0;
        }

        // Network type 1 gives udpTcp2 1, and anything else gives 2. This picks rangeA or rangeB,
        // widthA or widthB, heightA or heightC, and heightB or heightD.
        if (1 == CallController.this.redundantType) {
          int Register = CallController.this.callContext.loginProfile.recordSettings.primaryNetworkType;
          if (1 == Register)
            udpTcp2 = 1;
          else
            udpTcp2 = 2;
        }
        else {
          int Register = CallController.this.callContext.loginProfile.recordSettings.secondaryNetworkType;
          if (1 == Register)
            udpTcp2 = 1;
          else {
            udpTcp2 = 2;
          }
        }

        int payloadType = -1;
        String codecName = "";
        String fmtp = "";
        int[] payloadList = null;
        if (1 == udpTcp2)
          payloadList = CallController.this.callContext.loginProfile.cameraSettings.rangeA;
        else {
          payloadList = CallController.this.callContext.loginProfile.cameraSettings.rangeB;
        }
        // Audio codecs are registered in list order, with first argument 0, an 8000 Hz clock and
        // 20 ms. The first unknown payload type ends the loop, but codecs already registered stay
        // and login continues.
        for (int ii = 0; ii < payloadList.length; ii++) {
          payloadType = payloadList[ii];
          // 8 maps to PCMA, 0 to PCMU, 18 to G729 with annexb=no, and 9 to G722.
          if (payloadType == 8) {
            codecName = "PCMA";
            fmtp = "";
          }
          else if (payloadType == 0) {
            codecName = "PCMU";
            fmtp = "";
          }
          else if (payloadType == 18) {
            codecName = "G729";
            fmtp = "annexb=no";
          }
          else if (payloadType == 9) {
            codecName = "G722";
            fmtp = "";
          }
          else {
            CallController.this.logger.error("unknown PayloadType[" + payloadType + "] error");
            break;
          }
          try
          {
            CallController.this.logger.info("sip setMyCodecInfo[" + 0 + "][" + payloadType + "][" + codecName + "][" + 8000 + "][" + 20 + "][" + fmtp + "]");

            int ret = CallController.this.sipController.configure(0, payloadType, codecName, 8000, 20, fmtp);
            if (0 != ret) {
              CallController.this.logger.error("sip setMyCodecInfo error [" + ret + "]");
              CallController.this.enqueueSharpEvent(mode);
              return 0;
            }
          } catch (RemoteException e) {
            CallController.this.logger.error("sip setMyCodecInfo error [" + e.getMessage() + "]");
            enqueueMediasEvent(-2147482816);
            return 0;
          }
        }
        // telephone-event on payload 96 is always registered after the audio codecs, with a null
        // fmtp.
        try {
          CallController.this.logger.info("sip setMyCodecInfo[0][96][telephone-event[8000][20][null]");

          int ret2 = CallController.this.sipController.configure(0, 96, "telephone-event", 8000, 20, null);
          if (0 != ret2) {
            CallController.this.logger.error("sip setMyCodecInfo error [" + ret2 + "]");
            CallController.this.enqueueSharpEvent(mode);
            return 0;
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setMyCodecInfo error [" + e.getMessage() + "]");
          enqueueMediasEvent(-2147482816);
          return 0;
        }

        // These SRTP crypto suite names are registered in this order. A RemoteException is ignored
        // and login continues.
        try {
          CallController.this.sipController.setHeader(0, "AES_CM_128_HMAC_SHA1_80");
          CallController.this.sipController.setHeader(0, "AES_CM_128_HMAC_SHA1_32");
          CallController.this.sipController.setHeader(0, "F8_128_HMAC_SHA1_80");
        }
        catch (RemoteException e)
        {
        }

        // videoQuality 1, 2 or 3 selects the H264 and MP4V-ES profile-level-id. An unknown value
        // is logged and falls back to the value used for 2. Video codecs use first argument 1, a
        // 90000 Hz clock and 0. The first unknown payload type ends the loop.
        int videoType = CallController.this.callContext.loginConfigData.videoQuality;

        payloadList = CallController.this.callContext.loginProfile.cameraSettings.rangeC;
        for (int ii = 0; ii < payloadList.length; ii++) {
          payloadType = payloadList[ii];
          if (payloadType == 109) {
            codecName = "H264";
            if (videoType == 1)
              fmtp = "profile-level-id=428033";
            else if (videoType == 2)
              fmtp = "profile-level-id=42801e";
            else if (videoType == 3)
              fmtp = "profile-level-id=42800d";
            else {
              CallController.this.logger.error("unknown videoQuality[" + videoType + "] error");
              fmtp = "profile-level-id=42801e";
            }

          }
          else if (payloadType == 98) {
            codecName = "MP4V-ES";
            if (videoType == 1)
              fmtp = "profile-level-id=3; config=xxxx";
            else if (videoType == 2)
              fmtp = "profile-level-id=2; config=xxxx";
            else if (videoType == 3)
              fmtp = "profile-level-id=1; config=xxxx";
            else {
              CallController.this.logger.error("unknown videoQuality[" + videoType + "] error");
              fmtp = "profile-level-id=2; config=xxxx";
            }

          }
          else
          {
            CallController.this.logger.error("unknown PayloadType[" + payloadType + "] error");
            break;
          }
          try
          {
            CallController.this.logger.info("sip setMyCodecInfo[" + 1 + "][" + payloadType + "][" + codecName + "][" + 90000 + "][" + 0 + "][" + fmtp + "]");

            int ret = CallController.this.sipController.configure(1, payloadType, codecName, 90000, 0, fmtp);
            if (0 != ret) {
              CallController.this.logger.error("sip setMyCodecInfo error [" + ret + "]");
              CallController.this.enqueueSharpEvent(mode);
              return 0;
            }
          } catch (RemoteException e) {
            CallController.this.logger.error("sip setMyCodecInfo error [" + e.getMessage() + "]");
            enqueueMediasEvent(-2147482816);
            return 0;
          }
        }

        // Example: servType 184 gives binary 10111000, so the ToS string is "10111000". servType 5
        // gives "101", padded to "00000101". Values from 0 to 255 always give exactly eight
        // digits.
        int servType = CallController.this.callContext.loginProfile.cameraSettings.widthA;
        if (1 != udpTcp2)
          servType = CallController.this.callContext.loginProfile.cameraSettings.widthB;
        // the ToS value is sent as its 8-digit binary representation
        String ToS = String.format("%1$08d", new Object[] { Integer.valueOf(Integer.parseInt(Integer.toBinaryString(servType))) });
        try {
          CallController.this.logger.info("sip setToS[" + ToS + "]");
          // A failed setToS is only logged, and login continues.
          int ret = CallController.this.sipController.selectAccount(ToS);
          if (0 != ret) {
            CallController.this.logger.error("sip setToS error [" + ret + "]");
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip setToS error [" + e.getMessage() + "]");
        }

      }

      // map the configured audio source setting to the media controller's source id
      int dialRule = 0;
      if (3 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 7;
      } else if (1 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 1;
      } else if (7 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 5;
      } else if (8 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 0;
      } else if (2 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 4;
      } else if (4 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 3;
      } else if (5 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 6;
      } else if (6 == CallController.this.callContext.loginConfigData.audioSourceType) {
        dialRule = 2;
      } else {
        dialRule = 7;
      }
      // Media controller calls report success as 1, while SIP controller calls report it as 0.
      // Audio source and ToS failures are only logged.
      try {
        CallController.this.logger.info("media setAudioSource[" + dialRule + "]");
        int ret = CallController.this.mediaController.setLimit(dialRule);
        if (1 != ret)
          CallController.this.logger.error("media setAudioSource error [" + ret + "]");
      }
      catch (RemoteException e) {
        CallController.this.logger.error("media setAudioSource error [" + e.getMessage() + "]");
      }

      int TOS = CallController.this.callContext.loginProfile.cameraSettings.heightA;
      if (1 != udpTcp2) {
        TOS = CallController.this.callContext.loginProfile.cameraSettings.heightC;
      }
      try {
        CallController.this.logger.info("media setAudioTos[" + TOS + "]");
        int result = CallController.this.mediaController.setLoopCount(TOS);
        if (1 != result)
          CallController.this.logger.error("media setAudioTos error [" + result + "]");
      }
      catch (RemoteException e) {
        CallController.this.logger.error("media setAudioTos error [" + e.getMessage() + "]");
      }

      TOS = CallController.this.callContext.loginProfile.cameraSettings.heightB;
      if (1 != udpTcp2)
        TOS = CallController.this.callContext.loginProfile.cameraSettings.heightD;
      try {
        CallController.this.logger.info("media setVideoTos[" + TOS + "]");
        int result = CallController.this.mediaController.getFrame(TOS);
        if (1 != result)
          CallController.this.logger.error("media setVideoTos error [" + result + "]");
      }
      catch (RemoteException e) {
        CallController.this.logger.error("media setVideoTos error [" + e.getMessage() + "]");
      }
      // Audio ports are bound only when holdState is 0, but the video port is always set. A result
      // of 0 from either stops the login.
      if (CallController.this.callState.holdState == 0) {
        int ret = bindAudioPorts();
        if (0 == ret) {
          CallController.this.logger.error("audio port error");
          enqueueMediasEvent(-2147482830);
          return 0;
        }
      }
      if (0 == setVideoPort()) {
        CallController.this.logger.error("video port error");
        enqueueMediasEvent(-2147482816);
        return 0;
      }

      // Every login type except 3 logs in to PHS when PHS is not idle. Type 2 then finishes here
      // with onLoginResult(0, 1) and returns 1 without SIP registration.
      if (3 != CallController.this.callContext.loginProfile.userInfo.loginType) {
        if (!CallController.this.isPhsIdle())
        {
          phsLogin();
          if (2 == CallController.this.callContext.loginProfile.userInfo.loginType)
          {
            onLoginResult(0, 1);
            return 1;
          }
        }
        else
        {
          if (1 == CallController.this.callContext.loginProfile.statusDisplay.mode) {
            CallController.this.notifier.showNotification(2, 2, 0, "", "", 0, false);
          }

        }

      }

      // Registration uses the register expiry of the selected primary or secondary entry. A
      // failure stops the login only for type 3. Other types still reach the final return 1.
      if (2 != CallController.this.callContext.loginProfile.userInfo.loginType)
      {
        int register = 0;
        if (1 == CallController.this.redundantType) {
          register = CallController.this.callContext.loginProfile.recordSettings.primaryRegisterExpires;
        }
        else {
          register = CallController.this.callContext.loginProfile.recordSettings.secondaryRegisterExpires;
        }
        try {
          CallController.this.logger.info("sip registration[" + true + "][" + register + "]");
          int ret = CallController.this.sipController.setEnabled(true, register);
          if (0 != ret) {
            CallController.this.logger.error("sip registration error [" + ret + "]");
            CallController.this.enqueueSharpEvent(mode);

            if (3 == CallController.this.callContext.loginProfile.userInfo.loginType)
            {
              return 0;
            }
          }
        } catch (RemoteException e) {
          CallController.this.logger.error("sip registration error [" + e.getMessage() + "]");
          enqueueMediasEvent(-2147482816);

          if (3 == CallController.this.callContext.loginProfile.userInfo.loginType)
          {
            return 0;
          }
        }
      }

      return 1;
    }

  }

  /**
   * One-shot timer thread: waits reloginDelayMs (one minute by default), then queues event 1006
   * with reloginReason as its mode.
   */
  class ReloginTimer extends Thread
  {
    public int reloginDelayMs = 60000;
    public int reloginReason = 0;

    public void run() {
      super.run();

      // -1 means the timer expires without waiting
      if (-1 != this.reloginDelayMs) {
        try {
          // An interrupt does not cancel this timer. It is only logged, and the event below is
          // still queued.
          Thread.sleep(this.reloginDelayMs);
        }
        catch (InterruptedException e) {
          CallController.this.logger.error("sleep error [" + e.getMessage() + "]");
        }

      }

      CallController.this.logger.trace("_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/ [Relogin Timer Expired.] _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/");

      CallConfig event = new CallConfig();
      event.status = 1006;
      event.mode = this.reloginReason;

      CallController.this.enqueueEvent(event);

      // Out-of-range vibration is stopped only after the relogin event has been queued, and only
      // if it is running.
      if ((CallController.this.vibrationManager != null) && (CallController.this.vibrationManager.isRunning())) {
        CallController.this.logger.trace("[STOP] VibrationManagerForOutOfRange");
        CallController.this.vibrationManager.stopThread();
      }
    }
  }

  /**
   * Waits delayMs (3000 ms), then queues event 3102. An interrupt cancels it without clearing
   * actionTimer and without queuing the event.
   */
  private class DelayedGClearThread extends Thread
  {
    public int delayMs = 3000;

    public void run() {
      super.run();

      try {
        Thread.sleep(this.delayMs);
      }
      catch (InterruptedException e) {
        CallController.this.logger.info("sleep error [" + e.getMessage() + "]");
        return;
      }

      // actionTimer is already null when event 3102 is queued.
      CallController.this.actionTimer = null;

      CallConfig event = new CallConfig();
      event.status = 3102;

      CallController.this.enqueueEvent(event);
    }
  }

  /**
   * Waits delayMs (5000 ms), then clears callEndThread and queues event 2096. An interrupt cancels
   * both steps.
   */
  private class CStateResetThread extends Thread
  {
    public int delayMs = 5000;

    public void run() { super.run();
      try {
        Thread.sleep(this.delayMs);
      }
      catch (InterruptedException e) {
        CallController.this.logger.info("sleep error [" + e.getMessage() + "]");
        return;
      }
      CallController.this.callEndThread = null;
      CallConfig event = new CallConfig();
      event.status = 2096;
      CallController.this.enqueueEvent(event);
    }
  }

  /**
   * Queues eventCode maxCount times, one every intervalMs, with mode counting from 1. The defaults
   * give event 2405 with modes 1 to 5 at about 1 s, 2 s, 3 s, 4 s and 5 s.
   */
  private class DeviceChangeThread extends Thread
  {
    public int intervalMs = 1000;
    public int maxCount = 5;
    public int eventCode = 2405;

    public void run() {
      super.run();
      CallController.this.logger.info("DeviceChangeThread start");

      int i = 0; for (;;)
      {
        if (i >= this.maxCount) {
          break;
        }
        try {
          Thread.sleep(this.intervalMs);
        }
        catch (InterruptedException e) {
          // An interrupt ends the thread without queuing the remaining events and without clearing
          // deviceChangeThread.
          CallController.this.logger.info("DeviceChangeThread end. sleep interrupted");
          return;
        }
        CallConfig event = new CallConfig();
        event.status = this.eventCode;
        event.mode = (i + 1);

        CallController.this.enqueueEvent(event);

        i++;
      }

      // The field is cleared only after every event has been queued.
      CallController.this.deviceChangeThread = null;

      CallController.this.logger.info("DeviceChangeThread end");
    }
  }
}
