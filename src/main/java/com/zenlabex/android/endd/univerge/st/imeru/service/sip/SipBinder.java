/*
 * Binder-side implementation of the SipController service interface. Most calls first check the
 * controller's restarted flag, then forward to the SipEngine held in sipController.listener, and
 * turn the outcome into an int code: 0 on success, and usually 1 when the engine throws
 * SipCallbackException or the engine is not started. addMedia must run first; it creates and
 * initializes the engine and sets restarted. getState stops the engine and clears the flag and the
 * shared static fields. Several methods return an id through the first slot of a caller-supplied
 * String array, and getStatusCode maps a numeric level onto wake and Wi-Fi locks.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.sip;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

class SipBinder extends ISipController.SipControllerStub {

    /**
     * The owning service. Its restarted flag and listener field are the shared state that the API
     * methods here read and write.
     */
    final SipController sipController;

    SipBinder(SipController broker)
    {
        sipController = broker;
    }

    /**
     * Always returns null, so callers get no session snapshot through this method.
     */
    @Override
    public SipSessionInfo getSessionInfo()
    {
        return null;
    }

    /**
     * Starts the SIP engine. It returns 0 on success and 2 if the engine is already started. It
     * returns -2 when the init failure message contains EADDRNOTAVAIL (the local address cannot be
     * bound) and 1 for any other SipCallbackException. restarted is set only after init2 returns,
     * so after a failed init the controller stays unstarted and a retry builds a new engine.
     */
    @Override
    public int addMedia( String ipAddress, String port, int[] aMediaProp, ParcelableMap property )
    {
        int errorCode = 0;
        SipController.log.trace("[API] initialize Start.");
        // Cleared on every call, including the already-started path that returns 2.
        SipController.running=false;
        SipController.appContext = sipController.getApplicationContext();

        PowerManager mgr = (PowerManager)sipController.getSystemService(Context.POWER_SERVICE);
        // newWakeLock only creates the lock object and nothing here acquires it. Because this runs
        // before the started check, cpuWakeLock is replaced even when the call then returns 2.
        SipController.cpuWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ST465_SIP_SOCKET");

        if(false == sipController.restarted) {
            try {
                sipController.listener = new SipEngine();
                sipController.listener.init2(ipAddress,port,aMediaProp, sipController.instance, property);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                // Matching on the message text separates an unavailable local address from other
                // init errors. Example: a message containing EADDRNOTAVAIL returns -2 and leaves
                // restarted false.
                if(e.getMessage().indexOf("EADDRNOTAVAIL") > -1 ) {
                    errorCode = -2;
                    SipController.log.trace("[API] initialize End. (NW Error)");
                } else {
                    errorCode = 1;
                    SipController.log.trace("[API] initialize End. (Error)");
                }
                return errorCode;
            }
            sipController.restarted = true;

            SipController.log.trace("[API] initialize End.");
        } else {
            errorCode = 2;
            SipController.log.trace("[API] initialize End. (Warning:SipController is already initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Stops the engine and resets the controller: it returns 2 if the engine was never started, 1
     * if uninit2 throws, and otherwise 0. The finally block runs in every started case, including
     * the error returns. It releases the three locks and clears listener, restarted, appContext
     * and cpuWakeLock, so even a failed stop leaves the controller ready for a fresh addMedia.
     */
    @Override
    public int getState()
    {
        int errorCode = 0;
        SipController.log.trace("[API] unInitialize Start.");
        if(true == sipController.restarted){

            try {
                sipController.listener.uninit2();
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] unInitialize End. (Error)");
                return errorCode;
            } catch (Exception e) {
                String msg = "["+e.getMessage() +"] ["+ e.getCause() +"]\r\n";
                if( e.getCause() != null ) {
                    StackTraceElement[] ste = e.getCause().getStackTrace();
                    for( int i=0; i<ste.length; i++ ) {
                        msg +=  ste[i].toString() + "\r\n";
                    }
                } else {
                    StackTraceElement[] ste = e.getStackTrace();
                    for( int i=0; i<ste.length; i++ ) {
                        msg +=  ste[i].toString() + "\r\n";
                    }
                }
                SipController.log.error("["+msg+"]");
                errorCode = 1;
                SipController.log.trace("[API] unInitialize End. (Error)");
                return errorCode;
            } finally {
                // Errors while releasing the locks are ignored so that the field resets below
                // still run.
                try {
                    sipController.releaseDeepSleepWakeLock();
                    sipController.releaseScreenWakeLock();
                    sipController.releaseWifiLock();
                } catch (Exception e) {
                    // 無視
                }
                sipController.listener = null;
                sipController.restarted = false;
                SipController.appContext = null;
                SipController.cpuWakeLock = null;
            }
            SipController.log.trace("[API] unInitialize End.");
        }else{
            errorCode = 2;
            SipController.log.trace("[API] unInitialize End. (Error:SipController is not initializing)");
        }

        return errorCode;
    }

    /**
     * Passes the user and host names to switchCalls. As in most methods here, a controller that is
     * not started yields 1; only getState uses 2 for that case.
     */
    @Override
    public int lookupPeer(String userName, String hostName)
    {
        int errorCode = 0;
        SipController.log.trace("[API] blindTransfer Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.switchCalls(userName,hostName);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] blindTransfer End. (Error)");
                return errorCode;
            }

            SipController.log.trace("[API] blindTransfer End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] blindTransfer End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Passes the session id and the connected number to transferCall, returning 1 on an engine
     * error or when the engine is not started.
     */
    @Override
    public int removePeer( String transferCallSessionId, String connectedNumber )
    {
        int errorCode = 0;
        SipController.log.trace("[API] attendantTransfer Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.transferCall(transferCallSessionId, connectedNumber);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] attendantTransfer End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] attendantTransfer End.");
        } else {
            errorCode = 1;
            SipController.log.trace("[API] attendantTransfer End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Passes the string to setToS. The call sits outside any try, so setToS declares no
     * SipCallbackException, and a runtime failure reaches the binder caller instead of becoming a
     * code.
     */
    @Override
    public int selectAccount(String ToS)
    {
        int errorCode = 0;
        SipController.log.trace("[API] setToS Start.");
        if(true == sipController.restarted) {
            sipController.listener.setToS(ToS);
            SipController.log.trace("[API] setToS End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] setToS End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Registers with the controller's callbacks collection whether or not the engine is started;
     * removeListener below undoes it the same way.
     */
    @Override
    public void addListener( SipControllerCallback callback )
    {
        SipController.log.trace("[API] addCallback.");
        sipController.callbacks.register(callback);
    }

    @Override
    public void removeListener( SipControllerCallback callback )
    {
        SipController.log.trace("[API] removeCallback.");
        sipController.callbacks.unregister(callback);
    }

    /**
     * Places a call through makeCall and stores the returned session id in options[0]. options
     * must have at least one element. On an engine error the slot is left untouched and 1 is
     * returned.
     */
    @Override
    public int getOptions( String destination, boolean intra, int sourcePort, int audioPort, String[] options )
    {
        int errorCode = 0;
        SipController.log.trace("[API] makeCall Start.");
        if(true == sipController.restarted) {
            try {
                String sessionId = sipController.listener.makeCall(destination,intra,sourcePort,audioPort);
                options[0] = sessionId;
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] makeCall End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] makeCall End.");
        } else {
            errorCode = 1;
            SipController.log.trace("[API] makeCall End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }


    /**
     * Forwards the connection id, the flag and both ports to acceptCall unchanged.
     */
    @Override
    public int startStream( String connectionId, boolean isActive, int audioPort, int videoPort )
    {
        int errorCode = 0;
        SipController.log.trace("[API] answerCall Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.acceptCall(connectionId, isActive, audioPort, videoPort);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] answerCall End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] answerCall End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] answerCall End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    /**
     * Applies a power level and always returns 0. For levels 0 to 23 only level mod 4 matters: 0
     * does nothing, 1 takes the CPU wake lock, 2 creates a full Wi-Fi lock and then falls into the
     * CPU case, and 3 takes the screen wake lock. Example: 14 mod 4 is 2, so level 14 creates a
     * WIFI_MODE_FULL lock and acquires the CPU lock. Levels 24 to 30 pick a Wi-Fi lock mode, with
     * 27 and 28 also taking the CPU lock. Any other value, negatives included, is only logged.
     * Nothing here releases a lock; getState does that.
     */
    @Override
    public int getStatusCode(int level)
    {
        int errorCode = 0;
        SipController.log.trace("[Power supply management]Power supply management level is ["+level+"].");
        switch ( level ) {
            case 0:
            case 4:
            case 8:
            case 12:
            case 16:
            case 20:
                SipController.log.trace("[Power supply management]Power supply management level is [NONE].");
                break;
            case 2:
            case 6:
            case 10:
            case 14:
            case 18:
            case 22:
                SipController.log.trace("[Power supply management]Power supply management level is [WIFI_MODE_FULL].");
                sipController.createWifiLock(WifiManager.WIFI_MODE_FULL);
                // falls through: these levels also take the CPU wake lock
            case 1:
            case 5:
            case 9:
            case 13:
            case 17:
            case 21:
                SipController.log.trace("[Power supply management]Power supply management level is [CPU].");
                sipController.acquireDeepSleepWakeLock();
                break;
            case 3:
            case 7:
            case 11:
            case 15:
            case 19:
            case 23:
                SipController.log.trace("[Power supply management]Power supply management level is [NOT SLEEP].");
                sipController.acquireScreenWakeLock();
                break;
            case 24:
                SipController.log.trace("[Power supply management]Power supply management level is [WIFI_MODE_FULL].");
                sipController.createWifiLock(WifiManager.WIFI_MODE_FULL);
                break;
            case 25:
            case 29:
            case 30:
                SipController.log.trace("[Power supply management]Power supply management level is [WIFI_MODE_FULL_HIGH_PERF].");
                sipController.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF);
                break;
            case 26:
                SipController.log.trace("[Power supply management]Power supply management level is [WIFI_MODE_SCAN_ONLY].");
                sipController.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY);
                break;
            case 27:
                SipController.log.trace("[Power supply management]Power supply management level is [WIFI_MODE_FULL_HIGH_PERF].");
                sipController.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF);
                SipController.log.trace("[Power supply management]Power supply management level is [CPU].");
                sipController.acquireDeepSleepWakeLock();
                break;
            case 28:
                SipController.log.trace("[Power supply management]Power supply management level is [WIFI_MODE_SCAN_ONLY].");
                sipController.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY);
                SipController.log.trace("[Power supply management]Power supply management level is [CPU].");
                sipController.acquireDeepSleepWakeLock();
                break;
            default:
                SipController.log.trace("[Power supply management]Power supply management level is [OTHER].");
                break;
        }
        return errorCode;
    }

    /**
     * Forwards the connection id, the flag and both ports to replaceCall, returning 1 on an engine
     * error or when the engine is not started.
     */
    @Override
    public int setOption( String connectionId, boolean isActive, int audioPort, int videoPort )
    {
        int errorCode = 0;
        SipController.log.trace("[API] replacesCall Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.replaceCall(connectionId, isActive, audioPort, videoPort);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] replacesCall End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] replacesCall End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] replacesCall End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Passes the server, user name and user id to configureAccount on the running engine.
     */
    @Override
    public int sendMessage( String server, String userName, String userId )
    {
        int errorCode = 0;
        SipController.log.trace("[API] setSipUserInfo Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.configureAccount(server,userName,userId);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] setSipUserInfo End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] setSipUserInfo End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] setSipUserInfo End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    /**
     * Passes the proxy address, port and transport to setProxyAddress outside any try, so only
     * runtime failures can escape it.
     */
    @Override
    public int dial( String ipAddress, int port, String transport )
    {
        int errorCode = 0;
        SipController.log.trace("[API] setSipServerInfo Start.");
        if(true == sipController.restarted) {
            sipController.listener.setProxyAddress(ipAddress, port, transport);
            SipController.log.trace("[API] setSipServerInfo End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] setSipServerInfo End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    /**
     * Sends the text through sendIm and writes the returned id into sessionId[0], which must
     * therefore have at least one element.
     */
    @Override
    public int queryNames(String destination, String text, String[] sessionId )
    {
        int errorCode = 0;
        SipController.log.trace("[API] sendIM Start.");
        if(true == sipController.restarted) {
            try {
                String id = sipController.listener.sendIm(destination,text);
                sessionId[0] = id;
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] sendIM End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] sendIM End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] sendIM End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * A type of 0 sends all five values through sendMediaControl. Any other type uses
     * sendCallInfo, which receives no ptime, so ptime is dropped on that path.
     */
    @Override
    public int configure(int type, int code, String code_name, int rate, int ptime, String switchInfo)
    {
        int errorCode = 0;
        SipController.log.trace("[API] setMyCodecInfo Start.");
        if(true == sipController.restarted) {
            if(type == 0) {
                sipController.listener.sendMediaControl(code, code_name, rate, ptime, switchInfo);
            } else {
                sipController.listener.sendCallInfo(code, code_name, rate, switchInfo);
            }
            SipController.log.trace("[API] setMyCodecInfo End.");
        } else {
            errorCode = 1;
            SipController.log.trace("[API] setMyCodecInfo End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    @Override
    public int checkPermission( String sessionId, String DTMF )
    {
        int errorCode = 0;
        SipController.log.trace("[API] sendDTMF Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.sendDtmf(sessionId,DTMF);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] sendDTMF End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] sendDTMF End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] sendDTMF End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Reports only the restarted flag, which addMedia sets and getState clears; it does not query
     * the engine.
     */
    @Override
    public boolean isRegistered()
    {
        return sipController.restarted;
    }

    /**
     * Forwards the action and flag to notifyStateChanged, returning 1 if the engine rejects them
     * or is not started.
     */
    @Override
    public int setEnabled(boolean action, int flag)
    {
        int errorCode = 0;

        SipController.log.trace("[API] registration Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.notifyStateChanged(action, flag);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] registration End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] registration End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] registration End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Only type 0 does anything, passing the string to sendRawMessage. Any other type still
     * returns 0 with nothing sent.
     */
    @Override
    public int setHeader(int type,String addInfoSetStr) {
        int errorCode = 0;
        SipController.log.trace("[API] setMyCryptoInfo Start.");
        if(true == sipController.restarted) {
            if(type == 0) {
                sipController.listener.sendRawMessage(addInfoSetStr);
            }
            SipController.log.trace("[API] setMyCryptoInfo End.");
        } else {
            errorCode = 1;
            SipController.log.trace("[API] setMyCryptoInfo End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    /**
     * Passes the flag, the codec string and both ports to holdOrUnhold, returning 1 on an engine
     * error or when the engine is not started.
     */
    @Override
    public int setCodec( boolean isActive, String codecSetStr, int audioPort, int videoPort )
    {
        int errorCode = 0;
        SipController.log.trace("[API] holdCall Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.holdOrUnhold(isActive, codecSetStr, audioPort, videoPort);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] holdCall End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] holdCall End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] holdCall End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }

    /**
     * Ends the session with the given id through terminateSession.
     */
    @Override
    public int initialize( String connectionId )
    {
        int errorCode = 0;
        SipController.log.trace("[API] dropCall Start.");
        if(true == sipController.restarted) {
            try {
                sipController.listener.terminateSession(connectionId);
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] dropCall End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] dropCall End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] dropCall End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    /**
     * A flag of 0 calls stopDtmf; any other value, negatives included, calls startDtmf with the
     * same digit.
     */
    @Override
    public int computeMode( int flag, int digit ) {
        int errorCode = 0;
        SipController.log.trace("[API] delMyCodecInfo Start.");
        if(true == sipController.restarted) {
            if(flag == 0) {
                sipController.listener.stopDtmf(digit);
            } else {
                sipController.listener.startDtmf(digit);
            }
            SipController.log.trace("[API] delMyCodecInfo End.");
        } else {
            errorCode = 1;
            SipController.log.trace("[API] delMyCodecInfo End. (Error:SipController is not initializing)");
            return errorCode;
        }
        return errorCode;
    }

    /**
     * Starts a call through serviceCall and returns its session id in callInfo[0], which must
     * therefore have at least one element.
     */
    @Override
    public int serviceCallWithResult( String destination, int serviceId, String[] callInfo )
    {
        int errorCode = 0;
        SipController.log.trace("[API] serviceCall Start.");
        if(true == sipController.restarted) {
            try {
                String sessionId = sipController.listener.serviceCall(destination, serviceId);
                callInfo[0] = sessionId;
            } catch (SipCallbackException e) {
                SipController.log.error("["+e.getErrorCode()+"] ["+e.getMessage()+"]");
                errorCode = 1;
                SipController.log.trace("[API] serviceCall End. (Error)");
                return errorCode;
            }
            SipController.log.trace("[API] serviceCall End.");
        }else{
            errorCode = 1;
            SipController.log.trace("[API] serviceCall End. (Error:SipController is not initializing)");
            return errorCode;
        }

        return errorCode;
    }
}
